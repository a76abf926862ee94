/*
 * The Builder assembles a dialog that shows invitation progress and a message read from stored
 * invite info. create reads the JSON saved under inviteUserInfoBean and the isVip flag, picks a
 * share button or a claim button, fills the message and draws the progress icons. Both action
 * buttons forward to the single listener from setCustomerClickListner. The positive button
 * forwards to a DialogInterface listener with BUTTON_POSITIVE. All setters must run before create,
 * which reads the fields only at that moment.
 */
package com.sylevia.assistant.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.InviteUserInfoResp;
import com.sylevia.assistant.tools.MMKVUtils;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.net.JsonUtil;

public class OnlyShowContentDialog extends Dialog {

    public OnlyShowContentDialog(Context context) {
        super(context);
    }

    public OnlyShowContentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String title;
        private TextView editText;
        private String positiveButtonText;


        private View.OnClickListener customerButtonClickListener;


        /**
         * Both buttons are looked up in create and are shown or hidden according to the VIP flag
         * and the invite counts.
         */
        private Button btn_fetchVip, btn_shareAPP;
        private LinearLayout layout_topViewParent;
        /**
         * showCount is the number of users already invited and allCount the configured target;
         * both are set in create and drive generateTopView.
         */
        private int showCount;
        private int allCount;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        /**
         * The listener gets the clicked view, so it can tell btn_fetchVip from btn_shareAPP by id.
         */
        public Builder setCustomerClickListner(android.view.View.OnClickListener listener) {
            this.customerButtonClickListener = listener;
            return this;
        }


        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }


        /**
         * When this is null, the positive button still shows its text but clicks do nothing.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public OnlyShowContentDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final OnlyShowContentDialog dialog = new OnlyShowContentDialog(context,
                    R.style.Dialog);

            View layout = inflater.inflate(R.layout.dialog_onlyshow_content, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button FetchVip
            btn_fetchVip = layout.findViewById(R.id.btn_fetchVip);
            btn_shareAPP = layout.findViewById(R.id.btn_shareAPP);
            editText = layout.findViewById(R.id.txt_clipboard);
            // These calls together make the message wrap over several lines, top-aligned, with no
            // horizontal scrolling.
            editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setGravity(Gravity.TOP);
            editText.setSingleLine(false);
            editText.setHorizontallyScrolling(false);

            layout_topViewParent = layout.findViewById(R.id.layout_topViewParent);

            // The counts and the Remark message all come from this stored entry, so create depends
            // on it having been saved earlier.
            InviteUserInfoResp.InviteUserInfoBean inviteUserInfoBean = JsonUtil.fromJson(MMKVUtils.getString("inviteUserInfoBean", ""), InviteUserInfoResp.InviteUserInfoBean.class);
            allCount = inviteUserInfoBean.getInviteConfigCount();
            showCount = inviteUserInfoBean.getInvitedUserCount();
            StringUtils.toBoolean(inviteUserInfoBean.getShowVipButton());
            boolean isVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
            //默认设置-邀请按钮可见
            btn_shareAPP.setVisibility(View.VISIBLE);
            btn_fetchVip.setVisibility(View.GONE);
            if(!isVip) {
                if(allCount == showCount && allCount>0) {
                    btn_fetchVip.setVisibility(View.VISIBLE);
                    btn_shareAPP.setVisibility(View.GONE);
                }
                if (allCount > showCount && allCount>0) {
                    btn_shareAPP.setText("分享好友领取会员.");
                    btn_shareAPP.setVisibility(View.VISIBLE);
                    btn_fetchVip.setVisibility(View.GONE);
                }
            }
            if (isVip) {
                btn_shareAPP.setText("尊贵的会员，点击分享好友.");
            }

            //内容赋值
            editText.setText(inviteUserInfoBean.Remark);

            // Progress icons are drawn only when a positive target exists; otherwise the row keeps
            // its layout state.
            if(allCount>0) {
                generateTopView(layout_topViewParent);
            }

            // Both buttons delegate to the same customer listener.
            btn_fetchVip.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customerButtonClickListener.onClick(view);
                }
            });
            btn_shareAPP.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customerButtonClickListener.onClick(view);
                }
            });
            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // The click handler is attached only when both the text and a listener were given.
                if (positiveButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        // 按邀请总数显示笑脸，已邀请的数量显示为选中
        private void generateTopView(LinearLayout layout) {

            // Child weights are measured against allCount.
            layout.setWeightSum(allCount);
            for(int j=1;j <=allCount;j++) {
                if(j<=allCount) {
                    // The row needs at least allCount children, each a FrameLayout with an
                    // ImageView first; children past allCount keep their layout visibility.
                    layout.getChildAt(j-1).setVisibility(View.VISIBLE);
                    ImageView imageLabel = (ImageView) ((FrameLayout) layout.getChildAt(j-1)).getChildAt(0);
                    // Every slot is reset to unchecked first. Example: allCount 5 and showCount 2
                    // give two checked slots and three unchecked.
                    imageLabel.setImageResource(R.mipmap.smile_unchecked);
                    if (j <= showCount && imageLabel != null) {
                        imageLabel.setImageResource(R.mipmap.smile_checked);
                    }
                }
            }

        }
    }

}
