/*
 * Empty marker interface; it declares no methods.
 */
package com.telteren.presenter.baseInterface;

public interface KeyboardAction {

}
