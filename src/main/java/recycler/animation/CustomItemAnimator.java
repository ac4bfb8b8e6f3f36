package recycler.animation;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The item animator of the widget configure lists. It is a SimpleItemAnimator, so the screens can
 * zero its durations and switch change animations off.
 */
public class CustomItemAnimator extends DefaultItemAnimator {
}
