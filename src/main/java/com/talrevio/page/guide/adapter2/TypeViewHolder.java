/*
 * Binds one selectable interest type. update() fills the name and icon, shows the top divider when
 * asked, and draws the check state of the given TypeDetail without animation. A click flips that
 * TypeDetail's isSelected and animates or clears the CheckView. Selection lives on the TypeDetail
 * objects, not in the holder, so a reused row shows the state of whatever detail it is bound to
 * next.
 */
package com.talrevio.page.guide.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.guide.data.TypeDetail;
import com.talrevio.page.guide.view.CheckView;
import com.latteread3.android.R;

public class TypeViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    View interestView;
    View interestView1;
    CheckView checkView;

    public TypeViewHolder(View itemView, int viewTypeFlag) {
        super(itemView);

        nameView = (TextView) itemView.findViewById(R.id.textview_interest_type);
        interestView = itemView.findViewById(R.id.view_interest);
        interestView1 = itemView.findViewById(R.id.view_interest1);
        checkView = (CheckView) itemView.findViewById(R.id.checkview_interest);
    }

    public void update(TypeDetail detail, int position, boolean topLineFlag) {
        if (topLineFlag) {
            interestView.setVisibility(View.VISIBLE);
        } else {
            interestView.setVisibility(View.GONE);
        }

        nameView.setText(detail.txtwoName);
        // The icon is loaded into the CheckView itself, with user_default as fallback, so the
        // circle and check mark are drawn over it.
        BitmapUtils.setBitmap2ImageView(detail.txtwoImg, checkView, R.drawable.user_default);
        checkView.setCheckLineFlag(detail.isSelected);
        // A new listener per bind ties clicks to the current detail rather than one bound earlier.
        checkView.setOnClickListener(new TypeClickListener(detail));
    }

    /**
     * Toggles the second hint view, which is separate from the selection state.
     */
    public void refreshHintView(boolean pressedFlag) {
        if (pressedFlag) {
            interestView1.setVisibility(View.VISIBLE);
        } else {
            interestView1.setVisibility(View.GONE);
        }
    }

    private class TypeClickListener implements View.OnClickListener {
        private TypeDetail detail;

        TypeClickListener(TypeDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onClick(View view) {
            detail.isSelected = !detail.isSelected;
            checkView.showCheck(detail.isSelected);
        }
    }
}
