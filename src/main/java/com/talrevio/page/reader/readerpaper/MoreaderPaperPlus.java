/*
 * Full-size FrameLayout that stacks a MoreaderPaper under a transparent FrameLayout float layer.
 * It owns a single MoreaderPaperHelperCenter, built with this container after both views exist.
 * Most public methods forward to that helper; page data is only stored until renderPaper hands it
 * over.
 */
package com.talrevio.page.reader.readerpaper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.data.ReaderPaperInnerData;

import java.util.List;

/**
 * 阅读页面：底层是MoreaderPaper，上层是透明的浮层FrameLayout，针对Paper的操作交给MoreaderPaperHelperCenter处理。
 */
public class MoreaderPaperPlus extends FrameLayout {
    private MoreaderPaperHelperCenter paperHelperCenter;
	private FrameLayout floatLayout;
	private MoreaderPaper moReaderPaper;
    private int channelId;
	private List<ReaderNoteData> noteDataList;
	private ReaderPaperInnerData paperData;

	public MoreaderPaperPlus(Context context) {
		this(context, null);
	}

	public MoreaderPaperPlus(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MoreaderPaperPlus(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The container fills its parent, and the paper and float layer then fill the container.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		initViews();
        initHelper();
	}

	private void initViews() {
		if (moReaderPaper == null) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			moReaderPaper = new MoreaderPaper(getContext());
			moReaderPaper.setLayoutParams(lp);
		}
		if (floatLayout == null) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			floatLayout = new FrameLayout(getContext());
			floatLayout.setLayoutParams(lp);
			floatLayout.setBackgroundColor(Color.TRANSPARENT);
		}


		// The paper is added first, so the float layer is drawn on top of it.
		this.addView(moReaderPaper);
		addView(floatLayout);
	}

	private void initHelper() {
		paperHelperCenter = new MoreaderPaperHelperCenter(this);
	}

	public MoreaderPaperHelperCenter getPaperHelperCenter() {
		return paperHelperCenter;
	}



	public void setNoteDataList(List<ReaderNoteData> noteDataList) {
		this.noteDataList = noteDataList ;
	}

	public void setReaderPaperData(ReaderPaperInnerData paperInnerData) {
		this.paperData = paperInnerData;
	}

	/**
	 * Page data must be set before this call; it is passed to the helper on each render.
	 */
	public void renderPaper() {
		paperHelperCenter.setReaderPaperData(paperData);
		paperHelperCenter.renderPaper();
	}


	@Deprecated
	public void setUserVisbleHint(boolean visible) {
	}


	/**
	 * The null branch creates a paper without adding it to this container; after construction,
	 * initViews has already set the field.
	 */
	public MoreaderPaper getMoReaderPaper() {
		if (moReaderPaper == null) {
			moReaderPaper = new MoreaderPaper(getContext());
			LayoutParams  layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			moReaderPaper.setLayoutParams(layoutParams);
		}
		return moReaderPaper;
	}

	public FrameLayout getFloatLayout() {
		// As in getMoReaderPaper, the null branch builds a layer that is not added here.
		if (floatLayout == null) {
			floatLayout = new FrameLayout(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			floatLayout.setLayoutParams(lp);
		}
		return floatLayout;
	}

	public void switchPaperStyle() {
		paperHelperCenter.switchPaperStyle();
	}

    public void onResume() {
        paperHelperCenter.onResume();
    }

	/**
	 * The paper passes the id on to its own helper only if one was set on it.
	 */
	public void setChannelId(int channelId) {
        this.channelId = channelId ;
        if (moReaderPaper != null) {
            moReaderPaper.setChannelId(channelId);
        }
    }

    public void upDateScreenPosition(float screenRatio) {
        if (paperHelperCenter != null) {
            paperHelperCenter.upDateScreenPosition(screenRatio);
        }
    }
}
