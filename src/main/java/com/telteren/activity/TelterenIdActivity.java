/*
 * Shows one of three fixed web pages in the layout's WebView, chosen by the int extra "mode". It
 * slides in on creation and slides out on every finish, and both the title bar's back area and the
 * system back key close it.
 */
package com.telteren.activity;

import android.os.Bundle;
import android.webkit.WebView;

import app.binding.TelterenIdBinding;

import app.util.SystemUtilKt;

import ui.base.BaseBgActivity;

public final class TelterenIdActivity
	extends BaseBgActivity
{
	@Override
	protected int getNextFocusId()
	{
		// Zero gives the base class no focus target on this screen.
		return 0;
	}

	@Override
	public void finish()
	{
		super.finish();
		// Every exit goes through this override, whether from the title bar, the back key or
		// elsewhere, so each one uses the reverse slide.
		overridePendingTransition( com.telteren.R.anim.tran_in_left, com.telteren.R.anim.tran_out_right );
	}

	@Override
	public void onKeyboardChanged()
	{
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		final var binding = TelterenIdBinding.inflate( getLayoutInflater() );
		setContentView( binding.contentLayout );

		// Colours the status bar with the blue colour resource to match the title bar.
		SystemUtilKt.setStatusBarColor2( this, getResources().getColor( com.telteren.R.color.telteren_blue ) );

		overridePendingTransition( com.telteren.R.anim.tran_in, com.telteren.R.anim.tran_out );

		binding.titleBar.backLayout.setOnClickListener( v -> {
			this.finish();
		} );
		// A missing extra gives mode 0, and any value other than 0, 1 or 2 loads nothing and
		// leaves the WebView empty.
		final var mode = getIntent().getIntExtra( "mode", 0 );
		final var webView = (WebView)findViewById( com.telteren.R.id.moblorid_webview );

		switch ( mode )
		{
			case 0:

				webView.loadUrl( "https://id.service.example/api/v2/what-is-account-id.html" );
				break;
			case 1:

				webView.loadUrl( "https://id.service.example/api/v2/agreement.html" );
				break;
			case 2:
				webView.loadUrl( "https://id.service.example/privacy.html" );
				break;
		}
	}
}
