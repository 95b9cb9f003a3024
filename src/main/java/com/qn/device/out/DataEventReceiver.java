/*
 * Turns broadcasts from the scale layer into callbacks on a QNScaleDataListener for devices it
 * knows by MAC address. onReceive first drops a broadcast when the intent is null, no device is
 * registered or no user is set. It then switches on the action: stored records, real-time
 * measurements, battery level, connection state, live weight or a failed height measurement. Each
 * branch reads the device address from the same extra and calls back only when that address maps
 * to an entry in the devices map. Stored records are also flattened into JSON and handed to
 * NewUtils.handleData, one call per record, before the listener gets the whole list.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.kitnew.ble.utils.NewUtils;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.IndicateConfig;
import com.qingniu.scale.model.ScaleMeasuredBean;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNScaleDataListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接状态发送变化的广播接收者
 * 具体的数据，连接状态，都是通过这个接收者来接收
 */
public class DataEventReceiver extends BroadcastReceiver {
    /**
     * Every callback site checks this for null. A null listener only suppresses callbacks; stored
     * records are still converted and passed to NewUtils.handleData.
     */
    public QNScaleDataListener listener;
    /**
     * 获取存储数据时当前连接的设备创建以mac为健的成员变量
     * 存储数据和当前连接的设备保持一致
     */
    public Map<String, QNBleDevice> devices = new HashMap<>();
    /**
     * Passed to QNScaleData.initData for real-time data, while stored records build their own user
     * from the scale's BleUser. If it is null, onReceive ignores every broadcast.
     */
    public QNUser user;


