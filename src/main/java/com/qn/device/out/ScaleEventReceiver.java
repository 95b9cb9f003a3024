/*
 * Turns broadcast intents from the scale layer into calls on a single QNScaleDataListener, but
 * only for devices held in the MAC-keyed map. Each intent is checked the same way: it needs a
 * non-null intent, at least one stored device and a non-null user. The action string then picks a
 * branch that reads the payload extras and the device address. Most branches report a numeric
 * event code through onScaleEventChange. Some branches also make extra calls, but only if the
 * listener is a QNWspScaleDataListener or a QNUserScaleDataListener. A successful registration
 * writes the new user index into the shared user object before the listener sees it.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.qingniu.scale.wsp.model.recieve.UserDeleteResult;
import com.qingniu.scale.wsp.model.recieve.UserRegisterResult;
import com.qingniu.scale.wsp.model.recieve.UserVisitResult;
import com.qn.device.listener.QNScaleDataListener;
import com.qn.device.listener.QNUserScaleDataListener;
import com.qn.device.listener.QNWspScaleDataListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance is bound to one user and one listener, and to any devices in its map. Each
 * broadcast is handled by the address it carries, so events from scales missing from the map are
 * dropped without a callback.
 */
public class ScaleEventReceiver extends BroadcastReceiver {

    /**
     * Log tag used for every message this receiver writes through QNLogUtils.
     */
    private static final String TAG = "ScaleEventReceiver";

    /**
     * Keyed by device MAC and looked up with the broadcast's address extra. A missing or null
     * address matches no entry, so that event skips the listener. The field is public, so other
     * code can add devices after construction.
     */
    public Map<String, QNBleDevice> devices;

    /**
     * The same instance is passed to register callbacks after its userIndex is overwritten, so
     * holders of this object see the index the scale assigned.
     */
    public QNUser user;

    /**
     * May be null, in which case every branch still parses and logs but calls nothing; its runtime
     * subtype decides which extra callbacks are reachable.
     */
    public QNScaleDataListener listener;

