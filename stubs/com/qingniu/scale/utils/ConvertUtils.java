// Stand-in for the scale vendor SDK class com.qingniu.scale.utils.ConvertUtils.
package com.qingniu.scale.utils;

import java.util.List;

public class ConvertUtils {
    public static byte[] toByteArray(List<Byte> bytes) {
        byte[] result = new byte[bytes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = bytes.get(i);
        }
        return result;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
