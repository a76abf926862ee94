/*
 * Popup window that lists ActionItem entries and reports taps to a registered listener. addAction
 * and cleanAction only mark the list dirty; show rebuilds the adapter when dirty, places the popup
 * from the screen width and the anchor's height, and dims the host window. Tapping an item
 * dismisses the popup, restores full window alpha and passes the item and its position to the
 * listener. The context must be an Activity, because bgAlpha casts it to reach the window.
 */
package com.sylevia.assistant.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class TitlePopup extends PopupWindow {
	protected final int LIST_PADDING = 10;

	private Rect mRect = new Rect();

	private final int[] mLocation = new int[2];
	private int mScreenWidth, mScreenHeight;
	/**
	 * True after the item list changes and until show rebuilds the adapter; it starts false, so a
	 * popup that never had items added gets no adapter.
	 */
	private boolean mIsDirty;
	private int popupGravity = Gravity.TOP;

	private OnItemOnClickListener mItemOnClickListener;

	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private Context mContext;
	private ListView mListView;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public TitlePopup(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public TitlePopup(Context context, int width, int height) {
		this.mContext = context;

		// 设置可以获得焦点
		setFocusable(true);
		// 设置弹窗内可点击
		setTouchable(true);
		// 设置弹窗外可点击
		setOutsideTouchable(true);

		// 获得屏幕宽度
		mScreenWidth = Utils.getScreenWidth(mContext);
		mScreenHeight = Utils.getScreenHeight(mContext);

		// 设置弹窗的宽度和高度
		setWidth(width);
		setHeight(height);

		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.title_popup, null));

		initUI();
	}

	/**
	 * 初始化弹窗列表
	 */
	private void initUI() {

		mListView = getContentView().findViewById(R.id.title_list);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 点击之后消失
				dismiss();

				bgAlpha(1f);

				// The listener is optional; with none set the tap still dismisses the popup.
				if (mItemOnClickListener != null)
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
			}

		});
	}

	/**
	 * 显示弹窗列表界面
	 */
	public void show(View view) {

		// Only the anchor's y is used for placement. The x ignores the anchor: on a 1080 px screen
		// with width 400 it is 1080 - 10 - 200 - 30 = 840, and y is the anchor top minus 220 dp.
		view.getLocationOnScreen(mLocation);

		int height = view.getMeasuredHeight();
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());
		// 设置矩形的大小

		if (mIsDirty) {
			// Rebuilding only when dirty keeps the same adapter across repeated shows of an
			// unchanged list.
			populateActions();
		}

		// 计算Popup相对于整个屏幕的坐标，注意要-10个像素
		showAtLocation(view, Gravity.START | Gravity.TOP, mScreenWidth - 10 - getWidth() / 2 - 30,
				mLocation[1] - Utils.dp2px(mContext, 220));

		// Dims the host window while the popup is open. Any dismissal resets it to 1.
		bgAlpha(0.5f);
	}

	@Override
	public void dismiss() {
		// Overriding dismiss restores window alpha for every dismissal that goes through this
		// method, not only item taps.
		super.dismiss();
		bgAlpha(1f);
	}

	private void populateActions() {
		mIsDirty = false;
		// 设置列表的适配器
		mListView.setAdapter(new MyListAdapter(mActionItems, mContext));
	}

	/**
	 * 添加子类项
	 */
	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);

			mIsDirty = true;
		}
	}

	/**
	 * 清除子类项
	 */
	public void cleanAction() {
		// Clearing an already empty list leaves the dirty flag as it was.
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	/**
	 * 设置窗口透明度
	 */
	public void bgAlpha(float f) {
		// Casts the context to Activity, so any other context type throws ClassCastException; 1 is
		// fully opaque and 0.5 half.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = f;
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	public ActionItem getAction(int position) {
		// Negative positions or positions at or past the size return null instead of throwing.
		if (position >= 0 && position < mActionItems.size()) {
			return mActionItems.get(position);
		}
		return null;
	}

	/**
	 * 设置监听事件
	 */
	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public interface OnItemOnClickListener {
		public abstract void onItemClick(ActionItem item, int position);
	}

	/**
	 * Holds the popup's own list rather than a copy; getCount treats a null list as zero rows.
	 */
	public class MyListAdapter extends BaseAdapter {

		private List<ActionItem> mStudentDataList;

		private LayoutInflater inflater;

		public MyListAdapter(List<ActionItem> studentdataList, Context context) {
			this.mStudentDataList = studentdataList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mStudentDataList == null ? 0 : mStudentDataList.size();
		}

		@Override
		public Object getItem(int i) {
			return mStudentDataList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {

			// A new row is inflated on every call without reusing the passed view; a selected item
			// shows the triangle icon and the highlight colour, others hide it and use the other
			// colour.
			view = inflater.inflate(R.layout.item_titlepop, null);
			TextView name_tv = view.findViewById(R.id.menu_tv);
			ImageView trangle_icon = view.findViewById(R.id.trangle_icon);
			name_tv.setText(mStudentDataList.get(position).mTitle);
			if (mStudentDataList.get(position).isSelect) {
				trangle_icon.setVisibility(View.VISIBLE);
				name_tv.setTextColor(Color.parseColor("#FF4CC74E"));
			} else {
				trangle_icon.setVisibility(View.INVISIBLE);
				name_tv.setTextColor(Color.parseColor("#FF999999"));
			}

			return view;
		}

	}

}
