/*
 * Raw-typed abstract MvpFragment that declares no members of its own.
 */
package com.telteren.fragment;

import app.ui.page.TitleBarView;

public abstract class BaseMvpFragment extends MvpFragment implements  TitleBarView {
}
