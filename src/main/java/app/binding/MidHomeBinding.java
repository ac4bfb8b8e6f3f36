/*
 * Binds the fragment_mid_home layout: a home RecyclerView, a separate search RecyclerView, a
 * search field with cancel and clear buttons, a search layout, and a sign-in button. inflate
 * builds the tree. bind finds the seven children by id and then hands them, with the root, to the
 * private constructor, so every field is set once and never reassigned. The first absent id ends
 * bind with a NullPointerException carrying its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.view.CustomHeightButton;
import com.telteren.view.CustomHeightEditText;
import com.telteren.view.TelterenRelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MidHomeBinding implements ViewBinding {
  @NonNull
  private final TelterenRelativeLayout rootView;

  /**
   * homeRecycler and searchRecycler are both RecyclerView, so only their ids keep them apart; the
   * binding itself sets no adapters.
   */
  @NonNull
  public final RecyclerView homeRecycler;

  @NonNull
  public final CustomHeightEditText homeSearch;

  @NonNull
  public final Button homeSearchCancel;

  @NonNull
  public final ImageButton homeSearchClear;

  @NonNull
  public final RelativeLayout homeSearchLayout;

  @NonNull
  public final RecyclerView searchRecycler;

  @NonNull
  public final CustomHeightButton signIn;

  private MidHomeBinding(@NonNull TelterenRelativeLayout rootView,
      @NonNull RecyclerView homeRecycler, @NonNull CustomHeightEditText homeSearch,
      @NonNull Button homeSearchCancel, @NonNull ImageButton homeSearchClear,
      @NonNull RelativeLayout homeSearchLayout, @NonNull RecyclerView searchRecycler,
      @NonNull CustomHeightButton signIn) {
    this.rootView = rootView;
    this.homeRecycler = homeRecycler;
    this.homeSearch = homeSearch;
    this.homeSearchCancel = homeSearchCancel;
    this.homeSearchClear = homeSearchClear;
    this.homeSearchLayout = homeSearchLayout;
    this.searchRecycler = searchRecycler;
    this.signIn = signIn;
  }

  @Override
  @NonNull
  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MidHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The parent only provides layout params,
    // and a true flag needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_mid_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up seven views in order and breaks to the exception at the first null. The root must be
   * a TelterenRelativeLayout and each view must match its cast, or a ClassCastException is thrown.
   */
  @NonNull
  public static MidHomeBinding bind(@NonNull View rootView) {
    // Holds the id under test; each step assigns it before the lookup, so a break always leaves it
    // on the missing view.
    int id;
    missingId: {
      id = R.id.fragment_mid_home_recyclerView;
      RecyclerView homeRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (homeRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_mid_home_search;
      CustomHeightEditText homeSearch = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, id);
      if (homeSearch == null) {
        break missingId;
      }

      id = R.id.fragment_mid_home_search_cancel;
      Button homeSearchCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (homeSearchCancel == null) {
        break missingId;
      }

      id = R.id.fragment_mid_home_search_clear;
      ImageButton homeSearchClear = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (homeSearchClear == null) {
        break missingId;
      }

      id = R.id.fragment_mid_home_search_layout;
      RelativeLayout homeSearchLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (homeSearchLayout == null) {
        break missingId;
      }

      id = R.id.fragment_mid_home_search_recyclerView;
      RecyclerView searchRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (searchRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_mid_home_sign_in;
      CustomHeightButton signIn = (CustomHeightButton) ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      // The root cast runs only after all seven lookups succeed, so a missing child is reported
      // before a wrong root type ever is.
      return new MidHomeBinding((TelterenRelativeLayout) rootView, homeRecycler, homeSearch,
          homeSearchCancel, homeSearchClear, homeSearchLayout, searchRecycler, signIn);
    }
    // Example: if fragment_mid_home_search_clear is absent, the first three lookups succeed and
    // the fourth breaks with id on that view, so the message ends in
    // id/fragment_mid_home_search_clear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
