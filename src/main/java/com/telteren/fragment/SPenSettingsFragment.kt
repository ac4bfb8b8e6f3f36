/*
 * Builds the S Pen settings page: after inflating the binding and initializing the title, it lets
 * the presenter show the title, bind the switch widget and supply the click listener for the way
 * layout. Navigation the presenter asks for comes back through showFragment.
 */
package com.telteren.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.SpenSettingsBinding
import app.ui.contract.FragmentSwitcherView
import com.telteren.activity.HomeActivity
import com.telteren.presenter.fragmentpresenter.SPenSettingsFragmentPresenter

class SPenSettingsFragment : MvpFragment<SPenSettingsFragmentPresenter, SpenSettingsBinding>(), FragmentSwitcherView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SpenSettingsBinding.inflate(inflater, null, false)
        root = binding!!.root

        setupTitle()
        presenter.showTitle()

        setupSwitch()
        return root
    }

    /**
     * Lets the presenter open another page; the host activity must be a HomeActivity or the cast
     * fails.
     */
    override fun showFragment(fragment: BaseFragment) {
        (activityRes as HomeActivity).openFragment(fragment)
    }

    private fun setupSwitch() {
        val widget = binding!!.switchView
        presenter.bindSwitches(widget)
        binding!!.wayLayout.setOnClickListener(
                presenter.createSPenClickListener())
    }

    private fun setupTitle() {
        initTitle(binding!!.titleLayout)
    }

    override fun getPresenterClass(): Class<SPenSettingsFragmentPresenter> {
        return SPenSettingsFragmentPresenter::class.java
    }
}
