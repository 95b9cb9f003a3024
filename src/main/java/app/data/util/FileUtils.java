/*
 * Reads text from an app asset or from a file into a single string, and saves a string to a fixed
 * file under the app's internal files directory. Failures are caught and logged, reaching callers
 * as null from the readers and false from the writer.
 */
package app.data.util;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件读写管理类
 */

public class FileUtils {

    /**
     * 读取assets目录下指定文件内容
     */
    public static String readAssetFile(Context context, String fileName) {

        // Any failure, including a missing asset, is caught below and yields null.
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);

            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                // readLine drops line terminators, so lines are joined with nothing between them:
                // "a\nb" comes back as "ab".
                stringBuilder.append(line);
            }
            isr.close();

            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.log("读取assets目录下文件数据异常:" + e.getLocalizedMessage());
        }

        return null;
    }

    /**
     * 读取指定地址的文件内容
     *
     * @param path 路径
     */
    public static String readFile(File path) {
        try {
            // A missing or unreadable file returns null without logging, since no exception is
            // raised.
            if (path.exists() && path.canRead()) {
                BufferedReader br = new BufferedReader(new FileReader(path));

                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    stringBuilder.append(line);
                }
                br.close();
                return stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.log("读取指定地址的文件数据异常:" + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * 写内容到内部存储
     *
     * @param content 内容
     * @return true：写入内部存储成功
     */
    public static boolean writeSdkData(Context context, String content) {
        boolean isSuccess = true;
        File file = new File(getSdkFilePath(context));
        try {
            if (!file.exists()) {
                // Parent folders are made first because createNewFile fails while the qnSDK
                // directory does not exist yet.
                File tempFile = new File(file.getParent());
                tempFile.mkdirs();
                file.createNewFile();
            }
            // Opened without append, so each call replaces the whole file with the new content.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // getBytes uses the platform default charset.
                fos.write(content.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
            QNLogUtils.log("写数据到指定的文件异常:" + e.getLocalizedMessage());
        }
        return isSuccess;
    }

    /**
     * 获取本地存储区域-SDK文件
     */
    public static String getSdkFilePath(Context context) {
        return context.getFilesDir() + "/qnSDK/sdk.txt";
    }
}
