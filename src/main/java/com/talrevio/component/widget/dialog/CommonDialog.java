/*
 * Builds a one-button notice dialog from a fixed layout. The Builder collects the title, text
 * lines, icon flags, button text and listener, and create() inflates the layout, fills or hides
 * its parts, and returns a dialog that has not been shown. Each text line becomes a TextView added
 * in order to the content container, and lines whose index falls within the picture-id list get a
 * leading star icon. The close view dismisses the dialog, while the OK view only runs the supplied
 * listener.
 */
package com.talrevio.component.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.latteread3.android.R;

import java.util.List;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context,R.style.style_info_dialog);
    }


    /**
     * Holds settings until create(). The setters return the builder for chaining, except
     * setLogoId, which returns nothing. Each create() call builds a new dialog from the current
     * settings.
     */
    public static class Builder {

        private Context context;
        private String title;
        private List<String> contentList;
        /**
         * Only the size of this list is read: a content line whose index is below it gets the same
         * star drawable, whatever the ids hold.
         */
        private List<Integer> contentPicIdList;
        private View contentView;
        private String buttonText;
        private View.OnClickListener buttonClickListener;
        /**
         * Cleared by hideCloseBtn and never set back, so once hidden the close view stays hidden
         * for every dialog this builder creates.
         */
        private boolean showCloseBtn = true;
        /**
         * Zero means no background resource; any other value is applied to the background view in
         * create().
         */
        private int logoId = 0;
        private boolean needCenter = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message text
         * @param contentList list<String>
         * @return Builder设计模式
         */
        public Builder setContentList(List<String> contentList) {
            this.contentList = contentList;
            return this;
        }

        public Builder setContentPicIdList(List<Integer> contentPicIdList) {
            this.contentPicIdList = contentPicIdList;
            return this;
        }
        /**
         * Set the Dialog title
         * @param title title text
         * @return Builder设计模式
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Store a custom content view for the Dialog.
         * It is not used by create()
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the listener of the dialog button
         * @param listener the click listener for the button of the dialog
         * @return
         */
        public Builder setButtonCLickListener(View.OnClickListener listener) {
            this.buttonClickListener = listener;
            return this;
        }

        /**
         * Set the Dialog button string
         * @param buttonText
         * @return
         */
        public Builder setButtonString(String buttonText){
            this.buttonText = buttonText;
            return this;
        }

        /**
         * Hide the dialog close button; the argument is ignored
         * @param HideCloseBtn
         * @return
         */
        public Builder hideCloseBtn(boolean HideCloseBtn){
            this.showCloseBtn = false;
            return this;
        }

        public Builder setNeedCenter(boolean need){
            this.needCenter = need;
            return this;
        }
        public void setLogoId(int logoId){
            this.logoId = logoId;
        }


        /**
         * Create the Dialog
         * @return common dialog
         */
        public CommonDialog create() {
            // contentList must be set before this call, since the line loop reads its size without
            // a null check.
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonDialog dialog = new CommonDialog(context, R.style.style_info_dialog);
            View layout = inflater.inflate(R.layout.dialog_common, null);
            dialog.addContentView(layout,new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if(logoId!=0){
                layout.findViewById(R.id.view_background).setBackgroundResource(logoId);
            }
            // TextUtils.isEmpty treats null and zero-length alike, so an unset title hides the
            // title view.
            if (!TextUtils.isEmpty(title)) {
                layout.findViewById(R.id.textview_dialog_common_title).setVisibility(View.VISIBLE);
                ((TextView)layout.findViewById(R.id.textview_dialog_common_title)).setText(title);
            }else{
                layout.findViewById(R.id.textview_dialog_common_title).setVisibility(View.GONE);
            }
            // Taps outside the window leave the dialog open.
            dialog.setCanceledOnTouchOutside(false);
            layout.findViewById(R.id.view_dialog_common_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Without button text the layout's own OK label stays.
            if(!TextUtils.isEmpty(buttonText)){
                ((TextView)layout.findViewById(R.id.textview_dialog_common_ok)).setText(buttonText);
            }
            // The listener is attached as given and this view does not dismiss the dialog, so the
            // listener must do that if it is needed.
            layout.findViewById(R.id.textview_dialog_common_ok).setOnClickListener(buttonClickListener);
            ((LinearLayout)layout.findViewById(R.id.linearlayout_content)).removeAllViews();
            if(needCenter){
                ((LinearLayout)layout.findViewById(R.id.linearlayout_content)).setGravity(Gravity.CENTER);
            }
            // One row per string, in list order; an empty list leaves the content container empty.
            for(int i =0;i<contentList.size();i++){
                TextView textItem = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 10 dp bottom margin spaces consecutive lines.
                params.setMargins(0,0,0, ScreenUtils.convertDp2Px(10));
                textItem.setTextColor(Color.parseColor("#666666"));
                textItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                textItem.setLayoutParams(params);
                textItem.setText(contentList.get(i));
                if(contentPicIdList !=null && i < contentPicIdList.size()){
                    // Bounds are two thirds of the drawable's minimum size with integer division,
                    // so a 31 px minimum width gives 31/3*2 = 20 px.
                    Drawable drawable= context.getResources().getDrawable(R.drawable.ic_svg_star);
                    //这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth()/3*2, drawable.getMinimumHeight()/3*2);
                    textItem.setCompoundDrawables(drawable, null, null, null);
                    // 5 dp gap between the star and the text.
                    textItem.setCompoundDrawablePadding(ScreenUtils.convertDp2Px(5));
                }
                ((LinearLayout)layout.findViewById(R.id.linearlayout_content)).addView(textItem);
            }
            // Only the view's visibility changes; its dismiss listener stays attached.
            if(!showCloseBtn){
                layout.findViewById(R.id.view_dialog_common_close).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
