/*
 * Supplies the rows of the favorites widget's collection view. onGetViewFactory creates a
 * FavoritesViewsFactory, which reads the ordered app list from LoginAppManager on create and on
 * each data change and builds one row per app. For each row, getViewAt starts an icon load through
 * ImageLoader. Off the main thread, it then polls loadState until IconLoadCallback has stored the
 * bitmap in the shared icon field and marked that position loaded.
 */
package com.telteren.widget.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.telteren.R;
import com.telteren.manager.ImageLoader;
import com.telteren.manager.LoginAppManager;
import com.telteren.model.AppInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.DensityUtils;
import app.util.Logger;

public class FavoritesService extends RemoteViewsService {
   @Override
   public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
      return new FavoritesService.FavoritesViewsFactory(this, intent);
   }

   /**
    * Keeps one shared icon slot plus a per-position loaded flag. IconLoadCallback fills both from
    * a loader thread, so both are safe to read from getViewAt's thread.
    */
   public class FavoritesViewsFactory implements RemoteViewsService.RemoteViewsFactory {
      /**
       * Maps a row position to whether its icon has arrived; getViewAt resets the entry to false
       * before and after each load.
       */
      Map loadState;
      private List apps;
      private Handler handler;
      private Context context;
      /**
       * Holds the last bitmap delivered by IconLoadCallback; getViewAt takes it for the current
       * row and then sets it back to null.
       */
      volatile Bitmap icon;

      private void loadIcon(AppInfo app, int position) {
         // Width and height are both 60dp converted to pixels. The callback is tied to this
         // position, so it sets the matching loadState entry.
         ImageLoader.loadImage(this.context,
                                app.getId(),
                                app.getIcons(),
            DensityUtils.dpToPx(60.0F),
                                DensityUtils.dpToPx(60.0F),
                                DensityUtils.dpToPx(14.0F),
            new IconLoadCallback(this, position));
      }

      @Override
      public int getCount() {
         return this.apps.size();
      }

      @Override
      public RemoteViews getLoadingView() {
         Logger.logVerbose("FavoritesRemoteViewsFactory_getLoadingView", "done");
         return null;
      }

      @Override
      public RemoteViews getViewAt(int position) {
         int appSize = this.apps.size();
         // The row layout is picked from the total app count. With two or fewer apps, each row
         // also gets a background, the widget text color and the app name.
         RemoteViews rv = com.telteren.widget.utils.RemoteViewsFactory.favoriteItemViews(this.context, appSize);
         AppInfo appInfo = (AppInfo) this.apps.get(position);
         if (appSize <= 2) {
            rv.setImageViewResource(R.id.item_widget_favorites_apps_background, R.drawable.widget_favorites_background);
            rv.setTextColor(R.id.item_widget_favorites_apps_name, FavoritesService.this.getResources().getColor(R.color.widget_text_color));
            rv.setTextViewText(R.id.item_widget_favorites_apps_name, appInfo.getName());
         }

         // The icon is loaded on the main thread; block here until the callback marks it as loaded.
         // Called on the main thread itself, the load runs here and is not waited for: a load
         // that finishes on the main looper could never finish while this thread waits.
         this.loadState.put(position, Boolean.FALSE);
         final boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
         if (onMainThread) {
            loadIcon(appInfo, position);
         } else {
            this.handler.post(() -> {
               loadIcon(appInfo, position);
            });
         }

         // Off the main thread, this loop wakes every 100 ms until the callback flips this
         // position to true; an interrupt is printed and the wait goes on.
         while (!onMainThread && !(Boolean) this.loadState.get(position)) {
            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

         // An icon not loaded by now (main thread only) is left out rather than taken from another row.
         if (!(Boolean) this.loadState.get(position)) this.icon = null;
         this.loadState.put(position, Boolean.FALSE);
         rv.setImageViewBitmap(R.id.item_widget_favorites_apps_icon, this.icon);
         Intent intent = new Intent();
         // The fill-in intent carries the app id under widget_favorites_app_id and is merged into
         // the collection's click template when the icon is tapped.
         intent.setFlags(67108864);
         intent.putExtra("widget_favorites_app_id", appInfo.getId());
         rv.setOnClickFillInIntent(R.id.item_widget_favorites_apps_icon, intent);
         // Clearing the shared field keeps this bitmap out of the next row's view.
         this.icon = null;
         return rv;
      }

      @Override
      public int getViewTypeCount() {
         Logger.logVerbose("FavoritesRemoteViewsFactory_getViewTypeCount", "done");
         return 1;
      }

      @Override
      public boolean hasStableIds() {
         // Ids are just positions (see getItemId), so an id names a slot rather than a particular
         // app.
         return true;
      }

      @Override
      public void onCreate() {
         Logger.logVerbose("FavoritesRemoteViewsFactory_onCreate", "done");
         this.apps = LoginAppManager.getPublishAppOrder();
      }

      @Override
      public void onDataSetChanged() {
         Logger.logVerbose("FavoritesRemoteViewsFactory_onDataSetChanged", "done");
         // The list is replaced, not merged, so getCount and getViewAt see the new order straight
         // away.
         this.apps = LoginAppManager.getPublishAppOrder();
      }

      @Override
      public void onDestroy() {
         Logger.logVerbose("FavoritesRemoteViewsFactory_onDestroy", "done");
         this.apps.clear();
      }

      @Override
      public long getItemId(int i) {
         return i;
      }

      public FavoritesViewsFactory(
              Context context,
              Intent intent) {
         super();
         this.context = context;
         this.loadState = new ConcurrentHashMap();
         Looper looper = Looper.getMainLooper();
         this.handler = new Handler(looper);
      }
   }
}
