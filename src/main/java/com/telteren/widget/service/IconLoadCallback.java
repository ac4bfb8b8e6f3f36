/*
 * Callback that hands a loaded bitmap to a FavoritesViewsFactory. It stores the bitmap in the
 * factory's icon field first and only then marks its row position as loaded, which ends the wait
 * in getViewAt.
 */
package com.telteren.widget.service;

import app.callback.BitmapCallback;

import android.graphics.Bitmap;

final class IconLoadCallback implements BitmapCallback {
   final FavoritesService.FavoritesViewsFactory factory;
   final int position;

   @Override
   public void onBitmap(Bitmap bitmap) {
      FavoritesService.FavoritesViewsFactory factory = this.factory;
      factory.icon = bitmap;
      factory.loadState.put(this.position, Boolean.TRUE);
   }

   IconLoadCallback(FavoritesService.FavoritesViewsFactory factory, int position) {
      super();
      this.factory = factory;
      this.position = position;
   }
}
