/*
 * Loads and shows the book list for one knowledge-system entry, split into four mastery tabs.
 * After the view exists it shows a loading state and requests data for the id taken from the host
 * activity's intent extras, passing a listener built around this fragment. It requests again on
 * every resume after the first. A non-null result refreshes the activity's tab counts and title
 * background, rebuilds the four tab entries and fills the list with the first non-empty category.
 * Choosing a tab records a click event and swaps the list contents. Every list change runs clear,
 * addAll, notifyDataSetChanged on the same bookList, followed by the header and empty-state
 * updates.
 */
package com.talrevio.page.home.khierarchy.skilldetail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.component.widget.LoadingView;
import com.talrevio.framework.NFragment;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.khierarchy.skilldetail.SkillDetailActivity;
import com.talrevio.page.home.khierarchy.skilldetail.adapter.SkillBookAdapter;
import com.talrevio.page.home.khierarchy.skilldetail.api.SkillDetailApi;
import com.talrevio.page.home.khierarchy.skilldetail.api.listener.SkillBookListListener;
import com.talrevio.page.home.khierarchy.skilldetail.data.SkillBookDataDetail;
import com.talrevio.page.home.khierarchy.skilldetail.data.SkillBookListDetail;
import com.talrevio.page.home.khierarchy.skilldetail.data.SkillTypeData;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 知识体系详情-好书阶段
 */
public class SkillBookFragment extends NFragment implements SkillBookListCallback {

    @InjectView(R.id.loadingview_skillbook)
    private LoadingView loadingView;

    @InjectView(R.id.linearLayout_skill_book_empty)
    private LinearLayout emptyLayout;
    @InjectView(R.id.textview_empty1)
    private TextView emptyTitleText;
    @InjectView(R.id.textview_empty2)
    private TextView emptyDescText;

    @InjectView(R.id.recycleview_book)
    private RecyclerView bookRecyclerView;
    /**
     * Created in setupRecycler, which runs from onViewCreated, so it exists before any result or
     * tab change calls notifyDataSetChanged.
     */
    private SkillBookAdapter bookAdapter;
    /**
     * Never reassigned after construction, only cleared and refilled, so the instance handed to
     * the adapter stays the one being changed.
     */
    private List<SkillBookDataDetail> bookList;

    @InjectView(R.id.textview_skill_pop_booktype)
    private TextView bookTypeText;

    /**类型选择*/
    private SkillTypeController typeView;
    /**
     * Reused for every result and cleared before refilling, so typeDetails holds exactly four
     * entries once data has arrived and none before.
     */
    private SkillTypeData typeData ;

    private int selectedType = 0; //当前被选中的类型

    private SkillDetailActivity detailActivity;
    private SkillBookListListener bookListCallback;
    /**
     * Per-tab counts from the last result, indexed in tab order (0 to 3), read by showTypeHeader.
     */
    List<Integer> typeCounts;
    private SkillBookListDetail bookListDetail;
    private String textbookId;
    /**
     * Passed to sortBooks on each result to order the list around this book.
     */
    private String bookId;//单个书id

    /**
     * Tab order used for labels, typeCounts and empty-state texts; tab index i maps to data type
     * {3,0,1,2}[i].
     */
    private String[] tabNames = {"未读","读过","掌握","精通"};
    private SkillDetailApi skillDetailLoader;
    /**
     * Lets the first onResume skip its request, because onViewCreated has already sent one.
     */
    private boolean firstResume;

