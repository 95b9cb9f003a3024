/*
 * Registers a device with the vendor server on a background thread. It checks the app id, MAC and
 * internal model, sends them to the register_device endpoint under the configured base URL, and
 * maps the reply code to a CheckStatus. The result is OK for code 20000. It is
 * ERROR_REGISTER_DEVICE for an empty reply, for code 50000 or for any exception, and null
 * otherwise. Both UI-thread callbacks are empty, so the result is not acted on by this class.
 */
package com.qn.device.out;

import android.text.TextUtils;

import app.data.util.HttpUtils;
import app.data.util.ScaleVendorConfig;
import app.data.util.WeakAsyncTask;

import com.kitnew.ble.utils.NewUtils;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RegisterAsyncTask extends WeakAsyncTask {
    @Override
    public Object doInBackground(Object target, Object[] args) {
        // Expects exactly three strings in this order: appId, mac and internal model. Fewer
        // elements throw before the try block.
        String[] values = (String[]) args;
        String appId = values[0];
        String mac = values[1];
        String internalModel = values[2];
        try {
            // The checks run in order and only the first empty value is logged. Any empty value
            // skips the request and ends in the null return below.
            if (TextUtils.isEmpty(appId)) {
                QNLogUtils.log(new Object[]{"RegisterAsyncTask", "doInBackground\u4e2d\u6570\u636e\u5f02\u5e38:" + appId});
            } else if (TextUtils.isEmpty(mac)) {
                QNLogUtils.log(new Object[]{"RegisterAsyncTask", "doInBackground\u4e2d\u6570\u636e\u5f02\u5e38:" + mac});
            } else if (TextUtils.isEmpty(internalModel)) {
                QNLogUtils.log(new Object[]{"RegisterAsyncTask", "doInBackground\u4e2d\u6570\u636e\u5f02\u5e38:" + internalModel});
            } else {
                Map<String, Object> params = new HashMap();
                params.put("appid", appId);
                params.put("mac", mac);
                params.put("internal_model", internalModel);
                int logLevel = QNLogUtils.logLevel;

                // parseResponse turns the raw reply into the JSON text read below. An empty result
                // counts as a failed registration.
                String data = NewUtils.parseResponse(HttpUtils.request(ScaleVendorConfig.getBaseUrl() + "/open_api/sdk/register_device", params));
                if (TextUtils.isEmpty(data)) {
                    QNLogUtils.log(new Object[]{"RegisterAsyncTask", "\u6ce8\u518c\u8bbe\u5907\u670d\u52a1\u5668\u6570\u636e\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a"});
                    CheckStatus.ERROR_REGISTER_DEVICE.getCode();
                    CheckStatus.ERROR_REGISTER_DEVICE.getMsg();
                    return CheckStatus.ERROR_REGISTER_DEVICE;
                } else {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing code field throws JSONException, which the catch turns into
                    // ERROR_REGISTER_DEVICE.
                    String code = jsonObject.getString("code");
                    if (code.equalsIgnoreCase("50000")) {
                        QNLogUtils.log(new Object[]{"RegisterAsyncTask", "\u6ce8\u518c\u8bbe\u5907\u670d\u52a1\u5668\u7f3a\u5c11\u53c2\u6570"});
                        CheckStatus.ERROR_REGISTER_DEVICE.getCode();
                        CheckStatus.ERROR_REGISTER_DEVICE.getMsg();
                        return CheckStatus.ERROR_REGISTER_DEVICE;
                    } else if (code.equalsIgnoreCase("20000")) {
                        return CheckStatus.OK;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.log(new Object[]{"RegisterAsyncTask", "\u6ce8\u518c\u8bbe\u5907\u670d\u52a1\u5668\u8bf7\u6c42\u9519\u8bef：" + e});
            CheckStatus.ERROR_REGISTER_DEVICE.getCode();
            CheckStatus.ERROR_REGISTER_DEVICE.getMsg();
            return CheckStatus.ERROR_REGISTER_DEVICE;
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Object target) {
    }

    /**
     * Empty, so the returned status is not handled here.
     */
    @Override
    public void onPostExecute(Object target, Object result) {
    }

    protected RegisterAsyncTask() {
        super(null);
    }
}
