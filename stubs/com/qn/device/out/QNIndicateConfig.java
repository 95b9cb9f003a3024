// Stand-in for the scale vendor SDK class com.qn.device.out.QNIndicateConfig (what the scale shows).
package com.qn.device.out;

import java.io.Serializable;

public class QNIndicateConfig implements Serializable {
    public boolean showUserName, showBmi, showBone, showFat, showMuscle, showWater, showHeartRate,
            showWeather, weightExtend, showVoice;
}
