/*
 * Dialog button handler for active PPPoE sessions. It records the session's id as pending, then
 * restarts a "reloadAndKick" loader with the activity as both owner and callbacks.
 */
package app.admin.listener;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import com.elnera.mobile.admin.ActivePPOEActivity;

import model.ActivePpoeSession;

public class PppoeReloadListener implements DialogInterface.OnClickListener {
    public final ActivePPOEActivity activity;
    public final ActivePpoeSession user;
    public final ActivePPOEActivity context;

    public PppoeReloadListener(ActivePPOEActivity activity, ActivePpoeSession user, ActivePPOEActivity context) {
        this.activity = activity;
        this.user = user;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pendingId = user.id;
        Bundle bundle = new Bundle();
        bundle.putString("type", "reloadAndKick");
        // The post-increment leaves loaderId one higher for the next click, so loaders never share
        // an id. forceLoad kicks off loading right away.
        LoaderManager.getInstance(context).restartLoader(activity.loaderId++, bundle, context).forceLoad();
    }
}
