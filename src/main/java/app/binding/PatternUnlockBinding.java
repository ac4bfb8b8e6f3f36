/*
 * Wraps a pattern-unlock view tree that has already been inflated. It has only bind and no
 * inflate, so the caller must obtain the layout and pass its LinearLayout root. bind resolves
 * three ids and throws a NullPointerException naming the first one that is absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.LockPatternView;

public final class PatternUnlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView forgetPatternText;

  @NonNull
  public final LockPatternView patternView;

  @NonNull
  public final TextView wrongText;

  private PatternUnlockBinding(@NonNull LinearLayout rootView,
      @NonNull TextView forgetPatternText, @NonNull LockPatternView patternView,
      @NonNull TextView wrongText) {
    this.rootView = rootView;
    this.forgetPatternText = forgetPatternText;
    this.patternView = patternView;
    this.wrongText = wrongText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Accepts any View. A root that is not a ViewGroup makes every lookup return null, so the error
   * then names pattern_unlock_forgetpattern.
   */
  @NonNull
  public static PatternUnlockBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.pattern_unlock_forgetpattern;
      TextView forgetPatternText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forgetPatternText == null) {
        break missingId;
      }

      id = R.id.pattern_unlock_lockPattern;
      LockPatternView patternView = (LockPatternView) ViewBindings.findChildViewById(rootView, id);
      if (patternView == null) {
        break missingId;
      }

      id = R.id.pattern_unlock_wrong;
      TextView wrongText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (wrongText == null) {
        break missingId;
      }

      // The cast runs after all lookups, so a root that is not a LinearLayout fails here with
      // ClassCastException.
      return new PatternUnlockBinding((LinearLayout) rootView, forgetPatternText, patternView,
          wrongText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
