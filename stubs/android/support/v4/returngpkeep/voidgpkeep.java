package android.support.v4.returngpkeep;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in, under the name its callers use, for the support library's permission check: hands on
 * to the real support-compat. 0 (PERMISSION_GRANTED) when the permission is granted.
 */
public class voidgpkeep {
    public static int dogpkeep(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
