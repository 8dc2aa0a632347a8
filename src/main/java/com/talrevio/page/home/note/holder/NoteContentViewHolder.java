/*
 * Binds a MaterialData note into a list row that switches between a collapsed and an expanded
 * form, animating the row's height between the item's cached minHeight and maxHeight. update sizes
 * the row, fills in text, images and counters, and installs the click listeners. Tapping the
 * content or the book area flips isOpen on the shared MaterialData and runs animateHeight.
 * animateHeight switches the views to expanded form when the animation starts and to collapsed
 * form when it ends. Praise, collect, comment and share taps log a tracking event when source is
 * set, then call NoteService or post an event keyed by position.
 */
package com.talrevio.page.home.note.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.widget.RectangleUpArrow;
import com.talrevio.page.home.khierarchy.home.click.BookDetailClickListener;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.view.KOperatorHorizonView;
import com.talrevio.page.home.knowledge.view.KOperatorView;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.event.CouponViewClickEvent;
import com.talrevio.page.home.note.event.NoteShareClickEvent;
import com.talrevio.page.home.note.event.comment.CommentClickEvent;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;

import java.util.HashMap;
import java.util.Map;

public class NoteContentViewHolder extends BaseInfoViewHolder {
	private ImageView userAvatar;
	private TextView userName;
	/**
	 * Small cover shown in collapsed form and hidden when expanded; in expanded form the intro's
	 * bookImage shows the same cover.
	 */
	private ImageView bookCover;
	private ImageView bookImage;
	private TextView bookFromText;
	private TextView wordCountText;
	private TextView bookTimeText;
	private TextView classificationText;
	private TextView publishTime;
	private TextView contentText;
	private TextView excerptText;
	private KOperatorHorizonView couponView;
	private RelativeLayout bookLayout;

	// 操作相关
	private View operatorLayout;
	// 第一条评论
	private RectangleUpArrow firstCommentArrow;

	/**
	 * Badge shown for grade "2"; otherwise it is made INVISIBLE, so it still takes up layout
	 * space.
	 */
	private View excellentView;

	private ImageView firstCommentAvatar;
	private TextView firstCommentUserName;

	private KOperatorView praiseView;
	private KOperatorView commentView;
	private KOperatorView likeView;
	private KOperatorView shareView;


	/**
	 * Book introduction block, shown only in expanded form and only when showBookIntroduction is
	 * set; tapping it opens the book details.
	 */
	private View introLayout;

	/**
	 * Decorative quote mark whose drawable, margins and size depend on the note type and the
	 * expanded state, all set by updateQuoteStyle.
	 */
	private View quoteView;

	/**
	 * One height animation per holder; it is ended before a new one starts or the row is rebound.
	 */
	private ValueAnimator heightAnimator;
	/**
	 * Supplies minHeight and maxHeight the first time an item is bound while those heights are
	 * still zero.
	 */
	private MaterialHeightCalculator heightCalculator;
	/**
	 * Prefix for tracking event names; when it is null or empty, click handlers record no tracking
	 * at all.
	 */
	private String source;

