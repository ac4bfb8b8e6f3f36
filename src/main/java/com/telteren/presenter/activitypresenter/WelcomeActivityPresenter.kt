/*
 * Drives the login screen. validateInput captures and checks the ID and password.
 * requestStoragePermission then asks for external-storage write access; once it is granted, either
 * at once or through handlePermissionResult with request code 888, the "meginfo" directory is
 * deleted and a password-grant token request is sent. On token success, the token body and
 * username are written to files and account info is fetched before home opens. Error 809 branches
 * to an activation request instead. Every terminal branch hides the loading indicator, and the
 * username and password fields carry the input across the asynchronous permission round trip.
 */
package com.telteren.presenter.activitypresenter

import android.net.Uri
import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import base.BasePresenter
import app.net.callback.NetCallback
import com.telteren.R
import com.telteren.activity.BackMidActivity
import com.telteren.activity.RegisterWayActivity
import com.telteren.activity.WelcomeActivity
import com.telteren.manager.AccountUtils
import com.telteren.manager.ConfigPreferences
import com.telteren.manager.LoginInfo
import com.telteren.manager.NetworkErrorMessages
import com.telteren.manager.PermissionUtils
import com.telteren.presenter.iactivitypresenter.IWelcomeActivityPresenter
import view.contract.CommentView
import okhttp3.Call
import okhttp3.Response
import app.localconfig.ResponseParser
import app.util.FileUtil
import app.util.HttpUtil
import app.util.Logger
import app.util.isExternalStorageMounted
import app.util.StringUtil
import java.io.File
import java.io.IOException

class WelcomeActivityPresenter : BasePresenter<Any>(), IWelcomeActivityPresenter {

    /**
     * Captured by validateInput and read later by loginWithCredentials, possibly after the
     * permission dialog returns.
     */
    private var username: String? = null
    private var password: String? = null
    /**
     * Must mirror what the view shows. It starts false because initView masks the field.
     */
    private var isPasswordVisible = false

    /**
     * Reached only from the 809 branch of loginWithOauth, with loading still shown. The username
     * is appended to the query as given.
     */
    private fun requestActivation(username: String?) {
        HttpUtil.getCallback(
            "https://mid.service.example/api/v2/account/activate?username=" + username,
            object : NetCallback() {
                override fun onFailure(call: Call, e: IOException) {
                    Logger.logVerbose("WelcomeActPre_getCaptcha", "error")
                    hideLoading()
                    (view as CommentView).showDialogOnUi(
                        NetworkErrorMessages.getNetworkErrorText(e, (view as CommentView).activityRes), null
                    )
                }

                override fun onResponse(call: Call, response: Response) {
                    hideLoading()
                    val result = response.body!!.string()
                    Logger.logVerbose("WelcomeActPre_getCaptcha", "failure=>$result")
                    val errorCode = ResponseParser.parseMidErrorCode(result)
                    // Error code 1011 opens verification, the same as the redirect path. Any other
                    // code shows the server's message instead.
                    if (errorCode == 1011) {
                        (view as CommentView).openVerify(username!!)
                    } else {
                        (view as CommentView).showDialogOnUi(
                            ResponseParser.parseMidErrorMessage(result), null
                        )
                    }
                }

                override fun onRedirect(call: Call, response: Response) {
                    Logger.logVerbose("WelcomeActPre_getCaptcha", "success")
                    hideLoading()
                    (view as CommentView).openVerify(username!!)
                }
            }
        )
    }

    /**
     * The success path (onRedirect) persists credentials and chains into loadUserInfo. The error
     * path either ends with a dialog or, for 809, hands off to requestActivation.
     */
    private fun loginWithOauth(params: String, username: String?) {
        AccountUtils.requestToken(params, object : NetCallback() {
            override fun onFailure(call: Call, e: IOException) {
                Logger.logVerbose("WelcomeActPre_getOauth", "error=>" + FileUtil.stackTraceToString(e))
                hideLoading()
                (view as CommentView).showDialogOnUi(
                    NetworkErrorMessages.getNetworkErrorText(e, (view as CommentView).activityRes), null
                )
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.body!!.string()
                val errorCode = ResponseParser.parseMidErrorCode(result)
                Logger.logVerbose("WelcomeActPre_getOauth", "fail=>$errorCode||$result")
                // In the 809 branch, loading is not hidden here because requestActivation hides it
                // on every outcome.
                when (errorCode) {
                    // Account not activated yet
                    809 -> requestActivation(username)
                    else -> {
                        hideLoading()
                        (view as CommentView).showDialogOnUi(
                            ResponseParser.parseMidErrorMessage(result), null
                        )
                    }
                }
            }

            override fun onRedirect(call: Call, response: Response) {
                val result = response.body!!.string()
                Logger.logVerbose("WelcomeActPre_getOauth", "success")
                // The raw response body, not a parsed form, is what gets written to MID/token. The
                // username goes to MID/mid.
                ResponseParser.parseMidToken(result)
                FileUtil.writeTextInBase("MID/token", result)
                FileUtil.writeTextInBase("MID/mid", username)
                // Loading stays visible until loadUserInfo reaches a final outcome.
                loadUserInfo()
            }
        })
    }

