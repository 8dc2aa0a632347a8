/*
 * Feeds the reader's ViewPager with one fragment per data item, choosing a cover fragment or a
 * text-page fragment by the item's type. Each fragment it creates, and each one the pager
 * restores, is recorded in fragments. notifyPagerStyleChanged uses that list to ask every recorded
 * fragment to re-apply the paper style.
 */
package com.talrevio.page.reader.readerframe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.talrevio.framework.NHttpFragment;
import com.talrevio.page.reader.data.IReaderBaseData;
import com.talrevio.page.reader.data.ReaderPaperCoverData;
import com.talrevio.page.reader.data.ReaderPaperInnerData;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe : readerframe 的adapter
 *
 */

public class ReaderPagerAdapter  extends FragmentStatePagerAdapter {

    /**
     * Held by reference, so changes the caller makes to the list are seen on the next
     * notifyDataSetChanged.
     */
    private  List<IReaderBaseData> dataList;
    private FragmentManager fragmentManager;
    /**
     * Destroyed fragments stay in this list; their own trackEnabled check keeps them from
     * repainting.
     */
    private final List<Fragment> fragments;

    public ReaderPagerAdapter(FragmentManager fm, List<IReaderBaseData> data) {
        super(fm);
        this.fragmentManager = fm;
        this.dataList = data;
        fragments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return dataList == null? 0:dataList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, so new data
        // or a new order always shows.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        NHttpFragment fragment;
        if(dataList != null && dataList.size() >0){
            IReaderBaseData data = dataList.get(position);
            // Example: a ReadPaperCover item at position 0 yields a ReaderCoverFragment, and a
            // ReadPaperInner item yields a ReaderInnerFragment; other types and an empty list give
            // null.
            switch (data.getDataType()){
                case ReadPaperCover:
                    fragment =ReaderCoverFragment.newInstance((ReaderPaperCoverData) data);
                    break;
                case ReadPaperInner:
                    fragment = ReaderInnerFragment.newInstance((ReaderPaperInnerData) data);
                    break;
                default:
                    fragment = null;
                    break;
            }
        }else{
            fragment = null;
        }
        // Records even a null result; the instanceof check in notifyPagerStyleChanged skips nulls.
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Super returns either a fragment from getItem, which is already recorded, or one restored
        // from saved state, which is recorded here; the contains check prevents a duplicate entry.
        Object item = super.instantiateItem(container, position);
        if (!fragments.contains(item)) {
            fragments.add((Fragment) item);
        }
        return item;
    }
  /**
   * Each recorded fragment that implements PaperStyleListener is told to repaint; those whose view
   * is gone skip the work themselves.
   */
  public void    notifyPagerStyleChanged(){
      for (Fragment fragment:fragments )
      {
          if(fragment instanceof  PaperStyleListener && fragment != null){
             ((PaperStyleListener) fragment ).onPaperStyleChanged();
          }
      }
  }


}