	/**
	 * All view lookups happen once here; update only rebinds values and listeners.
	 */
	public NoteContentViewHolder(View itemView, int position, MaterialHeightCalculator heightCalculator, String source) {
		super(itemView, position);
		this.heightCalculator = heightCalculator;
		this.source = source;
		userAvatar = itemView.findViewById(R.id.imageview_note_content_user);
		userName = itemView.findViewById(R.id.textview_note_content_username);
		publishTime = itemView.findViewById(R.id.textview_note_content_time);
		contentText = itemView.findViewById(R.id.textview_note_content);
		couponView = itemView.findViewById(R.id.koperatorhorizonview_note_content_coupon);

		bookCover = itemView.findViewById(R.id.imageview_note_book);

		excerptText = itemView.findViewById(R.id.textview_note_content_excerpt);
		bookLayout = itemView.findViewById(R.id.relativelayout_content_book);

		operatorLayout = itemView.findViewById(R.id.relativelayout_knowledge_operator);
		praiseView = itemView.findViewById(R.id.koperatorview_praise);
		commentView = itemView.findViewById(R.id.koperatorview_comment);
		likeView = itemView.findViewById(R.id.koperatorview_like);
		shareView = itemView.findViewById(R.id.koperatorview_forwarding);

		classificationText = itemView.findViewById(R.id.textview_knowledge_classification);

		introLayout = itemView.findViewById(R.id.relativelayout_knowledge_introduction);
		bookFromText = itemView.findViewById(R.id.textview_knowledge_bookfrom);
		wordCountText = itemView.findViewById(R.id.textview_knowledge_bookwordcount);
		bookTimeText = itemView.findViewById(R.id.textview_knowledge_booktime);
		bookImage = itemView.findViewById(R.id.imageview_book);

		quoteView = itemView.findViewById(R.id.view_note_content_quotes);
		excellentView = itemView.findViewById(R.id.view_excellent);
		firstCommentArrow = itemView.findViewById(R.id.rectangle_material_first_comment);
		firstCommentAvatar = itemView.findViewById(R.id.imageview_material_first_comment_user);
		firstCommentUserName = itemView.findViewById(R.id.textview_material_first_comment_user);
	}

	/**
	 * end() jumps a running animation to its final value and fires onAnimationEnd, so a collapse
	 * still applies its collapsed view state before the row is rebound or re-animated.
	 */
	public void stopAnimator() {
		if (isAnimating()) {
			heightAnimator.end();
		}
	}

