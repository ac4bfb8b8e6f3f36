/*
 * Runs the security-question step of account recovery. loadQuestions reads two question strings
 * from the activity's intent and shows them. validateAnswers copies both answers from the view
 * into fields and shakes the first blank one. submitAnswers then encodes the stored account ID and
 * those answers into a form and posts it. An accepted response opens NewPwActivity with the parsed
 * result. Because the answers live in fields, submitAnswers relies on a successful validateAnswers
 * call just before it.
 */
package com.telteren.presenter.activitypresenter

import android.net.Uri
import base.BasePresenter
import app.net.callback.NetCallback
import com.telteren.R
import com.telteren.activity.BackQuestionActivity
import com.telteren.activity.NewPwActivity
import com.telteren.manager.ConfigPreferences
import view.contract.SettingsView
import okhttp3.Call
import okhttp3.Response
import app.localconfig.ResponseParser
import app.util.HttpUtil
import app.util.Logger
import app.util.StringUtil
import java.io.IOException

class BackQuestionActPresenter : BasePresenter<Any>() {

    /**
     * Filled only by loadQuestions from the intent extras "question1" and "question2".
     */
    private var question1: String? = null
    private var question2: String? = null
    /**
     * Set by validateAnswers and read later by submitAnswers, so they hold whatever the user typed
     * at the last validation.
     */
    private var answer1: String? = null
    private var answer2: String? = null

    private fun checkAnswers(params: String) {
        // The encoded query string is parsed back into a form map and posted without auth.
        // Failures and non-accepted responses go straight to the presenter's shared callback, so
        // only the accepted case is handled here.
        HttpUtil.postFormNoAuth(
            "https://mid.service.example/api/v2/account/securityanswer/check",
            StringUtil.parseEncodedQueryString(params),
            object : NetCallback() {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onFailure(call, e)
                }

                override fun onResponse(call: Call, response: Response) {
                    callback.onResponse(call, response)
                }

                // Called when the answers were accepted
                override fun onRedirect(call: Call, response: Response) {
                    // The body is read once and parsed, and the parsed value is passed to
                    // NewPwActivity as the code for the next screen.
                    val result = response.body!!.string()
                    Logger.logVerbose("BackQuestionActPre_checkQuestions", "success=>$result")
                    val temp = ResponseParser.parseCaptcha(result)
                    hideLoading()
                    (view as SettingsView).openActivityWithCode(NewPwActivity::class.java, temp!!)
                }
            }
        )
    }

    fun loadQuestions() {
        (view as SettingsView).onBackPressed2()
        showMessage(R.string.T00239, R.string.T00102)
        // The view is cast to BackQuestionActivity here, not just SettingsView, so this presenter
        // only works when attached to that activity.
        val intent = (view as BackQuestionActivity).intent
        question1 = intent.getStringExtra("question1")
        question2 = intent.getStringExtra("question2")
        (view as SettingsView).showQuestionOne(question1!!)
        (view as SettingsView).setHintText(question2!!)
    }

    fun validateAnswers(): Boolean {
        answer1 = (view as SettingsView).getAnswerOne()
        answer2 = (view as SettingsView).getAnswerTwo()
        // Blank checks run in order, so only the first empty answer is shaken. Loading is hidden
        // on each rejection, which implies the caller shows it before validating.
        if (StringUtil.isBlank(answer1)) {
            hideLoading()
            (view as SettingsView).shakeAnswerOne()
            return false
        }
        if (StringUtil.isBlank(answer2)) {
            hideLoading()
            (view as SettingsView).shakeAnswerTwo()
            return false
        }
        return true
    }

    fun submitAnswers() {
        // Each value is URI-encoded so it cannot break the form. For example, an answer "a&b c"
        // becomes "a%26b%20c" and cannot add a parameter.
        val params = "username=" + Uri.encode(ConfigPreferences.getInstance().getString2("TelterenID")) +
                "&answer1=" + Uri.encode(answer1) + "&answer2=" + Uri.encode(answer2)
        checkAnswers(params)
    }
}
