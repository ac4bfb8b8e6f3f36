/*
 * Relays the outcome of a gallery save to its WebViewManager, which shows a toast; the failure
 * message is ignored.
 */
package com.telteren.manager;

import app.callback.VoidCallback;

class ImageSaveCallback implements VoidCallback {
    final WebViewManager manager;

    ImageSaveCallback(WebViewManager manager) {
        this.manager = manager;
    }

    public void onFailure(String s) {
        manager.notifySaveImageFailed();
    }

    public void onSuccess() {
        manager.notifySaveImageSuccess();
    }
}