    public DataEventReceiver(@NonNull QNBleDevice device, @NonNull QNUser user, QNScaleDataListener listener) {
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

        //当前连接和绑定的设备为null
        if (devices.isEmpty()) {
            QNLogUtils.log(new Object[]{"DataEventReceiver", "\u5f53\u524d\u7ed1\u5b9a\u7684\u8bbe\u5907\u4e3anull"});
            return;
        }
        //当前绑定的用户为null
        if (user == null) {
            QNLogUtils.log(new Object[]{"DataEventReceiver", "\u5f53\u524d\u7ed1\u5b9a\u7684\u7528\u6237\u4e3anull"});
            return;
        }

        String action = intent.getAction();

        String address;
        switch (action) {
            case "com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA"://存储数据回调
                // The list may be null or empty; in that case nothing is converted and no callback
                // fires.
                List<ScaleMeasuredBean> scaleStoreDataList = intent.getParcelableArrayListExtra("com.qingniu.scale.constant.EXTRA_STORE_DATAS");
                address = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");

                // Records from an address with no entry in the map are logged and dropped as a
                // whole, before any conversion.
                if (devices.get(address) == null) {
                    QNLogUtils.log(new Object[]{"DataEventReceiver", "\u83b7\u53d6\u5b58\u50a8\u6570\u636e\u7684\u5f53\u524d\u8bbe\u5907\u548c\u4f20\u9012\u7ed1\u5b9a\u7684\u8bbe\u5907\u4e0d\u540c:" + address + ";mCurDevice:" + devices.get(address)});
                    return;
                }

                if (scaleStoreDataList != null && !scaleStoreDataList.isEmpty()) {
                    // The records are copied into a CopyOnWriteArrayList and the loop iterates
                    // over that copy, not over the list taken from the intent.
                    CopyOnWriteArrayList<ScaleMeasuredBean> cloneScaleStoreDataList = new CopyOnWriteArrayList<>();
                    cloneScaleStoreDataList.addAll(scaleStoreDataList);
                    CopyOnWriteArrayList<QNScaleStoreData> qnScaleStoreDatas = new CopyOnWriteArrayList<>();
                    for (ScaleMeasuredBean scaleMeasuredBean : cloneScaleStoreDataList) {
                        // Null beans and beans without scaleData are skipped and leave no entry in
                        // the result list.
                        if (scaleMeasuredBean != null && scaleMeasuredBean.scaleData != null) {
                            QNScaleStoreData qnScaleStoreData = new QNScaleStoreData();

                            int type = scaleMeasuredBean.type;
                            // Only types 1 and 2 carry a user from the scale; records of any other
                            // type get no user attached.
                            if (type == 1 || type == 2) {
                                // Each type has its own rejected user index: 240 for type 2 and
                                // 255 for type 1. For example, type 2 with userIndex 240 gets no
                                // user, type 1 with userIndex 240 does, and an index of 0 never
                                // does.
                                int error = type == 2 ? 240 : 255;
                                BleUser bleUser = scaleMeasuredBean.bleUser;
                                if (bleUser.userIndex > 0 && bleUser.userIndex != error) {
                                    QNUser user = new QNUser();
                                    String sex = "";
                                    // Gender 1 maps to "male"; every other value maps to "female".
                                    if (bleUser.gender == 1) {
                                        sex = "male";
                                    } else {
                                        sex = "female";
                                    }
                                    // Stays null when the scale sent no indicate config; otherwise
                                    // each display flag is copied across one to one.
                                    QNIndicateConfig indicateConfig = null;
                                    IndicateConfig config = bleUser.indicateConfig;
                                    if (config != null) {
                                        indicateConfig = new QNIndicateConfig();
                                        indicateConfig.showUserName = config.showUserName;
                                        indicateConfig.showBmi = config.showBmi;
                                        indicateConfig.showBone = config.showBone;
                                        indicateConfig.showFat = config.showFat;
                                        indicateConfig.showMuscle = config.showMuscle;
                                        indicateConfig.showWater = config.showWater;
                                        indicateConfig.showHeartRate = config.showHeartRate;
                                        indicateConfig.showWeather = config.showWeather;
                                        indicateConfig.weightExtend = config.weightExtend;
                                        indicateConfig.showVoice = config.showVoice;
                                    }
                                    // Shape and goal are not read from the scale data, so they are
                                    // fixed to SHAPE_NONE and GOAL_NONE.
                                    user.setUserInfo(bleUser.userId, bleUser.height, sex, bleUser.birthday, bleUser.userType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, bleUser.clothesWeight, bleUser.userIndex, bleUser.userSecret, indicateConfig);
                                    if (qnScaleStoreData.isComplete) {
                                        QNLogUtils.log(new Object[]{"QNScaleStoreData", "\u5b8c\u6574\u7684\u6570\u636e\u65e0\u9700\u8c03\u7528setUser"});
                                    }
                                    qnScaleStoreData.user = user;
                                    // Set only after a user is attached. Records whose user index
                                    // fails the check keep QNScaleStoreData's own default for this
                                    // flag.
                                    qnScaleStoreData.isComplete = true;
                                }
                            }


                            BleScaleData proxyBleData = scaleMeasuredBean.scaleData;
                            QNBleDevice device = devices.get(address);
                            qnScaleStoreData.resistance50 = proxyBleData.getResistance50();
                            qnScaleStoreData.resistance500 = proxyBleData.getResistance500();
                            // A zero from the primary getter falls back to the true resistance.
                            // For example, getResistance50 returning 0 and getTrueResistance50
                            // returning 480 stores 480, while a nonzero primary value is kept as
                            // it is.
                            if (qnScaleStoreData.resistance50 == 0) {
                                qnScaleStoreData.resistance50 = proxyBleData.getTrueResistance50();
                            }
                            if (qnScaleStoreData.resistance500 == 0) {
                                qnScaleStoreData.resistance500 = proxyBleData.getTrueResistance500();
                            }
                            qnScaleStoreData.measureTime = proxyBleData.getMeasureTime();
                            qnScaleStoreData.weight = proxyBleData.getWeight();
                            qnScaleStoreData.mac = device.mac;
                            qnScaleStoreData.heartRate = proxyBleData.getHeartRate();
                            // categoryFlag true gives category 0 and false gives 1. The same value
                            // goes into both the record and the JSON.
                            int category = device.categoryFlag ? 0 : 1;
                            qnScaleStoreData.category = category;

                            qnScaleStoreData.resistanceLH20 = proxyBleData.getResistanceLH20();

                            double weight = qnScaleStoreData.weight;
                            Date measureTime = qnScaleStoreData.measureTime;
                            String mac = qnScaleStoreData.mac;
                            int resistance50 = qnScaleStoreData.resistance50;
                            int resistance500 = qnScaleStoreData.resistance500;
                            int heartRate = qnScaleStoreData.heartRate;
                            String model = device.modelId;
                            // eight_flag is 1 only when resistanceLH20 is positive. For example, 0
                            // gives 0, and the segment fields below are then left out.
                            int has20 = qnScaleStoreData.resistanceLH20 > 0 ? 1 : 0;
                            // A new formatter is built for each record and uses the default time
                            // zone, so measure_time is written as local time in this pattern.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("weight", weight);
                                jsonObject.put("measure_time", sdf.format(measureTime));
                                jsonObject.put("mac", mac);
                                jsonObject.put("resistance_50", resistance50);
                                jsonObject.put("resistance_500", resistance500);
                                jsonObject.put("heart_rate", heartRate);
                                jsonObject.put("model_id", model);
                                jsonObject.put("eight_flag", has20);
                                jsonObject.put("category", category);
                                // The ten segment resistances, five at 20 and five at 100, are
                                // added only when has20 is set. Otherwise the JSON carries just
                                // the base fields.
                                if (has20 != 0) {
                                    jsonObject.put("res20_left_arm", proxyBleData.getResistanceLH20());
                                    jsonObject.put("res20_left_leg", proxyBleData.getResistanceLF20());
                                    jsonObject.put("res20_right_arm", proxyBleData.getResistanceRH20());
                                    jsonObject.put("res20_right_leg", proxyBleData.getResistanceRF20());
                                    jsonObject.put("res20_trunk", proxyBleData.getResistanceT20());

                                    jsonObject.put("res100_left_arm", proxyBleData.getResistanceLH100());
                                    jsonObject.put("res100_left_leg", proxyBleData.getResistanceLF100());
                                    jsonObject.put("res100_right_arm", proxyBleData.getResistanceRH100());
                                    jsonObject.put("res100_right_leg", proxyBleData.getResistanceRF100());
                                    jsonObject.put("res100_trunk", proxyBleData.getResistanceT100());
                                }
                                // Each record goes to NewUtils.handleData as its own JSON string,
                                // before the listener sees the batch.
                                NewUtils.handleData(jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            qnScaleStoreDatas.add(qnScaleStoreData);
                        }
                    }

                    // Called once per broadcast with every converted record. The list can be empty
                    // when every bean in the batch was skipped.
                    if (listener != null) {
                        listener.onStoredData(devices.get(address), qnScaleStoreDatas);
                    }
                }
                break;

            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA"://实时数据回调
                ScaleMeasuredBean scaleMeasuredBean = intent.getParcelableExtra("com.qingniu.scale.constant.EXTRA_MEASURED_DATA");
                address = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");

                // A missing bean, a bean without scaleData or a missing address ends this branch
                // silently.
                BleScaleData scaleData = scaleMeasuredBean == null ? null : scaleMeasuredBean.scaleData;
                if (scaleData == null || address == null) {
                    return;
                }

                if (devices.get(address) == null) {
                    QNLogUtils.log(new Object[]{"DataEventReceiver", "\u83b7\u53d6\u6570\u636e\u7684\u5f53\u524d\u8bbe\u5907\u548c\u4f20\u9012\u7ed1\u5b9a\u7684\u8bbe\u5907\u4e0d\u540c:" + address + ";mCurDevice:" + devices.get(address)});
                    return;
                }

                QNScaleData qnScaleData = new QNScaleData();
                // Real-time data uses the receiver's user, not a user taken from the bean.
                qnScaleData.initData(devices.get(address), scaleData, user);
                // Set after initData, so the bean's type overwrites whatever initData placed here.
                qnScaleData.measureType = scaleMeasuredBean.type;

                QNLogUtils.log(new Object[]{"DataEventReceiver", "获取到实时数据"});
                if (listener != null) {
                    QNLogUtils.log(new Object[]{"DataEventReceiver", "准备发送数据 mac: " + address});
                    listener.onScaleData(devices.get(address), qnScaleData);
                }

                // The items are logged only after the listener has returned. The logging has no
                // effect on what the listener received.
                for (QNScaleItemData item : qnScaleData.items) {
                    QNLogUtils.log(new Object[]{"DataEventReceiver", "获取到测量完成数据 " + item.name + "  " + item.value});
                }
                // Here return and break end onReceive the same way, since nothing follows the
                // switch.
                return;

            case "com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA"://电池数据回调
                int battery = intent.getIntExtra("com.qingniu.scale.constant.EXTRA_BATTERY_DATA", 0);
                address = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                // The extra defaults to 0 when absent, so a missing battery value and a reported 0
                // are both dropped.
                if (battery != 0) {
                    if (listener != null && devices.get(address) != null) {
                        listener.onBatteryChange(devices.get(address), battery);
                    }
                }
                break;

            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE"://连接状态回调
                // A missing state extra reads as 0, falls to the default case and is ignored.
                int connectState = intent.getIntExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", 0);
                address = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                //连接状态转换为回调给监听者的状态值
                switch (connectState) {
                    // Raw states 5 to 9 are passed through unchanged.
                    case 5:
                        if (listener != null && devices.get(address) != null) {
                            listener.onStateChange(devices.get(address), 5);
                        }
                        break;

                    case 6:
                        if (listener != null && devices.get(address) != null) {
                            listener.onStateChange(devices.get(address), 6);
                        }
                        break;

                    case 7:
                        if (listener != null && devices.get(address) != null) {
                            listener.onStateChange(devices.get(address), 7);
                        }
                        break;

                    case 8:
                        if (listener != null && devices.get(address) != null) {
                            listener.onStateChange(devices.get(address), 8);
                        }
                        break;

                    case 9:
                        if (listener != null && devices.get(address) != null) {
                            listener.onStateChange(devices.get(address), 9);
                        }
                        break;

                    // Raw state 20 is reported as 10.
                    case 20:
                        if (listener != null && devices.get(address) != null) {
                            listener.onStateChange(devices.get(address), 10);
                        }
                        break;

                    // Raw states 22 and 34 both report 11.
                    case 22:
                    case 34:
                        if (listener != null && devices.get(address) != null) {
                            listener.onStateChange(devices.get(address), 11);
                        }
                        break;

                    // Raw states 21 and 35 both report 12.
                    case 21:
                    case 35:
                        if (listener != null && devices.get(address) != null) {
                            listener.onStateChange(devices.get(address), 12);
                        }
                        break;

                    // Any other raw state, for example 10, produces no callback.
                    default:
                        return;
                }
                break;

            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT"://测量的实时体重
                // A missing weight extra reads as 0 and is still forwarded.
                double weight = intent.getDoubleExtra("com.qingniu.scale.constant.EXTRA_WEIGHT", 0);
                address = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devices.get(address) != null) {
                    listener.onRealTimeWeight(devices.get(address), weight);
                }
                break;

            // A failed height measurement reaches the listener as state 14 through onStateChange;
            // no other extra is read.
            case "com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL":
                address = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devices.get(address) != null) {
                    listener.onStateChange(devices.get(address), 14);
                }
                break;

            // Actions not listed above are ignored.
            default:
                return;
        }
    }
}
