/*
 * Builds the RemoteViews for four home-screen widget kinds (favorites, notifications and two
 * shortcut grids) and pushes them through AppWidgetManager. Each kind has a method that finds
 * every placed instance by its provider class and redraws it; favorites are redrawn all in one
 * call. Both shortcut widgets pick their list the same way. A widget's saved shortcuts are kept
 * only if they still exist in the global list, the trimmed list is written back, and the global
 * list is used when nothing is left. Notification redraws run one second later through
 * TimerScheduler, and several entry points are synchronized on the class.
 */
package com.telteren.widget.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.telteren.R;
import com.telteren.activity.LaunchActivity;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.LoginAppManager;
import com.telteren.manager.NetworkApi;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.TimerScheduler;
import com.telteren.model.ShortcutsItem;
import com.telteren.widget.FavoritesWidget;
import com.telteren.widget.NotificationsWidget;
import com.telteren.widget.Shortcuts2Widget;
import com.telteren.widget.ShortcutsWidget;
import com.telteren.widget.activity.MoreActivity;
import com.telteren.widget.service.FavoritesService;
import com.telteren.widget.service.NotificationsService;

import sync.NotificationSync;
import app.shortcut.ShortcutsUtil;
import app.util.AppUtil;
import app.util.BitmapUtil;
import app.util.Logger;
import app.widget.WidgetSizeHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class AppWidgetUtil {
	
	/**
	 * Background drawables for shortcut slots, picked by slot index modulo the array length, so
	 * index 5 gets the second entry; the four-slot widget uses the same four drawables in the same
	 * order.
	 */
	public static final int[] itemBackgrounds = {R.drawable.widget_shortcuts_item_background_1, R.drawable.widget_shortcuts_item_background_2,
			R.drawable.widget_shortcuts_item_background_3, R.drawable.widget_shortcuts_item_background_4};
	
	 /**
	  * Returns the shortcuts for one widget: its saved list trimmed to entries still present
	  * globally, or the whole global list when the saved list is empty or nothing in it survives.
	  * Trimming also rewrites the saved list, and the result follows the global list's order, not
	  * the saved order.
	  */
	 public static List getShortcutItems(Context context,int appWidgetId){
		 
		 List mShortcutItems = ShortcutsUtil.loadShortcutsForApp(context, appWidgetId);
		 
		 if(!mShortcutItems.isEmpty()){
			 
			mShortcutItems =  filterShortcuts(context, mShortcutItems, appWidgetId);
			
		 }
		 
		 if(mShortcutItems.size() <= 0){
		 	 
		 	 mShortcutItems =  ShortcutsUtil.loadGlobalShortcuts(context);
		 	
		 }
		 
		 return mShortcutItems;
		 
	 } 
	
	
	/**
	 * Builds the click intent for the overflow slot, opening MoreActivity with the widget id and
	 * the slot index as extras. PendingIntent matching compares action and request code but not
	 * extras, so with the widget id as request code FLAG_UPDATE_CURRENT replaces the extras of an
	 * existing match.
	 */
	private static PendingIntent createMorePendingIntent(Context context,int appWidgetId,String action,int showIndex){
		
		Intent morIntent = new Intent(context,MoreActivity.class);
		morIntent.setAction(action);
		morIntent.putExtra("APP_WIDGET_ID_PARAMS",appWidgetId);
		morIntent.putExtra("MORE_SHOW_INDEX",showIndex);
		morIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		PendingIntent morePendingIntent = PendingIntent.getActivity(context, 
				   appWidgetId, morIntent, PendingIntent. FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		
		return morePendingIntent;
		
	}
	
	/**
	 * Builds the click intent that opens LaunchActivity for one shortcut, with the shortcut's
	 * details written as extras by ShortcutsUtil. All slots of one widget share the widget id as
	 * request code, so each caller passes its own action; otherwise they would resolve to one
	 * PendingIntent whose extras end up as the last slot's.
	 */
	private static PendingIntent createLaunchPendingIntent(Context context,int appWidgetId,ShortcutsItem item, String action){
		
		Intent launchIntent = new Intent(context,LaunchActivity.class);
		launchIntent.setAction(action);
		ShortcutsUtil.putShortcutExtras(context, launchIntent, item);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		PendingIntent firstPendingIntent;
		// Android 12 and above require an explicit mutability flag, so FLAG_IMMUTABLE is added
		// only there; older releases get FLAG_UPDATE_CURRENT alone.
		if (AppUtil.isAndroid12OrAbove())
			firstPendingIntent = PendingIntent.getActivity(context, appWidgetId, launchIntent,  PendingIntent. FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		else
			firstPendingIntent = PendingIntent.getActivity(context,
				appWidgetId,launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		return firstPendingIntent;
		
	}
	
	
	/**
	 * Fills one slot of a shortcuts2 line with the item at index, where lastIndex is the number of
	 * slots on the whole widget. The slot and its spacer are made visible before the item is read.
	 * When index is past the list end, items.get throws and the catch leaves a visible placeholder
	 * with no icon and no click action, so the grid keeps its spacing. A spaceId of 0 means the
	 * slot has no spacer, as for the first slot of a line.
	 */
	private static void bindShortcutItem( Context context,RemoteViews update,int appWidgetId,int textImageId, int spaceId,List items,int index ,int lastIndex){
		
		try {
			
			update.setViewVisibility(textImageId, View.VISIBLE);
			
			if(spaceId != 0)update.setViewVisibility(spaceId, View.VISIBLE);
			
			ShortcutsItem shortcutsItem = (ShortcutsItem)items.get(index);
			
			Bitmap icon ;
			
			PendingIntent pendingIntent ;
			
			// the last visible slot becomes a "more" button when there are more items than slots
			if(items.size() > lastIndex && index==lastIndex - 1){
			
				icon = BitmapUtil.drawableToBitmap(context,R.drawable.ic_more1);
				pendingIntent=createMorePendingIntent(context, appWidgetId,  "WIDGET_SHORTCUTS2_CLICK_ACTION"+index, index);
				update.setInt(textImageId, "setBackgroundResource",R.drawable.widget_shortcuts2_item_background_more);
				
				int padding = context.getResources().getDimensionPixelOffset(R.dimen.widget_shortcuts2_more_padding);
				update.setViewPadding(textImageId, padding, padding, padding, padding);
				
			}else{
				
				icon = ShortcutsUtil.getShortcutIcon(shortcutsItem, context);
				pendingIntent=createLaunchPendingIntent(context, appWidgetId, shortcutsItem, "WIDGET_SHORTCUTS2_CLICK_ACTION"+index);
				// Colours cycle by index, so indexes 0 and 4 share the first drawable.
				update.setInt(textImageId, "setBackgroundResource",itemBackgrounds[index % itemBackgrounds.length]);
				
				int padding = context.getResources().getDimensionPixelOffset(R.dimen.widget_shortcuts_padding);
				update.setViewPadding(textImageId, padding, padding, padding, padding);
				
			}
			
			
			update.setImageViewBitmap(textImageId, icon);
			
			update.setOnClickPendingIntent(textImageId,  pendingIntent);
			
		} catch (Exception e) {

			// Any failure, such as an index past the list end, resets the slot to the plain
			// placeholder background and removes its click target.
			update.setImageViewBitmap(textImageId, null);
			update.setInt(textImageId, "setBackgroundResource", 0);
			update.setInt(textImageId, "setBackgroundResource",R.drawable.widget_shortcuts2_item_background);
			update.setOnClickPendingIntent(textImageId,  null);
			
		}
		
	}
	
	/**
	 * Keeps each global shortcut that matches an entry of the widget's saved list. The global list
	 * drives the outer loop, so the result follows global order, and a global entry matched by two
	 * saved entries is added twice. The result is saved back as the widget's list, so shortcuts
	 * gone from the global list drop out of the widget's storage too.
	 */
	private static List filterShortcuts(Context context ,List mShortcutItems,int appWidgetId){
		
		List all = ShortcutsUtil.loadGlobalShortcuts(context);
		
		List fliterLsit = new ArrayList();
		
		for(Object g :all){
			
			for(Object o :mShortcutItems){
				
				if(ShortcutsUtil.isSameShortcut((ShortcutsItem)o, (ShortcutsItem)g)){
					
					fliterLsit.add(g);
					
				}
				
			}
			
		}	
		
		ShortcutsUtil.saveShortcutsForApp(fliterLsit, appWidgetId);
		
		return fliterLsit;
		
	}
	

	/**
	 * Redraws the given favorites widget ids with one shared RemoteViews; the rows come from
	 * FavoritesService through the remote adapter. Two or fewer published apps select the big
	 * layout, and the inner list background is drawn only above two.
	 */
	public synchronized static void updateFavoritesAppWidget(final Context context,AppWidgetManager appWidgetManager,int[] appWidgetIdlist) {
		// FavoritesService supplies the items of the remote AdapterView
    	
        List logoUlrs = LoginAppManager.getPublishAppOrder();
        
        int viewCount = logoUlrs.size();
        
        Logger.logVerbose("AppWidgetUtil_updateFavoritesAppWidget", "publish app size=>"+viewCount);
        
        RemoteViews views = RemoteViewsFactory.favoritesViews(context, viewCount);
        
		views.setImageViewResource(R.id.widget_favorites_background, R.drawable.widget_background);
		
		if(viewCount > 2)views.setImageViewResource(R.id.item_widget_favorites_apps_background, R.drawable.widget_favorites_background);
		
        Intent serviceIntent = new Intent(context, FavoritesService.class);
        
        views.setRemoteAdapter(R.id.widget_favorites_apps, serviceIntent);
        
        Intent launchIntent = new Intent(context, LaunchActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        
        PendingIntent launchPendingIntent ;
        	// The template must be mutable so each row's fill-in intent can merge its extras into
        	// it when tapped; request code 0 makes every favorites widget share this one
        	// PendingIntent.
        	launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent , PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        
        views.setPendingIntentTemplate(R.id.widget_favorites_apps, launchPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetIdlist,views);
        
        // Signalling a data change after the update makes the adapter's factory reload its items,
        // so the list reflects the current published apps.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIdlist, R.id.widget_favorites_apps);
		
	}
	
	/**
	 * Finds every placed FavoritesWidget and redraws them all in one call; does nothing when none
	 * is placed.
	 */
	public synchronized static void updateFavoritesWidget(final Context context) {
		
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    
        ComponentName thisWidget = new ComponentName(context, FavoritesWidget.class);
        
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        
        int apwidgetCount = appWidgetIds.length;
        
        Logger.logVerbose("AppWidgetUtil_updateFavoritesWidget", "appWidget size=>"+apwidgetCount);
        
        if(apwidgetCount <= 0) return;
        
        updateFavoritesAppWidget(context, appWidgetManager, appWidgetIds);
        
	}
	
	/**
	 * Schedules a redraw of one notifications widget 1000 ms later, under a tag built from its id.
	 * The job starts NotificationSync on compatible devices and stops it otherwise, then builds
	 * the view from the current notification count. A count of 0 shows the empty-state root, which
	 * opens LaunchActivity just as the title does. Otherwise that root is hidden and the list
	 * comes from NotificationsService, which receives the widget id as an extra.
	 */
	public synchronized static void updateNotificationsAppWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId)  {
		
		String tag = "UPDATE_APP_WIDGET_TAG"+appWidgetId;
		
		Runnable job = new Runnable() {
			
			@Override
			public void run() {
				
				 if(!AppUtil.isCompatibleDevice(context)){
						
						NotificationSync.stop(context);
								
					}else{
						
						NotificationSync.start(context);
						
					}
				
				 int viewCount = NotificationHelper.getAllNotifications(context).size();
				 
				 RemoteViews views = RemoteViewsFactory.notificationViews(context, viewCount);
				 
				 Logger.logVerbose("AppWidgetUtil", "updateNotificationsAppWidget size=>"+viewCount);
				 
				 views.setImageViewResource(R.id.widget_notifications_background, R.drawable.widget_background);
				 views.setTextColor(R.id.widget_notifications_telteren,  context.getResources().getColor(R.color.widget_text_color));
				 
				 Intent launchIntent = new Intent(context,LaunchActivity.class);
				 launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 PendingIntent lanchPendingIntent  ;
				 
				 // On Android 12 and above the intent is mutable with request code 0 and no update
				 // flag, since it is also set as the list's fill-in template below; on older
				 // releases the widget id is the request code and FLAG_UPDATE_CURRENT refreshes an
				 // existing match.
				 if(AppUtil.isAndroid12OrAbove())
					 lanchPendingIntent = PendingIntent.getActivity(context, 0,launchIntent, PendingIntent.FLAG_MUTABLE);
				 else
					 lanchPendingIntent =PendingIntent.getActivity(context,appWidgetId,launchIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				 
				 views.setOnClickPendingIntent(R.id.widget_notifications_title, lanchPendingIntent);
				 
				 
				 Intent serviceIntent = new Intent(context,NotificationsService.class);
				 serviceIntent.putExtra("appWidgetId",appWidgetId);
				 
				 views.setRemoteAdapter(R.id.widget_notifications, serviceIntent);

				 if(viewCount == 0){
					 
					 views.setTextColor(R.id.widget_notifications_hint, context.getResources().getColor(R.color.widget_text_color));
					 views.setOnClickPendingIntent(R.id.widget_notifications_null_root, lanchPendingIntent);
					 views.setViewVisibility(R.id.widget_notifications_null_root, View.VISIBLE);
					 
				 }else 
					 views.setViewVisibility(R.id.widget_notifications_null_root, View.GONE);
				 
				 // The same launch intent serves as the template, so tapping a notification row
				 // opens LaunchActivity with the row's fill-in extras.
				 views.setPendingIntentTemplate(R.id.widget_notifications, lanchPendingIntent);
				 
				 appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_notifications);
				 
				 appWidgetManager.updateAppWidget(appWidgetId,views);
				
			}
		};
		
		TimerScheduler.getInstance().scheduleOnce(job, 1000, tag);
			
        
	}
	
	/**
	 * Asks NetworkApi to fetch notifications; the callback only passes the result on to the base
	 * listener, so no widget is redrawn here.
	 */
	public synchronized static void syncNotifications(final Context context){
		
		NetworkApi.getNotifications(context,  new OnCallBackListener() {
		 	  
			@Override
			public void onCallBack(String callBackType, boolean result) {
				
				super.onCallBack(callBackType, result);

			}
			
		});
	
	}
	
	/**
	 * Schedules a separate delayed redraw for every placed notifications widget; returns early
	 * when none is placed.
	 */
	public synchronized static void updateNotificationsWidgets(Context context){
		 
		
		    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		    
	        ComponentName thisWidget = new ComponentName(context, NotificationsWidget.class);
	        
	        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	        
	        int apwidgetCount = appWidgetIds.length;
	        
	        Logger.logVerbose("AppWidgetUtil", "updateNotificationsNoSync appWidget size=>"+apwidgetCount);
	        
	        if(apwidgetCount <= 0) return;
	        
	        for(int appWidgetId:appWidgetIds){
	        	
	        	updateNotificationsAppWidget(context, appWidgetManager, appWidgetId);
	        	
            }
		
	
	}

	/**
	 * Only starts a notification fetch and does not redraw any widget itself.
	 */
	public static void refreshNotifications(final Context context) {
		
		syncNotifications(context);
		
	}

	
	/**
	 * Redraws every placed shortcuts2 widget one at a time; unlike the favorites and notifications
	 * updaters it is not synchronized.
	 */
	public static void updateShortcuts2Widgets(Context context)  {
	
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		ComponentName thisWidget = new ComponentName(context, Shortcuts2Widget.class);
		
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		
		int apwidgetCount = appWidgetIds.length;
		
		
		Logger.logVerbose("AppWidgetUtil", "updateShortcuts2Widget appWidget size=>"+apwidgetCount);
		
		if(apwidgetCount <= 0)return ;
		
		for(int appWidgetId:appWidgetIds){
			
			updateShortcuts2AppWidget(context, appWidgetManager, appWidgetId);
			
		}
		
		
	}
	 
	/**
	 * Builds a shortcuts2 widget as a grid sized to the widget. Each line is a separate
	 * RemoteViews added to the update root, and slot k of line i shows item (i-1)*currCol+k.
	 */
	public static void updateShortcuts2AppWidget(final Context context,AppWidgetManager appWidgetManager,final int appWidgetId) {
		 
			RemoteViews views = RemoteViewsFactory.shortcuts2Views(context);
			
			// Clears the line container so it holds only the lines added below.
			views.removeAllViews(R.id.widget_shortcuts2_update_root);
    		views.setInt(R.id.root, "setBackgroundResource", 0);
    		views.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_background);
			
			List mShortcutItems = getShortcutItems(context, appWidgetId);
			
			int width = WidgetSizeHelper.getInstance().getWidgetWidth(context,appWidgetId);
			int height = WidgetSizeHelper.getInstance().getWidgetHeight(context,appWidgetId);
			
			int imageSize = context.getResources().getDimensionPixelSize(R.dimen.widget_shortcuts2_icon_size);
			
			int itemWidth =  context.getResources().getDimensionPixelSize(R.dimen.widget_shortcuts_item_width);
			
			int rootPadding =  context.getResources().getDimensionPixelSize(R.dimen.widget_shortcuts_padding);
			
			int itemPadding =  context.getResources().getDimensionPixelSize(R.dimen.widget_shortcuts_item_padding);
			
			// rows counts the slots that fit across the width and cols the lines that fit down the
			// height. Example: width 400, rootPadding 16, itemPadding 8 and itemWidth 64 give
			// (400-32+8)/64 = 5. Integer division truncates toward zero, so a size of 0 gives 0.
			int rows = (width - rootPadding * 2 + itemPadding) / itemWidth ; 
			
			int cols = (height - rootPadding * 2 + itemPadding) / itemWidth ; 
			
			// Capped at eight because the line layout has eight slot ids. currCount is the total
			// slot count, and its last slot becomes the more button when there are more items than
			// slots.
			int currCol = Math.min(rows, 8);
			
	        int currCount = currCol * cols;
			
			int horizontalMargin = width -  (rootPadding - itemPadding) * 2 ;
			
			int verticalMargin = height  - (rootPadding - itemPadding) * 2 ;
					
			int horizontalSpace = (horizontalMargin -  (currCol * imageSize) ) / (currCol + 1);
			
			// Splits the height left after the icon lines into cols+1 equal gaps, which become the
			// top padding of every line after the first. Example: height 200 gives verticalMargin
			// 200-(16-8)*2 = 184, and two lines of 48-pixel icons give (184-96)/3 = 29. cols is
			// never negative, so the divisor is at least 1.
			int verticalSpace  =(verticalMargin - (cols * imageSize)) / (cols + 1);
			
			// With cols 0 no line is added and the widget shows only its background.
			for(int i = 1  ; i <= cols ; i ++){
				
				RemoteViews rowViews = RemoteViewsFactory.shortcuts2ItemViews(context);
				
				if(i > 1) rowViews.setViewPadding(R.id.item_root, 0, verticalSpace, 0, 0);
				
				// cases fall through so every slot of the row up to currCol gets bound
				switch (currCol) {
				case 8: 
					bindShortcutItem(context, rowViews, appWidgetId, R.id.eighth_item_icon,R.id.eighth_item_icon_space, mShortcutItems,(i-1) * currCol +7,currCount); 
				case 7:
					bindShortcutItem(context, rowViews, appWidgetId, R.id.seventh_item_icon,R.id.seventh_item_icon_space, mShortcutItems,(i-1) * currCol +6,currCount); 
				case 6:
					bindShortcutItem(context, rowViews, appWidgetId, R.id.sixth_item_icon,R.id.sixth_item_icon_space, mShortcutItems,(i-1) * currCol +5,currCount);
				case 5:
					bindShortcutItem(context, rowViews, appWidgetId, R.id.fifth_item_icon,R.id.fifth_item_icon_space, mShortcutItems,(i-1) * currCol +4,currCount); 
				case 4:
					bindShortcutItem(context, rowViews, appWidgetId, R.id.fourth_item_icon,R.id.fourth_item_icon_space, mShortcutItems,(i-1) * currCol +3,currCount); 
				case 3:
					bindShortcutItem(context, rowViews, appWidgetId, R.id.third_item_icon,R.id.third_item_icon_space, mShortcutItems,(i-1) * currCol +2,currCount); 
				case 2:
					bindShortcutItem(context, rowViews,appWidgetId,R.id.second_item_icon,R.id.second_item_icon_space, mShortcutItems,(i-1) * currCol +1,currCount);
				case 1:
					bindShortcutItem(context, rowViews, appWidgetId, R.id.first_item_icon,0, mShortcutItems,(i-1) * currCol +0,currCount);
					
				}
				
				views.addView(R.id.widget_shortcuts2_update_root, rowViews);
				
			}
			
	        appWidgetManager.updateAppWidget(appWidgetId,views);
			
		}
	
	/**
	 * Redraws every placed shortcuts widget one at a time; returns early when none is placed.
	 */
	public static void updateShortcutsWidgets(Context context)  {
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		ComponentName thisWidget = new ComponentName(context, ShortcutsWidget.class);
		
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		
		
		int apwidgetCount = appWidgetIds.length;
		
		
		Logger.logVerbose("AppWidgetUtil", "updateShortcutsWidget appWidget size=>"+apwidgetCount);
		
		if(apwidgetCount == 0)return ;
		
		for(int appWidgetId:appWidgetIds){
			
			updateShortcutsAppWidget(context, appWidgetManager, appWidgetId);
			
		}
		
		
	}
	
	/**
	 * Draws the four-slot shortcuts widget. The horizontal layout is chosen only when the height
	 * is known (above 0) and below the minimum-height dimension, so an unknown height of 0 gets
	 * the default layout.
	 */
	public static void updateShortcutsAppWidget(final Context context,AppWidgetManager appWidgetManager,int appWidgetId) {
		 
			RemoteViews views;
			
			int appHeight = WidgetSizeHelper.getInstance().getWidgetHeight(context,appWidgetId);
					
			if(appHeight > 0 && appHeight <  context.getResources().getDimensionPixelOffset(R.dimen.widget_shortcuts_minHeight)){
				
				views = RemoteViewsFactory.horizontalShortcutsViews(context);
				
			}else {
				
				views = RemoteViewsFactory.shortcutsViews(context);
				
			}
			
			
			views.setInt(R.id.root, "setBackgroundResource", 0);
    		views.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_background);
    		// Same selection as getShortcutItems, including the rewrite of the widget's saved
    		// list.
    		List mShortcutItems = ShortcutsUtil.loadShortcutsForApp(context, appWidgetId);
    		
    		if(!mShortcutItems.isEmpty()){
    			 
    			mShortcutItems =  filterShortcuts(context, mShortcutItems, appWidgetId);
    			
    		 }

    		 
    		 if(mShortcutItems.size() <= 0){
    		 	 
    		 	 mShortcutItems =  ShortcutsUtil.loadGlobalShortcuts(context);
    		 	
    		 }
    		// With fewer than four shortcuts, get throws for each missing index and the catch
    		// turns that slot into a placeholder with no icon, label or click action. Each slot
    		// passes its own action, so the four PendingIntents stay distinct even though all use
    		// the widget id as request code.
    		try {
    			ShortcutsItem firstShortcutsItem = (ShortcutsItem)mShortcutItems.get(0);
    			Bitmap icon = ShortcutsUtil.getShortcutIcon(firstShortcutsItem, context);
    			
    			views.setImageViewBitmap(R.id.first_item_icon, icon);
    			views.setTextViewText(R.id.first_item_name, ShortcutsUtil.getShortcutLabel(firstShortcutsItem,context));
    			views.setInt(R.id.first_item, "setBackgroundResource",R.drawable.widget_shortcuts_item_background_1);
    			 views.setOnClickPendingIntent(R.id.first_item, createLaunchPendingIntent(context,appWidgetId, firstShortcutsItem, "FIRST_CLICK_ACTION"));
    			
    		} catch (Exception e) {

    			views.setImageViewBitmap(R.id.first_item_icon, null);
    			views.setTextViewText(R.id.first_item_name, null);
    			views.setInt(R.id.first_item, "setBackgroundResource",0);
    			views.setInt(R.id.first_item, "setBackgroundResource",R.drawable.widget_shortcuts_item_background);
				views.setOnClickPendingIntent(R.id.first_item,  null);
    		}
    		
    		
    		try {
    			ShortcutsItem firstShortcutsItem = (ShortcutsItem)mShortcutItems.get(1);
    			Bitmap icon = ShortcutsUtil.getShortcutIcon(firstShortcutsItem, context);
    			views.setImageViewBitmap(R.id.second_item_icon, icon);
    			views.setTextViewText(R.id.second_item_name, ShortcutsUtil.getShortcutLabel(firstShortcutsItem, context));
    			views.setInt(R.id.second_item, "setBackgroundResource", R.drawable.widget_shortcuts_item_background_2);
    			views.setOnClickPendingIntent(R.id.second_item, createLaunchPendingIntent(context,appWidgetId, firstShortcutsItem, "SECOND_CLICK_ACTION"));
    			
    		} catch (Exception e) {

    			views.setImageViewBitmap(R.id.second_item_icon, null);
    			views.setTextViewText(R.id.second_item_name, null);
    			views.setInt(R.id.second_item, "setBackgroundResource",0);
    			views.setInt(R.id.second_item, "setBackgroundResource",R.drawable.widget_shortcuts_item_background);
    			views.setOnClickPendingIntent(R.id.second_item,  null);
    			
    		}
    		
    		try {
    			ShortcutsItem firstShortcutsItem = (ShortcutsItem)mShortcutItems.get(2);
    			Bitmap icon = ShortcutsUtil.getShortcutIcon(firstShortcutsItem, context);
    			views.setImageViewBitmap(R.id.third_item_icon, icon);
    			views.setTextViewText(R.id.third_item_name, ShortcutsUtil.getShortcutLabel(firstShortcutsItem,context));
    			views.setInt(R.id.third_item, "setBackgroundResource", R.drawable.widget_shortcuts_item_background_3);
    			views.setOnClickPendingIntent(R.id.third_item, createLaunchPendingIntent(context,appWidgetId,
						firstShortcutsItem, "THIRD_CLICK_ACTION"));
    			
    		} catch (Exception e) {

    			views.setImageViewBitmap(R.id.third_item_icon, null);
    			views.setTextViewText(R.id.third_item_name, null);
    			views.setInt(R.id.third_item, "setBackgroundResource",0);
    			views.setInt(R.id.third_item, "setBackgroundResource",R.drawable.widget_shortcuts_item_background);
    			 views.setOnClickPendingIntent(R.id.third_item,  null);
    		}
    		
    		
    		try {
    			ShortcutsItem firstShortcutsItem = (ShortcutsItem)mShortcutItems.get(3);
    			Bitmap icon = ShortcutsUtil.getShortcutIcon(firstShortcutsItem, context);
    			views.setImageViewBitmap(R.id.four_item_icon, icon);
    			views.setTextViewText(R.id.four_item_name, ShortcutsUtil.getShortcutLabel(firstShortcutsItem,context));
    			views.setInt(R.id.four_item, "setBackgroundResource", R.drawable.widget_shortcuts_item_background_4);
    			views.setOnClickPendingIntent(R.id.four_item, createLaunchPendingIntent(context,appWidgetId, firstShortcutsItem, "FOUR_CLICK_ACTION"));
    			
    		} catch (Exception e) {

    			views.setImageViewBitmap(R.id.four_item_icon, null);
    			views.setTextViewText(R.id.four_item_name, null);
    			views.setInt(R.id.four_item, "setBackgroundResource", 0);
    			views.setInt(R.id.four_item, "setBackgroundResource",R.drawable.widget_shortcuts_item_background);
    			views.setOnClickPendingIntent(R.id.four_item,  null);
    			
    		}
    		
    		
			// One updateAppWidget call pushes all four slots together.
			appWidgetManager.updateAppWidget(appWidgetId,views);
			
		}

}
