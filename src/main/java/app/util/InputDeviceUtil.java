/*
 * Queries the device for input hardware. A physical keyboard is detected from the resource
 * configuration, a stylus from the registered input devices, and a Samsung maker from the build
 * fields. isSamsungWithStylus combines the last two checks.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.InputDevice;

import kotlin.jvm.internal.Intrinsics;

public abstract class InputDeviceUtil {
    public static final boolean hasHardwareKeyboard(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Configuration configuration = context.getResources().getConfiguration();
        // True unless the configuration reports no keyboard or reports the hardware keyboard as
        // hidden, so a keyboard in any other state counts as present.
        return !(configuration.keyboard == Configuration.KEYBOARD_NOKEYS || configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES);
    }

    public static final boolean hasStylus() {
        for (int i : InputDevice.getDeviceIds()) {
            // getDevice can return null for an ID whose device went away after getDeviceIds was
            // read, which is why null is checked.
            InputDevice device = InputDevice.getDevice(i);
            if (device != null && (device.getSources() & InputDevice.SOURCE_STYLUS) != 0) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isSamsungDevice() {
        String manufacturer = Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
        String lowerCase = manufacturer.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String brand = Build.BRAND;
        Intrinsics.checkNotNullExpressionValue(brand, "BRAND");
        String lowerCase2 = brand.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
        // Both strings are lowercased first, so the match ignores case even though the ignore-case
        // argument is false. A match in either field is enough.
        return kotlin.text.StringsKt.contains(lowerCase, "samsung", false) || kotlin.text.StringsKt.contains(lowerCase2, "samsung", false);
    }

    public static final boolean isSamsungWithStylus(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return isSamsungDevice() && hasStylus();
    }
}
