// Stand-in for the scale vendor SDK class com.qn.device.bean.FileData.
package com.qn.device.bean;

public class FileData {
    public static class ModelsBean {
        public String name;
        public int protocol;
        public String key;
        public long id;
        public int status;
    }
}
