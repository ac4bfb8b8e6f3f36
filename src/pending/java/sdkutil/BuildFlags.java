/*
 * Calls two static methods of android.os.BuildExt by reflection, returning the raw ReflectResult
 * so callers check success before reading its value.
 */
package sdkutil;

import reflect.Reflect;
import reflect.ReflectResult;

public abstract class BuildFlags {
    public static ReflectResult productInternational() {
        return Reflect.forName("android.os.BuildExt")
                .method("isProductInternational")
                .invoke();
    }

    public static ReflectResult flymeRom() {
        return Reflect.forName("android.os.BuildExt")
                .method("isFlymeRom")
                .invoke();
    }
}
