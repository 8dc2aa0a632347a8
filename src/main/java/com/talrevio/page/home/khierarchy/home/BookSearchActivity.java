/*
 * Book search screen: the user types a title, the keyboard's search action sends a
 * SearchBookListRequest through HttpService, and the response refills a list shown in a
 * three-column grid. The same searchBookList instance is given to SearchBookAdapter, and each
 * change made to it here is followed by notifyDataSetChanged. An empty result shows a hint naming
 * the typed title, next to a button that opens MineMoreGetIWantActivity, while an empty query just
 * clears the grid. A tapped book arrives as a BookClickEvent on the main thread and opens the
 * detail page for the book at that index.
 */
package com.talrevio.page.home.khierarchy.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.khierarchy.home.list.SearchBookAdapter;
import com.talrevio.page.home.khierarchy.home.api.SearchBookListRequest;
import com.talrevio.page.home.khierarchy.home.data.SearchBookData;
import com.talrevio.page.home.khierarchy.home.data.SearchBookDetail;
import com.talrevio.page.home.khierarchy.home.event.BookClickEvent;
import com.talrevio.page.home.knowledge.adapter.TextWatcherAdapter;
import com.talrevio.page.home.mine.detail.MineMoreGetIWantActivity;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.services.request.HttpService;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "zstx-ss")
public class BookSearchActivity extends NActivity implements ResponseListener {

    @InjectView(R.id.recycleview_book)
    private RecyclerView recyclerView;
    @InjectView(R.id.edittext_search)
    private EditText searchEditText;
    @InjectView(R.id.textview_search_cancel)
    private TextView cancelView;
    @InjectView(R.id.linearlayout_empty)
    private LinearLayout emptyLayout;
    @InjectView(R.id.textview_bookname)
    private TextView bookNameView;
    @InjectView(R.id.button_find)
    private TextView findButton;
    @InjectView(R.id.view_book_search_delete)
    private View clearButton;

    private SearchBookAdapter bookAdapter;
    /**
     * Changed in place and never reassigned, because this same instance is passed to
     * SearchBookAdapter in setupRecyclerView.
     */
    private List<SearchBookDetail> searchBookList = new ArrayList<SearchBookDetail>();
    /**
     * One service instance is reused for every search request.
     */
    private HttpService bookSearchRequest = new HttpService();
    private SearchTextWatcher textWatcher = new SearchTextWatcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the @InjectView fields are used only after
        // super returns; keep this order when editing.
        setContentView(R.layout.activity_booksearch);
        super.onCreate(savedInstanceState);

        //初始化界面
        setupViews();
    }

    /**
     * 初始化界面
     */
    private void setupViews() {
        //搜索按钮icon与输入框梳理与内间距
        Drawable draw = getResources().getDrawable(R.drawable.ic_svg_search1);
        // Scales the icon to two thirds of its minimum size, dividing before multiplying; a width
        // of 48 px gives 48 / 3 * 2 = 32, and 50 px gives 16 * 2 = 32.
        draw.setBounds(0, 0, draw.getMinimumWidth() / 3 * 2, draw.getMinimumHeight() / 3 * 2);
        searchEditText.setCompoundDrawables(draw, null, null, null);
        searchEditText.setCompoundDrawablePadding(ScreenUtils.convertDp2Px(5));
        //文本监听器
        searchEditText.addTextChangedListener(textWatcher);
        //输入法搜索按钮
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed here; any other action returns
                // false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = searchEditText.getText().toString().trim();
                    // A blank or whitespace-only query sends no request; it empties the grid and
                    // hides the no-result hint instead.
                    if (!TextUtils.isEmpty(search)) {
                        SearchBookListRequest request = new SearchBookListRequest().setBookName(search);
                        logInfo("request:" + search);
                        // This activity is the listener, so the result comes back through
                        // onSuccess or onFailed below.
                        bookSearchRequest.request(request, BookSearchActivity.this);
                    } else {
                        searchBookList.clear();
                        bookAdapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
        //初始化RecyclerView
        setupRecyclerView();
        //取消按钮
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //我想找这本书的按钮
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BookSearchActivity.this, MineMoreGetIWantActivity.class));
            }
        });
        //搜索内容删除按钮
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text makes SearchTextWatcher hide this button again; the current
                // results are left in place.
                searchEditText.setText("");
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void setupRecyclerView() {
        // Three books per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Receives the same list instance that onSuccess clears and refills.
        bookAdapter = new SearchBookAdapter(this, searchBookList, getChannelID());
        recyclerView.setAdapter(bookAdapter);
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        logInfo("onSuccess():" + response.toString());
        // The list is cleared before parsing, so a null body, a missing list or a parse error
        // leaves it empty and leads to the no-result hint instead of old results.
        searchBookList.clear();
        try {
            // Any exception from parsing is caught and dropped, leaving the list empty.
            SearchBookData searchBookData = JSONObject.parseObject(response.getResultData(), SearchBookData.class);
            if (searchBookData != null && searchBookData.searchBookList != null) {
                searchBookList.addAll(searchBookData.searchBookList);
            }
        } catch (Exception e) {
        }

        if (searchBookList.isEmpty()) {
            showEmptyHint();
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        bookAdapter.notifyDataSetChanged();
    }

    /**
     * 显示无结果查询提示
     */
    private void showEmptyHint() {
        emptyLayout.setVisibility(View.VISIBLE);
        // Reads the field as it is now, not the query that was sent; for example a field holding
        // abc shows as 《abc》.
        bookNameView.setText("《" + searchEditText.getText().toString().trim() + "》");
    }

    @Override
    public void onFailed(NRequest request, String failedStr) {
        // A failure only shows a toast; the previous results and hint stay as they were.
        ToastUtils.toast("查询失败：" + failedStr);
    }

    /**
     * Nothing is shown or changed for a bad network.
     */
    @Override
    public void onBadNetWork(NRequest request) {
    }

    /**
     * Returns true to the request layer for this listener, whose callbacks update views.
     */
    @Override
    public boolean needRunUIThread() {
        return true;
    }

    /**
     * 图书点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookClickEvent(BookClickEvent event) {
        Intent intent = new Intent();
        // event.index is looked up in the current searchBookList, so it must be a position in the
        // list as it stands now.
        intent.putExtra("KEY_BOOKID", searchBookList.get(event.index).bookid);
        intent.setClass(this, BookDetailPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BookSearchActivity.this.startActivity(intent);
    }

    /**
     * 输入框文本监听器
     */
    private class SearchTextWatcher extends TextWatcherAdapter {
        /**
         * Only toggles the clear button; typing never starts a search, which waits for the
         * keyboard's search action.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String edittextContent = s.toString().trim();
            if (!TextUtils.isEmpty(edittextContent)) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tags each log line with this class name.
     */
    private void logInfo(String info) {
        Logger.info("BookSearchActivity", info);
    }
}
