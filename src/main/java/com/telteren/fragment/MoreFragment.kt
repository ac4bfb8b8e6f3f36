/*
 * Hosts the More page: it inflates the layout, sets up the title and attaches a click listener for
 * linkLayout that MoreFragmentPresenter creates. Then it lets the presenter set up the view. The
 * presenter opens further pages through setFragment, which pushes them onto HomeActivity.
 */
package com.telteren.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentMoreBinding
import app.ui.contract.FragmentHostView
import com.telteren.activity.HomeActivity
import com.telteren.presenter.fragmentpresenter.MoreFragmentPresenter

class MoreFragment : MvpFragment<MoreFragmentPresenter, FragmentMoreBinding>(), FragmentHostView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setBinding(FragmentMoreBinding.inflate(inflater, null, false))
        root = binding.root
        setupTitle()
        bindListeners()
        presenter.setupView()
        return root
    }

    override fun init() {}

    private fun bindListeners() {
        binding.linkLayout.setOnClickListener(presenter.createClickListener())
    }

    private fun setupTitle() {
        initTitle(binding.titleBar)
    }

    override fun setFragment(fragment: BaseFragment) {
        (activityRes as HomeActivity).pushFragment(fragment)
    }

    override fun getPresenterClass(): Class<*>
        = MoreFragmentPresenter::class.java
}
