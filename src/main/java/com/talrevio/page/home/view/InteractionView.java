/*
 * Compact row that shows a tip text and up to three user avatars, filled from InteractionData by
 * update. Each avatar image is paired with its frame at the same array index, so showing or hiding
 * a frame decides whether that avatar appears.
 */
package com.talrevio.page.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.page.home.common.interaction.data.InteractionData;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;

public class InteractionView extends FrameLayout {
    /**
     * Index 0 maps to the views with the user3 ids and index 2 to the user1 ids, so the first URL
     * fills the user3 slot.
     */
    private ImageView[] avatarViews = new ImageView[3];
    private View[] avatarFrames = new View[3];

    private TextView tipView;
    private RelativeLayout container;

    public InteractionView(Context context) {
        this(context, null);
    }

    public InteractionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews(){
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_interaction, null);
        addView(rootView);

        // These lookups find the views because the inflated root has already been added as a
        // child.
        container = (RelativeLayout) findViewById(R.id.relativelayout_interaction);
        tipView = (TextView) findViewById(R.id.textview_interaction);
        avatarViews[0] = (ImageView) findViewById(R.id.imageview_interaction_user3);
        avatarViews[1] = (ImageView) findViewById(R.id.imageview_interaction_user2);
        avatarViews[2] = (ImageView) findViewById(R.id.imageview_interaction_user1);
        avatarFrames[0] = findViewById(R.id.framelayout_interaction_user3);
        avatarFrames[1] = findViewById(R.id.framelayout_interaction_user2);
        avatarFrames[2] = findViewById(R.id.framelayout_interaction_user1);
    }

    public void setOnInteractionClickListener(OnClickListener listener){
        if(listener != null){
            // A null listener leaves any earlier listener in place.
            container.setOnClickListener(listener);
        }
    }

    public void update(InteractionData data){
        // Null data leaves the view unchanged, and an empty tip keeps the previous text.
        if(data != null){
            if(!TextUtils.isEmpty(data.tip)) tipView.setText(data.tip);
            // All frames are hidden first, so slots filled by a longer earlier list do not stay
            // visible.
            for(int index=0; index<avatarFrames.length; index++){
                avatarFrames[index].setVisibility(GONE);
            }
            if(data.headImgList != null){
                for(int index=0; index<data.headImgList.size(); index++){
                    // Only the first three URLs are shown: five URLs show three avatars, and two
                    // URLs leave the third frame hidden.
                    if(index >= avatarViews.length) break;
                    avatarFrames[index].setVisibility(VISIBLE);
                    // Picasso loads each URL asynchronously into its ImageView and shows
                    // user_default if loading fails.
                    Picasso.with(avatarViews[index].getContext()).load(data.headImgList.get(index)).error(R.drawable.user_default).into(avatarViews[index]);
                }
            }
        }
    }

}
