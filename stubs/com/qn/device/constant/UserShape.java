// Stand-in for the scale vendor SDK class com.qn.device.constant.UserShape.
package com.qn.device.constant;

public enum UserShape {
    SHAPE_NONE, SHAPE_SLIM, SHAPE_NORMAL, SHAPE_STRONG, SHAPE_PLIM
}
