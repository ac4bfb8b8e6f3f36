/*
 * Fragment that shows two question spinners with an answer field under each, and passes widget
 * state and commands between those views and its presenter. newInstance stores a code in the
 * arguments, onCreate reads it into code, and getBodyText returns it. onCreateView inflates the
 * binding, runs presenter.initView and then initViews, which attaches the listeners and asks the
 * presenter to verify or load the questions. The interface overrides each read or set one widget,
 * and the ones the presenter may call off the UI thread go through activity.runOnUiThread. Focus,
 * click and spinner events all go back to the presenter.
 */
package com.telteren.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.binding.FragmentSecurityQuestionBinding
import app.ui.contract.CardContentView
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.presenter.activitypresenter.difference.interfaces.Observer
import com.telteren.presenter.fragmentpresenter.SecurityQuestionFraPresenter
import com.telteren.view.TelterenSpinner

/**
 * Security question page: two question spinners, each with its answer field.
 */

@SuppressLint("ValidFragment")
class SecurityQuestionFragment :
    MvpFragment<SecurityQuestionFraPresenter, FragmentSecurityQuestionBinding>(), CardContentView, Observer
{
    // Holds the code read from the arguments in onCreate, and stays empty when the fragment has no
    // arguments.
    private var code = ""
    override fun getPresenterClass(): Class<SecurityQuestionFraPresenter>
            = SecurityQuestionFraPresenter::class.java

    companion object Factory {
        /**
         * Puts the code in the arguments bundle under "AGR_CODE", which is the key onCreate reads,
         * so the value comes back when the framework re-creates the fragment.
         */
        fun newInstance(code:String): SecurityQuestionFragment {
            val fragment = SecurityQuestionFragment()
            val bundle = Bundle()
            bundle.putString("AGR_CODE",code)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun finishView() {
        binding.questionSpinner2.toggle()
    }

    override fun init() {
        initTitle(binding.questionTitle)
    }

    override fun getOffset(): Int {
        return binding.questionSpinner2.questionId
    }

    override fun setCount(count: Int) {
        binding.questionSpinner2.setShowState(count)
    }

    override fun setColumns(columns: Int) {
        binding.questionSpinner1.setShowState(columns)
    }

    override fun getBodyText(): String {
        return code
    }

    override fun setBodyText(defaultQuestion: String) {
        binding.questionSpinner2.setShowText(defaultQuestion)
    }

    // Posted to the UI thread so the presenter can call it from any thread, and the text and the
    // state of the first spinner change together in one posted block.
    override fun putPreference(text: String, message: Int) {
        activity.runOnUiThread { updateFirstQuestion(text,message) }
    }

    override fun bindLabels(questions: Map<*, *>, without: String) {
        @Suppress("UNCHECKED_CAST")
        binding.questionSpinner2.setOptions(questions as Map<Int, String>,without)
    }

    override fun bindValues(questions: Map<*, *>, without: String) {
        @Suppress("UNCHECKED_CAST")
        binding.questionSpinner1.setOptions(questions as Map<Int, String>,without)
    }

    override fun applyPadding(params: ViewGroup.LayoutParams) {
        binding.answer2.layoutParams = params
    }

    override fun applyMargins(params: ViewGroup.LayoutParams) {
        binding.questionSpinner2.layoutParams = params
    }

    override fun start() {
        activity.onBackPressed()
    }

    override fun applyLayoutParams(params: ViewGroup.LayoutParams) {
        binding.answer1.layoutParams = params
    }

    // True while either answer field holds focus, which is the same test as hasAnyFocus.
    override fun isReady() : Boolean = binding.answer1.hasFocus() ||
                binding.answer2.hasFocus()

    override fun getIndex(): Int {
        return binding.answer2.top
    }

    override fun setDelay(delay: Int) {
        binding.questionSpinner1.questionId = delay
    }

    override fun showHintAt(text: String, message: Int) {
        activity.runOnUiThread { updateSecondQuestion(text,message) }
    }

    override fun getHint(): String {
        // The trim predicate removes leading and trailing characters up to and including space,
        // control characters among them, so "  blue\n" becomes "blue".
        return binding.answer1.text.toString().trim { it <= ' ' }
    }

    override fun getDividerView(): View = binding.questionChange

    override fun getSubtitleText(): String {
        return binding.answer2.text.toString().trim { it <= ' ' }
    }

    override fun openScreen(fragmentClass: Class<*>) {
        (activity as HomeActivity).startFragment(fragmentClass)
    }

    override fun getRatio(): Float {
        return binding.questionContent.y
    }

    override fun show() {
        // Hides the keyboard 300 ms later, not at once; answer2 must be attached to a window,
        // because View.getHandler returns null otherwise.
        binding.answer2.handler.postDelayed({ hideKeyboard() }, 300)
    }

    override fun setVisible(visible: Boolean) {
        // In the hidden case the content's top margin is set to the size_20 dimension, and the tip
        // is made GONE so it takes up no space.
        if (visible) {
            val layoutParams = binding.questionContent.layoutParams as RelativeLayout.LayoutParams
            binding.questionTip.visibility = View.VISIBLE
        } else {
            val layoutParams = binding.questionContent.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = activityRes.resources.getDimensionPixelOffset(R.dimen.size_20)
            binding.questionTip.visibility = View.GONE
        }
    }

    // Runs on the UI thread and shows a fresh instance of this fragment built with the given code.
    override fun setTitleText(code: String) {
        activity.runOnUiThread { openHomeWithCode(code) }
    }

    // Both calls are posted to the UI thread in this order, so the answer fields first become
    // non-focusable and then focusable again, and Android clears focus from a focused view that is
    // made non-focusable.
    override fun hide() {
        setWrap(false)
        setWrap(true)
    }

    override fun setStatusCode(statusCode: Int) {
        binding.questionSpinner2.questionId = statusCode
    }

    override fun getSpan(): Int {
        return binding.questionSpinner1.showHeight
    }

    override fun close() {
        (activity as HomeActivity).hideTouchPointAsync()
    }

    override fun setWrap(wrap: Boolean) {
        activity.runOnUiThread { setFocusableState(wrap) }
    }

    override fun reset() {
        activity.runOnUiThread { resetHintButton() }
    }

    override fun getMaxItems(): Int {
        // questionChange must be a child of a FrameLayout, or this cast throws ClassCastException.
        return (binding.questionChange.layoutParams as FrameLayout.LayoutParams).topMargin
    }

    override fun getStatusCode(): Int {
        return binding.questionSpinner1.questionId
    }

    override fun onUpdate() {
        presenter.collapseAnswerBox()
    }

    override fun clear() {
        showInputMethod(binding.answer1)
    }

    override fun release() {
        (activity as HomeActivity).showTouchPoint()
    }

    override fun setFooterTitle(defaultQuestion: String) {
        binding.questionSpinner1.setShowText(defaultQuestion)
    }

    override fun hasError(): Boolean {
        return binding.questionSpinner1.isExpanded()
    }

    override fun refreshLayout() {
        binding.questionSpinner1.toggle()
    }

    override fun getScale(): Float {
        return binding.questionChange.top.toFloat()
    }

    override fun hasContent(): Boolean {
        return binding.questionSpinner2.isExpanded()
    }

    override fun getPageCount(): Int {
        return binding.questionSpinner2.showHeight
    }

    override fun clearAll() {
        activity.runOnUiThread {
            showAnswerLayout()
        }
    }

    private fun onBackButtonClick(view:View){
        presenter.toggleAnswerMode()
    }

    private fun onNextButtonClick(view:View){
        presenter.collapseAnswerBox()
    }

    private fun initHintButton(){
        // Sets the confirm button's label from a string resource, and its clicks go through
        // onHintButtonClick to presenter.submitAnswers.
        binding.questionConfirm.setShowText(activityRes.resources.getString(R.string.T00105))
        binding.questionConfirm.setOnButtonClickListener { view ->
            onHintButtonClick(view)
        }
    }

    private fun onHintButtonClick(view:View){
        presenter.submitAnswers()
    }

    private fun onViewInflated(){
    }

    private fun openHomeWithCode(str:String){
        (activity as HomeActivity).showFragment(newInstance(str),true)
    }

    private fun setFocusableState(isFocus:Boolean){
        binding.answer1.isFocusable = isFocus
        binding.answer1.isFocusableInTouchMode = isFocus
        binding.answer2.isFocusable = isFocus
        binding.answer2.isFocusableInTouchMode = isFocus
    }

    // Spinner 1 reports a selection to selectQuestion2 and spinner 2 reports one to
    // selectQuestion1; clicks call onStartCheck or onStopCheck, and height changes make the
    // presenter redo the top margin or the answer-field layout.
    private fun setupQuestionSpinners() {
        binding.questionSpinner1.setOnTextChangeListener(object:TelterenSpinner.OnTextChangeListener {
            override fun onItemSelected(str: String) {
                presenter.selectQuestion2(str)
            }

            override fun onTextClicked() {
                presenter.onStartCheck()
            }

            override fun onHeightChanged() {
                presenter.applyTopMargin()
            }
        })
        binding.questionSpinner2.setOnTextChangeListener(object:TelterenSpinner.OnTextChangeListener {
            override fun onItemSelected(str: String) {
                presenter.selectQuestion1(str)
            }

            override fun onTextClicked() {
                presenter.onStopCheck()
            }

            override fun onHeightChanged() {
                presenter.layoutAnswerFields()
            }
        })
    }

    private fun updateFirstQuestion(text:String, state:Int){
        binding.questionSpinner1.setShowText(text)
        binding.questionSpinner1.setQuestionState(state)
    }

    private fun updateSecondQuestion(text:String,state:Int){
        binding.questionSpinner2.setShowText(text)
        binding.questionSpinner2.setQuestionState(state)
    }

    // Removes the loading indicator from the confirm button and runs on the UI thread through
    // reset.
    private fun resetHintButton(){
        binding.questionConfirm.hideLoading()
    }

    private fun hideKeyboard(){
        hideInputMethod(binding.answer1)
    }

    // Switches from the loading view to the question content, and is called through clearAll on
    // the UI thread.
    private fun showAnswerLayout(){
        binding.questionContent.visibility = View.VISIBLE
        binding.questionLoading.visibility = View.GONE
    }

    // All listeners are attached before presenter.verifyOrLoadQuestions runs, so the spinners and
    // buttons are already wired when the presenter starts on the questions.
    private fun initViews(){
        setupFocusListeners()
        btnBack.setOnClickListener { view ->
            onBackButtonClick(view)
        }
        binding.questionRoot.setOnClickListener { view ->
            onNextButtonClick(view)
        }
        initHintButton()
        setupQuestionSpinners()
        presenter.verifyOrLoadQuestions()
    }

    // Focus gained on answer1 shows the answer box and on answer2 lays out its top. Focus lost
    // collapses the box only when neither field has focus, so moving from one answer field to the
    // other does not collapse it, because the view gaining focus already counts as focused.
    fun setupFocusListeners() {
        setOnFocusChangeListener(binding.answer1, object : OnFocusChangeCallback {
            override fun onFocusGained() {
                presenter.showAnswerBox()
            }

            override fun onFocusLost() {
                if (!hasAnyFocus()) {
                    presenter.collapseAnswerBox()
                }
            }
        })
        setOnFocusChangeListener(binding.answer2, object : OnFocusChangeCallback {
            override fun onFocusGained() {
                presenter.layoutAnswerBoxTop()
            }

            override fun onFocusLost() {
                if (!hasAnyFocus()) {
                    presenter.collapseAnswerBox()
                }
            }
        })
    }


    fun hasAnyFocus(): Boolean {
        return binding.answer1.hasFocus() || binding.answer2.hasFocus()
    }


    // If arguments exist but lack "AGR_CODE", the !! throws a NullPointerException, and with no
    // arguments at all code stays empty.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if(args!=null){
            code = args.getString("AGR_CODE")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding and root are set before presenter.initView and initViews run, because initViews
        // reaches every widget through binding, and root is the view returned to the framework.
        binding = FragmentSecurityQuestionBinding.inflate(inflater,null,false)
        root = binding.root
        onViewInflated()
        presenter.initView()
        initViews()
        return root
    }

}
