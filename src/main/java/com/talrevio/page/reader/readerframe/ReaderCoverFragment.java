/*
 * Shows a book's cover page as a vertical list inside the reader's pager. newInstance stores the
 * cover data in the arguments, and onCreate reads it back. onViewCreated copies the data's item
 * list into dataList, then builds the RecyclerView adapter over that list. Paper style and text
 * size are read through BookProgressHelper and turned into a background color and a holder style;
 * the pager adapter triggers the same repaint through onPaperStyleChanged. A NextPageEvent
 * delivered on the main thread moves the host activity to its next page.
 */
package com.talrevio.page.reader.readerframe;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.framework.NHttpFragment;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.adapter.ReaderCoverAdapter;
import com.talrevio.page.reader.data.IReaderBaseData;
import com.talrevio.page.reader.data.ReaderPaperCoverData;
import com.talrevio.page.reader.event.NextPageEvent;
import com.talrevio.page.reader.text.BookProgressHelper;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @file :ReaderCoverFragment
 * @describe : 正文封面页
 */
@InjectNEvent(channel = InjectNEvent.Channel.Self)
public class ReaderCoverFragment extends NHttpFragment implements PaperStyleListener {

    /**
     * Cover data taken from the arguments; it stays null when none were given, which leaves the
     * list empty.
     */
    private ReaderPaperCoverData  coverData;
    private View rootView;
    /**
     * Bound by the injection framework from the inflated layout; it must be set before
     * setupRecyclerView runs.
     */
    @InjectView(R.id.recyclerview_reader_readercover)
    MyRecyclerView recyclerView;
    private ReaderCoverAdapter adapter;
    /**
     * Style index read from BookProgressHelper; 0, 1 and 2 select their own background colors, and
     * any other value falls back to the style-0 color.
     */
    private int paperStyle;
    private int backgroundColor;
    /**
     * Stays 0 until switchPaperStyle first reads it, so the adapter's first setHolderStyle call
     * receives 0.
     */
    private float textSize;
    /**
     * Handed to the adapter, so loadData refills this same list in place rather than replacing it.
     */
    private List<IReaderBaseData> dataList = new ArrayList<>();
    private float threshold = 100f;
    private boolean firstShow =true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Reads the key written by newInstance; the two must use the same name.
        Bundle  bundle  = getArguments();
        if(bundle!= null){
            coverData= (ReaderPaperCoverData) bundle.getSerializable("ReadPaperData");
        }

        super.onCreate(savedInstanceState);
    }

    public static ReaderCoverFragment newInstance(ReaderPaperCoverData data) {
        Bundle args = new Bundle();
        args.putSerializable("ReadPaperData", data);
        ReaderCoverFragment fragment = new ReaderCoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept false while a view exists; switchPaperStyle only repaints when it is false, and
        // onDestroyView sets it back to true.
        trackEnabled=false;
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_readerpaper_cover, null);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The data must be in dataList before the adapter is created over it.
        loadData();
        setupRecyclerView();
    }

    private void loadData() {

        paperStyle = BookProgressHelper.getMoReaderPaperStyle(getActivity());
        // Clearing first keeps a repeated view creation from appending the cover items twice.
        dataList.clear();
        // An absent or empty cover list leaves dataList empty, which gives an empty list view.
        if(coverData != null && coverData.readerCoverDataList!=null && coverData.readerCoverDataList.size()>0){
            dataList.addAll(coverData.readerCoverDataList);
        }

    }

    private void setupRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        adapter = new ReaderCoverAdapter(dataList,getChannelID());
        // Uses the style from loadData and the text size still at its default; switchPaperStyle
        // below replaces both with values from BookProgressHelper.
        adapter.setHolderStyle(paperStyle,textSize);
        //设置布局管理者
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Applies the background color and style straight away; trackEnabled is already false
        // here, so the repaint runs.
        switchPaperStyle();

    }


    @Override
    protected void handleResponse(NRequest request, NResponse response) {

    }

    @Override
    protected void handleError(NRequest request, String errorMessage) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Marks the view as gone, so later style callbacks from the pager adapter skip touching
        // recyclerView and adapter.
        trackEnabled=true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Called by ReaderPagerAdapter.notifyPagerStyleChanged for each recorded page.
     */
    @Override
    public void onPaperStyleChanged() {
        switchPaperStyle();
    }

    /**
     * Rereads the style and text size, maps the style to a background color, then pushes both to
     * the adapter and rebinds every row. Example: style 2 sets color_373737 as the background. It
     * does nothing once onDestroyView has set trackEnabled.
     */
    public void switchPaperStyle(){
        if(!trackEnabled){
            paperStyle = BookProgressHelper.getMoReaderPaperStyle(getActivity());
            textSize=BookProgressHelper.getMoReaderPaperTextSize(getActivity());
            switch (paperStyle){
                case 0:
                    backgroundColor = getContext().getResources().getColor(R.color.color_FFFFFF);
                    break;
                case 1:
                    backgroundColor = getContext().getResources().getColor(R.color.color_FCF7ED);
                    break;
                case 2:
                    backgroundColor = getContext().getResources().getColor(R.color.color_373737);
                    break;

                // Unknown style values use the same color as style 0.
                default:
                    backgroundColor = getContext().getResources().getColor(R.color.color_FFFFFF);
                    break;
            }
            recyclerView.setBackgroundColor(backgroundColor);
            adapter.setHolderStyle(paperStyle,textSize);
            // A full rebind, so every visible holder picks up the new style and text size.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread through EventBus and requires the host activity to be a
     * MoReaderActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNextPageEvent(NextPageEvent nextPageEvent){
        ((MoReaderActivity)getActivity()).nextPage();
    }
}
