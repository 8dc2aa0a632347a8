/*
 * Wraps the reader's content view and adds a top bar, a bottom bar and a side menu that it creates
 * itself. These three are laid out just outside its bounds and revealed by animating their
 * translation. pageMode holds the state: 0 normal, 1 side menu open, 2 bars shown.
 * dispatchTouchEvent routes every event to the children, shifting its coordinates into each
 * child's space, and also feeds onTouch, which tracks the gesture. A drag that starts near the
 * left edge pulls the menu out, slideOverJudge settles it open or closed on release, and a tap
 * without movement toggles the bars.
 */
package com.talrevio.page.reader.readerframe;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.component.utils.Flags;
import com.talrevio.page.reader.data.SlideMenuData;
import com.latteread3.android.R;

/**
 *@describe :负责接受分发侧滑的消息
 *
 */

public class ReaderSlideView extends ViewGroup implements View.OnTouchListener {



    private View mContentView;
    private ReaderSlideMenu mSlideMenu;
    private ReaderTopBar mReaderTopBar;
    private ReaderBottomBar mReaderBottomBar;
    private int mSlideMenuWidth;
    private int mSlideMenuHeight;
    private int mReaderTopBarWidth;
    private int mReaderTopBarHeight;
    private int mReaderBottomBarWidth;
    private int mReaderBottomBarHeight;

    private View shadowView;


    // 当前模式：默认书属于正常模式；1侧滑模式，2顶部底部bar显示模式
    public int pageMode = 0;
    // 记录上一次触摸的位置（用于计算左右活动的偏移量）
    private float downX;
    /**
     * Together with downX, the last touch point; each ACTION_MOVE measures its step from here and
     * then updates it.
     */
    private float downY;

    /**
     * Point of ACTION_DOWN; the distance from it decides whether the gesture counts as moved.
     */
    private float firstX;
    private float firstY;

    // 判断是否正在滑动
    private boolean slide = false;
    /**
     * Result of the last threshold check; it still holds the previous gesture's value at the next
     * ACTION_DOWN, where the double-click test reads it.
     */
    private boolean moved = false;
    // 侧滑模式下判断是否为竖向滚动
    private boolean verticalScroll = false;
    // 按下的起始点X是否不大于100
    private boolean edgeTouch;


    /**
     * Set on ACTION_DOWN when two downs come within 500 ms without movement.
     */
    private boolean doubleClick;
    long   currentDownTime = 0;
    private long lastActionDownTime;

