/*
 * Displays an external web page, given as a URL at construction, inside a WebView under the shared
 * title bar. The page's title replaces the bar's text as it arrives. Link navigation stays inside
 * this WebView, and the WebView is destroyed along with the fragment.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.telteren.R;
import com.telteren.util.Logger;

@SuppressLint("ValidFragment")
public class OutWebViewFragment extends TelterenFragment {

	private RelativeLayout titleLayout;
	private WebView webView;
	private String url;

	/**
	 * The URL arrives through a constructor argument rather than a Bundle, which is why
	 * ValidFragment is suppressed.
	 */
	public OutWebViewFragment(String url) {
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_out, null);
		titleLayout = (RelativeLayout)root.findViewById(R.id.fragment_out_title);
		// initTitle runs before the WebView is set up, so title_content exists when
		// onReceivedTitle writes to it.
		initTitle(titleLayout);
		Logger.log("OutWebViewFragment_onCreateView","url=>"+url);
		webView = (WebView) root.findViewById(R.id.fragment_out_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true);
        // The two file-URL access setters exist from API level 16 (Jelly Bean) on, so they are
        // guarded by the version check.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

		settings.setMediaPlaybackRequiresUserGesture(false);
		settings.setLoadWithOverviewMode(true);
		// Wide viewport and overview mode together fit the page to the screen width, and
		// SINGLE_COLUMN lays content out in one column.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 16) {
			settings.setAllowFileAccessFromFileURLs(false);
		}
        // setWebContentsDebuggingEnabled exists from API level 19 (KitKat) on.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				title_content.setText(title);
			}
		});
		
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return false;
			}
		});
		webView.loadUrl(url);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// webView stays null if onCreateView never ran, so it is checked before calling destroy().
		if(webView != null) {
			webView.destroy();
		}
	}
}
