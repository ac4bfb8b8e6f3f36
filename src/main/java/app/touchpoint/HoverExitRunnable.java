/*
 * Replays the stored hover-exit point to the menu as a click.
 */
package app.touchpoint;

class HoverExitRunnable implements Runnable {

    final HoverExitCallback callback;

    HoverExitRunnable(HoverExitCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.task.menu.dispatchTouch(callback.task.x, callback.task.y, true);
    }
}