    /**
     * @param device 绑定的设备
     */
    public ScaleEventReceiver(@NonNull QNBleDevice device, @NonNull QNUser user, QNScaleDataListener listener) {

        // A fresh map per receiver, so devices are never shared between instances unless code
        // outside assigns the public field.
        devices = new HashMap<>();
        // A null device leaves the map empty, and onReceive then returns at its empty-map check
        // until a device is put in.
        if (device != null) {
            devices.put(device.mac, device);
        }
        this.user = user;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // With no bound device no address could match, so processing stops here and only a log
        // line is written.
        if (devices.isEmpty()) {
            QNLogUtils.log(TAG, "当前绑定的设备为null");
            return;
        }
        // Register handling writes into the user, so the whole receiver refuses to work without
        // one.
        if (user == null) {
            QNLogUtils.log(TAG, "当前绑定的用户为null");
            return;
        }
        // Actions not listed fall through the switch with no effect.
        switch (intent.getAction()) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing state extra defaults to 0, which matches none of the inner cases, so
                // nothing is reported.
                int state = intent.getIntExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", 0);
                String address = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                // State 20 maps to event code 1, 21 to 3 and 22 to 2. Each case logs even when the
                // address is not registered.
                switch (state) {
                    case 20:
                        if (listener != null && devices.get(address) != null) {
                            listener.onScaleEventChange(devices.get(address), 1);
                        }
                        QNLogUtils.log(TAG, "蓝牙秤正在设置WIFI");
                        break;
                    case 21:
                        if (listener != null && devices.get(address) != null) {
                            listener.onScaleEventChange(devices.get(address), 3);
                        }
                        QNLogUtils.log(TAG, "蓝牙秤设置WIFI失败");
                        break;
                    case 22:
                        if (listener != null && devices.get(address) != null) {
                            listener.onScaleEventChange(devices.get(address), 2);
                        }
                        QNLogUtils.log(TAG, "蓝牙秤设置WIFI成功");
                        break;
                }
                break;
            // Both register actions carry the same extras and share one handler.
            case "com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA":
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA":
                String registerAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                UserRegisterResult userRegisterResult = intent.getParcelableExtra("com.qingniu.scale.constant.EXTRA_USER_REGISTER_DATA");
                // Returns rather than breaks: nothing follows the switch, so the effect is the
                // same as a break.
                if (userRegisterResult == null) {
                    QNLogUtils.log(TAG, "用户管理秤注册用户结果: userRegisterResult对象为null");
                    return;
                }
                // The generic code goes out first (success gives 4, failure gives 5), before
                // userIndex is updated. A listener reading user.userIndex inside
                // onScaleEventChange therefore still sees the old value.
                if (listener != null && devices.get(registerAddress) != null) {
                    if (userRegisterResult.success) {
                        listener.onScaleEventChange(devices.get(registerAddress), 4);

                    } else {
                        listener.onScaleEventChange(devices.get(registerAddress), 5);
                    }
                    // The WSP check comes first in an else-if chain, so a listener implementing
                    // both interfaces gets only onWspRegisterUserComplete.
                    if (listener instanceof QNWspScaleDataListener) {
                        if (userRegisterResult.success && devices != null && user != null) {
                            // Copies the scale-assigned index into the shared user before the
                            // callback, so the listener receives a user that already carries it.
                            user.userIndex = userRegisterResult.userIndex;
                            ((QNWspScaleDataListener) listener).onWspRegisterUserComplete(devices.get(registerAddress), user);
                        }
                    } else if (listener instanceof QNUserScaleDataListener) {
                        if (userRegisterResult.success && devices != null && user != null) {
                            // Same index copy for user-scale listeners; on failure no
                            // register-complete callback is made, only code 5 above.
                            user.userIndex = userRegisterResult.userIndex;
                            ((QNUserScaleDataListener) listener).onRegisterUserComplete(devices.get(registerAddress), user);
                        }
                    }
                }
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA":
                // Delete results use an integer result field, unlike the boolean success of the
                // defined-delete branch below.
                UserDeleteResult userDeleteResult = intent.getParcelableExtra("com.qingniu.scale.constant.EXTRA_USER_DELETE_DATA");
                String deleteAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                if (userDeleteResult == null) {
                    QNLogUtils.log(TAG, "WSP秤删除用户结果: UserDeleteResult 对象为null");
                    return;
                }
                if (listener != null && devices.get(deleteAddress) != null) {
                    // Only result 1 counts as success (code 8); any other value, such as 0 or 2,
                    // gives code 9.
                    if (userDeleteResult.result == 1) {
                        listener.onScaleEventChange(devices.get(deleteAddress), 8);
                    } else {
                        listener.onScaleEventChange(devices.get(deleteAddress), 9);
                    }
                }
                // Logged regardless of whether a listener or registered device exists.
                QNLogUtils.log(TAG, "WSP秤删除用户结果: " + userDeleteResult.result);
                break;
            // The two visit actions share the visit payload and handler.
            case "com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA":
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA":
                UserVisitResult userVisitResult = intent.getParcelableExtra("com.qingniu.scale.constant.EXTRA_USER_VISIT_DATA");
                String visitAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");

                if (userVisitResult == null) {
                    QNLogUtils.log(TAG, "用户管理秤访问用户结果: userVisitResult 对象为null");
                    return;
                }
                if (listener != null && devices.get(visitAddress) != null) {
                    // Result 1 yields code 6; every other value yields code 7.
                    if (userVisitResult.result == 1) {
                        listener.onScaleEventChange(devices.get(visitAddress), 6);
                    } else {
                        listener.onScaleEventChange(devices.get(visitAddress), 7);
                    }
                }

                QNLogUtils.log(TAG, "用户管理秤用户访问结果: " + userVisitResult.result);
                break;
            // Reports the same codes 8 and 9 as the plain delete branch, so listeners cannot tell
            // the two delete paths apart.
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA":
            case "com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA":
                String definedDeleteAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");

                UserDefinedDeleteResult userDefinedDeleteResult = intent.getParcelableExtra("com.qingniu.scale.constant.EXTRA_USER_DEFINED_DELETE_DATA");
                // A missing payload ends handling with only a log entry.
                if (userDefinedDeleteResult == null) {
                    QNLogUtils.log(TAG, "用户管理秤自定义删除用户结果: UserDefinedDeleteResult 对象为null");
                    return;
                }
                if (listener != null && devices.get(definedDeleteAddress) != null) {
                    if (userDefinedDeleteResult.success) {
                        listener.onScaleEventChange(devices.get(definedDeleteAddress), 8);
                    } else {
                        listener.onScaleEventChange(devices.get(definedDeleteAddress), 9);
                    }
                }
                QNLogUtils.log(TAG, "用户管理秤自定义删除用户结果: " + userDefinedDeleteResult.success);
                break;
            // No payload object here, just a boolean extra read after the device check.
            case "com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE":
                String syncAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devices.get(syncAddress) != null) {
                    // A missing extra reads as false and is reported as failure code 11; true
                    // gives 10.
                    boolean result = intent.getBooleanExtra("com.qingniu.scale.constant.EXTRA_ON_SYNC_USER_RESULT", false);
                    if (result) {
                        listener.onScaleEventChange(devices.get(syncAddress), 10);

                    } else {
                        listener.onScaleEventChange(devices.get(syncAddress), 11);
                    }
                }

