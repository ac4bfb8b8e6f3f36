/*
 * Runs when the controller finishes and posts a HoverExitRunnable to the home activity's UI
 * thread.
 */
package app.touchpoint;

import app.callback.FinishCallback;

import app.util.Logger;

class HoverExitCallback implements FinishCallback {

    final HoverOpenTask task;

    HoverExitCallback(HoverOpenTask task) {
        this.task = task;
    }

    public void onFinished() {
        Logger.logError("test__","hover exit do=>"+task.menu.controller.isHoverCooldownOver());
        task.menu.surfaceView.getHomeActivity().runOnUiThread(new HoverExitRunnable(this));
    }
}
