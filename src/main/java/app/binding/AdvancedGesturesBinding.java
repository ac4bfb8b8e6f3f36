/*
 * Holds typed references to the views of the fragment_advanced_gestures layout: a list and an
 * included title bar that TitleBinding binds in turn. inflate builds the layout and hands its root
 * to bind. bind looks up each required child in turn and throws if one is absent, so a returned
 * instance never has a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;

public final class AdvancedGesturesBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView advancedGesturesList;

  public final TitleBinding titleLayout;

  private AdvancedGesturesBinding(LinearLayout rootView, RecyclerView advancedGesturesList,
      TitleBinding titleLayout) {
    this.rootView = rootView;
    this.advancedGesturesList = advancedGesturesList;
    this.titleLayout = titleLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AdvancedGesturesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater always gets false, so parent only supplies layout parameters and the call
    // returns the new root rather than parent. Attaching happens separately below; with
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_advanced_gestures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvancedGesturesBinding bind(View rootView) {
    int id;
    // Each lookup assigns id before searching. Breaking out of this block therefore leaves id
    // naming the first missing view, which the code after the block reports.
    missingId: {
      id = R.id.fragment_advanced_gestures_recycleView;
      RecyclerView advancedGesturesList = ViewBindings.findChildViewById(rootView, id);
      if (advancedGesturesList == null) {
        break missingId;
      }

      id = R.id.fragment_advanced_gestures_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      TitleBinding titleLayout = TitleBinding.bind(titleView);

      return new AdvancedGesturesBinding((LinearLayout) rootView, advancedGesturesList,
          titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
