/*
 * Shows long or short toasts from text or a string resource id, each call gated by the static
 * enable flag.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastUtil {
	  
  /**
   * Starts true; while false, every method returns without showing anything.
   */
  static private boolean	enable = true;
  
  static public final void showLongToast( Context ctx , CharSequence content )
  {
    if ( enable )
    {
      Toast.makeText( ctx , content , Toast.LENGTH_LONG ).show();
    }
  }

  static public final void showShortToast( Context ctx , CharSequence content )
  {
    if ( enable )
    {
      Toast.makeText( ctx , content , Toast.LENGTH_SHORT ).show();
    }
  }

  static public final void showLongToastRes( Context ctx , int resid )
  {
    if ( enable )
    {
      Toast.makeText( ctx , resid , Toast.LENGTH_LONG ).show();
    }
  }
}
