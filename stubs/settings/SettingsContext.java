// Stand-in for the barcode reader's detector builder input: a context and the options.
package settings;

import android.content.Context;

public class SettingsContext {
    public final Context context;
    public final PickerSettings settings;

    public SettingsContext(Context context, PickerSettings settings) {
        this.context = context;
        this.settings = settings;
    }
}
