/*
 * Binds the fragment_last_days_notification layout: a swipe-refresh container and list, a search
 * field with its cancel button and layout, an included title, and a set of bottom-menu buttons,
 * layouts and status images. inflate creates the tree. bind resolves eighteen references by id in
 * a fixed order, nesting a TitleBinding for the included title, and takes contentLayout from the
 * root itself. It then passes everything to the private constructor. Lookups stop at the first
 * absent id with a NullPointerException naming it, so a returned binding has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telteren.R;
import com.telteren.view.BottomMenuLayout;
import com.telteren.view.CustomHeightButton;
import com.telteren.view.CustomHeightEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LastDaysNotificationBinding implements ViewBinding {
  /**
   * The same object as contentLayout; bind casts the root separately for each of the two fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomMenuLayout bottomMenu;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final LinearLayout menuFunction;

  @NonNull
  public final Button readButton;

  @NonNull
  public final RelativeLayout readLayout;

  @NonNull
  public final ImageView readStatus;

  @NonNull
  public final Button receivedButton;

  @NonNull
  public final RelativeLayout receivedLayout;

  @NonNull
  public final ImageView receivedStatus;

  /**
   * split and splitLine are held as plain View, so a view of any type with those ids passes
   * without a cast.
   */
  @NonNull
  public final View split;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final View splitLine;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * A nested binding built from the included title view, not the view itself.
   */
  @NonNull
  public final TitleBinding title;

  @NonNull
  public final CustomHeightButton searchCancel;

  @NonNull
  public final RelativeLayout searchLayout;

  /**
   * Not looked up by id: it is the root view itself, so it and getRoot() return the same object.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CustomHeightEditText search;

  private LastDaysNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomMenuLayout bottomMenu, @NonNull Button cancelButton,
      @NonNull Button deleteButton, @NonNull LinearLayout menuFunction,
      @NonNull Button readButton, @NonNull RelativeLayout readLayout,
      @NonNull ImageView readStatus, @NonNull Button receivedButton,
      @NonNull RelativeLayout receivedLayout, @NonNull ImageView receivedStatus,
      @NonNull View split, @NonNull RecyclerView list, @NonNull View splitLine,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TitleBinding title,
      @NonNull CustomHeightButton searchCancel, @NonNull RelativeLayout searchLayout,
      @NonNull RelativeLayout contentLayout, @NonNull CustomHeightEditText search) {
    this.rootView = rootView;
    this.bottomMenu = bottomMenu;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.menuFunction = menuFunction;
    this.readButton = readButton;
    this.readLayout = readLayout;
    this.readStatus = readStatus;
    this.receivedButton = receivedButton;
    this.receivedLayout = receivedLayout;
    this.receivedStatus = receivedStatus;
    this.split = split;
    this.list = list;
    this.splitLine = splitLine;
    this.swipeRefresh = swipeRefresh;
    this.title = title;
    this.searchCancel = searchCancel;
    this.searchLayout = searchLayout;
    this.contentLayout = contentLayout;
    this.search = search;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument inflate here, so callers must pass a parent (possibly null) and
   * the attach flag; true needs a non-null parent.
   */
  @NonNull
  public static LastDaysNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only gives the root its layout params, and attaching
    // happens in the next step.
    View root = inflater.inflate(R.layout.fragment_last_days_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LastDaysNotificationBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so when a check breaks out it still holds the absent view's
    // id.
    int id;
    missingId: {
      // The bottom-menu ids are checked first, then the list, split line, refresh, title and
      // search views; changing this order changes which id is reported when several are missing.
      id = R.id.fragment_last_days_notification_bottom_menu;
      BottomMenuLayout bottomMenu = (BottomMenuLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_bottom_menu_cancel;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_bottom_menu_delete;
      Button deleteButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_bottom_menu_function;
      LinearLayout menuFunction = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (menuFunction == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_bottom_menu_read;
      Button readButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (readButton == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_bottom_menu_read_layout;
      RelativeLayout readLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (readLayout == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_bottom_menu_read_status;
      ImageView readStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (readStatus == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_bottom_menu_received;
      Button receivedButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (receivedButton == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_bottom_menu_received_layout;
      RelativeLayout receivedLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (receivedLayout == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_bottom_menu_received_status;
      ImageView receivedStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (receivedStatus == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_bottom_menu_split;
      View split = ViewBindings.findChildViewById(rootView, id);
      if (split == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_split_line;
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_notification_swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The title is an included layout. A missing title view throws here with this id; views
      // missing inside it fail in TitleBinding.bind instead.
      id = R.id.fragment_last_days_notification_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // TitleBinding.bind runs before the search views are looked up, so if it throws, the later
      // ids are never checked.
      TitleBinding title = TitleBinding.bind(titleView);

      id = R.id.fragment_last_days_search_cancel;
      CustomHeightButton searchCancel = (CustomHeightButton) ViewBindings.findChildViewById(rootView, id);
      if (searchCancel == null) {
        break missingId;
      }

      id = R.id.fragment_last_days_search_layout;
      RelativeLayout searchLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, so the root is used directly here.
      // This cast runs before the search lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before search is checked.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // search uses the short id R.id.search, unlike the fragment-prefixed ids above; if several
      // descendants carry that id, the first match in child order is taken.
      id = R.id.search;
      CustomHeightEditText search = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // All eighteen lookups and the title's nested bind have succeeded by this point; the
      // constructor only stores the references and does no checks.
      return new LastDaysNotificationBinding((RelativeLayout) rootView, bottomMenu, cancelButton,
          deleteButton, menuFunction, readButton, readLayout, readStatus, receivedButton,
          receivedLayout, receivedStatus, split, list, splitLine, swipeRefresh, title, searchCancel,
          searchLayout, contentLayout, search);
    }
    // Example: if fragment_last_days_search_layout is absent, id still holds it after the break,
    // and the message ends in id/fragment_last_days_search_layout; the views found earlier are
    // simply dropped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
