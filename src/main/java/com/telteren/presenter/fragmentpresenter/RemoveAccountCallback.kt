/*
 * Receives the result of removing a published app. Success is only logged, a failure response is
 * parsed into a MID error message, and an exception becomes a network error message, both shown on
 * the presenter's view. presenter must be set before any callback, or the lateinit access throws.
 */
package com.telteren.presenter.fragmentpresenter

import app.callback.StringResultCallback
import app.localconfig.ResponseParser
import app.util.Logger
import com.telteren.manager.NetworkErrorMessages

class RemoveAccountCallback : StringResultCallback {
    lateinit var presenter : InstallAppFraPresenter

    override fun onSuccess(response: String) {
        Logger.logError("InstallAppFraPre_removeAccount", "deletePublishApp success")
    }

    override fun onFailure(response: String) {
        Logger.logError("InstallAppFraPre_removeAccount", "deletePublishApp failure")
        presenter.contentView.showErrorMessage(ResponseParser.parseMidErrorMessage(response), null)
    }

    override fun onError(e: Exception) {
        Logger.logError("InstallAppFraPre_removeAccount", "deletePublishApp error")
        val errorMessage = NetworkErrorMessages.getNetworkErrorMessage(e, presenter.contentView.activityRes)
        presenter.contentView.showErrorMessage(errorMessage, null)
    }

}
