/*
 * Dialog button handler for the hotspot user list. It stores the chosen user's id as pending and
 * restarts a "reloadAndKick" loader on the activity, which also acts as the loader callbacks.
 */
package app.admin.listener;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import com.elnera.mobile.admin.HotspotUserListActivity;

import model.HotspotUser;

public class HotspotReloadListener implements DialogInterface.OnClickListener {
    public final HotspotUserListActivity activity;
    public final HotspotUser user;
    public final HotspotUserListActivity context;


    public HotspotReloadListener(HotspotUserListActivity activity, HotspotUser entry, HotspotUserListActivity context){
        this.activity = activity;
        this.user = entry;
        this.context = context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pendingId = user.id;
        Bundle bundle = new Bundle();
        bundle.putString("type", "reloadAndKick");
        // loaderId++ passes the current value, then increments it, so each click gets an unused
        // loader id. forceLoad starts the load immediately.
        LoaderManager.getInstance(context).restartLoader(activity.loaderId++, bundle, context).forceLoad();
    }
}
