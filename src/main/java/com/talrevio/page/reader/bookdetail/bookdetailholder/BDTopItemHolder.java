/*
 * Builds the book detail header: a background, a cover image, and a buy button whose visibility
 * follows the bound data. The background is either a solid fallback color or a downloaded image.
 * Clicks on the back area and the buy button are turned into events posted on channelId. A loaded
 * background also reports its top-left pixel color through a GetBitmapColorEvent on the same
 * channel, so listeners on that channel learn about taps and the header color.
 */
package com.talrevio.page.reader.bookdetail.bookdetailholder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.mine.holder.BaseItemHolder;
import com.talrevio.page.reader.bookdetail.bookdetaildata.BDTopItemData;
import com.talrevio.page.reader.bookdetail.bookdetailevent.BackButtonClickEvent;
import com.talrevio.page.reader.bookdetail.bookdetailevent.BuyTheBookEvent;
import com.talrevio.page.reader.event.GetBitmapColorEvent;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * 书籍详情页最顶端的页面,有书籍的封面和购买的button
 */
public class BDTopItemHolder extends BaseItemHolder<BDTopItemData> implements View.OnClickListener {

    private int channelId;

    public BDTopItemHolder(View itemView, int channelId) {
        super(itemView);
        this.channelId = channelId;
    }

    private View mBackBTN;
    private TextView mBuyIt;
    private ImageView mBookCover;

    @Override
    public void initItemView(View view) {
        mBackBTN = view.findViewById(R.id.linearlayout_itemview_bd_backbtn);
        mBookCover = (ImageView) view.findViewById(R.id.iamgeview_itemview_bd_bookcover);
        mBuyIt = (TextView) view.findViewById(R.id.textview_itemview_bd_buyit);

        mBackBTN.setOnClickListener(this);
        mBuyIt.setOnClickListener(this);
    }


    @Override
    public void bindItemData(BDTopItemData bookTopItemData, int position) {
        // No background path means no download: the fallback color is applied immediately.
        if(TextUtils.isEmpty(bookTopItemData.backgroundImgPath)){
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.color_71B9BD));
        }else{
            BookBackgroundTarget target = new BookBackgroundTarget();
            // Tagging the target keeps a strong reference, since Picasso holds Targets only
            // weakly.
            itemView.setTag(target);
            Picasso.with(itemView.getContext()).load(bookTopItemData.backgroundImgPath).into(target);
        }


        // The cover shows the default book drawable while loading.
        Picasso.with(getContext()).load(bookTopItemData.coverImgPath).placeholder(getContext().getResources().getDrawable(R.drawable.book_default)).into(mBookCover);
        mBuyIt.setVisibility(bookTopItemData.isNeedShowTheBuyInfo ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearlayout_itemview_bd_backbtn:
                BackButtonClickEvent event = new BackButtonClickEvent();
                event.postEvent(channelId);
                break;
            case R.id.textview_itemview_bd_buyit:
                BuyTheBookEvent buyTheBookEvent = new BuyTheBookEvent();
                // The event carries the bound item's bookMallList, so listeners receive the mall
                // entries from this header's data.
                buyTheBookEvent.setData(getItemData().bookMallList);
                buyTheBookEvent.postEvent(channelId);
                break;

        }
    }

    private class BookBackgroundTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if(bitmap != null) {
                // The color of pixel (0, 0) is posted before the background is set, so the event
                // does not depend on the drawable being applied.
                int color = bitmap.getPixel(0, 0);
                LatteReadApplication.postEvent(channelId,new GetBitmapColorEvent(color));
            }
            if(itemView != null)
                itemView.setBackground(new BitmapDrawable(bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.color_71B9BD));
        }

        /**
         * The fallback color is applied before the download starts, so the header is colored while
         * it waits.
         */
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.color_71B9BD));
        }
    }
}
