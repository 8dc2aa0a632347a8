/*
 * Image viewer that takes an image path from the "image" intent extra and loads it with Picasso
 * into a DragImageView. A LoadingView shows progress while loading, hides on success and shows an
 * error on failure. Its retry button repeats the same load with the same callback type.
 */
package com.talrevio.page.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talrevio.component.widget.DragImageView;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectView;
import com.latteread3.android.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ExhibitionImageActivity extends NActivity{

	@InjectView(R.id.dragimage_mind)
	private DragImageView imageView;
	@InjectView(R.id.loadingview_exhibition)
	private LoadingView loadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exhibition_image);
		super.onCreate(savedInstanceState);
		
		// The loading state is shown before any load starts, so it stays up until a callback
		// changes it.
		loadingView.showLoading();
		loadingView.setOnRetryListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String path = getIntent().getStringExtra("image");
				if(!TextUtils.isEmpty(path)){
					Picasso.with(ExhibitionImageActivity.this).load(path).into(imageView,new ImageLoadCallback());
				}
			}
		});

		String path = getIntent().getStringExtra("image");
		// With a missing or empty "image" extra, no load starts and the loading indicator remains.
		if(!TextUtils.isEmpty(path)){
			Picasso.with(this).load(path).into(imageView,new ImageLoadCallback());
		}
	}
	
	/**
	 * One callback class serves both the first load and every retry, mapping Picasso's result onto
	 * the loading view.
	 */
	private class ImageLoadCallback implements Callback {

		@Override
		public void onSuccess() {
			// The view is null-checked because the callback fires asynchronously after the load.
			if(loadingView!=null){
				loadingView.hide();
			}
		}

		@Override
		public void onError() {
			if(loadingView!=null){
				loadingView.showError();
			}
		}
	}

}
