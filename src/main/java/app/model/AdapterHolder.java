/*
 * Holds a context and a list of adapter configs. The bundle and ad config passed to the
 * constructor are accepted but not kept.
 */
package app.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import ads.AdConfig;

import java.util.List;

import config.AdapterConfig;

public class AdapterHolder {
    public final Context context;
    public final List<AdapterConfig> items;

    public AdapterHolder(@RecentlyNonNull Context context,@RecentlyNonNull List<AdapterConfig> items,
                         @RecentlyNonNull Bundle bundle,
                         AdConfig communicator) {
        this.context = context;
        this.items = items;
    }
}
