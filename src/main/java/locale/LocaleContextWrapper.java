/*
 * Builds a context whose resources resolve against a chosen language: wrap copies the current
 * configuration, swaps only its locale, and creates a new context from it.
 */
package locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    /** Wraps the context in a configuration whose locale is the given language. */
    public static LocaleContextWrapper wrap(Context context, String language) {
        // Copying keeps density, orientation and the other settings. The language is used as
        // given, so "de" yields locale de with no country.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
