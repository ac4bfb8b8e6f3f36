/*
 * Declares a presenter with a nested RecyclerView adapter that keeps a reference back to it. The
 * adapter reaches presenter state through the static access$1600 helper, which is typed to return
 * an HtmlSettingsModel. It also checks the presenter's view field with Objects.requireNonNull
 * before creating or binding holders.
 */
package com.telteren.presenter.fragmentpresenter;

import android.view.ViewGroup;

import java.util.Objects;
import androidx.recyclerview.widget.RecyclerView;

import model.HtmlSettingsModel;

import base.BasePresenter;

public class HtmlSettingFragmentPresenter extends BasePresenter {

    /**
     * presenter.getClass() throws NullPointerException for a null presenter; any other argument
     * yields null.
     */
    static HtmlSettingsModel access$1600(HtmlSettingFragmentPresenter presenter) {
        presenter.getClass();
        return null;
    }

    class HtmlSettingsAdapter extends RecyclerView.Adapter {
        HtmlSettingFragmentPresenter presenter;

        @Override
        public int getItemCount() {
            HtmlSettingFragmentPresenter.access$1600(presenter);
            throw null;
        }

        @Override
        public int getItemViewType(int position) {
            HtmlSettingFragmentPresenter.access$1600(presenter);
            throw null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HtmlSettingFragmentPresenter.access$1600(presenter);
            Objects.requireNonNull(presenter.view);
            throw null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Objects.requireNonNull(presenter.view);
            throw null;
        }

    }
}
