/*
 * Runs the first-launch welcome overlay on KnowledgeActivity: a ViewPager tracked by four
 * indicator dots, and a start button that fades in on the last dot's page. showWelcome shows or
 * hides the overlay according to KnowledgeActions.isFirstOpenApp and tells the caller whether it
 * is shown. Tapping start hides the overlay, asks the activity to query all data and records the
 * first open through KnowledgeActions.setFirstOpenApp.
 */
package com.talrevio.page.home.knowledge.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.adapter.WelcomePagerAdapter;
import com.latteread3.android.R;

public class WelcomeGuide {
    private KnowledgeActivity  activity;

    private RelativeLayout     welcomeLayout;
    private ViewPager          welcomePager;
    private WelcomePagerAdapter pagerAdapter;
    private TextView           startButton;
    private LinearLayout       indicatorLayout;
    /**
     * Holds one view per entry of indicatorIds. Both arrays must stay the same length, because
     * updateIndicators indexes the views by page.
     */
    private View[]             indicatorViews = new View[4];
    private int[]              indicatorIds   = new int[] {R.id.view_knowledge_wel_indicator_1,
            R.id.view_knowledge_wel_indicator_2, R.id.view_knowledge_wel_indicator_3, R.id.view_knowledge_wel_indicator_4};
    /**
     * Must lie in 0 to 3, because it indexes indicatorViews directly.
     */
    private int                currentPage    = 0;
    private ValueAnimator      buttonAnimator;

    public WelcomeGuide(KnowledgeActivity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        this.welcomeLayout = (RelativeLayout) activity.findViewById(R.id.relativelayout_knowledge_wel);
        this.welcomePager = (ViewPager) activity.findViewById(R.id.viewpage_knowledge_wel);
        this.startButton = (TextView) activity.findViewById(R.id.textview_knowledge_wel);
        this.indicatorLayout = (LinearLayout) activity.findViewById(R.id.linearlayout_knowledge_wel_indicator);
        pagerAdapter = new WelcomePagerAdapter();
        welcomePager.setAdapter(pagerAdapter);
        for (int i = 0; i < indicatorIds.length; i++) {
            indicatorViews[i] = activity.findViewById(indicatorIds[i]);
        }
        // Runs once here for page 0, before any page change, so the first dot is highlighted and
        // the start button fades out unless it is already gone.
        updateIndicators();
        welcomePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateIndicators();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcomeLayout.setVisibility(View.GONE);
                activity.queryAllData();
                KnowledgeActions.setFirstOpenApp();
            }
        });
    }

    /**
     * All dots are reset to gray, then the current one turns brown. Page 3, the last dot, fades
     * the start button in and hides the dots; any other page fades the button out and shows the
     * dots.
     */
    private void updateIndicators() {
        for (int i = 0; i < indicatorViews.length; i++) {
            indicatorViews[i].setBackgroundResource(R.drawable.shape_circle_gray_bg);
        }
        indicatorViews[currentPage].setBackgroundResource(R.drawable.shape_circle_brown_bg);

        if (currentPage == 3) {
            animateStartButton(true);
            indicatorLayout.setVisibility(View.GONE);
        } else {
            animateStartButton(false);
            indicatorLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the same check that decided the visibility, so true means the overlay is showing.
     */
    public boolean showWelcome() {
        if (KnowledgeActions.isFirstOpenApp()) {
            welcomeLayout.setVisibility(View.VISIBLE);
        } else {
            welcomeLayout.setVisibility(View.GONE);
        }
        return KnowledgeActions.isFirstOpenApp();
    }

    private void animateStartButton(final boolean show) {
        // Ending a running animation fires its end listener, which sets the button's final
        // visibility, so the check below sees the settled state. The update listeners are removed
        // so the finished animator no longer writes alpha.
        if (buttonAnimator != null) {
            buttonAnimator.end();
            buttonAnimator.removeAllUpdateListeners();
        }
        // Nothing starts when the button is already in the requested state; for example, swiping
        // between pages 0 and 1 leaves a gone button untouched.
        if (show && startButton.getVisibility() == View.VISIBLE || !show && startButton.getVisibility() == View.GONE) {
            return;
        }

        if (show) {
            buttonAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        } else {
            buttonAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
        }
        buttonAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (startButton != null) {
                    startButton.setAlpha((Float) valueAnimator.getAnimatedValue());
                }
            }
        });
        buttonAnimator.addListener(new AnimatorListenerAdapter() {
            // The button is made visible at the start of either fade so that a fade out can be
            // seen too; the end listener sets GONE only after a fade out.
            @Override
            public void onAnimationStart(Animator animation) {
                if (startButton != null) {
                    startButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (startButton != null) {
                    startButton.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Each fade lasts 500 ms and runs the alpha from 0 to 1 when showing or from 1 to 0 when
        // hiding.
        buttonAnimator.setDuration(500);
        buttonAnimator.start();
    }
}
