/*
 * Binds one shared-note entry in the side menu's own-reading section. initItemView looks up every
 * part of the entry (author, time, coupon, badge, summary, body and the interaction counters), but
 * bindItemData writes only the note body. Every other view keeps whatever its layout defines.
 */
package com.talrevio.page.reader.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.component.widget.CircleImage;
import com.talrevio.page.reader.data.MineReadShareNoteSubData;
import com.latteread3.android.R;

/**
 * 侧滑我读分享笔记条目ViewHolder类
 */
public class MineReadShareNoteSubViewHolder extends ReaderBaseViewHolder<MineReadShareNoteSubData> {
    /**
     * None of these fields has an initializer. initItemView assigns them from inside the
     * superclass constructor, which runs before any field initializers in this class, so adding "=
     * null" to one of them would wipe out the lookup.
     */
    private CircleImage portraitView;//分享人的头像
    private TextView userNameView;//分享人的姓名
    private TextView publishTimeView;//分享时间
    private ImageView couponIcon;//代金券图标
    private TextView couponNumView;//代金券数量
    private ImageView excellentIcon;//精品图标
    private TextView breviaryView;//摘要
    private TextView noteDetailView;//笔记详情
    private ImageView praiseIcon;//表扬图标
    private TextView praiseNumView;//表扬数量
    private ImageView commentIcon;//评论图标
    private TextView commentNumView;//评论数量
    private ImageView forwardingIcon;//转发图标
    private TextView forwardingNumView;//转发数量
    private ImageView likeIcon;//喜欢图标
    private TextView likeNumView;//喜欢数量
    private LinearLayout interactionArea;//互动区

    public MineReadShareNoteSubViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Runs from the base constructor before getContext() is set, so it may only look up views.
     * Each cast has to match the element type in the layout, or the lookup throws
     * ClassCastException during construction.
     */
    @Override
    public void initItemView(View itemView) {
        portraitView = (CircleImage) itemView.findViewById(R.id.circleimage_mineread_sharenote_userportrait);//用户头像
        userNameView = (TextView) itemView.findViewById(R.id.textview_mineread_sharenote_username);//用户姓名
        publishTimeView = (TextView) itemView.findViewById(R.id.textview__mineread_sharenote_publishtime);//发布时间
        couponIcon = (ImageView) itemView.findViewById(R.id.imageView__mineread_sharenote_coupon);//代金券图标
        couponNumView = (TextView) itemView.findViewById(R.id.textview__mineread_sharenote_couponnum);//代金券数
        excellentIcon = (ImageView) itemView.findViewById(R.id.imageView_mineread_sharenote_excellent);//精品图标
        breviaryView = (TextView) itemView.findViewById(R.id.textview_mineread_sharenote_notebreviary);//笔记摘要区域
        noteDetailView = (TextView) itemView.findViewById(R.id.textview_mineread_sharenote_notedetatil);//笔记正文
        praiseIcon = (ImageView) itemView.findViewById(R.id.imageview_mineread_sharenote_praise);//赞的图标
        praiseNumView = (TextView) itemView.findViewById(R.id.textview_mineread_sharenote_praisenum);//赞的数量
        commentIcon = (ImageView) itemView.findViewById(R.id.imageView_mineread_sharenote_comment);//评论的图标
        commentNumView = (TextView) itemView.findViewById(R.id.textview_mineread_sharenote_commentnum);//评论的数量
        forwardingIcon = (ImageView) itemView.findViewById(R.id.iamgeview_mineread_sharenote_forwarding);//转发的图标
        forwardingNumView = (TextView) itemView.findViewById(R.id.textview_mineread_sharenote_forwardingnum);//转发的数量
        likeIcon = (ImageView) itemView.findViewById(R.id.imageview_mineread_sharenote_like);//喜欢的图标
        likeNumView = (TextView) itemView.findViewById(R.id.textview_mineread_sharenote_likenum);//喜欢的数量
        interactionArea = (LinearLayout) itemView.findViewById(R.id.linearLayout_mineread_sharenote_interactionarea);//互动区域
    }

    /**
     * Only the note body text is refreshed per item; updateData catches and logs any exception
     * thrown here instead of passing it on.
     */
    @Override
    public void bindItemData(MineReadShareNoteSubData itemData) {
        noteDetailView.setText(itemData.note);
    }
}
