/*
 * Binds one book entry in a list of books that have notes: the cover, a total or unread note
 * summary, and a click handler. update() reads a BookDetailData, starts an asynchronous Picasso
 * cover load into CoverImageTarget, and switches between two summary layouts depending on whether
 * any notes are unread. Tapping the book opens ResonanceDetailActivity with the book's id, name
 * and cover path, then posts ResonanceBookClickEvent with the holder's position.
 */
package com.talrevio.page.home.note.resonance2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.note.activity.resonance.ResonanceDetailActivity;
import com.talrevio.page.home.note.data.resonance.BookDetailData;
import com.talrevio.page.home.note.event.ResonanceBookClickEvent;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.sdk.platformtools.MMApplicationContext;

public class ResonanceBookHolder extends BaseInfoViewHolder {

    private RelativeLayout  bookLayout;
    private LinearLayout    readLayout;
    private LinearLayout    unreadLayout;
    private ImageView       coverImage;
    private TextView        countText;
    private TextView        userText;
    private TextView        unreadCountText;
    /**
     * Holds two avatar slots, so at most two unread-note avatars are shown.
     */
    private ImageView[]     userImages = new ImageView[2];

    public ResonanceBookHolder(View itemView, int position) {
        super(itemView, position);
        bookLayout      = (RelativeLayout)itemView.findViewById(R.id.relativelayout_book_detail);
        readLayout      = (LinearLayout)itemView.findViewById(R.id.linearlayout_note_book_detail1);
        unreadLayout    = (LinearLayout)itemView.findViewById(R.id.linearlayout_note_book_detail2);
        coverImage      = (ImageView)itemView.findViewById(R.id.imageview_note_book_detail);
        countText       = (TextView)itemView.findViewById(R.id.textview_note_book_detail_count);
        userText        = (TextView)itemView.findViewById(R.id.textview_note_book_detail_user);
        unreadCountText = (TextView)itemView.findViewById(R.id.textview_note_book_detail_unread_count);
        userImages[0]   = (ImageView)itemView.findViewById(R.id.imageview_note_book_detail_userimg1);
        userImages[1]   = (ImageView)itemView.findViewById(R.id.imageview_note_book_detail_userimg2);
    }

    @Override
    public void update(IInfoData iInfoData, int data) {
        // Any other data type leaves the views unchanged.
        if (iInfoData instanceof BookDetailData) {
            BookDetailData bookDetailData = (BookDetailData) iInfoData;
            // A new listener is attached on each bind, so a recycled row always opens the book
            // bound to it most recently.
            bookLayout.setOnClickListener(new BookClickListener(bookDetailData.bookname, bookDetailData.coverImgPath, bookDetailData.bookid));
            CoverImageTarget target = new CoverImageTarget();
            // The tag holds a strong reference to the target so it stays alive until the load
            // finishes, because Picasso keeps targets only weakly.
            coverImage.setTag(target);
            Picasso.with(MMApplicationContext.getContext())
                    .load(bookDetailData.coverImgPath)
                    .placeholder(R.drawable.ic_svg_book_default1)
                    .error(R.drawable.ic_svg_book_default1)
                    .into(target);

            // With no unread notes the total-count layout is shown; otherwise the unread layout is
            // shown instead.
            if (bookDetailData.unReadCount == 0) {
                readLayout.setVisibility(View.VISIBLE);
                unreadLayout.setVisibility(View.GONE);
                countText.setText("共" + bookDetailData.allCount + "篇笔记");
                // A single note credits its author by name. Several notes credit the last user
                // plus others, with a fallback name when that user's name is empty.
                if (bookDetailData.allCount == 1) {
                    userText.setText("来自" + bookDetailData.lastUserName);
                } else {
                    String tempUsername = "匿名";
                    if (!TextUtils.isEmpty(bookDetailData.lastUserName)) {
                        tempUsername = bookDetailData.lastUserName;
                    }
                    // Names of 9 or more characters are cut to their first 8 plus an ellipsis, so
                    // "ABCDEFGHIJ" becomes "ABCDEFGH...". An 8-character name is kept whole.
                    if (tempUsername.length() >= 9) {
                        tempUsername = tempUsername.substring(0, 8) + "...";
                    }
                    userText.setText("来自" + tempUsername + "等用户");
                }

            } else {
                readLayout.setVisibility(View.GONE);
                unreadLayout.setVisibility(View.VISIBLE);
                unreadCountText.setText("新增" + bookDetailData.unReadCount + "篇笔记");
                if (bookDetailData.unReadUserImg != null && !bookDetailData.unReadUserImg.isEmpty()) {
                    // The loop stops at whichever is shorter, the two slots or the image list.
                    // Five images fill both slots, while one image fills only the first.
                    for (int i = 0; i < userImages.length && i < bookDetailData.unReadUserImg.size(); i++) {
                        userImages[i].setVisibility(View.VISIBLE);
                        BitmapUtils.setBitmap2ImageView(bookDetailData.unReadUserImg.get(i), userImages[i], R.drawable.user_default);
                    }
                }

            }
        }

    }

    /**
     * Receives the loaded cover and scales and crops it to an 80 dp square before showing it.
     */
    private class CoverImageTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            int desWidth = ScreenUtils.convertDp2Px(80);
            // Scales by the target width over the bitmap width. A 240 px target on a 480 px wide
            // cover gives a factor of 0.5.
            bitmap = BitmapUtils.compressBitmap(bitmap, (float)(desWidth * 1.0 / bitmap.getWidth()));
            // Crops from the top-left corner to at most desWidth in each direction, clamped to the
            // bitmap's size. A 240x360 result becomes 240x240, and a 200x150 result is kept whole.
            final Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, desWidth > bitmap.getWidth() ? bitmap.getWidth() : desWidth, desWidth > bitmap.getHeight() ? bitmap.getHeight() : desWidth);
            coverImage.setImageBitmap(newBmp);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            coverImage.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            coverImage.setImageDrawable(placeHolderDrawable);
        }
    }

    private class BookClickListener implements View.OnClickListener{
        public String bookName;
        public String coverImgPath;
        public String bookId;

        public BookClickListener(String bookName, String coverImgPath, String bookId) {
            this.bookName = bookName;
            this.coverImgPath = coverImgPath;
            this.bookId = bookId;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), ResonanceDetailActivity.class);
            intent.putExtra("KEY_RESONANCE_BOOKID", bookId);
            intent.putExtra("KEY_RESONANCE_BOOKNAME", bookName);
            intent.putExtra("KEY_RESONANCE_BOOKIMG", coverImgPath);
            view.getContext().startActivity(intent);

            // Posted after the activity starts, using the holder's position.
            LatteReadApplication.postEvent(position, new ResonanceBookClickEvent());
        }
    }
}
