/*
 * Shows one group of HTML setting entries in a RecyclerView, configured wholly by the Bundle that
 * Factory.create builds. onCreate copies the four arguments into fields. The DataPageView getters
 * then hand them to HtmlSettingArrayTypeFraPresenter: the data string, the default value as page
 * title, and the two flags. onCreateView asks the presenter to load beans and then set up the
 * RecyclerView. The presenter returns adapter, layout manager and loading visibility through the
 * view methods. Child pages open through HomeActivity.addFragment.
 */
package com.telteren.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.HtmlSettingArrayBinding
import app.callback.PageDataSource
import app.ui.contract.DataPageView
import recycler.RecyclerUtils
import com.telteren.activity.HomeActivity
import com.telteren.presenter.fragmentpresenter.HtmlSettingArrayTypeFraPresenter

class HtmlSettingArrayFragment : MvpFragment<HtmlSettingArrayTypeFraPresenter, HtmlSettingArrayBinding>(),
    DataPageView {

    private var dataArg: String? = null
    private var defaultValueArg: String? = null
    private var isGroupArg = false
    private var isArrayGroupArg = false

    override fun getDataSource(): PageDataSource?
        = null

    /**
     * Both String getters use !!, so they throw NullPointerException before onCreate, without
     * arguments, or when Factory.create got a null value, since Bundle.getString returns null for
     * a missing key.
     */
    override fun getData(): String
        = dataArg!!

    override fun getPageTitle(): String
        = defaultValueArg!!

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        presenter.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the fields stay null and false; the Boolean getters still answer, but
        // getData and getPageTitle will throw.
        arguments?.let {
            dataArg = it.getString(ARG_DATA)
            defaultValueArg = it.getString(ARG_DEFAULT_VALUE)
            isGroupArg = it.getBoolean(ARG_IS_GROUP)
            isArrayGroupArg = it.getBoolean(ARG_IS_ARRAY_GROUP)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setBinding(HtmlSettingArrayBinding.inflate(inflater, null, false))
        root = binding.root
        setupViews()
        // loadBeans is called before loadSettings triggers setupRecyclerView; keep this order when
        // changing startup.
        presenter.loadBeans()
        loadSettings()
        return root
    }

    private fun setupViews() {}

    /**
     * isVisibleToUser reports the isGroup argument and isEditable the isArrayGroup argument, so
     * the presenter reads those flags under these names.
     */
    override fun isVisibleToUser(): Boolean
        = isGroupArg

    override fun isEditable(): Boolean
        = isArrayGroupArg

    private fun loadSettings() {
        presenter.setupRecyclerView()
    }

    override fun setMode(value: Int) {
        // The Int is applied directly as the loading view's visibility and must be a View
        // visibility constant.
        binding.loading.visibility = value
    }

    override fun init() {
        initTitle(binding.titleBar)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        binding.list.adapter = adapter
    }

    override fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        binding.list.layoutManager = layoutManager
    }

    override fun refresh() {
        RecyclerUtils.refresh(binding.list)
    }

    override fun showFragment(fragment: BaseFragment) {
        (activityRes as HomeActivity).addFragment(fragment, true)
    }

    override fun setQuery(query: String) {}
    fun setPresenterArg(presenterArg: PageDataSource?) {}

    override fun getPresenterClass(): Class<*>
        = HtmlSettingArrayTypeFraPresenter::class.java

    companion object {
        private const val ARG_DATA = "data"
        private const val ARG_DEFAULT_VALUE = "default_value"
        private const val ARG_IS_GROUP = "isGroup"
        private const val ARG_IS_ARRAY_GROUP = "isArrayGroup"

        @JvmField
        val FACTORY: Factory = Factory()
    }

    class Factory {
        /**
         * Each input goes under its own ARG_ key. For example, create("x", "Title", true, false)
         * gives getData "x", getPageTitle "Title", isVisibleToUser true and isEditable false.
         */
        fun create(data: String?, defaultValue: String?, isGroup: Boolean, isArrayGroup: Boolean): HtmlSettingArrayFragment {
            return HtmlSettingArrayFragment().apply {
                val bundle = Bundle().apply {
                    putString(ARG_DATA, data)
                    putString(ARG_DEFAULT_VALUE, defaultValue)
                    putBoolean(ARG_IS_GROUP, isGroup)
                    putBoolean(ARG_IS_ARRAY_GROUP, isArrayGroup)
                }
                arguments = bundle
            }
        }
    }
}
