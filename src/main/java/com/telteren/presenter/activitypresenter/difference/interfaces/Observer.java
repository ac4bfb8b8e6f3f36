/*
 * Single callback with no arguments, run when something changes.
 */
package com.telteren.presenter.activitypresenter.difference.interfaces;

public interface Observer {
    void onUpdate();
}
