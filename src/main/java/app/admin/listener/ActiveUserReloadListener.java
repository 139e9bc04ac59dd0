/*
 * Dialog button handler that records one active user's id on the activity and restarts a loader
 * there. The loader is asked to reload and kick, and the activity itself is the loader owner and
 * callbacks.
 */
package app.admin.listener;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import com.elnera.mobile.admin.ActiveUserActivity;

import model.ActiveUser;

public class ActiveUserReloadListener implements DialogInterface.OnClickListener {
    public final ActiveUserActivity activity;
    public final ActiveUser user;
    public final ActiveUserActivity context;

    public ActiveUserReloadListener(ActiveUserActivity activity, ActiveUser user, ActiveUserActivity context) {
        this.activity = activity;
        this.user = user;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pendingId = user.id;
        Bundle bundle = new Bundle();
        bundle.putString("type", "reloadAndKick");
        // The post-increment passes the current id and then bumps it, so each click starts a
        // loader under a new id. forceLoad starts loading at once.
        LoaderManager.getInstance(context).restartLoader(activity.loaderId++, bundle, context).forceLoad();
    }
}