    public ReaderSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    public ReaderSlideView(Context context) {
        this(context, null);
    }
    public ReaderSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * 创建侧滑菜单、顶部bar和底部bar并添加到当前容器中
     */
    private void initViews() {
        // Called from the constructors, where children declared in XML are not yet added, so
        // mContentView can be null here; onLayout then finds it.
        if (getChildCount() > 1) {
            Log.e("ReaderSlideView", "this viewgroup can have and only can have one child!");
        } else {
            mContentView = getChildAt(0);
            mReaderTopBar = new ReaderTopBar(getContext());
            mReaderBottomBar = new ReaderBottomBar(getContext());
            mSlideMenu = new ReaderSlideMenu(getContext());
            // A click on the menu's right edge closes the menu.
            mSlideMenu.setOnRightEdgeClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                          hideSlideMenuIn();
                }
            });

            //将侧滑菜单以及topbar和bottombar
            addView(mReaderTopBar);
            addView(mReaderBottomBar);
            addView(mSlideMenu);
            Log.d("ReaderSlideView", "当前有的子view个数为：" + getChildCount());
            setOnTouchListener(this);

        }
    }

    /**
     * 测量各个子view（测量完成之后才能提供给layout方法适当的参数）
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量子view
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Children must be measured first; onLayout places the menu and the bars using these
        // sizes.
        mSlideMenuWidth = mSlideMenu.getMeasuredWidth();
        // 拿到侧滑菜单的宽度
        mSlideMenuWidth = mSlideMenu.getMeasuredWidth();
        mSlideMenuHeight = mSlideMenu.getMeasuredHeight();
        mReaderTopBarWidth = mReaderTopBar.getMeasuredWidth();
        mReaderTopBarHeight = mReaderTopBar.getMeasuredHeight();
        mReaderBottomBarWidth = mReaderBottomBar.getMeasuredWidth();
        mReaderBottomBarHeight = mReaderBottomBar.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * The content fills the view, the menu sits left of x=0, the top bar sits above the top and
     * the bottom bar below the bottom, so all three start hidden. Example: a menu of width 600 is
     * laid out at -600..0, and translationX 600 shows it fully.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Picks the child that is not one of the three created views as the content and looks up
        // its shadow view.
        if (mContentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (mSlideMenu == childView ||mReaderTopBar == childView || mReaderBottomBar == childView) {
                    continue;
                } else {
                    mContentView = childView;
                    shadowView = mContentView.findViewById(R.id.view_readerpaper_mainviewshadow);
                }
            }
        }
        mContentView.layout(0, 0, r, b);
        mSlideMenu.layout(-mSlideMenuWidth, 0, 0, mSlideMenuHeight);
        mReaderTopBar.layout(0,-mReaderTopBarHeight ,r , 0);
        mReaderBottomBar.layout(0,b ,r , b+mReaderBottomBarHeight);
        // Raises the bars and then the menu, so the menu draws over everything.
        mReaderTopBar.bringToFront();
        mReaderBottomBar.bringToFront();
        mSlideMenu.bringToFront();
        Log.d("ReaderSlideView", "onLayout:l" + l + ",t" + t + ",r" + r + ",b" + b+
        ",mSlideMenuWidth="+mSlideMenuWidth+",mSlideMenuHeight"+mSlideMenuHeight+
        ",mReaderTopBarHeight"+mReaderTopBarHeight+",mReaderTopBarWidth"+mReaderTopBarWidth);
    }

    /**
     * Tracks gestures only and always returns false; dispatchTouchEvent decides which events reach
     * it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                Log.d("ReaderSlideView", "onTouch: ACTION_MOVE ");
                float x = event.getX();
                float y = event.getY();
                // 每次触摸的时候都会获取一个偏移量
                float dx = x - downX;
                float dy = y - downY;

                //页面可滑动的前提是正常模式
                if (edgeTouch && pageMode==0) {
                    // In normal mode only a press that began in the left-edge strip starts a menu
                    // drag.
                    slide = true;
                }
                // 当前状态是侧滑模式的时候，x轴偏移大于y轴偏移的时候就是侧滑，否则就是滚动
                if(pageMode==1){
                    // With the menu open, a mostly horizontal step drags the menu. Once any step
                    // is mostly vertical, dragging stays off until ACTION_UP clears
                    // verticalScroll.
                    if (Math.abs(dx) > Math.abs(dy)&&!verticalScroll) {
                        slide = true;
                    }else{
                        verticalScroll = true;
                    }
                }

                //判断是否是移动
                if(isMovedBeyondThreshold(Math.abs(x-firstX),Math.abs(y-firstY))){
                    // Example: 20 px right and 15 px down from the press gives 400 + 225 = 625,
                    // which is above 500, so the gesture counts as moved.
                    moved = true;
                }else{
                    moved = false;
                }
                // 侧滑时让菜单跟随手指移动
                if (slide) {
                    float newTranslationX = mSlideMenu.getTranslationX() + dx;
                    // Clamped to [0, menu width]; with width 600, translation 580 plus dx 50
                    // becomes 600.
                    mSlideMenu.setTranslationX(Math.max(0, Math.min(newTranslationX, mSlideMenu.getMeasuredWidth())));
                }
                //更新当前的位移
                downX = x;
                downY = y;

                break;
            case MotionEvent.ACTION_DOWN:
                Log.d("ReaderSlideView", "onTouch: ACTION_DOWN ");

                // 记录按下的原始位置
                downX = event.getX();
                downY = event.getY();

                //记录按下的初始位置，用来判断是否处于移动状态
                firstX=event.getX();
                firstY=event.getY();

                //双击的判断，记录点击的时间
                 currentDownTime=System.currentTimeMillis();
                 Log.d("ReaderSlideView", "onTouch: currentActionDownTime - mLastActionDownTime="+(currentDownTime -lastActionDownTime));
                // A double click needs under 500 ms since the previous down and a previous gesture
                // that did not move.
                if(currentDownTime -lastActionDownTime<500&&!moved){
                    doubleClick = true;
                    // Zeroing makes the next down compare against 0, so a third quick tap does not
                    // count as another double click.
                    currentDownTime = 0;
                }else {
                    doubleClick = false;
                }
                lastActionDownTime=currentDownTime;

                // The edge strip is the first 100 px from the left.
                if (downX <= 100){
                   edgeTouch = true;
                }else{
                   edgeTouch = false;
                }
                break;
            case  MotionEvent.ACTION_SCROLL:
                Log.d("ReaderSlideView", "onTouch: ACTION_SCROLL");
                break;
            case MotionEvent.ACTION_UP:

                Log.d("ReaderSlideView", "onTouch: ACTION_UP ");
                // Each new gesture again starts free to drag horizontally.
                verticalScroll=false;
                if (slide) {
                    // Settles the menu open or closed from where the drag ended, then ends the
                    // drag.
                    slideOverJudge();
                    slide = false;
                }
                if (doubleClick&&!moved) {
                    System.currentTimeMillis();
                }
                // Any release without movement counts as a tap and toggles the bars.
                if(!moved){
                    onSingleClick();
                }
                break;
        }

        return false;
    }

    /**
     * Toggles between normal mode and bars shown; does nothing while the menu is open.
     */
    private void onSingleClick(){
        Log.d("ReaderSlideView", "onSingleClick");

        if (pageMode==0){
            pageMode = 2;
            showTopAndBottomBar();
        }else if(pageMode==2){
            pageMode = 0;
            hideTopAndBottomBar();
        }
    }

    /**
     * 是否超过移动的阈值
     */
    private boolean isMovedBeyondThreshold(float detlaX,float detlaY){

        // The squared distance avoids a square root; the cut-off is about 22.4 px.
        return  detlaX*detlaX+detlaY*detlaY>500?true:false;

    }

    private void slideOverJudge() {

        Log.d("ReaderSlideView", "slideOverJudge: "+mSlideMenu.getTranslationX());
        // From closed, opening needs more than a quarter of the width; from open, staying open
        // needs more than three quarters. Integer division is used. Example: with width 800 the
        // menu opens past 200, and an open menu dragged back below 600 closes.
        if (((pageMode == 1 && mSlideMenu.getTranslationX() > mSlideMenu.getMeasuredWidth()*3/ 4))||(pageMode == 0 && mSlideMenu.getTranslationX() > mSlideMenu.getMeasuredWidth()/ 4)) {
            pageMode = 1;
            if(shadowView != null){
                shadowView.setVisibility(View.VISIBLE);
                shadowView.setAlpha(1f);
            }
            // Animates the rest of the way over 300 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mSlideMenu, "translationX", mSlideMenu.getTranslationX(), mSlideMenu.getMeasuredWidth());
            animator.setDuration(300);
            animator.start();
        } else {
            pageMode = 0;
            shadowView.setVisibility(View.GONE);
            shadowView.setAlpha(1f);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mSlideMenu, "translationX", mSlideMenu.getTranslationX(), 0);
            animator.setDuration(300);
            animator.start();
        }
    }

    //点击x侧滑菜单出来操作
    public  void showslideMenuOut() {
        // onSingleClick first toggles the bars for the current mode; pageMode is then forced to 1.
        onSingleClick();
        pageMode = 1;
        shadowView.setVisibility(View.VISIBLE);
        mSlideMenu.show();
    }
    //点击侧滑菜单关闭操作
    public void hideSlideMenuIn() {
        // Returns to normal mode and hides the shadow before the menu animates away.
        pageMode = 0;
        if(shadowView != null){
            shadowView.setVisibility(View.GONE);
        }
        mSlideMenu.hide();
    }

    /**
     * Same toggle as onSingleClick, for callers outside this class.
     */
    public void onDoubClick() {
        Log.d("ReaderSlideView", "doublick");
        //双击的时候切换顶部底部bar的显示
        if (pageMode == 0) {
            pageMode = 2;
            showTopAndBottomBar();
        } else if(pageMode ==2) {
            pageMode = 0;
            hideTopAndBottomBar();
        }
    }

    /**
     * Returns both bars to translation 0, which are their laid-out positions outside the view.
     */
    public void  hideTopAndBottomBar(){

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mReaderTopBar, "translationY",mReaderTopBar.getTranslationY(), 0);
        anim1.setDuration(300);
        anim1.start();
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mReaderBottomBar, "translationY",mReaderBottomBar.getTranslationY(), 0);
        anim2.setDuration(300);
        anim2.start();

    }
    /**
     * Starts both animations at 0 and moves each bar by its own height into view: the top bar
     * down, the bottom bar up.
     */
    private void showTopAndBottomBar() {

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mReaderTopBar, "translationY",0, mReaderTopBar.getMeasuredHeight());
        anim1.setDuration(300);
        anim1.start();
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mReaderBottomBar, "translationY", 0, -mReaderBottomBar.getMeasuredHeight());
        anim2.setDuration(300);
        anim2.start();
    }

    public ReaderSlideMenu getSlideMenu(){
                 return  mSlideMenu;
    }

    /**
     * 中转事件
     * 正在侧滑时事件交给自身处理，正文收到抬起事件
     * 非正常模式下事件依次分发给侧滑菜单、顶部bar、底部bar
     * 正常模式下事件先分发给正文，再分发给顶部bar、底部bar
     * 需要做滑动偏移
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.d("ReaderSlideView", "dispatchTouchEvent");
        // The original coordinates are saved because setLocation below changes the event for each
        // child in turn.
        float eventX = event.getX();
        float eventY = event.getY();
        // During a menu drag this view handles the event, and the content gets a copied ACTION_UP
        // so it ends whatever gesture it was tracking.
        if(slide){
            // 正在侧滑时事件交给自身处理
            onTouch(this,event);
            // 创建一个模拟抬起事件
            MotionEvent obtain = MotionEvent.obtain(event);
            // 转换为正文的坐标
            obtain.setLocation(eventX - (mContentView.getLeft()), eventY - (mContentView.getTop()));
            // 设置模拟操作为抬起
            obtain.setAction(MotionEvent.ACTION_UP);
            // 让正文响应
            mContentView.dispatchTouchEvent(obtain);
        }else{
            // While the menu or the bars are shown, the menu, top bar and bottom bar get the event
            // in turn, and the content only receives ACTION_UP copies, so it does not react
            // underneath.
            if (pageMode != 0 ){
                // 非正常模式，事件依次给到侧滑菜单、顶部bar和底部bar
                if(!slide){
                    // 1.侧滑菜单
                    //重新设定坐标，因为传入的是屏幕坐标，我们使用的是slideview中的坐标，这里要做转换
                    event.setLocation(eventX - (mSlideMenu.getLeft()+ mSlideMenu.getTranslationX()), eventY - (mSlideMenu.getTop()+mSlideMenu.getTranslationY()));
                    // The offset includes translation, so with the menu at left -600 and
                    // translationX 600 the event keeps its x.
                    boolean slideMenuConsume = mSlideMenu.dispatchTouchEvent(event);
                }
                //重新设定坐标，因为传入的是屏幕坐标，我们使用的是slideview中的坐标，这里要做转换
                event.setLocation(eventX-( mReaderTopBar.getLeft()), eventY -( mReaderTopBar.getTop() + mReaderTopBar.getTranslationY()));

                Log.d("ReaderSlideView", "N--dispatchTouchEvent: eventX:eventY"+eventX+":"+eventY+ "mReaderTopBar.getTop()"+mReaderTopBar.getTop());
               // 2.顶部bar
                boolean topBarConsume = mReaderTopBar.dispatchTouchEvent(event);

                event.setLocation(eventX-( mReaderBottomBar.getLeft()), eventY -( mReaderBottomBar.getTop() + mReaderBottomBar.getTranslationY()));
                Log.d("ReaderSlideView", "N--dispatchTouchEvent: eventX:eventY"+eventX+":"+eventY+ "mReaderBottomBar.getTop()"+mReaderBottomBar.getTop());
                // 3.底部bar
                boolean bottomBarConsume = mReaderBottomBar.dispatchTouchEvent(event);

                // bar都没有消化时交给自身处理
                if(topBarConsume ||  bottomBarConsume ){

                }else{
                    // Restores the original coordinates before this view handles an event the bars
                    // did not consume.
                    event.setLocation(eventX,eventY);
                    onTouch(this,event);
                }
                // 创建一个模拟抬起事件
                MotionEvent obtain = MotionEvent.obtain(event);
                // 转换为正文的坐标
                obtain.setLocation(eventX - (mContentView.getLeft()), eventY - (mContentView.getTop()));
                // 设置模拟操作为抬起
                obtain.setAction(MotionEvent.ACTION_UP);
                // 让正文响应
                mContentView.dispatchTouchEvent(obtain);
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                }

            }else{
                // 正常模式

                // 非抬起事件
                if(event.getAction() != MotionEvent.ACTION_UP){
                    // With Flags.disabled, move events go only to this view and not to the
                    // content.
                    if(Flags.disabled&&event.getAction() == MotionEvent.ACTION_MOVE){
                        onTouch(this,event);
                    }else {
                            // 先交给自身处理，再设置正文需要用的坐标让正文响应
                            onTouch(this, event);
                            event.setLocation(eventX - mContentView.getLeft(), eventY - (mContentView.getTop()));
                            // The content gets down and move events after this view has tracked
                            // them.
                            boolean contentConsume = mContentView.dispatchTouchEvent(event);
                        }
                    }else{
                    // 抬起事件
                        // 设置正文需要用的坐标 (正文响应up事件)   正文
                        event.setLocation(eventX - mContentView.getLeft(), eventY - (mContentView.getTop()));
                        // 正文没有消化时交给自身处理
                        boolean contentConsume = mContentView.dispatchTouchEvent(event);
                        // A release the content consumes is not passed to onTouch, so it is not
                        // treated as a tap here.
                        if(!contentConsume){
                            event.setLocation(eventX, eventY);
                            onTouch(this, event);
                        }
                    }

                //重新设定坐标，因为传入的是屏幕坐标，我们使用的是slideview中的坐标，这里要做转换
                event.setLocation(eventX-( mReaderTopBar.getLeft()), eventY -( mReaderTopBar.getTop() + mReaderTopBar.getTranslationY()));
                // 2.顶部bar
                boolean topBarConsume = mReaderTopBar.dispatchTouchEvent(event);
                // The bars get every event too, in their own shifted coordinates.
                event.setLocation(eventX-( mReaderBottomBar.getLeft()), eventY -( mReaderBottomBar.getTop() + mReaderBottomBar.getTranslationY()));
                // 3.底部bar
                boolean bottomBarConsume = mReaderBottomBar.dispatchTouchEvent(event);

            }
        }
        // Always claiming the event keeps the whole gesture coming to this view.
        return true;
    }

    /**
     * Delegates to the menu, which is created in the constructor.
     */
    public void setOnMenuItemClickListener(ReaderSlideMenu.SlideMenuListener slideMenuListener){
           mSlideMenu.setOnMenuItemClickListener(slideMenuListener);
    }

    /**
     * 设置侧滑栏的数据
     * @param data
     */
    public void setSlideMenuData(SlideMenuData data){
        mSlideMenu.setSlideMenuData(data);
    }

    /**
     * 设置侧滑栏当前选中的位置
     * @param selectdPosition
     */
    public void setSlideMenuSelectdPosition(int selectdPosition){

        mSlideMenu.setCurrentSelected(selectdPosition);

    }

    public void setTopbarData(String bookName,String bookHintContent){
        mReaderTopBar.setTopbarData(bookName,bookHintContent);
    }

    public void setBottomBardata(String titleContent){
        mReaderBottomBar.setBottomBarData(titleContent);
    }
    public void setOnTopBarOnclickListener(ReaderTopBar.TopBarClickListener onclickListener){
        mReaderTopBar.setOnTopBarClickListener(onclickListener);
    }

    public void setOnBottomBarOnclickListener(ReaderBottomBar.BottomBarClickListener onclickListener){
        mReaderBottomBar.setOnBottomBarClickListener(onclickListener);
    }

    /**
     * 0 normal, 1 side menu open, 2 bars shown.
     */
    public int getCurrentPageMode(){
        return pageMode;
    }
}
