/*
 * Builds an account settings screen with account, security, password, delete-account and logout
 * rows plus a header of name initials and id text. MidFraPresenter fills each row through the
 * TabbedView callbacks, most taking a drawable index and a string resource id, and toggles header
 * and logout views through the others. Row clicks either push a new fragment onto HomeActivity or
 * hand off to the presenter. As an Observer, onUpdate rebuilds the logged-in header from
 * LoginInfo, while the login dialog's success path asks the presenter to show that state.
 */
package com.telteren.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import app.binding.MidBinding
import app.ui.contract.TabbedView
import app.util.Logger
import com.telteren.R
import com.telteren.activity.BackMidActivity
import com.telteren.activity.HomeActivity
import com.telteren.activity.RegisterByEmailAndPhoneActivity
import com.telteren.manager.AppConfig
import com.telteren.manager.LoginInfo
import com.telteren.presenter.activitypresenter.difference.interfaces.Observer
import com.telteren.presenter.fragmentpresenter.MidFraPresenter
import com.telteren.view.MidLoginDialog
import java.util.Locale

@SuppressLint("ValidFragment")
class MidFragment : MvpFragment<MidFraPresenter, MidBinding>(), OnClickListener, TabbedView, Observer {

    override fun selectTab(tabIndex: Int) {
        // The argument goes straight to setVisibility, so callers pass a View constant such as
        // View.VISIBLE or View.GONE.
        binding.loginState.setVisibility(tabIndex)
    }

    override fun showToast(text: String) {
        // Writes the text into the logout row's label rather than showing a toast, centring it
        // vertically first.
        binding.logoutRow.settingName.setGravity(Gravity.CENTER_VERTICAL)
        binding.logoutRow.settingName.setText(text)
    }

    override fun setTabTitle(email: String) {
        binding.idText.setText(email)
    }

    override fun setTabIndex(tabIndex: Int) {
        // Like selectTab, the value is used directly as the logout icon's visibility.
        binding.logoutRow.settingIcon.setVisibility(tabIndex)
    }

    override fun scrollBy(index: Int, id: Int) {
        // Fills the security row: index picks the skinnable background image and id is a string
        // resource.
        binding.securityRow.settingIcon.setSkinnableImageBackground(index)
        binding.securityRow.settingName.setText(id)
    }

    override fun setOffsets(index: Int, id: Int) {
        // Fills the delete-account row the same way as the security row.
        binding.deleteAccountRow.settingIcon.setSkinnableImageBackground(index)
        binding.deleteAccountRow.settingName.setText(id)
        // This row's next arrow is hidden.
        binding.deleteAccountRow.settingNext.setVisibility(View.GONE)
    }

    override fun onUpdate() {
        Logger.logVerbose("MidFragment_update", "back to MidFragment")
        (activity as HomeActivity).showTouchPoint()
        // The !! throws if either name is null; an empty name gives no initial.
        AppConfig.getInstance().midInfo2 // after a restart the user is read back from the MID files
        val username = LoginInfo.getInstance().midInfo.username;
        val firstName = LoginInfo.getInstance().midInfo.firstName!!;
        val lastName = LoginInfo.getInstance().midInfo.lastName!!;
        // Initials are the first character of each name, uppercased in the default locale:
        // firstName "anna" and lastName "lee" give "AL".
        binding.nameButton.text = firstName.take(1).uppercase(Locale.getDefault()) + lastName.take(1).uppercase(Locale.getDefault())

        binding.idText.text = username
        // These steps set the logged-in layout directly: a fixed label on the logout row, with its
        // icon and the login state view made visible.
        binding.logoutRow.settingName.gravity = Gravity.CENTER_VERTICAL
        binding.logoutRow.settingName.setText(R.string.T00092)
        binding.logoutRow.settingIcon.visibility = View.VISIBLE
        binding.loginState.visibility = View.VISIBLE
    }

    override fun setSize(index: Int, id: Int) {
        // Fills the account row with a background image index and a string resource id.
        binding.accountRow.settingIcon.setSkinnableImageBackground(index)
        binding.accountRow.settingName.setText(id)
    }

    override fun getPresenterClass(): Class<*> {
        return MidFraPresenter::class.java
    }

    override fun setSubtitleText(name: String) {
        binding.nameButton.setText(name)
    }

    override fun onBack() {
        (activity as HomeActivity).showTouchPoint()
    }

    override fun showLogoutDialog() {
        // The confirm action calls presenter.logout; null is passed for the other listener.
        showConfirmDialog(getString(R.string.T00132),
                getString(R.string.T00105),
                getString(R.string.T00104), object : OnClickListener {
            override fun onClick(v: View) {
                presenter.logout()
            }
        }, null)
    }

    override fun showLoginDialog() {
        val dialog = MidLoginDialog(activity)
        dialog.show()
        // setListeners takes two handlers: the first only dismisses, while the trailing lambda
        // moves to the UI thread, lets the presenter show the logged-in state and then dismisses.
        dialog.setListeners({
            dialog.dismiss()
        }) {
            activity.runOnUiThread {
                presenter.showLoggedInState()
                dialog.dismiss()
            }
        }
        // The forgot and no handlers start BackMidActivity and RegisterByEmailAndPhoneActivity and
        // leave the dialog open.
        dialog.setForgotListener {
            val intent = Intent(activity, BackMidActivity::class.java)
            activity.startActivity(intent)
        }
        dialog.setNoListener {
            val intent = Intent(activity, RegisterByEmailAndPhoneActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun setRange(index: Int, id: Int) {
        // Fills the password row with a background image index and a string resource id.
        binding.passwordRow.settingIcon.setSkinnableImageBackground(index)
        binding.passwordRow.settingName.setText(id)
    }

    override fun setMargins(index: Int, id: Int) {
        // Fills the logout row and hides its next arrow, as setOffsets does for the delete-account
        // row.
        binding.logoutRow.settingIcon.setSkinnableImageBackground(index)
        binding.logoutRow.settingName.setText(id)
        binding.logoutRow.settingNext.setVisibility(View.GONE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // setupMenuItems runs only after the binding and root exist, and bindClickListeners last,
        // so every row view is present when it is filled or wired.
        setBinding(MidBinding.inflate(inflater, null, false))
        root = binding.root
        setupTitle()
        presenter.setupMenuItems()
        bindClickListeners()
        return root
    }

    private fun setupTitle() {
        initTitle(binding.titleBar)
    }

    override fun onClick(v: View) {
        // Only the account, security and password rows yield a fragment; logout and delete hand
        // off to the presenter and leave fragment null, and any other id does nothing.
        var fragment: MvpFragment<*,*>? = null
        when (v.id) {
            R.id.fragment_mid_security -> fragment = SecurityQuestionFragment.newInstance("")
            R.id.fragment_mid_password -> fragment = ChangePwFragment()
            R.id.fragment_mid_account -> fragment = ChangeIdFragment()
            R.id.fragment_mid_logout -> presenter.onButtonClicked()
            R.id.fragment_mid_delete_account -> presenter.showDeleteAccountDialog()
        }
        if (fragment != null)
            (activity as HomeActivity).showFragment(fragment)
    }

    private fun bindClickListeners() {
        // All five rows share this fragment as listener, and onClick tells them apart by view id.
        binding.accountRow.root.setOnClickListener(this)
        binding.securityRow.root.setOnClickListener(this)
        binding.passwordRow.root.setOnClickListener(this)
        binding.deleteAccountRow.root.setOnClickListener(this)
        binding.logoutRow.root.setOnClickListener(this)
    }
}
