/*
 * Activity whose RecyclerView list is filled through a MoreActPresenter. onCreate inflates and
 * stores the view binding, then asks the presenter to initialise, attaches its close listener and
 * loads shortcuts. The DataListener callbacks apply the adapter, layout manager, item decoration
 * and side padding to the bound views. getActivityRes gives this activity to whoever asks for it.
 */
package com.telteren.widget.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.widget.viewinterface.MoreActPresenter;

import ui.base.BaseMvpActivity;

import app.binding.MoreActivityBinding;

import recycler.callback.DataListener;

public final class MoreActivity extends BaseMvpActivity
implements DataListener {

   /**
    * Order matters: init runs before the close listener is attached and before loadShortcuts
    * fills the list.
    */
   private void initView() {
      ((MoreActPresenter) this.getPresenter()).init();
      ((MoreActivityBinding) this.getBinding()).closeButton.setOnClickListener(((MoreActPresenter) this.getPresenter()).getCloseClickListener());
      ((MoreActPresenter) this.getPresenter()).loadShortcuts();
   }

   @Override
   public Class getPresenterClass() {
      // Names the presenter type; the later casts to MoreActPresenter rely on this matching.
      return MoreActPresenter.class;
   }

   @Override
   public void onAdapterChanged(RecyclerView.ItemDecoration decoration) {
      ((MoreActivityBinding) this.getBinding()).recyclerView.addItemDecoration(decoration);
   }

   @Override
   public void onHolderBound(RecyclerView.Adapter adapter) {
      ((MoreActivityBinding) this.getBinding()).recyclerView.setAdapter(adapter);
   }

   @Override
   public void onRangeMoved(int left, int right) {
      ((MoreActivityBinding) this.getBinding()).recyclerView.setPadding(left, 0, right, 0);
      ((MoreActivityBinding) this.getBinding()).titleLayout.setPadding(left, 0, right, 0);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      MoreActivityBinding binding = MoreActivityBinding.inflate(this.getLayoutInflater());
      // The binding must be stored before initView runs, because initView and every callback read
      // it back through getBinding.
      this.setBinding(binding);
      this.setContentView(((MoreActivityBinding) this.getBinding()).getRoot());
      this.initView();
   }

   @Override
   public void onStateChanged(RecyclerView.LayoutManager layoutManager) {
      ((MoreActivityBinding) this.getBinding()).recyclerView.setLayoutManager(layoutManager);
   }

   @Override
   public Activity getActivityRes() {
      return this;
   }
}
