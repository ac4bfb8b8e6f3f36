/*
 * Resolves a numbered option to its keyboard action, icon bitmap and label. Options 1, 2 and 3 map
 * to OpenNotificationsKeyboard, DefaultKeyboard and GoBackKeyboard, each with its own icon and
 * string resource. Any other option has no keyboard, falls back to a default drawable and gets an
 * empty label. The three lookups are independent but keyed by the same option numbers.
 */
package com.telteren.presenter.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telteren.R;
import com.telteren.presenter.baseInterface.Keyboard;
import com.telteren.presenter.interfaces.DefaultKeyboard;
import com.telteren.presenter.interfaces.GoBackKeyboard;
import com.telteren.presenter.interfaces.OpenNotificationsKeyboard;

import java.util.Map;
import java.util.Objects;

import kotlin.TuplesKt;

import app.util.BitmapUtil;

import kotlin.collections.MapsKt;

public final class TelterenOptionFactoryKt {

    private static final Map keyboardsByOption = MapsKt.mapOf(TuplesKt.to(2,new DefaultKeyboard()),
            TuplesKt.to(3,new GoBackKeyboard()),
            TuplesKt.to(1,new OpenNotificationsKeyboard()));

    public static final Keyboard getKeyboard(int option) {
        return (Keyboard)keyboardsByOption.get(option);
    }

    public static final Bitmap getOptionBitmap(Context context, int option) {
        Bitmap bitmap;
        // Options 1 to 3 throw NullPointerException if decoding or conversion returns null. The
        // fallback image for other options is returned unchecked, and BitmapFactory.decodeResource
        // returns null when it cannot decode.
        if (option != 1) {
            if (option != 2) {
                if (option != 3) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.moblorid);
                } else {
                    bitmap = BitmapUtil.drawableToBitmap(context, R.drawable.icon_tp_back);
                    Objects.requireNonNull(bitmap);
                }
            } else {
                // Options 2 and 3 go through BitmapUtil.drawableToBitmap, while option 1 and the
                // fallback use BitmapFactory.decodeResource.
                bitmap = BitmapUtil.drawableToBitmap(context, R.drawable.ic_tp_quick_action);
                Objects.requireNonNull(bitmap);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notifications_touch_point);
            Objects.requireNonNull(bitmap);
        }
        return bitmap;
    }

    public static final String getOptionLabel(Context context, int option) {
        String label;
        // For example, option 3 reads T00462 and option 1 reads T00353, while an option such as 0
        // or 4 returns an empty label without touching resources.
        if (option != 1) {
            if (option != 2) {
                if (option != 3) {
                    label = "";
                } else {
                    label = context.getResources().getString(R.string.T00462);
                    Objects.requireNonNull(label);
                }
            } else {
                label = context.getResources().getString(R.string.T00461);
                Objects.requireNonNull(label);
            }
        } else {
            label = context.getResources().getString(R.string.T00353);
            Objects.requireNonNull(label);
        }
        return label;
    }
}
