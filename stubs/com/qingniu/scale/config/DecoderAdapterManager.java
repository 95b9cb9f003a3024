// Stand-in for the scale vendor SDK class com.qingniu.scale.config.DecoderAdapterManager (which scale's data is decoded).
package com.qingniu.scale.config;

public class DecoderAdapterManager {
    private static final DecoderAdapterManager INSTANCE = new DecoderAdapterManager();
    private volatile String deviceAddress;

    public static DecoderAdapterManager getInstance() {
        return INSTANCE;
    }

    /** The address of the scale the decoder is set up for; null while none is connected. */
    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
}
