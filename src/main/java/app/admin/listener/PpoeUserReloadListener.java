/*
 * Dialog button handler for the PPPoE user screen. It sets kickUserId to the chosen user and
 * restarts a "reloadAndKick" loader, with the activity as the loader callbacks.
 */
package app.admin.listener;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import com.elnera.mobile.admin.PPOEUserActivity;

import model.PpoeUser;

public class PpoeUserReloadListener implements DialogInterface.OnClickListener {
    public final PPOEUserActivity activity;
    public final PpoeUser user;
    public final PPOEUserActivity context;

    public PpoeUserReloadListener(PPOEUserActivity activity, PpoeUser user, PPOEUserActivity context) {
        this.activity = activity;
        this.user = user;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.kickUserId = user.id;
        Bundle bundle = new Bundle();
        bundle.putString("type", "reloadAndKick");
        // reloadCounter++ gives each click a fresh loader id, and forceLoad begins the load
        // without waiting.
        LoaderManager.getInstance(context).restartLoader(activity.reloadCounter++, bundle, context).forceLoad();
    }
}
