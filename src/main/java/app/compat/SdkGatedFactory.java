/*
 * Chooses which Feature to create: a ModernFeature when the platform SDK level, read once
 * reflectively into a static holder, is at least 34 or could not be determined, and otherwise
 * whatever BaseFactory.create returns.
 */
package app.compat;

import feature.Feature;

import factory.BaseFactory;

import impl.ModernFeature;

public class SdkGatedFactory extends BaseFactory {
    @Override
    public Feature create() {
        return isSdkAtLeast(34) ? new ModernFeature() : super.create();
    }

    private boolean isSdkAtLeast(int minimumSdk) {
        Integer sdkInt = SdkInt.sdkInt;
        // A null level counts as meeting any minimum, so when the level can't be read create()
        // picks ModernFeature; a level of 33 against a minimum of 34 returns false.
        return sdkInt == null || sdkInt >= minimumSdk;
    }

    // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive.
    private static final class SdkInt {
        public static final SdkInt INSTANCE = new SdkInt();
        public static final Integer sdkInt;

        static {
            Integer parsed = null;
            try {
                Object value = Class.forName("android.os.Build$VERSION")
                                    .getField("SDK_INT")
                                    .get(null);
                if (value instanceof Integer) {
                    parsed = (Integer) value;
                }
            } catch (Throwable ignored) {
            }

            sdkInt = (parsed != null && parsed > 0) ? parsed : null;
        }
    }
}
