/*
 * Binds the push-reminder row. update sets the switch from remindOpen, then attaches a listener
 * that runs on each later toggle: it reports track data, stores the new state in the data, calls
 * KnowledgeActions.setPushSwitch and posts a NotifyDataSetChangedEvent. Tapping the prompt text
 * clears remindShow, calls setShowReminderFlag and posts the same event. Data of another type
 * leaves the row and its old listeners unchanged.
 */
package com.talrevio.page.home.knowledge.viewholder;

import android.view.View;
import android.widget.CompoundButton;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.widget.switchbutton.SwitchButton;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.data.KnowledgeRemindData;
import com.talrevio.page.home.knowledge.event.NotifyDataSetChangedEvent;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;

public class KnowledgeRemindViewHolder extends BaseInfoViewHolder {

    private View promptText;
    private SwitchButton remindSwitch;

    public KnowledgeRemindViewHolder(View itemView, int position) {
        super(itemView, position);
        promptText = itemView.findViewById(R.id.textview_knowledge_prompt);
        remindSwitch = (SwitchButton) itemView.findViewById(R.id.switchbutton_knowledge_tip);
    }

    @Override
    public void update(IInfoData data, int position) {
        if (data instanceof KnowledgeRemindData) {
            // 清除监听器后再设置选中状态，否则会触发onCheckedChanged方法
            remindSwitch.setOnCheckedChangeListener( null );
            remindSwitch.setChecked( ((KnowledgeRemindData) data).remindOpen );
            // The new listener captures this bind's data object, so a recycled holder updates the
            // item it currently shows.
            remindSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The track data records the new switch value, so "open" when b is true.
                    TrackManager.getInstance().addTrackData(buildSwitchTrackData(b));
                    ((KnowledgeRemindData) data).remindOpen = b;
                    KnowledgeActions.setPushSwitch(KnowledgeRemindViewHolder.this.position, b);
                    LatteReadApplication.postEvent(KnowledgeRemindViewHolder.this.position,new NotifyDataSetChangedEvent());
                }
            });

            promptText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((KnowledgeRemindData) data).remindShow = false;
                    // remindShow is cleared before the event is posted, so the redraw it triggers
                    // already sees the new flag.
                    KnowledgeActions.setShowReminderFlag();
                    LatteReadApplication.postEvent(KnowledgeRemindViewHolder.this.position,new NotifyDataSetChangedEvent());
                }
            });
        }
    }

    /**
     * 构造订阅按钮点击的TrackData
     * @param alertFlag 开启或者关闭
     * @return TrackData
     */
    private TrackData buildSwitchTrackData(boolean alertFlag) {
        // Uses a fixed event name and sets the action from the flag: true gives "open" and false
        // gives "close".
        TrackData trackData = TrackData.generatorTrackData();
        trackData.setParam("eventName", "xzs_button_push");
        trackData.setParam("action", alertFlag ? "open" : "close");
        return trackData;
    }
}
