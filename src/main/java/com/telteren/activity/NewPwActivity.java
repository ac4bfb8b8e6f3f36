/*
 * Password-change screen built on BaseMvpBgActivity, which supplies the NewPwActPresenter and the
 * view binding; the activity implements DetailView so the presenter can drive it. onCreate
 * inflates and shows the binding, binds the base-class views and lets the presenter initialise. It
 * then wires the two eye icons to the presenter's visibility toggles and the submit button to a
 * new NewPwCommand. The presenter answers through the DetailView methods, which mask or reveal
 * each field, swap its icon, enable or disable input and show tip text. Methods reached from
 * presenter callbacks post to the UI thread before touching views.
 */
package com.telteren.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import app.binding.ActivityNewpasswordBinding;

import com.telteren.R;
import com.telteren.presenter.activitypresenter.NewPwActPresenter;
import com.telteren.view.CustomHeightEditText;

import app.util.ViewAnimations;
import app.util.ViewUtil;

import ui.base.BaseMvpBgActivity;

import view.contract.DetailView;

/** 修改密码页 */
public final class NewPwActivity
	extends BaseMvpBgActivity<NewPwActPresenter, DetailView, ActivityNewpasswordBinding>
	implements DetailView
{
	/**
	 * Static accessor so NewPwCommand, which holds only the activity, can reach the presenter with
	 * its concrete type.
	 */
	public static NewPwActPresenter getPresenter( final NewPwActivity activity )
	{
		return (NewPwActPresenter)activity.getPresenter();
	}

	private static void hidePw( final NewPwActivity activity )
	{
		final CustomHeightEditText customHeightEditText = activity.getBinding().newPwPw;
		// Masks the first field and sets its icon; showPw is the mirror with the other drawable,
		// so the icon matches the field as long as both changes go through these helpers.
		ViewUtil.maskPassword( customHeightEditText );
		activity.getBinding().newPwState.setImageResource( R.drawable.express_white );
	}

	private static void hideConfirmPw( final NewPwActivity activity )
	{
		final CustomHeightEditText customHeightEditText = activity.getBinding().newPwConfirmPw;
		ViewUtil.maskPassword( customHeightEditText );
		activity.getBinding().newPwConfirmState.setImageResource( R.drawable.express_white );
	}

	private final void setupViews()
	{
		bindViews();
	}

	private static void onSubmitClick( final NewPwActivity activity, final View it )
	{
		// Bound to the first field's icon, not the submit button; it asks the presenter to toggle
		// that field's visibility.
		activity.getPresenter().togglePasswordVisibility();
	}

	private static void onPwEyeClick( final NewPwActivity activity, final View it )
	{
		// Bound to the confirm field's icon, and it toggles the confirm field the same way.
		activity.getPresenter().toggleConfirmVisibility();
	}

	private static void onNextClick( final NewPwActivity activity, final View it )
	{
		// Each click builds a fresh NewPwCommand around this activity, so the activity only
		// creates the command, while the input check and the change run in the command and
		// presenter.
		activity.getPresenter().executeCommand( new NewPwCommand( activity ) );
	}

	private static void showPw( final NewPwActivity activity )
	{
		final CustomHeightEditText customHeightEditText = activity.getBinding().newPwPw;
		ViewUtil.showPassword( customHeightEditText );
		activity.getBinding().newPwState.setImageResource( R.drawable.ciphertext_white );
	}

	private static void showConfirmPw( final NewPwActivity activity )
	{
		final CustomHeightEditText customHeightEditText = activity.getBinding().newPwConfirmPw;
		ViewUtil.showPassword( customHeightEditText );
		activity.getBinding().newPwConfirmState.setImageResource( R.drawable.ciphertext_white );
	}

	private static void setInputsEnabled( final NewPwActivity activity, final boolean enabled )
	{
		// Clearing both focus flags stops the fields from gaining focus by key or by touch, and
		// the icons stop taking clicks; passing true restores all six settings.
		activity.getBinding().newPwPw.setFocusable( enabled );
		activity.getBinding().newPwPw.setFocusableInTouchMode( enabled );
		activity.getBinding().newPwConfirmPw.setFocusable( enabled );
		activity.getBinding().newPwConfirmPw.setFocusableInTouchMode( enabled );
		activity.getBinding().newPwState.setClickable( enabled );
		activity.getBinding().newPwConfirmState.setClickable( enabled );
	}

	private static void showTipText( final int[] res, final NewPwActivity activity )
	{
		// Only the first resource id is used, extra ids are ignored, and an empty array leaves the
		// button text unchanged; for example setVisibleViews(a, b) shows only a's string.
		if ( res.length > 0 )
		{
			final var text = activity.getString( res[0] );
			activity.getBinding().newPwSubmit.setShowText( text );
		}
	}

	@Override
	public Class getPresenterClass()
	{
		return NewPwActPresenter.class;
	}

	@Override
	public void hideConfirmPassword()
	{
		runOnUiThread( () -> hideConfirmPw( this ) );
	}

	@Override
	public void clearContent()
	{
		hideInputMethod( getBinding().newPwPw );
	}

	@Override
	public void dismissLoading()
	{
		bindSizeListener();
	}

	@Override
	public void hidePassword()
	{
		runOnUiThread( () -> hidePw( this ) );
	}

	@Override
	public void showConfirmPassword()
	{
		runOnUiThread( () -> showConfirmPw( this ) );
	}

	@Override
	public void finishPage()
	{
		refreshSubmitView( getBinding().newPwSubmit );
	}

	@Override
	protected int getNextFocusId()
	{
		// Gives the base class the first password field as its focus target.
		return R.id.newPw_pw;
	}

	@Override
	public void onBackPressed2()
	{
		relayout();
	}

	@Override
	public void onKeyboardChanged()
	{
		getPresenter().onTouchEvent();
	}

	@Override
	public void showPassword()
	{
		runOnUiThread( () -> showPw( this ) );
	}

	@Override
	public void openActivity( final Class activityClass )
	{
		startActivityOf( activityClass );
	}

	@Override
	public String getPassword()
	{
		// Leading and trailing whitespace is dropped, so "  abc " is returned as "abc".
		return String.valueOf( getBinding().newPwPw.getText() ).trim();
	}

	@Override
	public void refreshPage()
	{
		// Each field is paired with its surrounding layout so that field's focus changes are
		// reported against that layout.
		bindFocusListenerWithTarget( getBinding().newPwPw, getBinding().newPwPwLayout );
		bindFocusListenerWithTarget( getBinding().newPwConfirmPw, getBinding().newPwConfirmPwLayout );
	}

	@Override
	public void setLoading( final boolean visible )
	{
		// The flag is passed through unchanged as the inputs' enabled state, on the UI thread.
		runOnUiThread( () -> setInputsEnabled( this, visible ) );
	}

	@Override
	public void setVisibleViews( final int... res )
	{
		runOnUiThread( () -> showTipText( res, this ) );
	}

	@Override
	public void showLoading()
	{
		requestPadFocusOnUi();
	}

	@Override
	public void showToast( final int message )
	{
		getBinding().newPwDivision.setDivisionText( getString( message ) );
	}

	@Override
	public void shakeInput()
	{
		// Only the first password field is shaken.
		ViewAnimations.shakeView( this, getBinding().newPwPw );
	}

	@Override
	public void onConfigurationChanged( final Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
		// The presenter reacts after the base class has handled the new configuration.
		getPresenter().onConfigurationChanged();
	}

	@Override
	protected void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// The binding is stored and shown before setupViews and initView, which depend on it
		// through getBinding.
		setBinding( ActivityNewpasswordBinding.inflate( getLayoutInflater() ) );
		setContentView( getBinding().getRoot() );
		setupViews();
		getPresenter().initView();

		getBinding().newPwState.setOnClickListener( view -> onSubmitClick( this, view ) );
		getBinding().newPwConfirmState.setOnClickListener( view -> onPwEyeClick( this, view ) );
		getBinding().newPwSubmit.setOnButtonClickListener( view -> onNextClick( this, view ) );
	}
}
