/*
 * Scheduled after a hover exit. It keeps the exit point and asks the controller to run
 * HoverExitCallback when it finishes.
 */
package app.touchpoint;

class HoverOpenTask implements Runnable {

    final TouchPointMenu menu;
    final int x;
    final int y;

    HoverOpenTask(TouchPointMenu menu, int x, int y) {
        this.menu = menu;
        this.x = x;
        this.y = y;
    }

    public void run() {
        menu.controller.runOnFinish(new HoverExitCallback(this));
    }
}
