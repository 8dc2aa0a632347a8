/*
 * Hosts one text page of a book in a MoreaderPaperPlus view inside the reader's pager. The page
 * data travels through the arguments from newInstance to onCreate. onViewCreated then hands it to
 * the view, renders it and applies any pending scroll position. Style changes and resume calls are
 * forwarded to the paper view only while the fragment's view exists, which is tracked through
 * trackEnabled.
 */
package com.talrevio.page.reader.readerframe;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.framework.NActivity;
import com.talrevio.framework.NHttpFragment;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.reader.data.ReaderPaperInnerData;
import com.talrevio.page.reader.readerpaper.MoreaderPaperPlus;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

/**
 * @file : ReaderInnerFragment
 * @describe : 正文内容页
 */
public class ReaderInnerFragment extends NHttpFragment implements PaperStyleListener {

    /**
     * Page data from the arguments; its savedScreenPosition field carries a pending scroll
     * position.
     */
    private ReaderPaperInnerData  innerData;
    @InjectView(R.id.moreaderpaper_readerplus)
    MoreaderPaperPlus  paperView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle bundle= getArguments();
        if(bundle != null){
            // Reads the key written by newInstance; the two must use the same name.
            innerData = (ReaderPaperInnerData) bundle.getSerializable("ReadPaperData");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept false while the view exists; switchPaperStyle checks it before touching paperView.
        trackEnabled=false;
        super.onCreateView(inflater, container, savedInstanceState);
        View  rootView = inflater.inflate(R.layout.fragment_readerpaper_inner, null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // From here on, switchPaperStyle skips the paper view.
        trackEnabled=true;
        super.onDestroyView();

    }

    public static ReaderInnerFragment newInstance(ReaderPaperInnerData data) {
        Bundle args = new Bundle();
        args.putSerializable("ReadPaperData", data);
        ReaderInnerFragment fragment = new ReaderInnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(innerData != null){
            // The data must be set before renderPaper draws it.
            paperView.setReaderPaperData(innerData);
            paperView.renderPaper();
        }

        // A positive saved position is applied once and then reset to 0, so a later
        // upDateScreenPosition call does not apply it again.
        if(innerData.savedScreenPosition > 0){
            Log.d("PaperInnerFragment", "onViewCreated+upDateScreenPosition: 间接调用成功");
            paperView.upDateScreenPosition(innerData.savedScreenPosition);
            innerData.savedScreenPosition = 0;
        }

        // Requires the host activity to be an NActivity.
        paperView.setChannelId(((NActivity)getActivity()).getChannelID());

    }

    @Override
    public void onResume(){
        // Forwards resume to the paper view before the base class handles it; this is skipped when
        // the fragment is detached or the view was not bound.
        if(!isDetached() && paperView != null ){
            Log.d("PaperInnerFragment", "Innerfragment onResume:");
            paperView.onResume();
        }
        super.onResume();

    }

    @Override
    protected void handleResponse(NRequest request, NResponse response) {

    }

    @Override
    protected void handleError(NRequest request, String errorMessage) {

    }

    @Override
    public void onPaperStyleChanged() {

        switchPaperStyle();
    }

    /**
     * Delegates the restyle to the paper view; after onDestroyView has set trackEnabled it does
     * nothing.
     */
    public void switchPaperStyle() {
        Log.d("switchPaperStyle", "switchPaperStyle: mIsViewDestroy"+trackEnabled);
        if(!trackEnabled){
                   if(paperView !=null)
                   paperView.switchPaperStyle();
        }


    }

    /**
     * Applies a pending scroll position when called after the view is bound. Whichever of this
     * method and onViewCreated runs first consumes the position by resetting it to 0. Zero or
     * negative values are ignored.
     */
    public void  upDateScreenPosition(){
        if (paperView != null && innerData != null ) {
            if (innerData.savedScreenPosition > 0) {
                Log.d("PaperInnerFragment", "upDateScreenPosition: 直接调用成功");
                paperView.upDateScreenPosition(innerData.savedScreenPosition);
                innerData.savedScreenPosition = 0;
            }
        }
    }
}