    public SkillBookFragment(){
        super();
        typeData = new SkillTypeData();
        bookList = new ArrayList<>();
        skillDetailLoader = new SkillDetailApi();
        firstResume = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailActivity  = (SkillDetailActivity) getActivity();
        // Missing extras fall back to an empty id rather than failing here.
        textbookId = detailActivity.intentExtras == null?"":detailActivity.intentExtras.getString("KEY_TXTWOID");
        bookId = detailActivity.intentExtras == null?"":detailActivity.intentExtras.getString("KEY_BOOKID");
        bookListCallback = new SkillBookListListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_skillbook,null);
        typeView = new SkillTypeController(this,rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(firstResume){
            firstResume = false;
        }else {
            // Later resumes, such as returning from another screen, reload so counts and lists
            // reflect changes made elsewhere.
            skillDetailLoader.querySkillDetail(textbookId,bookListCallback);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pushes the still-empty typeData to the controller and builds the adapter before the
        // request, so a fast reply has an adapter to notify.
        refreshTypeData();
        loadingView.showLoading();
        skillDetailLoader.querySkillDetail(textbookId,bookListCallback);
    }

    /**刷新类型数据并构造书籍列表*/
    private void refreshTypeData() {
        typeView.updateSkillTypeData(typeData);
        setupRecycler();
    }

    /**构造书籍列表*/
    private void setupRecycler() {
        bookAdapter = new SkillBookAdapter(bookList,detailActivity,this.getChannelID(), "lm_book", textbookId);
        bookRecyclerView.setAdapter(bookAdapter);
        bookRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * 读书列表初始化
     * 更新title数字
     * 更新背景
     * @param bookListDetail
     */
    public void onQueryBookListData(SkillBookListDetail bookListDetail){
        // Stored even when null, which makes onBookTypeListChange a no-op for the list until a
        // successful result arrives.
        this.bookListDetail = bookListDetail;
        if(bookListDetail != null) bookListDetail.sortBooks(bookId);//按书id排序

        if(bookListDetail != null){
            detailActivity.updateAllBookTab(bookListDetail.booksum);
            detailActivity.updateAllNoteTab(bookListDetail.notesum);
            detailActivity.updateCollectionTab(bookListDetail.collectsum);

            detailActivity.updateTitleBackground(bookListDetail.txtwoimgpath);

            loadingView.hide();
            //添加类别
            typeData.clear();
            typeCounts = bookListDetail.getFormatTypeCount();
            // Tab i shows data type typeIndexes[i]; for example tab 0 ("未读") holds type 3 and tab
            // 2 ("掌握") type 1, matching the values sent by onBookTypeListChange.
            int[] typeIndexes = {3,0,1,2};//类型的掌握程度
            for (int i = 0; i < 4;i++){
                SkillTypeData.TypeDetail detail = new SkillTypeData.TypeDetail();
                detail.type = typeIndexes[i];
                // getFormatTypeCount is read by tab position, so it must hold at least four
                // entries in tab order.
                detail.count = typeCounts.get(i);
                detail.desc = tabNames[i];
                typeData.typeDetails.add(detail);
            }
            typeView.updateSkillTypeData(typeData);

            //添加读书列表
            bookList.clear();
            bookList.addAll(bookListDetail.getFirstNonEmptyList());
            for(SkillBookDataDetail bookDataDetail:bookList){//不显示txtwo
                bookDataDetail.showTxtwo = false;
            }
            // getFirstNonIndex picks the tab whose list was loaded; with -1 the header is left as
            // it was.
            showTypeHeader(bookListDetail.getFirstNonIndex());
            updateEmptyState(bookListDetail.getFirstNonIndex());
            bookAdapter.notifyDataSetChanged();
        }else {
            loadingView.showError();
        }
    }

    /**
     * Shows text such as "读过 5" for tab 1 with five books, using the tab's background and text
     * colour.
     */
    private void showTypeHeader(int nonEmptyIndex){
        if(nonEmptyIndex == -1) return;//找不到不显示
        bookTypeText.setText(tabNames[nonEmptyIndex] + " " +String.valueOf(typeCounts.get(nonEmptyIndex)));
        bookTypeText.setVisibility(View.VISIBLE);
        bookTypeText.setBackgroundResource(getTypeBackground(nonEmptyIndex));
        bookTypeText.setTextColor(getTypeTextColor(nonEmptyIndex));
    }

    private int getTypeBackground(int index){
        // Tabs 0, 1 and 2 get their own drawable; any other index gets the fourth.
        return index == 0 ? R.drawable.ic_svg_half_ellipse_e0e8eb :index == 1 ? R.drawable.ic_svg_half_ellipse_b2c274 :
                index == 2 ? R.drawable.ic_svg_half_ellipse_eac24c:R.drawable.ic_svg_half_ellipse_e5567a;
    }

    private int getTypeTextColor(int index){
        // Only tab 0 gets the grey text colour; every other tab gets white.
        return index == 0 ? Color.parseColor("#A6B4B9") :Color.parseColor("#FFFFFF");
    }

    /**
     * 切换书籍类型列表
     * @param index
     */
    public void onBookTypeListChange(int index) {

        // The click is recorded before the data check, so it is logged even while no result has
        // loaded.
        TrackData trackData = TrackData.generatorTrackData();
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("eventName","lm_book");
        map.put("action","click");

        Map params = new HashMap();
        // Sends the data type of the tapped tab, not its position: index 1 sends "0", and any
        // index above 2 sends "2".
        if (index == 0) {
            params.put("type", "3");
        } else if (index == 1) {
            params.put("type", "0");
        } else if (index == 2) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        map.put("params", params);
        trackData.setData(map);
        TrackManager.getInstance().addTrackData(trackData);

        if(bookListDetail != null){
            // Reads the type from the entry built in onQueryBookListData, so index must be within
            // the four tabs.
            int type = typeData.typeDetails.get(index).type;
            List<SkillBookDataDetail> list = bookListDetail.getFormatBookListByType(type);
            bookList.clear();
            bookList.addAll(list);
            // Each book shown here has showTxtwo cleared, just as on the initial load.
            for(SkillBookDataDetail bookDataDetail:bookList){//不显示txtwo
                bookDataDetail.showTxtwo = false;
            }
            bookAdapter.notifyDataSetChanged();
            showTypeHeader(index);
            updateEmptyState(index);
        }
    }

    /**
     * 是不是没书显示
     * @param index
     */
    private void updateEmptyState(int index){
        // Only an empty list shows the empty layout; the texts chosen depend on the tab, and any
        // index other than 0 to 2, including -1, gets the last pair.
        if(bookList.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
            if(index == 0){//未读
                emptyTitleText.setText("好勤奋！居然把书都读光了");
                emptyDescText.setText("下周【在职场】可能就有新书啦");
            }else if(index == 1){//读过
                emptyTitleText.setText("没有书");
                emptyDescText.setText("或未领书，或已经升级成掌握或者精通了");
            }else if(index == 2){//掌握
                emptyTitleText.setText("没有升级为掌握的书");
                emptyDescText.setText("在读过的书中写下读书笔记，即可升级为掌握");
            }else {
                emptyTitleText.setText("没有升级为精通的书");
                emptyDescText.setText("在读过或掌握的书中写下学以致用笔记，即可升级为精通");
            }
        }else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

}
