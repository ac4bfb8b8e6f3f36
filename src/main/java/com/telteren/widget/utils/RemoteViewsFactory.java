/*
 * Creates RemoteViews from the app's widget layouts under the app's own package name. Favorites
 * and notifications views come in a small and a large variant through RemoteViewsCreator, and a
 * selector picks one by count. The other widgets each have a single layout.
 */
package com.telteren.widget.utils;

import android.content.Context;
import android.widget.RemoteViews;

import com.telteren.R;

public abstract class RemoteViewsFactory {
	
	public static RemoteViews favoritesViews(final Context context,int size){
		
		return selectFavoritesViews(size, new RemoteViewsCreator() {
			
			@Override
			public RemoteViews createSmall() {
				
				return new RemoteViews(context.getPackageName(), R.layout.widget_favorites);
			}
			
			@Override
			public RemoteViews createLarge() {
				
				return new RemoteViews(context.getPackageName(), R.layout.widget_favorites_big);
			}
		});
	}

	/**
	 * Supplies both layout variants so a selector builds only the one it picks.
	 */
	public interface RemoteViewsCreator{
		
		RemoteViews createSmall();
		RemoteViews createLarge();
		
	}

	/**
	 * Two or fewer items select the large variant: a size of 2 gives the big layout, and 3 gives
	 * the normal one.
	 */
	private static RemoteViews selectFavoritesViews(int size,RemoteViewsCreator creator) {
		
		if(size <= 2) return creator.createLarge();
		else return creator.createSmall();
		
	}

	/**
	 * Uses the same two-item threshold as favoritesViews, choosing between the normal and big item
	 * layouts.
	 */
	public static RemoteViews favoriteItemViews(final Context context,int size){
		
		return selectFavoritesViews(size, new RemoteViewsCreator() {
			
			@Override
			public RemoteViews createSmall() {
				
				return new RemoteViews(context.getPackageName(), R.layout.item_widget_favorites);
			}
			
			@Override
			public RemoteViews createLarge() {
				
				return new RemoteViews(context.getPackageName(), R.layout.item_widget_favorites_big);
			}
		});
	}
	
	public static RemoteViews notificationViews(final Context context,int count){
		
		return selectNotificationViews(count, new RemoteViewsCreator() {
			
			@Override
			public RemoteViews createSmall() {
				
				return new RemoteViews(context.getPackageName(), R.layout.widget_notifications);
			}
			
			@Override
			public RemoteViews createLarge() {
				
				return new RemoteViews(context.getPackageName(), R.layout.widget_notifications);
			}
		});
	}
	
	/**
	 * A count of 0 selects the large variant; for notifications both variants inflate the same
	 * layout, so the result is the same either way.
	 */
	private static RemoteViews selectNotificationViews(int count,RemoteViewsCreator creator) {
		
		if(count == 0) return creator.createLarge();
		else return creator.createSmall();
		
	}
	
	public static RemoteViews notificationItemViews(Context context){
		
		return new RemoteViews(context.getPackageName(), R.layout.item_widget_notifications);
	}
	
	public static RemoteViews shortcuts2ItemViews(Context context){
		
		return new RemoteViews(context.getPackageName(), R.layout.widget_shortcuts2_update_item);
	}
	
	public static RemoteViews shortcuts2Views(Context context){
		
		return new RemoteViews(context.getPackageName(), R.layout.widget_shortcuts2_update);
	}
	
	public static RemoteViews shortcutsViews(Context context){
		
		return new RemoteViews(context.getPackageName(), R.layout.widget_shortcuts);
	}
	
	public static RemoteViews horizontalShortcutsViews(Context context){
		
		return new RemoteViews(context.getPackageName(), R.layout.widget_shortcuts_horizontal);
		
	}
	
}
