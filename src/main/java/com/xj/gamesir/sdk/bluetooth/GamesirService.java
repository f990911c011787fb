/*
 * Runs SPP connections under a Service: each start intent that carries a device extra makes it
 * call BluetoothInstance.connectToSpp. When the service is destroyed, it closes the current
 * connector only if a manual disconnect was requested, and binding is not supported.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.xj.gamesir.sdk.FoundDevice;

public class GamesirService extends Service {
    private Context serviceContext;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.serviceContext = this;
        Log.d("GamesirListener", "GamesirService -->onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("GamesirListener", "dis--> 2 --> GamesirService -->onDestroy()");
        try {
            // The flag is set by BluetoothInstance.disConnectSPP; any exception here, including
            // one from a missing connector, is caught so teardown still finishes.
            if (SppConnectTask.isManualDisconnect()) {
                BluetoothInstance.getInstance().getBTConnector().disconnect();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("GamesirListener", "GamesirService -->onStartCommand() id = " + Thread.currentThread().getId());
        // A null intent, which the system can pass when it restarts the service, starts no
        // connection.
        if (intent != null) {
            BluetoothInstance.getInstance().connectToSpp(this.serviceContext, intent.getParcelableExtra("SPP_DEVICE"));
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
