/*
 * Displays a static features screen: it inflates the layout, sets the title bar text to the
 * features string, and loads a fixed web page into the embedded WebView.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.telteren.R;

@SuppressLint("ValidFragment")
public class FeatureFragment extends TelterenFragment {

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_feature, null);
        RelativeLayout relativeLayout = (RelativeLayout) root.findViewById(R.id.feature_title);
        WebView webView = (WebView) root.findViewById(R.id.feature_webview);
        initTitle(relativeLayout);
        title_content.setText(R.string.FEATURES);
        // The page is loaded on every onCreateView call, so each new view for this fragment
        // fetches it again.
        webView.loadUrl("http://www.features.example/about.html");
        return root;
    }
}
