/*
 * Binds one day cell of the reading calendar and handles taps on it. bindItemData picks one of
 * four looks by comparing the cell's day with the current day: days flagged isBeforeReisterDay,
 * earlier days, today, and later days. Earlier days show a cover when a book source is present,
 * plus the reading layout when progress lies strictly between 0 and 100. Today's cover loads
 * through a Picasso Target and can scale in once the bitmap arrives. onClick reads the currently
 * bound item to open the reader, open KHierarchyActivity, or show a toast.
 */
package com.talrevio.page.home.experience.holder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.page.home.experience.data.ExperienceWeekDayData;
import com.talrevio.page.home.khierarchy.home.KHierarchyActivity;
import com.talrevio.page.home.mine.holder.BaseItemHolder;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

public class WeekDayHolder extends BaseItemHolder<ExperienceWeekDayData> implements View.OnClickListener{

    private ImageView bookCover;
    private TextView descText;
    private ImageView addButton;
    private TextView dayText;

    /**
     * Created during a bind only for today's animated cover and started from the Target callback,
     * so it is assigned before the load is requested.
     */
    private ScaleAnimation coverAnimation;

    /**
     * Kept in a field so the holder keeps a reference to the Picasso target while the image loads.
     */
    private Target coverTarget;

    private LinearLayout readingLayout;

    public WeekDayHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View view) {
        bookCover = (ImageView) view.findViewById(R.id.imageview_experience_weekday_bookcover);
        readingLayout = (LinearLayout) view.findViewById(R.id.imageview_experience_weekday_isreading);
        descText = (TextView) view.findViewById(R.id.textview_experience_weekday_des);
        addButton = (ImageView) view.findViewById(R.id.imageview_experience_weekday_add);
        dayText = (TextView) view.findViewById(R.id.textview_experience_weekday_ofmonth);
        // A tap anywhere on the cell goes to onClick, which reads whichever item is bound at that
        // moment.
        view.setOnClickListener(this);


        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Width of one of seven columns after 6 pixels are taken off the screen width, times 1.4
        // for a taller cell; a 1080-pixel screen gives (1074 / 7) * 1.4 ≈ 214.8, truncated to 214.
        params.height = (int) ((ScreenUtils.getScreenWidth() * 1.0 - 6) / 7 * 1.4);
        view.setLayoutParams(params);
    }

    @Override
    public void bindItemData(final ExperienceWeekDayData itemData, int position) {
        dayText.setText(itemData.monthDay + "");
        // Checked first, so a flagged day looks like a later day whatever its book fields hold.
        if(itemData.isBeforeReisterDay) { //这几天无数据
            //无在阅读
            readingLayout.setVisibility(View.GONE);
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.color_calendar_bg));
            bookCover.setVisibility(View.GONE);
            descText.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.GONE);
        } else if (itemData.monthDay < itemData.currentMonthDay){//当前这个月的当月 以前

            // Reached when the day number is below currentMonthDay; when that value is 32, as
            // getCurrentMonthDay returns for other months, every day of the month takes this
            // branch.
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.color_calendar_weekday_bg));
            if(TextUtils.isEmpty(itemData.bookSrc)) { //没有读
                bookCover.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                readingLayout.setVisibility(View.GONE);
            } else {
                try{
                    // A null or non-numeric progress throws and lands in the catch, which hides
                    // the reading layout; values of 0 and 100 also hide it.
                    int progress = Integer.parseInt(itemData.progress);
                    if (progress < 100 && progress > 0) { //在阅读
                        readingLayout.setVisibility(View.VISIBLE);
                    } else {//不在阅读
                        readingLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e){
                    readingLayout.setVisibility(View.GONE);
                }

                bookCover.setVisibility(View.VISIBLE);
                descText.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                // Plain cover load with a placeholder drawable; past days get no animation.
                Picasso.with(getContext()).load(itemData.bookSrc).placeholder(getContext().getResources().getDrawable(R.drawable.book_default)).into(bookCover);
            }
        } else if (itemData.monthDay == itemData.currentMonthDay){ //当天
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.color_calendar_bg));
            if(TextUtils.isEmpty(itemData.bookSrc)) { //当天不读
                readingLayout.setVisibility(View.GONE);
                // Overrides the background set just above, so a today without a book shows white
                // with the add button.
                itemView.setBackgroundResource(android.R.color.white);
                bookCover.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            } else {
                try{
                    int progress = Integer.parseInt(itemData.progress);
                    if (progress < 100 && progress > 0) { //在阅读
                        readingLayout.setVisibility(View.VISIBLE);
                    } else {//不在阅读
                        readingLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e){
                    readingLayout.setVisibility(View.GONE);
                }

                readingLayout.setVisibility(View.GONE);
                bookCover.setVisibility(View.VISIBLE);
                descText.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                if(itemData.isNeedAnimation) {
                    // Scales from 20% to full size around the cell centre over 1000 ms;
                    // setAnimation only attaches it here, and onBitmapLoaded starts it explicitly.
                    coverAnimation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    coverAnimation.setDuration(1000);

                    bookCover.setAnimation(coverAnimation);
                }


                coverTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if(bookCover != null) {
                            // Loading into a Target leaves the ImageView untouched, so the bitmap
                            // is set here by hand.
                            bookCover.setImageBitmap(bitmap);
                            if(itemData.isNeedAnimation) {
                                coverAnimation.start();
                            }
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        if(bookCover != null) {
                            bookCover.setImageResource(R.drawable.book_default);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Shows the default cover while the request is pending.
                        bookCover.setImageResource(R.drawable.book_default);
                    }
                };
                Picasso.with(getContext()).load(itemData.bookSrc).into(coverTarget);
            }
        } else { //以后
            // Later days stay blank; INVISIBLE keeps the description's space in the cell while
            // hiding it.
            readingLayout.setVisibility(View.GONE);
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.color_calendar_bg));
            bookCover.setVisibility(View.GONE);
            descText.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A bound book id takes priority over every other case, whatever day the cell is.
        if(!TextUtils.isEmpty(getItemData().bookId)) {
            TrackData trackData = TrackData.generatorTrackData();
            Map<String, Object> map = new HashMap<>();
            map.put("eventName", "yl_book");
            map.put("action", "click");
            Map<String, String> params = new HashMap<>();
            params.put("bookid", getItemData().bookId);
            map.put("params", params);
            trackData.setData(map);
            // The click event is queued with TrackManager, with the book id under params, before
            // the reader opens.
            TrackManager.getInstance().addTrackData(trackData);


            Intent intent = new Intent();
            intent.setClass(getContext(), MoReaderActivity.class);
            intent.putExtra("KEY_BOOKID", getItemData().bookId);
            // NEW_TASK lets startActivity work from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else if(getItemData().monthDay == getItemData().currentMonthDay && TextUtils.isEmpty(getItemData().bookId)){
            Intent intent = new Intent();
            intent.setClass(getContext(), KHierarchyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else if(descText.getVisibility() == View.VISIBLE){
            ToastUtils.toast("那天没领书，错过了");
        }
    }
}
