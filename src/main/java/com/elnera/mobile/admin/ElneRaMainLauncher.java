/*
 * Start screen that lays out the saved MikroTik devices as a two-column grid of tiles ending in an
 * add tile, and logs in to a device when its tile asks to connect. Devices come from the
 * SharedPreferences behind the app's device repository, are parsed from JSON and sorted before
 * display. Connecting sets AppConfig.currentDevice, then a ConnectLoader opens and logs in an
 * ApiConnection in the background and stores it in AppConfig.apiClient, the client the list
 * activities' loaders send commands through. A "success" result closes this screen and opens
 * MainActivity; any other result is shown as a toast.
 */
package com.elnera.mobile.admin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.elnera.mobile.admin.component.AdMobView;
import app.admin.listener.AdActivity;
import app.dashboard.DescendingSortKeyComparator;
import app.dashboard.ItemWrapper;
import config.AppConfig;
import me.legrange.mikrotik.ApiConnection;
import model.MikrotikDevice;
import prefs.DevicePreferences;
import ui.connection.AddConnectionView;
import ui.connection.ConnectionActionListener;
import ui.connection.MikrotikConnectionView;

import ads.AdsInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;

//Main launcher of All Mikrotik Connection Available on device
public class ElneRaMainLauncher extends AdActivity implements ConnectionActionListener, LoaderManager.LoaderCallbacks<String> {

    public TableLayout connectionTable;
    public ItemWrapper store;
    /**
     * Loader type recorded by onCreateLoader and checked again in onLoadFinished.
     */
    public String pendingAction;
    /**
     * Bumped on every connect so each attempt uses a new loader id.
     */
    public int loaderId = 0;

    public static class ConnectLoader extends AsyncTaskLoader<String>{

        /**
         * Device whose address and credentials are used for the login.
         */
        public MikrotikDevice device;

        public ConnectLoader(Context context, MikrotikDevice device) {
            super(context);
            this.device = device;
        }

        @Override
        public String loadInBackground() {
            String retval;
            try {

                String ip = device.address;
                // default RouterOS API port, overridden by "host:port"
                int port = 8728;

                if(ip.contains(":")){
                    String[] ipData = device.address.split(":");
                    ip = ipData[0];
                    port = Integer.parseInt(ipData[1]);
                }

                // Connects through the default socket factory with a 15000 ms timeout.
                ApiConnection client = ApiConnection.connect(SocketFactory.getDefault(),
                        ip,
                        port,
                        15000);

                try {
                    client.login(device.username, device.password);
                } catch (Exception e) {
                    // A refused login leaves no connection open.
                    client.close();
                    throw e;
                }
                // Reached only when login did not throw, so the global client is replaced only by
                // a logged-in connection.
                AppConfig.apiClient = client;

                retval = "success";

            }catch (Exception e){
                // Any failure from port parsing, connect or login becomes the error header
                // followed by the exception message; onLoadFinished treats everything except
                // "success" as text to show.
                retval = getContext().getString(R.string.title_error_header) + e.getMessage();
            }
            return retval;
        }


        @Override
        public void deliverResult(String data) {
            super.deliverResult(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juan_fi_main_launcher);
        connectionTable = findViewById(R.id.mikrotikConnectionTBL);
        // Repository wrapper whose item is cast to DevicePreferences below and which is also
        // handed to the sort comparator.
        store = ((ElneRaApp)getApplication()).services.deviceRepository;


        AdsInitializer.initialize(this, new initialization.InitListener() {
            @Override
            public void onInitialized(initialization.InitStatus status) {
            }
        });

        System.out.println(androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA"));

        //Admob
        AdMobView admobView = findViewById(R.id.admobView);
        com.google.android.gms.ads.AdView view = admobView.getAdView();
        ads.AdParams.Builder builder = new ads.AdParams.Builder();
        ads.AdParams adRequest = new ads.AdParams(builder);
        // Requests a banner for the layout's ad view using default parameters.
        view.loadAd(adRequest);


        // Drops any rows the layout already holds before the grid is built.
        connectionTable.removeAllViews();

        ItemWrapper holder = store;
        DevicePreferences deviceStore = (DevicePreferences) holder.item;
        List<MikrotikDevice> devices = new ArrayList<>();
        SharedPreferences preferences = deviceStore.getPreferences();
        // Every preference entry is treated as a saved device. Empty values and values that
        // fromJson rejects are skipped.
        for(String key : preferences.getAll().keySet()){
            String value = preferences.getString(key, null);
            if(value != null && !value.isEmpty()){
                MikrotikDevice device = deviceStore.fromJson(value);
                if(device != null){
                    devices.add(device);
                }
            }
        }
        // Order comes from DescendingSortKeyComparator built with the repository wrapper.
        Collections.sort(devices, new DescendingSortKeyComparator(holder));

        TableRow row = null;
        int i = 0;
        for(MikrotikDevice device : devices){
            // Even positions open a new row, so each row holds two device tiles.
            if(i%2 == 0){
                row = new TableRow(this);
                row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                row.setGravity(Gravity.CENTER);
                connectionTable.addView(row);
            }

            row.addView(new MikrotikConnectionView(ElneRaMainLauncher.this, device, ElneRaMainLauncher.this));
            i++;
        }

        // The add tile goes into the last row when it has a free slot, otherwise into a new row.
        // Three devices give rows [1,2] and [3,add], two give [1,2] and [add], and no devices give
        // a single row, so row is never null at the add call.
        if(i%2 == 0){
            row = new TableRow(this);
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            row.setGravity(Gravity.CENTER);
            connectionTable.addView(row);
        }

        row.addView(new AddConnectionView(ElneRaMainLauncher.this, 1));


        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "ElneraNotification";
            String Description = "Elnera Notifications";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists does not add a second one, so running
            // this on every onCreate does no harm.
            NotificationChannel mChannel = new NotificationChannel("10001", name, importance);
            mChannel.setDescription(Description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

    }


    @Override
    public void onConnect(Object o) {
        // Must be set before the loader starts, because onCreateLoader passes this field to
        // ConnectLoader.
        AppConfig.currentDevice = (MikrotikDevice) o;
        Bundle bundle = new Bundle();
        bundle.putString("type", "connect");
        // A new loader each time forces a fresh connect instead of reusing the last result.
        LoaderManager.getInstance(ElneRaMainLauncher.this).restartLoader(loaderId++, bundle, this).forceLoad();

    }

    @Override
    public void onEdit(Object o) {
        Intent intent = new Intent(ElneRaMainLauncher.this, ManageMikrotikConnectionActivity.class);
        MikrotikDevice device = (MikrotikDevice) o;
        // Only the device id is passed; the edit screen receives it as the RECORD_ID extra.
        intent.putExtra("RECORD_ID", device.id);
        startActivity(intent);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        pendingAction = args.getString("type");
        if(pendingAction != null && pendingAction.equals("connect")){
            showProgress();
            // Progress stays shown until onLoadFinished handles the result.
            return new ConnectLoader(getApplicationContext(), AppConfig.currentDevice);
        }
        // Types other than "connect" produce no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        if(pendingAction != null && pendingAction.equals("connect")){
            hideProgress();
            if("success".equals(data)){
                // Finishing first removes the launcher from the back stack, so Back from
                // MainActivity does not return here.
                finish();
                Intent intent = new Intent(ElneRaMainLauncher.this, MainActivity.class);
                startActivity(intent);

            }else{
                Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
}
