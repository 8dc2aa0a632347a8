/*
 * Pages a prepared list of views in a ViewPager. Each view is added to the container when
 * instantiated and removed when destroyed. Clicking a page posts a ViewPagerClickEvent with that
 * page's position to eventTarget through LatteReadApplication.postEvent.
 */
package com.talrevio.page.home.note.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.note.event.ViewPagerClickEvent;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private int eventTarget;

    public ViewPagerAdapter(List<View> views, int eventTarget) {
        this.views = views;
        this.eventTarget = eventTarget;
    }


    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        container.addView(views.get(position));

        // The click listener is set again each time the page is instantiated and captures that
        // page's position.
        views.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LatteReadApplication.postEvent(eventTarget, new ViewPagerClickEvent(position));
            }
        });

        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged, so
        // all pages are destroyed and instantiated again.
        return POSITION_NONE;
    }
}
