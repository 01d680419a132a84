/*
 * Applies fonts stored in the app's assets to Android text. override swaps a static Typeface field
 * by reflection, so a default family such as SERIF resolves to a custom font. change sets a font
 * on one TextView. textSizeHelper shrinks text as its length grows. Font paths are kept in
 * Fonts.Dosis, relative to the assets folder.
 */
package br.com.peltatra.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.reflect.Field;

public final class TypefaceUtil {

    /**
     * Matches the name of a static Typeface field, for use as defaultFontNameToOverride.
     */
    public static final String SERIF = "SERIF";
    private static final String TAG = "TypefaceUtil";

    public static final class Fonts {

        public static final class Dosis {

            public final static String BOLD_EXTRA   = "fonts/dosis_bold_extra.ttf";
            public final static String BOLD         = "fonts/dosis_bold.ttf";
            public final static String BOLD_SEMI    = "fonts/dosis_bold_semi.ttf";
            public final static String MEDIUM       = "fonts/dosis_medium.ttf";
            public final static String REGULAR      = "fonts/dosis_regular.ttf";
            public final static String LIGHT_EXTRA  = "fonts/dosis_light_extra.ttf";
            public final static String LIGHT        = "fonts/dosis_light.ttf";
        }
    }

    /**
     * Any failure is caught and logged, leaving the system font in place: a missing asset, no
     * Typeface field with that name, or a refused access. Views that read the typeface before this
     * runs keep the old font.
     */
    public static void override(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            DebugUtil.e(TAG, e);
            DebugUtil.e(TAG, String.format("Can not set custom font %s instead of %s", customFontFileNameInAssets, defaultFontNameToOverride));
        }
    }

    /**
     * A new Typeface is created from the asset on every call; nothing is cached.
     */
    public static void change(TextView textView, String fontFromAssets) {
        final Context context = textView.getContext();
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontFromAssets);

        textView.setTypeface(typeface);
    }

    /**
     * Example: length 25, max 10 gives quotient 2, factor 0.6 and 22 × 0.6 = 13.2, which is
     * clamped to 14sp. Length 9 gives quotient 0 and leaves the size untouched. max must be
     * nonzero, since the integer division would throw.
     */
    public static void textSizeHelper(Context context, TextView textView, int length, int max) {
        int quotient = length / max;
        if(quotient > 0){
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Shrink the base size by 20% per full "max" chunk of text, down to a minimum
            float factor = 1.0F - 0.2F * quotient;
            float size = 22.0F * factor;
            if(size < 14){
                size = 14;
            }
            // The sp size is converted to whole pixels and back to sp because setTextSize takes
            // sp, so the result equals size up to the truncation.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics);
            textView.setTextSize(pixelsToSp(context, px));
        }
    }

    /**
     * scaledDensity includes the user's font scale setting, so this inverts a COMPLEX_UNIT_SP
     * conversion.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px/scaledDensity;
    }

}
