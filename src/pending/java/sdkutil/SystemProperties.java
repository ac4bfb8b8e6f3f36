/*
 * Reads a system property by calling android.os.SystemProperties.get(String) through reflection,
 * returning null whenever the reflective call fails.
 */
package sdkutil;

import reflect.Reflect;
import reflect.ReflectResult;

public abstract class SystemProperties {
    public static String getSystemProperty(String key) {
        ReflectResult reflectResult = Reflect.forName("android.os.SystemProperties")
                .method("get", String.class)
                .invoke(key);
        return reflectResult.success ? (String) reflectResult.value : null;
    }
}
