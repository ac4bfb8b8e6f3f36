/*
 * Cuts a TextView's text to a maximum number of lines ending in "..." once the view is laid out,
 * when line counts are known. setEllipsizedText adds a one-shot global-layout listener that
 * removes itself through removeLayoutListener, which ignores a null observer.
 */
package app.util;

import android.view.ViewTreeObserver;
import android.widget.TextView;

public abstract class TextViewUtil {

  private static final void removeLayoutListenerSafely( ViewTreeObserver observer , ViewTreeObserver.OnGlobalLayoutListener listener )
  {
    if ( observer == null ) return;

    observer.removeOnGlobalLayoutListener( listener );
  }

  public static final void setEllipsizedText( final TextView mTextView , final int maxLine , final String content )
  {

    mTextView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout()
      {

        mTextView.setText( content );
        if ( mTextView.getLineCount() > maxLine )
        {
          // With maxLine 2 and line two ending at index 40, the text becomes the first 37
          // characters plus "..."; maxLine must be at least 1.
          int lineEndIndex = mTextView.getLayout().getLineEnd( maxLine - 1 );
          String text = content.subSequence( 0 , lineEndIndex - 3 ) + "...";
          mTextView.setText( text );
          // Both branches remove the listener, so truncation happens only on the first layout
          // pass.
          TextViewUtil.removeLayoutListener( mTextView.getViewTreeObserver() , this );
        }
        else
        {
          TextViewUtil.removeLayoutListener( mTextView.getViewTreeObserver() , this );
        }
      }
    } );
  }
  
  public static final void removeLayoutListener( ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener )
  {
    removeLayoutListenerSafely( observer, listener );
  }
}
