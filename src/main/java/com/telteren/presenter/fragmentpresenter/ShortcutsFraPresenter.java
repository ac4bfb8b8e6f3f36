/*
 * Shows the user's valid installed apps as a reorderable vertical list and saves the order after
 * each move. setupRecyclerView builds an ItemTouchHelper first because the ShortcutAdapter
 * constructor takes it, then creates the adapter from LoginAppManager's list and hands it to the
 * view. Dragging goes through the callback's onMove, which swaps items in the adapter's shortcut
 * list and persists them with saveShortcuts. refreshAdapter saves again on request. setupViews
 * must run before refreshAdapter, since both paths read the adapter field.
 */
package com.telteren.presenter.fragmentpresenter;

import app.shortcut2.ShortcutAdapter;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BasePresenter;

import com.telteren.R;
import com.telteren.manager.LoginAppManager;

import app.ui.contract.RecyclerOwnerView;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.util.Logger;

public final class ShortcutsFraPresenter extends BasePresenter {
   /**
    * Assigned in setupRecyclerView; until then each read throws through
    * Intrinsics.throwUninitializedPropertyAccessException, and the null assignment after each such
    * throw is never reached.
    */
   private ShortcutAdapter adapter;
   private ItemTouchHelper itemTouchHelper;

   private final void setupRecyclerView() {
      List accounts = LoginAppManager.getValidInstallApps(((RecyclerOwnerView)this.getView()).getActivityRes());
      Activity activity = ((RecyclerOwnerView)this.getView()).getActivityRes();
      LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
      // 1 is RecyclerView's VERTICAL orientation.
      layoutManager.setOrientation(1);
      ((RecyclerOwnerView)this.getView()).setLayoutManager(layoutManager);
      ItemTouchHelper.Callback swipeHandler = new ItemTouchHelper.Callback() {
         @Override
         public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag flags combine the ItemTouchHelper directions UP=1, DOWN=2, LEFT=4 and RIGHT=8:
            // a grid gets 15 (all four) and a list gets 3 (up and down). Swipe flags are 0, so
            // onSwiped is not expected to fire and only logs.
            return recyclerView.getLayoutManager() instanceof GridLayoutManager ? ItemTouchHelper.Callback.makeMovementFlags(15, 0) : ItemTouchHelper.Callback.makeMovementFlags(3, 0);
         }

         @Override
         public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            Logger.logVerbose("onMove", "onSwipe=>");
         }

         @Override
         public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPos = viewHolder.getBindingAdapterPosition();
            int toPos = target.getBindingAdapterPosition();
            ShortcutAdapter adapter = ShortcutsFraPresenter.this.adapter;
            if (adapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("adapter");
               adapter = null;
            }

            List binding = adapter.getShortcutList();
            // Position 0 is never a drop target, and toPos must lie within the list. With 5 items,
            // dragging from 3 to 1 swaps them, notifies the move and both changed rows, then
            // saves; dragging onto 0 changes nothing.
            if (toPos > 0) {
               ShortcutAdapter current = ShortcutsFraPresenter.this.adapter;
               if (current == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("adapter");
                  current = null;
               }

               if (toPos <= current.getShortcutList().size() - 1) {
                  Collections.swap(binding, fromPos, toPos);
                  ShortcutAdapter notifier = ShortcutsFraPresenter.this.adapter;
                  if (notifier == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("adapter");
                     notifier = null;
                  }

                  notifier.notifyItemMoved(fromPos, toPos);
                  notifier = ShortcutsFraPresenter.this.adapter;
                  if (notifier == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("adapter");
                     notifier = null;
                  }

                  notifier.notifyItemChanged(fromPos);
                  notifier = ShortcutsFraPresenter.this.adapter;
                  if (notifier == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("adapter");
                     notifier = null;
                  }

                  notifier.notifyItemChanged(toPos);
                  notifier = ShortcutsFraPresenter.this.adapter;
                  if (notifier == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("adapter");
                     notifier = null;
                  }

                  notifier.saveShortcuts();
               }
            }

            // Returns true even when no swap happened.
            return true;
         }
      };
      // The helper is built before the adapter because the adapter takes it, and it is attached to
      // the view's RecyclerView so drags reach the callback above.
      this.itemTouchHelper = new ItemTouchHelper(swipeHandler);
      this.itemTouchHelper.attachToRecyclerView(((RecyclerOwnerView)this.getView()).getRecyclerView());
      Activity activityRes = ((RecyclerOwnerView)this.getView()).getActivityRes();
      ItemTouchHelper touchHelper = this.itemTouchHelper;
      if (touchHelper == null) {
         Intrinsics.throwUninitializedPropertyAccessException("itemTouchHelper");
         touchHelper = null;
      }

      this.adapter = new ShortcutAdapter(activityRes, touchHelper, accounts);
      RecyclerOwnerView view = (RecyclerOwnerView)this.getView();
      ShortcutAdapter shortcutAdapter = this.adapter;
      if (shortcutAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         shortcutAdapter = null;
      }

      view.setAdapter(shortcutAdapter);
   }

   public void setupViews() {
      ((RecyclerOwnerView)this.getView()).init();
      ((RecyclerOwnerView)this.getView()).setTitle(R.string.T00176);
      this.setupRecyclerView();
   }

   /**
    * Only saves the current shortcut order, and throws if setupViews has not yet created the
    * adapter.
    */
   public final void refreshAdapter() {
      ShortcutAdapter shortcutAdapter = this.adapter;
      if (shortcutAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         shortcutAdapter = null;
      }

      shortcutAdapter.saveShortcuts();
   }
}
