/*
 * The stored list is parsed once in onCreate into pathList, which backs the ListView adapter
 * directly. Every add or remove edits pathList, rewrites the whole stored array and then refreshes
 * the view, so the screen and preferences stay in step.
 */
package com.sylevia.assistant.acitvity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sylevia.assistant.R;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.Utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信路径：添加或删除扫描时额外查找的微信目录，存为 "wechatPath"（JSON 数组）
 */
public class ActivityPathSub extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout back;
    EditText path_edit;
    Button path_add;
    ListView path_list;
    List<String> pathList = new ArrayList<>();
    ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pathsub_layout);
        Utils.setStatusBarStatusAndModeOrign(this);
        back = findViewById(R.id.back);
        path_edit = findViewById(R.id.path_edit);
        path_add = findViewById(R.id.path_add);
        path_list = findViewById(R.id.path_list);
        back.setOnClickListener(this);
        path_add.setOnClickListener(this);

        String souceString = (String) SharedPreferencesHelper.getInstance().getData("wechatPath", "");
        // A length of 2 or less skips parsing, so the empty default and an empty array "[]" both
        // leave the list empty.
        if (souceString.length() > 2) {
            try {
                JSONArray sourceArray = new JSONArray(souceString);
                for (int i = 0; i < sourceArray.length(); i++) {
                    pathList.add(sourceArray.getString(i));
                }
            } catch (JSONException e) {
                // On malformed data the entries parsed before the failure stay and the rest are
                // dropped; the next save overwrites the stored value with this partial list.
                e.printStackTrace();
            }
        }
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pathList);
        path_list.setAdapter(mAdapter);
        // 点击一条路径即删除
        path_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position equals the list index because the adapter shows pathList in
                // order.
                pathList.remove(position);
                savePath();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.path_add:
                String path = path_edit.getText().toString().trim();
                // Input is trimmed; blank input and exact duplicates are ignored, and the field is
                // cleared in every case.
                if (path.length() > 0 && !pathList.contains(path)) {
                    pathList.add(path);
                    savePath();
                }
                path_edit.setText("");
                break;
        }
    }

    private void savePath() {
        // The whole list is serialized each time, so the stored order always follows pathList.
        SharedPreferencesHelper.getInstance().putData("wechatPath", new JSONArray(pathList).toString());
        mAdapter.notifyDataSetChanged();
    }
}
