/*
 * Binds IMineBaseData items to a RecyclerView, choosing among eight layouts and holders by each
 * item's MineDataType. As in the plain adapter, getItemViewType maps the enum to its typeValue,
 * and creation maps it back with getTypeValue. Two extras flow into holders only when they are
 * created: favoriteSource goes to the favorite-book holder, and the pay click listener goes to the
 * pay holder. Because of this, setOnItemClickListener has to be called before pay rows are first
 * created; holders that already exist keep the listener they were given.
 */
package com.talrevio.page.home.mine.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.page.home.mine.holder.BaseItemHolder;
import com.talrevio.page.home.mine.holder.ArticleItemHolder;
import com.talrevio.page.home.mine.holder.CouponItemHolder;
import com.talrevio.page.home.mine.holder.FavoriteBookItemHolder;
import com.talrevio.page.home.mine.holder.MineUnreadoverHolder;
import com.talrevio.page.home.mine.holder.PayItemHolder;
import com.talrevio.page.home.mine.holder.ShareableBookItemHolder;
import com.talrevio.page.home.mine.holder.TipItemHolder;
import com.talrevio.page.home.mine.holder.TokenFreeZoneItemHolder;
import com.talrevio.page.home.mine.widget.PayDialog.OnPayItemClickListener;
import com.latteread3.android.R;

import java.util.List;

public class MineClickAdapter extends RecyclerView.Adapter {

    private List<IMineBaseData> items;
    /**
     * Null until setOnItemClickListener runs; read only inside createViewHolder for MinePay rows.
     */
    private OnPayItemClickListener itemClickListener;
    
    /**
     * Stays null when the single-argument constructor is used and is passed unchanged to
     * FavoriteBookItemHolder.
     */
    private String favoriteSource;

    public MineClickAdapter(List<IMineBaseData> items) {
        this.items = items;
    }
    
    public MineClickAdapter(List<IMineBaseData> items,String favoriteSource) {
        this.items = items;
        this.favoriteSource = favoriteSource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return createViewHolder(viewType, parent);
    }

    /**
     * Inflates with the application instance and attachToRoot false; each case pairs one layout
     * with the holder type that expects it.
     */
    private BaseItemHolder createViewHolder(int typeValue, android.view.ViewGroup parent) {
        IMineBaseData.MineDataType type = IMineBaseData.MineDataType.getTypeValue(typeValue);
        BaseItemHolder holder = null;
        View itemView = null;
        switch (type) {
            case UnreadoverBook: {
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mine_unreadoverbook, parent, false);
                holder = new MineUnreadoverHolder(itemView);
            }
            break;
            case MineBookToken: {
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mine_booktoken, parent, false);
                holder = new CouponItemHolder(itemView);
            }
            break;
            case MineTokenFreeZone: {
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mine_tokenfree_zone, parent, false);
                holder = new TokenFreeZoneItemHolder(itemView);
            }
            break;
            case MineFavoriteBook: {
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mine_favoritebook, parent, false);
                holder = new FavoriteBookItemHolder(itemView,favoriteSource);
            }
            break;
            case MineTip: {
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mine_tip, parent, false);
                holder = new TipItemHolder(itemView);
            }
            break;
            // The listener is read from the field at this moment, so a later
            // setOnItemClickListener call does not reach this holder.
            case MinePay: {
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mine_dialog_pay, parent, false);
                //处理点击事件
                holder = new PayItemHolder(itemView, itemClickListener);
            }
            break;
            case MineArticle: {
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mine_latte_article, parent, false);
                holder = new ArticleItemHolder(itemView);
            }
            break;
            case BookShareableItem:{
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_bookshareable, parent, false);
                holder = new ShareableBookItemHolder(itemView);
            }
            break;
        }

        return holder;
    }

    /**
     * Assumes every holder came from createViewHolder and is therefore a BaseItemHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseItemHolder) holder).updateData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        // An empty or null list, or an item whose data type is null, yields the Unsupport type
        // value.
        if (null != items && items.size() > 0) {
            IMineBaseData.MineDataType viewType3 = items.get(position).getDataType();
            if(viewType3 == null) {
                viewType = IMineBaseData.MineDataType.Unsupport.typeValue;
            }else {
                viewType = viewType3.typeValue;
            }
        } else {
            viewType = IMineBaseData.MineDataType.Unsupport.typeValue;
        }
        return viewType;
    }

    /**
     * 设置单击事件
     */
    public void setOnItemClickListener(OnPayItemClickListener listener) {
        // Stores the listener only; already created pay holders keep the listener they received,
        // so set it before the list is laid out.
        this.itemClickListener = listener;
    }
}
