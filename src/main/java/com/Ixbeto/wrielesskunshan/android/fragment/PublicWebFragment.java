package com.Ixbeto.wrielesskunshan.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ProgressWebView;

/**
 * Shows one web page. setWebUrl must be called before the view is created, because onCreateView
 * loads it right away.
 */
public class PublicWebFragment extends Fragment {
	private String webUrl;
	private ProgressWebView web;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout's root is the web view itself.
		web = (ProgressWebView) inflater.inflate(
				R.layout.public_web_fragment_layout, null);
		web.loadUrl(webUrl);
		// Links the user taps open in this web view, as in NewsInfoFragment.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		return web;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
