// Stand-in for the scale vendor SDK's entry com.qn.device.out.QNBleApi: connecting a scale registers the SDK's
// receivers for it (its Bluetooth service, which sends their broadcasts, is not rebuilt) and the scale with the vendor.
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.qingniu.scale.config.DecoderAdapterManager;
import com.qn.device.listener.QNScaleDataListener;

import java.util.HashMap;
import java.util.Map;

import app.ble.receiver.BleEventReceiver;

public class QNBleApi {
    static final String BLE = "com.qingniu.ble.", SCALE = "com.qingniu.scale.constant.";
    static final String CONNECTION_STATE = BLE + "BROADCAST_CONNECTION_STATE";
    public static final String ACTION_OTA_EVENT = "com.qingniu.ota.BROADCAST_OTA_EVENT";
    private static final String[] DATA_ACTIONS = {CONNECTION_STATE, SCALE + "BROADCAST_GET_STORE_DATA",
            SCALE + "BROADCAST_GET_REAL_TIME_DATA", SCALE + "BROADCAST_GET_BATTERY_DATA",
            SCALE + "BROADCAST_GET_REAL_TIME_WEIGHT", "com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL"};
    private static final String[] SCALE_ACTIONS = {CONNECTION_STATE, SCALE + "BROADCAST_VA_USER_REGISTER_DATA",
            SCALE + "BROADCAST_GET_USER_REGISTER_DATA", SCALE + "BROADCAST_GET_USER_DELETE_DATA",
            SCALE + "BROADCAST_VA_USER_VISIT_DATA", SCALE + "BROADCAST_GET_USER_VISIT_DATA",
            SCALE + "BROADCAST_GET_USER_DEFINED_DELETE_DATA", SCALE + "BROADCAST_VA_USER_DELETE_DATA",
            SCALE + "BROADCAST_ON_SYNC_USER_INFO_COMPLETE", SCALE + "BROADCAST_GET_WSP_RESET_RESULT",
            SCALE + "BROADCAST_GET_WSP_BOW_LOCATION", SCALE + "BROADCAST_GET_WSP_BOW_SN",
            SCALE + "BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT", SCALE + "BROADCAST_SET_USER_SCALE_CONFIG_RESULT"};
    private static final String[] BLE_ACTIONS = {CONNECTION_STATE, "android.bluetooth.adapter.action.STATE_CHANGED",
            BLE + "BROADCAST_ERROR", BLE + "BROADCAST_CONNECT_OUTTIME", BLE + "BROADCAST_SERVICES_DISCOVERED",
            BLE + "BROADCAST_ON_START_INTERACTING"};

    private static QNBleApi instance;
    private final Context context;
    private final Map<String, BroadcastReceiver[]> connected = new HashMap<>();
    public final BleEventReceiver bleEventReceiver = new BleEventReceiver();
    private String appId;

    private QNBleApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized QNBleApi getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new QNBleApi(context);
        return instance;
    }

    /** The id the vendor knows this app by; scales connected after this are registered under it. */
    public void initSdk(String appId) {
        this.appId = appId;
    }

    public synchronized void connectDevice(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        disconnectDevice(device);
        BroadcastReceiver[] receivers = {new DataEventReceiver(device, user, listener),
                new ScaleEventReceiver(device, user, listener), new BleOtaEventReceiver()};
        register(receivers[0], DATA_ACTIONS);
        register(receivers[1], SCALE_ACTIONS);
        register(receivers[2], new String[]{ACTION_OTA_EVENT});
        if (connected.isEmpty()) register(bleEventReceiver, BLE_ACTIONS);
        connected.put(device.mac, receivers);
        bleEventReceiver.devices.put(device.mac, device);
        DecoderAdapterManager.getInstance().setDeviceAddress(device.mac);
        if (appId != null) new RegisterAsyncTask().execute((Object[]) new String[]{appId, device.mac, device.internalModel});
    }

    public synchronized void disconnectDevice(QNBleDevice device) {
        BroadcastReceiver[] receivers = connected.remove(device.mac);
        if (receivers == null) return;
        for (BroadcastReceiver receiver : receivers) context.unregisterReceiver(receiver);
        bleEventReceiver.devices.remove(device.mac);
        if (connected.isEmpty()) context.unregisterReceiver(bleEventReceiver);
        DecoderAdapterManager manager = DecoderAdapterManager.getInstance();
        if (device.mac.equals(manager.getDeviceAddress())) manager.setDeviceAddress(null);
    }

    private void register(BroadcastReceiver receiver, String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else context.registerReceiver(receiver, filter);
    }
}
