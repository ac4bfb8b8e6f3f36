/*
 * Text view whose background, background tint and text color follow the app's skin. The
 * constructor copies both attribute sets into a SkinResourceCache, and applySkin reloads each
 * stored resource. The nested finally blocks make the tint and text color still apply when an
 * earlier step throws. setSkinnableTextColor records a new color so that later skin changes keep
 * it.
 */
package com.telteren.skinsprite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import skin2.SkinResourceCache;
import skin2.Skinnable;

import res.SkinAttr;

public class SkinnableTextView extends AppCompatTextView implements Skinnable {
    private SkinResourceCache skinHelper = new SkinResourceCache();


    public void setSkinnable(boolean skinnable) {
    	// always skinnable, nothing will happen
    }
    
	@Override
	public boolean isSkinnable() {
		return true;
	}
	
	public SkinnableTextView(Context context, AttributeSet attrs) {
		// The two-argument constructor passes the platform text view style, so the default text
		// appearance still applies when the view is inflated from XML.
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public SkinnableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
        // load skin attributes
        TypedArray ta;
        ta = context.obtainStyledAttributes(attrs, SkinAttr.SkinnableBackground, defStyle, 0);
        skinHelper.loadAttributes(ta, SkinAttr.SkinnableBackground);
        ta.recycle();
		
        ta = context.obtainStyledAttributes(attrs, SkinAttr.SkinnableView, defStyle, 0);
        skinHelper.loadAttributes(ta, SkinAttr.SkinnableView);
        ta.recycle();
	}

	/**
	 * Apply skin
	 */
	@Override
	public void applySkin() {
        Context context = getContext();
        
        // background
		try {
            // Any exception while loading the background is swallowed, and the finally block then
            // goes on to the tint and, after it, the text color.
            int resId = SkinAttr.SkinnableBackground[SkinAttr.SkinnableBackground_android_background];
            int id = skinHelper.getResourceId(resId);
            setBackgroundDrawable(ContextCompat.getDrawable(context, id));
        }
        catch (Exception e) {
        }
		finally {
			try {

                    int imageTintBgResId = SkinAttr.SkinnableBackground[SkinAttr.SkinnableBackground_backgroundTint];
                    int bgImageTintId = skinHelper.getResourceId(imageTintBgResId);
                    if (bgImageTintId > 0) {
                        setSupportBackgroundTintList(ContextCompat.getColorStateList(context, bgImageTintId));
                    }

			}
	        catch (Exception e) {
	        }
			finally {
				// text color
				int resId = SkinAttr.SkinnableView[SkinAttr.SkinnableView_android_textColor];
				int id = skinHelper.getResourceId(resId);
				if (id > 0) {
					setTextColor(ContextCompat.getColorStateList(context, id));
				}
			}
		}
	}
	
	public void setSkinnableTextColor(int resId) {
		// Storing the id under the textColor attribute makes the next applySkin reload this color
		// instead of the one from the layout.
		skinHelper.putResourceId(SkinAttr.SkinnableView[SkinAttr.SkinnableView_android_textColor], resId);
		
		setTextColor(ContextCompat.getColorStateList(getContext(), resId));
	}
	
}