                break;
            // No generic event code exists for reset; only WSP listeners are told, and other
            // listener types get nothing.
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT":
                String resetAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devices.get(resetAddress) != null) {
                    // Missing extra defaults to false, so the listener sees a failed reset.
                    boolean result = intent.getBooleanExtra("com.qingniu.scale.constant.EXTRA_GET_WSP_RESET_RESULT", false);
                    if (listener instanceof QNWspScaleDataListener) {
                        ((QNWspScaleDataListener) listener).onResetResult(devices.get(resetAddress), result);
                    }
                }
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION":
                // Read before the device check, with false as the default when the extra is
                // absent.
                boolean result = intent.getBooleanExtra("com.qingniu.scale.constant.EXTRA_WSP_BOW_LOCATION", false);
                String bowLocationAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devices.get(bowLocationAddress) != null) {
                    if (listener instanceof QNWspScaleDataListener) {
                        ((QNWspScaleDataListener) listener).onBowLocation(devices.get(bowLocationAddress), result);
                    }
                }
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN":
                // Passed to the listener unchanged, so it is null if the broadcast carried no
                // serial extra.
                String sn = intent.getStringExtra("com.qingniu.scale.constant.EXTRA_GET_WSP_BOW_SN");
                String bowSnAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devices.get(bowSnAddress) != null) {
                    // Only QNWspScaleDataListener has onBowSn; other listeners ignore this action.
                    if (listener instanceof QNWspScaleDataListener) {
                        ((QNWspScaleDataListener) listener).onBowSn(devices.get(bowSnAddress), sn);
                    }
                }
                break;
            case "com.qingniu.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT":
                // Missing extra counts as not updated, giving code 13 instead of 12.
                boolean identifyWeightUpdated = intent.getBooleanExtra("com.qingniu.scale.constant.EXTRA_UPDATE_IDENTIFY_WEIGHT", false);
                String identifyWeightAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devices.get(identifyWeightAddress) != null) {
                    if (identifyWeightUpdated) {
                        listener.onScaleEventChange(devices.get(identifyWeightAddress), 12);
                    } else {
                        listener.onScaleEventChange(devices.get(identifyWeightAddress), 13);
                    }
                }

                break;
            case "com.qingniu.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT":
                // True maps to code 14 and false or missing to 15; unlike several branches above,
                // nothing is logged.
                boolean isSuccess = intent.getBooleanExtra("com.qingniu.scale.constant.EXTRA_SET_USER_SCALE_CONFIG_RESULT", false);
                String scaleConfigAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devices.get(scaleConfigAddress) != null) {
                    if (isSuccess) {
                        listener.onScaleEventChange(devices.get(scaleConfigAddress), 14);
                    } else {
                        listener.onScaleEventChange(devices.get(scaleConfigAddress), 15);
                    }
                }
                break;
        }
    }
}
