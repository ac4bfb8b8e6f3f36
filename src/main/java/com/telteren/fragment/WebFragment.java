package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import app.binding.OutFragmentBinding;
import app.util.Logger;
import app.util.StringUtil;

/**
 * An in-app web page (fragment_out): the shared title bar over a WebView that shows one URL and
 * keeps the links it follows inside. The title is the given string resource, or else the page's
 * own title. Opened from the launcher's search field (a typed address) and for release notes.
 */
public class WebFragment extends BaseFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    private OutFragmentBinding binding;

    public WebFragment() {
    }

    /**
     * titleRes may be null: the title bar then shows the page's title.
     */
    public static WebFragment newInstance(String url, Integer titleRes) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putInt(ARG_TITLE, titleRes == null ? 0 : titleRes);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = OutFragmentBinding.inflate(inflater, container, false);
        root = binding.getRoot();
        initTitle(binding.titleBar);
        Bundle args = getArguments();
        String url = args != null ? args.getString(ARG_URL) : null;
        final int titleRes = args != null ? args.getInt(ARG_TITLE) : 0;
        if (titleRes != 0) {
            setTitle(titleRes);
        }

        WebView webView = binding.webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Pages loaded from file URLs may not read other file URLs or any other origin.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleRes == 0 && title_content != null) {
                    title_content.setText(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this page, not in another app.
                return false;
            }
        });
        Logger.logVerbose("WebFragment_onCreateView", "url=>" + url);
        if (!StringUtil.isBlank(url)) {
            webView.loadUrl(withScheme(url));
        }
        return root;
    }

    /**
     * A typed address such as "example.com" has no scheme; it is opened over http.
     */
    private static String withScheme(String url) {
        return url.contains("://") ? url : "http://" + url;
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            binding.webView.destroy();
        }
        super.onDestroyView();
    }
}
