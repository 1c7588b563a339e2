/*
 * Reads the first entry of the context's configured locale list and returns its string form.
 */
package locale;

import android.content.Context;

public class LocaleUtils {

    /** The context's current locale as text, such as "de_DE". */
    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }
}