    private fun loadUserInfo() {
        // Failures and non-success responses are delegated to the shared callback. On success, the
        // parsed info is stored in the LoginInfo singleton before home opens, so it is in place
        // when home starts.
        AccountUtils.requestAccountInfo(object : NetCallback() {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(call, e)
            }

            override fun onResponse(call: Call, response: Response) {
                callback.onResponse(call, response)
            }

            override fun onRedirect(call: Call, response: Response) {
                val result = response.body!!.string()
                val midInfo = ResponseParser.parseMidInfo(result)
                Logger.logVerbose("WelcomeActPre_getUserInfo", "success=>$result")
                LoginInfo.getInstance().setMidInfo(midInfo)
                hideLoading()
                (view as CommentView).openHome()
            }
        })
    }

    private fun deleteMegInfo() {
        // The path is the external storage root plus "/meginfo". Deletion needs write access,
        // which is why this runs only from the permission-granted paths.
        val dir = File(Environment.getExternalStorageDirectory().toString() + "/meginfo")
        FileUtil.deleteRecursive(dir)
    }

    private fun clearCacheAndLogin() {
        // The old data is removed before the login request starts, so a fresh login never sees
        // leftover files.
        deleteMegInfo()
        loginWithCredentials()
    }

    private fun loginWithCredentials() {
        // Only the username and password are encoded; the client fields are literal. For example,
        // a password "p&q=1" becomes "p%26q%3D1" and stays a single parameter.
        val params = "client_id=CLIENT_ID_PLACEHOLDER" +
                "&client_secret=CLIENT_SECRET_PLACEHOLDER&grant_type=password" +
                "&username=" + Uri.encode(username) +
                "&password=" + Uri.encode(password)
        loginWithOauth(params, username)
    }

    override fun gotoRegister() {
        (view as CommentView).openPage(RegisterWayActivity::class.java)
    }

    override fun gotoBackMid() {
        (view as CommentView).openPage(BackMidActivity::class.java)
    }

    fun togglePasswordVisibility() {
        // The field starts masked (initView), so the first tap shows the password.
        if (isPasswordVisible) {
            (view as CommentView).hidePasswordState()
        } else {
            (view as CommentView).showPasswordState()
        }
        // The flag is flipped after the view call, so it records the state the view now shows.
        isPasswordVisible = !isPasswordVisible
    }

    override fun checkNetwork() {
        // Only the external storage mount state is tested. When it is unmounted, the view shows an
        // error and finishes.
        if (!isExternalStorageMounted()) {
            (view as CommentView).showErrorAndFinish()
        }
    }

    fun requestStoragePermission() {
        // The lambda covers the case where no request is needed (logged "noNeedRequest") and logs
        // in directly. Otherwise the result arrives in handlePermissionResult under code 888.
        PermissionUtils.requestPermission(
            view as WelcomeActivity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            {
                Logger.logVerbose("WelcomeActPre_getPermission", "noNeedRequest")
                clearCacheAndLogin()
            },
            888
        )
    }

    override fun initView() {
        // Both flags are reset to false on entry. validateInput later sets MID back to true.
        ConfigPreferences.getInstance().putBoolean("MID", false)
        ConfigPreferences.getInstance().putBoolean("SHOW_NATIVE_TOUCH_POINT", false)
        showMessage(R.string.T00143, 0)
        (view as CommentView).onBackPressed2()
        (view as CommentView).hidePasswordState()
        (view as CommentView).showLoginText(R.string.T00107)
    }

    fun validateInput(): Boolean {
        // These preferences are written before any check, so they change even when validation
        // fails.
        ConfigPreferences.getInstance().putBoolean("MID", true)
        ConfigPreferences.getInstance().putInt("MID_APP_ID", 0)
        username = (view as CommentView).getTelterenId()
        password = (view as CommentView).getPassword()
        // Only the first blank field is shaken, and false stops the login flow before the
        // permission request.
        if (StringUtil.isBlank(username)) {
            hideLoading()
            (view as CommentView).shakeIdInput()
            return false
        }
        if (StringUtil.isBlank(password)) {
            hideLoading()
            (view as CommentView).shakePasswordInput()
            return false
        }
        return true
    }

    override fun handlePermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            3 -> {
                // For code 3, an empty or denied result shows a dialog. A grant does nothing here.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    (view as CommentView).showDialogOnUi(
                        (view as CommentView).activityRes.getString(R.string.T00478), null
                    )
                }
            }
            // Request code used by requestStoragePermission()
            888 -> {
                // An empty result array, as when the request is interrupted, counts as denial. The
                // denial dialog's action finishes the page and sets loading.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    clearCacheAndLogin()
                } else {
                    (view as CommentView).showDialogOnUi(
                        (view as CommentView).activityRes.getString(R.string.T00326)
                    ) {
                        (view as CommentView).finishPage()
                        (view as CommentView).setLoading(true)
                    }
                }
            }
        }
    }

    fun recheckNetwork() {
        // Repeats the same storage-mount check, with the same finish-on-failure behaviour.
        checkNetwork()
    }
}
