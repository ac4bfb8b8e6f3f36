/*
 * Builds the logged-in home screen: a scaled banner with a logo, a coloured welcome line and four
 * shortcut tiles. onCreateView binds the tiles, and presenter.init() fills them through the
 * MidHomeView callbacks. Click handlers are attached last. Three tiles open fragments in the
 * hosting HomeActivity and the fourth hands off to ContactHelper.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.util.DensityUtil;
import com.telteren.contract.view.MidHomeView;
import com.telteren.manager.ContactHelper;
import com.telteren.manager.LoginInfo;
import com.telteren.presenter.fragmentpresenter.MidHomePresenter;

@SuppressLint("ValidFragment")
public class MidHomeFragment extends TelterenPresenterFragment<MidHomePresenter> implements MidHomeView {



	// Action common
	private void bindClickListeners() {
		// Each tile click builds a fresh fragment instance and asks HomeActivity to show it; the
		// host must be a HomeActivity or the cast throws.
		accountIcon.setOnClickListener((v) -> {
			((HomeActivity) activity).showFragment((TelterenFragment) new MidFragment());
		});

		marketIcon.setOnClickListener((v) -> {
			((HomeActivity) activity).showFragment(new AppsFragment());//market

		});

		installedIcon.setOnClickListener((v) -> {
			((HomeActivity) activity).showFragment(new InstallAppFragment());//installed

		});
		contactIcon.setOnClickListener((v) -> {
			ContactHelper.openContact(activity);//contact us
		});
	}

	/**
	 * Public wrapper so that other classes can rebuild the welcome line after the user's name
	 * changes.
	 */
	public void refreshWelcome() {
		showWelcome();
	}
	/**
	 * Joins the WELCOME string and "first last" from LoginInfo with single spaces.
	 */
	private void showWelcome() {
		String mid_front = getString(R.string.WELCOME);
		String username = LoginInfo.getInstance().getMidInfo().getFirstName() + " "
				+ LoginInfo.getInstance().getMidInfo().getLastName();
		String mid = mid_front + " " + username;
		SpannableString spannableString = new SpannableString(mid);
		// Characters 0 to 7 are painted gray and everything from index 8 to the end is painted
		// blue. A joined string shorter than 8 characters makes setSpan throw
		// IndexOutOfBoundsException.
		spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, 16, 106, 255)), 8, spannableString.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, 128, 128, 128)), 0, 8,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		usernameText.setText(spannableString);
	}

	@Override
	public void layoutBackground() {
        // Sizes the banner to the full screen width at a 1125:693 aspect ratio. For example, width
        // 1080 gives 1080 / 1125 * 693 = 665.28, truncated to 665.
        float screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int width = (int)screenWidth;
		int height = (int) (width / 1125f * 693);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
		backgroundView.setLayoutParams(rlp);
		backgroundView.setBackgroundResource(R.mipmap.home_bg);
		RelativeLayout.LayoutParams rlpLogo = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(98f), DensityUtil.dpToPx(62f));
		// The logo is centred horizontally. Its top margin is half the banner height minus 82dp,
		// which lifts it above the banner's midline; with a 665px banner that is 332px -
		// dpToPx(82).
		rlpLogo.setMargins(0, height / 2 - DensityUtil.dpToPx(82f), 0, 0);
		rlpLogo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoView.setLayoutParams(rlpLogo);
		logoView.setBackgroundResource(R.mipmap.home_logo);
	}

	@Override
	public void setUsernameText(SpannableString spannableString) {
		usernameText.setText(spannableString);
	}

	@Override
	public void setAccountItem(int iconRes, int txtRes) {
		accountIcon.setBackgroundResource(iconRes);
		accountName.setText(txtRes);
	}
	@Override
	public void setMarketItem(int iconRes, int txtRes) {
		marketIcon.setBackgroundResource(iconRes);
		marketName.setText(txtRes);
	}
	@Override
	public void setContactItem(int iconRes, int txtRes) {
		contactIcon.setBackgroundResource(iconRes);
		contactName.setText(txtRes);
	}
	@Override
	public void setInstalledItem(int iconRes, int txtRes) {
		installedIcon.setBackgroundResource(iconRes);
		installedName.setText(txtRes);
	}


	/*
	 *  views
	 */
	private ImageView backgroundView;
	private ImageView logoView;
	private TextView usernameText;
	private ImageView accountIcon;
	private TextView accountName;
	private ImageView marketIcon;
	private TextView marketName;
	private ImageView contactIcon;
	private TextView contactName;
	private ImageView installedIcon;
	private TextView installedName;

	/**
	 * Each tile reuses the ids iv and tv, so lookups go through the tile's own LinearLayout rather
	 * than root.
	 */
	private void bindViews() {
		backgroundView = (ImageView) root.findViewById(R.id.mid_home_bg); //background
		logoView = (ImageView) root.findViewById(R.id.mid_home_logo);
		usernameText = (TextView) root.findViewById(R.id.mid_home_username);
        LinearLayout accountView = (LinearLayout) root.findViewById(R.id.home_account);
		accountIcon = (ImageView) accountView.findViewById(R.id.iv);
		accountName = (TextView) accountView.findViewById(R.id.tv);
        LinearLayout marketView = (LinearLayout) root.findViewById(R.id.home_market);
        marketIcon = (ImageView) marketView.findViewById(R.id.iv);
        marketName = (TextView) marketView.findViewById(R.id.tv);

        LinearLayout installedAppView = (LinearLayout) root.findViewById(R.id.home_installed_apps);
        installedIcon = (ImageView) installedAppView.findViewById(R.id.iv);
        installedName = (TextView) installedAppView.findViewById(R.id.tv);

        LinearLayout contactView = (LinearLayout) root.findViewById(R.id.home_contact_us);
        contactIcon = (ImageView) contactView.findViewById(R.id.iv);
        contactName = (TextView) contactView.findViewById(R.id.tv);
	}

    /**
     * Four icons and four labels in the same order: account, market, installed apps, contact. An
     * index into one array matches the same index in the other.
     */
    public static final int[] menuIcons = {
            R.mipmap.mid_account,
            R.mipmap.mid_market,
            R.mipmap.mid_installed,
            R.mipmap.mid_contact
    };
    public static final String[] menuLabels = {
            "Acme ID",
            "Acme Market",
            "Installed apps",
            "Contact us"
    };
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are bound before presenter.init() so that the presenter's set*Item and
		// layoutBackground callbacks find non-null fields.
		root = inflater.inflate(R.layout.activity_mid_home, null);
		bindViews();
		presenter.init();
		bindClickListeners();
		return root;
	}
	@Override
	public Class<MidHomePresenter> getPresenterClass() {
		return MidHomePresenter.class;
	}
}
