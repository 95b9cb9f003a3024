/*
 * Handles Bluetooth scale broadcasts only while devices holds at least one entry, and otherwise
 * drops them with a log line. Among the listed actions, only a connection-state broadcast with
 * state 1 has an effect. It schedules a main-thread check two seconds later, which calls
 * disconnectDevice if DecoderAdapterManager still reports a device address. The other actions read
 * their extras and end there.
 */
package app.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.DecoderAdapterManager;
import com.qn.device.out.QNBleDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BleEventReceiver extends BroadcastReceiver {
    /**
     * Bound to the main looper, so the delayed check posted in onReceive runs on the UI thread
     * whichever thread delivered the broadcast.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final int NO_CODE = 0;
    /**
     * Only its emptiness is read here; an empty map stops onReceive before the action is looked
     * at.
     */
    public Map<String, QNBleDevice> devices = new HashMap<>();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (devices.isEmpty()) {
            QNLogUtils.log("BleEventReceiver", "当前绑定的设备为null");
            return;
        }
        String action = intent.getAction();
        // An intent without an action throws NullPointerException here instead of reaching the
        // default branch.
        switch (Objects.requireNonNull(action)) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing extra reads as 0, which lands in the group below that does nothing.
                final int connectionState = intent.getIntExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", 0);
                intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                switch (connectionState) {
                    case -1:
                    default:
                        return;
                    case 0:
                    case 2:
                    case 3:
                        break;
                    case 1:
                        // The address is checked when the task runs, not when it is posted, so
                        // clearing it within the 2000 ms skips the disconnect; each state-1
                        // broadcast posts its own task and none is cancelled.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (DecoderAdapterManager.getInstance().getDeviceAddress() != null) {
                                    BleEventReceiver.this.disconnectDevice(NO_CODE);
                                }
                            }
                        }, 2000);
                        break;
                }
                break;
            case "android.bluetooth.adapter.action.STATE_CHANGED":
                break;
            case "com.qingniu.ble.BROADCAST_ERROR":
                final int errorCode = intent.getIntExtra("com.qingniu.ble.EXTRA_ERROR_CODE", 0);
                final String errorMessage = intent.getStringExtra("com.qingniu.ble.EXTRA_ERROR_MESSAGE");
                intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                break;
                
            case "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME":
                final String deviceAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                return;
            case "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED":
                final String bleAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                break;
            case "com.qingniu.ble.BROADCAST_ON_START_INTERACTING":
                final String address = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                break;
            default:
                return;
        }
    }

    private void disconnectDevice(int noCode) {

    }


}
