/*
 * Binds InteractionListDetail rows into list item views, reusing each row's child views through a
 * ViewHolder kept as the row tag. It reads the list it was given on every call, so the owner can
 * change that list in place and then call notifyDataSetChanged. For each row, the type field
 * chooses between showing the text content or an icon background, and commentType sets the content
 * text colour.
 */
package com.talrevio.page.home.common.interaction.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.page.home.common.interaction.data.InteractionListDetail;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 互动消息列表适配器
 */

public class InteractionAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount and getView read whatever the owning activity has
     * put in it.
     */
    private List<InteractionListDetail> details;

    private Context context;


    private int channelId;
    public InteractionAdapter(List<InteractionListDetail> details, Context context, int channelID) {
        this.details = details;
        this.context = context;
        this.channelId = channelID;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView shows its empty view.
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        return details == null ? null : details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so listeners receive no per-row id and must work from the
        // position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Inflation and the findViewById lookups happen only for a new row; a recycled convertView
        // already carries its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_interaction_item, null);
            ViewHolder holder = new ViewHolder();
            holder.content = (TextView)convertView.findViewById(R.id.textview_interaction_content);
            holder.avatar = (ImageView)convertView.findViewById(R.id.imageview_interaction_user);
            holder.userName = (TextView)convertView.findViewById(R.id.textview_interaction_username);
            holder.time = (TextView)convertView.findViewById(R.id.textview_interaction_time);
            holder.words = (TextView)convertView.findViewById(R.id.textview_interaction_words);
            holder.contentView = convertView.findViewById(R.id.view_interaction_content);

            convertView.setTag(holder);
        }

        // From here on the holder may belong to a view last used for a different position, so
        // every field below is reset for this row.
        ViewHolder holder = (ViewHolder)convertView.getTag();
        holder.words.setText(details.get(position).words);
        holder.time.setText(details.get(position).commentTime);
        holder.userName.setText(details.get(position).nickname);
        // With no avatar URL any pending load is cancelled and the default image is shown.
        if(!TextUtils.isEmpty(details.get(position).headImg)){
            // error() puts the default avatar in place if the URL fails to load.
            Picasso.with(holder.avatar.getContext()).load(details.get(position).headImg).error(R.drawable.user_default).into(holder.avatar);
        } else {
            Picasso.with(holder.avatar.getContext()).cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.drawable.user_default);
        }
        holder.content.setText(details.get(position).content);
        // Colour is set only for commentType "1" or "2". Any other value keeps whatever colour the
        // recycled view last had.
        if("1".equals(details.get(position).commentType)){
            holder.content.setTextColor(Color.parseColor("#4C4C4C"));
        }else if("2".equals(details.get(position).commentType)){
            holder.content.setTextColor(Color.parseColor("#E67527"));
        }

        // Types 1 and 6 share the praise icon, and types 2 and 3 use the like and forwarding
        // icons; every other type shows the text content. Each branch sets both visibilities,
        // because the view may have been recycled from a row of another type.
        if (details.get(position).type == 1 || details.get(position).type == 6) {
            holder.content.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setBackgroundResource(R.drawable.ic_praise);
        } else if (details.get(position).type == 2) {
            holder.content.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setBackgroundResource(R.drawable.ic_like);

        } else if (details.get(position).type == 3) {
            holder.content.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setBackgroundResource(R.drawable.ic_forwarding);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so that recycling skips repeated findViewById calls.
     */
    class ViewHolder {
        ImageView avatar;
        TextView userName;
        TextView time;
        TextView words;
        TextView content;
        View contentView;
    }

}
