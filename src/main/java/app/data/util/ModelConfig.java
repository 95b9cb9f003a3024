/*
 * Holds model settings in static fields and a shared list of models. findModel picks an entry from
 * that list by key, or falls back to a default built from the current default values.
 */
package app.data.util;

import com.qn.device.bean.FileData;

import java.util.ArrayList;
import java.util.List;

public class ModelConfig {
    public static String defaultName = "Scale";
    public static int defaultProtocol = 4;
    public static long defaultId = 7;
    /**
     * Left unassigned, so default models carry status 0 until it is set.
     */
    public static int defaultStatus;
    public static String modelKey;
    public static int modelType;
    public static String currentModel;
    public static long lastTimestamp;
    public static int counter;
    public static final List<FileData.ModelsBean> models = new ArrayList<>();
    public static final List<String> modelCodes = new ArrayList<>();
    
    public static FileData.ModelsBean createDefaultModel() {
        // A new object on each call, built from the default fields as they stand at call time, so
        // changing defaultName affects only later defaults.
        FileData.ModelsBean defaultModel = new FileData.ModelsBean();
        defaultModel.name = defaultName;
        defaultModel.id = defaultId;
        defaultModel.key = "0000";
        defaultModel.protocol = defaultProtocol;
        defaultModel.status = defaultStatus;
        return defaultModel;
    }

    /**
     * Returns the first entry whose key equals the target, else a fresh default. A model with a null key
     * throws NullPointerException.
     */
    public static FileData.ModelsBean findModel(String targetModelKey) {
        for (FileData.ModelsBean model : models) {
            // With duplicate keys the earliest entry wins; a null target matches nothing and gets
            // the default.
            if (model.key.equals(targetModelKey)) {
                return model;
            }
        }
        return createDefaultModel();
    }
}
