/*
 * Binds a list of SoundPoolBean entries to rows, each with a name, a play button and a delete
 * icon. A row is highlighted when its entry is selected, and its play icon follows the entry's
 * playing flag. Tapping a row changes selection directly in the shared list. Play and delete taps
 * post messages to the handler given by the owner, with the row position in arg1. Every change
 * ends in notifyDataSetChanged, so the owner and the adapter must keep working on the same list
 * object.
 */
package com.sylevia.assistant.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.SoundPoolBean;
import com.sylevia.assistant.db.LocalDatabase;

import java.util.List;

public class FloatContentAdapter extends RecyclerView.Adapter {

    /**
     * List shared with the caller; the adapter changes its entries' flags and removes items from
     * it in place.
     */
    private List<SoundPoolBean> mDatas;
    Context mContext;
    Handler handler;

    public FloatContentAdapter( List<SoundPoolBean> mDatas,Context mContext,Handler handler){
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.handler = handler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_float_circlecontent,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        // The adapter extends the raw RecyclerView.Adapter, so the holder from onCreateViewHolder
        // has to be cast back here.
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.menu_name.setText(mDatas.get(position).showname);

        if(mDatas.get(position).isSelected){
            viewHolder.container.setBackgroundResource(R.color.divider_color_f4f4f4);
        }else{
            // A fully transparent colour (alpha zero), so an unselected row shows whatever is
            // behind it.
            viewHolder.container.setBackgroundColor(Color.parseColor("#00000000"));
        }

        if(mDatas.get(position).isPlaying){
            viewHolder.playbtn.setImageResource(R.mipmap.player_pause);
        }else{
            viewHolder.playbtn.setImageResource(R.mipmap.float_play);
        }

        viewHolder.playbtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Code 2 with the row position in arg1; the handler decides what playing that row
                // means.
                Message message = new Message();
                message.what = 2;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });

        viewHolder.delete_audio.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The stored row is deleted by its file path in the database opened as "audio"
                // before the entry leaves the list, while the path can still be read from it.
                LocalDatabase.getInstance(mContext, "audio").deleteFloatData(mDatas.get(position).path);
                mDatas.remove(mDatas.get(position));
                notifyDataSetChanged();

                // Code 7 is sent after the list has shrunk, so arg1 carries the index the deleted
                // row used to have.
                Message message = new Message();
                message.what = 7;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });

        viewHolder.container.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Tapping the selected row only clears its flag; tapping any other row clears
                // every flag and then sets this one, leaving it the only selected entry.
                if(mDatas.get(position).isSelected){
                     mDatas.get(position).isSelected = !mDatas.get(position).isSelected;
                }else{
                     for(int i =0;i<mDatas.size();i++){
                         mDatas.get(i).isSelected = false;
                     }
                     mDatas.get(position).isSelected = true;
                }
                // A full refresh is used because one tap can change the highlight of two rows.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds the four views of one inflated row, looked up once; playbtn is a circular image view
     * from the hdodenhof library.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout container;
        TextView menu_name;
        de.hdodenhof.circleimageview.CircleImageView playbtn;
        ImageView delete_audio;

        public MyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            menu_name = itemView.findViewById(R.id.name);
            playbtn = (de.hdodenhof.circleimageview.CircleImageView) itemView.findViewById(R.id.playbtn);
            delete_audio = itemView.findViewById(R.id.delete_audio);
        }
    }
}
