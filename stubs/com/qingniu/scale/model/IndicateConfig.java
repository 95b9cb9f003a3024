// Stand-in for the scale vendor SDK class com.qingniu.scale.model.IndicateConfig (display settings a scale reports).
package com.qingniu.scale.model;

import java.io.Serializable;

public class IndicateConfig implements Serializable {
    public boolean showUserName, showBmi, showBone, showFat, showMuscle, showWater, showHeartRate,
            showWeather, weightExtend, showVoice;
}
