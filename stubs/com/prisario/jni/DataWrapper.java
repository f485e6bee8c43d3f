// Stand-in for the native key store (a JNI library that can't be had): it gives no key, so every
// value is an empty string, and it decodes nothing.
package com.prisario.jni;

import android.content.Context;

public class DataWrapper {
    public String getValue(Context context, String key) {
        return "";
    }
}