	/**
	 * Animates the row between the two cached heights in 400 ms, in the direction of the new
	 * isOpen value; the caller must already have flipped isOpen.
	 */
	private void animateHeight(final MaterialData data) {
		stopAnimator();

		// Skips when the text already shows the target state, judged by contentText's max lines:
		// unlimited means expanded and 3 means collapsed.
		if ((data.isOpen && contentText.getMaxLines() == Integer.MAX_VALUE)
				|| (!data.isOpen && contentText.getMaxLines() == 3)) {
			return;
		}

		if (data.isOpen) {
			// Expanding grows from minHeight to maxHeight and collapsing runs the reverse; for
			// example, 120 to 300 px when opening and 300 to 120 px when closing.
			heightAnimator = ValueAnimator.ofInt(data.minHeight, data.maxHeight);
		} else {
			heightAnimator = ValueAnimator.ofInt(data.maxHeight, data.minHeight);
		}

		heightAnimator.setDuration(400);
		heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// Each frame writes the animated value straight into the row's layout height, so
				// the list re-lays out the row as it grows or shrinks.
				int height = (int) animator.getAnimatedValue();
				ViewGroup.LayoutParams params = itemView.getLayoutParams();
				params.height = height;
				itemView.setLayoutParams(params);
			}
		});

		// Expanded state is applied at the start, so the full text and controls are in place while
		// the row grows. Collapsed state waits for the end, so content is not cut before the row
		// has shrunk.
		heightAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// 后面的切换必须和onAnimationEnd中的切换相反的
				contentText.setText(data.note);
				if (data.isOpen) {
					operatorLayout.setVisibility(View.VISIBLE);
					bookCover.setVisibility(View.GONE);
					if (data.showBookIntroduction) {
						introLayout.setVisibility(View.VISIBLE);
					} else {
						introLayout.setVisibility(View.GONE);
						bookCover.setVisibility(View.GONE);
					}
					// ensure the text is fully displayed
					excerptText.setMaxLines(Integer.MAX_VALUE);
					contentText.setMaxLines(Integer.MAX_VALUE);
					updateQuoteStyle(data.type, true);

					// In expanded form, the first-comment bubble appears only when firstComment
					// has text, with the commenter's avatar loaded alongside.
					if (!TextUtils.isEmpty(data.firstComment)) {
						firstCommentArrow.setVisibility(View.VISIBLE);
						firstCommentUserName.setText(data.firstComment);
						BitmapUtils.setBitmap2ImageView(data.firstCommentHeadImg, firstCommentAvatar, R.drawable.user_default);
					} else {
						firstCommentArrow.setVisibility(View.GONE);
					}

                    //仅仅针对落笔笔记 才显示该view
					if(!data.isLineNote()){
                        // The book area is hidden in expanded form unless the item is a line note.
                        bookLayout.setVisibility(View.GONE);
                    }else{
                        bookLayout.setVisibility(View.VISIBLE);
                    }
				}
			}

			// Only a collapse does work here, once the row has reached minHeight, undoing what
			// onAnimationStart set for expanding.
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!data.isOpen) {
					operatorLayout.setVisibility(View.GONE);
					if (data.showBookIntroduction) {
						introLayout.setVisibility(View.GONE);
						bookCover.setVisibility(View.VISIBLE);
					} else {
						introLayout.setVisibility(View.GONE);
						bookCover.setVisibility(View.GONE);
					}
					// Collapsed text drops carriage returns and newlines, so "a\r\nb" shows as
					// "ab" across the three visible lines. An empty note keeps the text set at
					// animation start.
					if (!TextUtils.isEmpty(data.note)) {
						contentText.setText(data.note.replaceAll("\r", "").replaceAll("\n", ""));
					}
					excerptText.setMaxLines(2);
					contentText.setMaxLines(3);
					updateQuoteStyle(data.type, false);
                    // After a collapse the book area is shown for every note type.
                    bookLayout.setVisibility(View.VISIBLE);
					firstCommentArrow.setVisibility(View.GONE);
				}
			}
		});
		heightAnimator.start();
	}

    /**
     * 根据笔记类型和展开状态设置引号的图标与边距
     */
	private void updateQuoteStyle(String type, boolean isOpen) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quoteView.getLayoutParams();
		// 展开了
		if (isOpen) {
			// Type "2" uses the single quote drawable at 17x12 dp; every other type uses the 13x10
			// dp drawable.
			if ("2".equals(type)) {
				quoteView.setBackgroundResource(R.drawable.ic_svg_quote1);
				params.setMargins(ScreenUtils.convertDp2Px(3.0F), ScreenUtils.convertDp2Px(10.0F), 0, 0);
				params.width = ScreenUtils.convertDp2Px(17.0F);
				params.height = ScreenUtils.convertDp2Px(12.0F);
			} else {
				quoteView.setBackgroundResource(R.drawable.ic_svg_quotes1);
				params.setMargins(ScreenUtils.convertDp2Px(3.0F), ScreenUtils.convertDp2Px(10.0F), 0, 0);
				params.width = ScreenUtils.convertDp2Px(13.0F);
				params.height = ScreenUtils.convertDp2Px(10.0F);
			}
		} else {
			// When collapsed, the quote moves to a 9 dp left margin, and only type "2" also lowers
			// its top margin to 15 dp.
			if ("2".equals(type)) {
				quoteView.setBackgroundResource(R.drawable.ic_svg_quote1);
				params.setMargins(ScreenUtils.convertDp2Px(9.0F), ScreenUtils.convertDp2Px(15.0F), 0, 0);
				params.width = ScreenUtils.convertDp2Px(17.0F);
				params.height = ScreenUtils.convertDp2Px(12.0F);
			} else {
				quoteView.setBackgroundResource(R.drawable.ic_svg_quotes1);
				params.setMargins(ScreenUtils.convertDp2Px(9.0F), ScreenUtils.convertDp2Px(10.0F), 0, 0);
				params.width = ScreenUtils.convertDp2Px(13.0F);
				params.height = ScreenUtils.convertDp2Px(10.0F);
			}
		}
		// Setting the params again makes the view request a layout with the new margins and size.
		quoteView.setLayoutParams(params);
	}

	/**
	 * Returns false before the first animation, since heightAnimator starts out null.
	 */
	private boolean isAnimating() {
		return heightAnimator != null && heightAnimator.isRunning();
	}

	/**
	 * Rebinds a recycled row; anything that is not MaterialData is ignored, leaving the row's
	 * previous content in place.
	 */
	@Override
	public void update(final IInfoData data, final int index) {
		if (!(data instanceof MaterialData)) {
			return;
		}

		MaterialData materialData = (MaterialData) data;
		// Heights are computed once and cached on the item, with zero meaning not yet measured;
		// later binds of the same item reuse them.
		if (materialData.minHeight == 0) {
			materialData.minHeight = heightCalculator.calculateMinViewHeight(materialData);
		}
		if (materialData.maxHeight == 0) {
			materialData.maxHeight = heightCalculator.calculateMaxViewHeight(materialData);
		}

		// Ends any animation left over from the previous item before the height and views are
		// reset for this one.
		stopAnimator();

		firstCommentArrow.setOnClickListener(new CommentClickListener(materialData, index));

		ViewGroup.LayoutParams params = itemView.getLayoutParams();
		// Row height follows isOpen, and the params are reassigned only when the height differs,
		// avoiding an extra layout request.
		int height = (materialData.isOpen ? materialData.maxHeight : materialData.minHeight);
		if (params.height != height) {
			params.height = materialData.isOpen ? materialData.maxHeight : materialData.minHeight;
			itemView.setLayoutParams(params);
		}

		if ("2".equals(((MaterialData) data).grade)) {
			excellentView.setVisibility(View.VISIBLE);
		} else {
			excellentView.setVisibility(View.INVISIBLE);
		}

		BitmapUtils.setBitmap2ImageView(materialData.headImg, userAvatar, R.drawable.user_default);
		contentText.setTextColor(Color.parseColor("#4C4C4C"));
		userName.setText(materialData.nickname);
		publishTime.setText(materialData.publicTime);
        couponView.setContent(materialData.couponCount);
        // Coupon taps post a CouponViewClickEvent built with false, keyed by the inherited
        // position.
        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponViewClickEvent couponViewClickEvent = new CouponViewClickEvent(false);
                LatteReadApplication.postEvent(position, couponViewClickEvent);
            }
        });
        // A non-zero count is shown as "+N", so 5 becomes "+5"; zero hides the coupon view.
        if (materialData.couponCount == 0) {
            couponView.setVisibility(View.GONE);
        } else {
            couponView.setContent("+" + materialData.couponCount);
            couponView.setVisibility(View.VISIBLE);
            couponView.setIsSelect(true);
        }
        excerptText.setText(materialData.mark);
        updateQuoteStyle(((MaterialData) data).type, materialData.isOpen);

        // Expanded rows show the book area only for line notes, while collapsed rows always show
        // it, matching the animation listeners.
        if(materialData.isOpen && !materialData.isLineNote()){
            bookLayout.setVisibility(View.GONE);
        }else{
            bookLayout.setVisibility(View.VISIBLE);
        }

        // Sets the same static state the animation listeners reach, so a rebound row looks as it
        // did after its last toggle.
        if (materialData.isOpen) {
            operatorLayout.setVisibility(View.VISIBLE);
            bookCover.setVisibility(View.GONE);
            introLayout.setVisibility(View.VISIBLE);
            contentText.setMaxLines(Integer.MAX_VALUE);
            contentText.setText(materialData.note);
            excerptText.setMaxLines(Integer.MAX_VALUE);
            if (!TextUtils.isEmpty(materialData.firstComment)) {
                firstCommentArrow.setVisibility(View.VISIBLE);
                firstCommentUserName.setText(materialData.firstComment);
                BitmapUtils.setBitmap2ImageView(materialData.firstCommentHeadImg, firstCommentAvatar, R.drawable.user_default);
            } else {
                firstCommentArrow.setVisibility(View.GONE);
            }
        } else {
            operatorLayout.setVisibility(View.GONE);
            bookCover.setVisibility(View.VISIBLE);
            introLayout.setVisibility(View.GONE);
            contentText.setMaxLines(3);
            excerptText.setMaxLines(2);
            if (!TextUtils.isEmpty(materialData.note)) {
                contentText.setText(materialData.note.replaceAll("\r", "").replaceAll("\n", ""));
            }
            firstCommentArrow.setVisibility(View.GONE);
        }

        // Runs after the open/closed branch, so items without a book introduction hide both the
        // intro and the cover in either state.
        if (!materialData.showBookIntroduction) {
            introLayout.setVisibility(View.GONE);
            bookCover.setVisibility(View.GONE);
        }

        // Both the text and the book area toggle expansion; each bind installs fresh listeners
        // tied to this item and index.
        contentText.setOnClickListener(new ExpandClickListener(materialData, index));
        bookLayout.setOnClickListener(new ExpandClickListener(materialData, index));

        praiseView.setContent(materialData.zanCount);
        if (1 == materialData.isZan) {
            praiseView.setIsSelect(true);
        } else {
            praiseView.setIsSelect(false);
        }
        commentView.setContent(materialData.commentCount);
        if (materialData.isComment == 1) {
            commentView.setIsSelect(true);
        } else {
            commentView.setIsSelect(false);
        }
        shareView.setContent(materialData.shareCount);
        if (materialData.isShare == 1) {
            shareView.setIsSelect(true);
        } else {
            shareView.setIsSelect(false);
        }

        // Items not yet shared get a hint on the share button; passing null clears a hint left
        // over from a reused row.
        if (!materialData.haveShared) {
            shareView.setHint("有礼");
        } else {
            shareView.setHint(null);
        }

        likeView.setContent(materialData.collectCount);
        if (1 == materialData.isCollect) {
            likeView.setIsSelect(true);
        } else {
            likeView.setIsSelect(false);
        }
        // Classification text is flattened to one line, and a null or empty txtwo clears it.
        classificationText.setText(TextUtils.isEmpty(materialData.txtwo) ? "" : materialData.txtwo.replaceAll("\r", "").replaceAll("\n", ""));
        bookFromText.setText(materialData.fromTip);
        wordCountText.setText(materialData.wordCountTip);
        bookTimeText.setText(materialData.readTimeTip);
        BitmapUtils.setBitmap2ImageView(materialData.coverImgPath, bookImage, R.drawable.book_default);
        // The same cover image fills both the intro image and the collapsed cover.
        BitmapUtils.setBitmap2ImageView(materialData.coverImgPath, bookCover, R.drawable.book_default);

        // 未赞过
        if (!materialData.hasZan()) {
            // Praise sends type "1" with status "1". Once hasZan is true, the listener is removed,
            // so the button no longer reacts.
            praiseView.setOnClickListener(new OperatorClickListener("1", "1",
                    "" + materialData.materialid, index, "" + materialData.bookid));
        } else {
            praiseView.setOnClickListener(null);
        }

        // Collect sends type "2", with status "2" when hasLike is true and "1" otherwise.
        likeView.setOnClickListener(new OperatorClickListener("2", materialData.hasLike() ? "2" : "1",
                "" + materialData.materialid, index, "" + materialData.bookid));
        commentView.setOnClickListener(new CommentClickListener(materialData, index));
        shareView.setOnClickListener(new ShareClickListener("" + materialData.materialid,
                "" + materialData.bookid, index));
        introLayout.setOnClickListener(new BookDetailClickListener("" + materialData.bookid));

        // 直接生成TrackData
        TrackData trackData = TrackData.generatorTrackData();
        // The cover's ll_other_book event is built at bind time and passed to
        // BookDetailClickListener. The other handlers build their events on click, and only when
        // source is set.
        Map<String, Object> data1 = new HashMap<>();
        data1.put("eventName", "ll_other_book");
        data1.put("action", "click");
        Map params1 = new HashMap<>();
        params1.put("materialid", materialData.materialid);
        params1.put("index_id", index);
        params1.put("bookid", materialData.bookid);
        data1.put("params", params1);
        trackData.setData(data1);
        bookCover.setOnClickListener(new BookDetailClickListener("" + materialData.bookid, trackData));
    }

    /**
     * Handles praise (type "1") and collect (type "2") taps; ids and status are captured at bind
     * time, so a click reports the item the row showed then.
     */
    private class OperatorClickListener implements View.OnClickListener {
        public String type;
        public String status;
        public String materialId;
        public int index;
        public String bookId;

        public OperatorClickListener(String type, String status, String materialId, int index, String bookId) {
            this.type = type;
            this.status = status;
            this.materialId = materialId;
            this.index = index;
            this.bookId = bookId;
        }

        @Override
        public void onClick(View v) {
            // The event name appends _sc for type "2" or _dz for type "1" to source, so source
            // "note" gives "note_dz" for praise.
            if (!TextUtils.isEmpty(source)) {
                TrackData trackData = TrackData.generatorTrackData();
                Map<String, Object> data = new HashMap<>();
                if (type.equals("2")) {
                    data.put("eventName", source+"_sc");
                } else if (type.equals("1")) {
                    data.put("eventName", source+"_dz");
                }
                data.put("action", "click");
                Map params = new HashMap<>();
                params.put("materialid", materialId);
                params.put("index_id", index);
                params.put("bookid", bookId);
                data.put("params", params);
                trackData.setData(data);
                TrackManager.getInstance().addTrackData(trackData);
            }
            // The note operation goes through NoteService whether or not tracking ran.
            NoteService.operatorNote(position, type, status, materialId, index);
        }
    }

    /**
     * 展开收起
     */
    private class ExpandClickListener implements View.OnClickListener {
        /**
         * Holds the same MaterialData object that is bound to the row, so flipping isOpen is
         * stored on the item and survives recycling.
         */
        public MaterialData data;
        private int index;

        ExpandClickListener(MaterialData data, int index) {
            this.data = data;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Ignoring taps during an animation keeps isOpen and the visible state from drifting
            // apart.
            if (isAnimating()) {
                return;
            }

            if (!TextUtils.isEmpty(source)) {
                TrackData trackData = TrackData.generatorTrackData();
                Map<String, Object> data1 = new HashMap<>();
                data1.put("eventName", source);
                // The action is recorded before the flip, so an item that is currently open logs
                // "close".
                data1.put("action", data.isOpen ? "close" : "open");
                Map params = new HashMap<>();
                params.put("materialid", data.materialid);
                params.put("index_id", index);
                params.put("bookid", data.bookid);
                data1.put("params", params);
                trackData.setData(data1);
                TrackManager.getInstance().addTrackData(trackData);
            }

            // The flip must come before animateHeight, which reads isOpen to choose a direction
            // and skips when the views already match.
            data.isOpen = !data.isOpen;

            animateHeight(data);
        }
    }

    /**
     * Serves both the comment button and the first-comment bubble; it tracks with the suffix _pl
     * and posts a CommentClickEvent carrying the whole item.
     */
    private class CommentClickListener implements View.OnClickListener {
        private MaterialData data;
        private int index;

        public CommentClickListener(MaterialData data, int index) {
            this.data = data;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(source)) {
                TrackData trackData = TrackData.generatorTrackData();
                Map<String, Object> data1 = new HashMap<>();
                data1.put("eventName", source+"_pl");
                data1.put("action", "click");
                Map params = new HashMap<>();
                params.put("materialid", data.materialid);
                params.put("index_id", index);
                params.put("bookid", data.bookid);
                data1.put("params", params);
                trackData.setData(data1);
                TrackManager.getInstance().addTrackData(trackData);
            }

            CommentClickEvent event = new CommentClickEvent();
            event.materialData = data;
            LatteReadApplication.postEvent(position, event);
        }
    }

    /**
     * Share taps post a NoteShareClickEvent with the ids and index captured at bind time, then set
     * the share flag through KnowledgeActions.
     */
    private class ShareClickListener implements View.OnClickListener {
        private String materialId;
        private String bookId;
        private int index;

        public ShareClickListener(String materialId, String bookId, int index) {
            this.materialId = materialId;
            this.bookId = bookId;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(source)) {
                TrackData trackData = TrackData.generatorTrackData();
                Map<String, Object> data1 = new HashMap<>();
                data1.put("eventName", source+"_fx");
                data1.put("action", "click");
                Map params = new HashMap<>();
                params.put("materialid", materialId);
                params.put("index_id", index);
                params.put("bookid", bookId);
                data1.put("params", params);
                trackData.setData(data1);
                TrackManager.getInstance().addTrackData(trackData);
            }

            NoteShareClickEvent event = new NoteShareClickEvent(materialId, bookId, index);
            LatteReadApplication.postEvent(position, event);
            KnowledgeActions.setShareFlag();
        }
    }
}
