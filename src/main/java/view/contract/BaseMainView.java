/*
 * Empty contract that only extends PageActivityProvider, adding no methods of its own.
 */
package view.contract;

import app.ui.page.PageActivityProvider;

public interface BaseMainView extends PageActivityProvider {
}
