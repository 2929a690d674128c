package common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import storage.PreferenceStore;

/**
 * Gives every screen the language chosen in SelectLanguage. Until one is chosen, the device's
 * language stands.
 */
public class LocaleContextHelper {

    public static Context wrap(Context context) {
        String language = new PreferenceStore(context).get("language");
        if (language.isEmpty()) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
