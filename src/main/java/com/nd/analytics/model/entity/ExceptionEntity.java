/*
 * Describes one captured error, such as a crash, stall or ANR chosen by errorType, and reports it
 * with app and device details. The stack text comes from a saved file when filePath is set,
 * otherwise from the held Throwable. saveToFile writes the Throwable's trace to a file named by
 * error type and sequence number and records that path, and deleteFile later removes the file. The
 * context must be set before fillParams or saveToFile run, because both read it.
 */
package com.nd.analytics.model.entity;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.common.utils.NetUtils;
import com.nd.analytics.common.utils.device.AppInfoUtils;
import com.nd.analytics.common.utils.device.DeviceUtils;
import com.nd.analytics.common.utils.io.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * 异常实体
 * <pre>
 * 使用场景
 *      崩溃异常     errorType = 1
 *      卡顿异常    errorType =3
 *      ANR异常   errorType = 4
 * </pre>
 */
public class ExceptionEntity extends BaseSingleEntity implements AnalyticsEvent.ContextAware {

    // 1(崩溃)、3(卡顿)或 4(ANR)
    private int errorType;
    // 外部SDK版本
    private String externalSdkVersion;
    /**
     * Sent unchanged as "logLevel".
     */
    private int logLevel;

    /**
     * 原始异常文件存储地址
     */
    private String filePath;
    /**
     * 上下文Context
     */
    private Context context;

    /**
     * Read only when filePath is empty, and by saveToFile.
     */
    private Throwable exception;

    /**
     * 本地存储的记录内容
     */
    private String target;

    @Override
    protected void fillParams( Map<String, Object> map) {
        // The sequence number is sent as the event time.
        map.put("eventTime",getSequenceNumber());
        map.put("errorType", errorType);
        map.put("cpu", DeviceUtils.getCpuAbis());

        String[] networkModes = NetUtils.getNetworkState(context);
        // Only the first network entry is used. A null or empty result sends an empty string, so
        // the key is always present.
        if (networkModes != null && networkModes.length > 0) {
            map.put("networkMode", networkModes[0]);
        }else{
            map.put("networkMode", "");
        }

        map.put("sdkVersion", "2.4.2.25051201");
        map.put("appVersion", AppInfoUtils.getAppVersion(context));
        map.put("appPackageName", AppInfoUtils.getPackageName(context));
        map.put("deviceModel", DeviceUtils.getDeviceMode());
        map.put("systemName", "Android");
        map.put("systemVersion", DeviceUtils.getSystemVersion());
        map.put("externalSdkVersion", externalSdkVersion);
        map.put("logLevel",logLevel);

        String stackTrace = null;
        // A set file path takes precedence over the Throwable. If neither gives text, "detail"
        // becomes "exception is null".
        if(TextUtils.isEmpty(filePath)){
            if(exception!=null){
                stackTrace = getStackTraceText();
            }
        }else{
            stackTrace = FileUtils.readFile(filePath);
        }
        map.put("detail",TextUtils.isEmpty(stackTrace)?"exception is null":stackTrace);
    }

    private String getStackTraceText(){
        String exceptionStr = "";
        if(exception!=null){
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            exception.printStackTrace(printWriter);
            // After the top trace, every cause in the getCause chain is printed as its own trace,
            // outermost first.
            Throwable cause = exception.getCause();

            // 循环打印异常原因
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }

            // Closing flushes the PrintWriter so the StringWriter holds the full text before
            // toString.
            printWriter.close();
            exceptionStr = writer.toString();
        }
        return exceptionStr;
    }



    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setExternalSdkVersion(String externalSdkVersion) {
        this.externalSdkVersion = externalSdkVersion;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void deleteFile(){

        // Nothing is deleted when no path is set or getFile returns null.
        if(!TextUtils.isEmpty(filePath)){
            File file = FileUtils.getFile(filePath);
            if(file!=null){
                file.delete();
            }
        }
    }

    public int getErrorType() {
        return errorType;
    }



    public String getExternalSdkVersion() {
        return externalSdkVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Writes nothing when no Throwable is held. The external files directory is tried first, and
     * if it is unavailable the internal files directory is used.
     */
    public void saveToFile() {
        String stackTrace = getStackTraceText();
        if (TextUtils.isEmpty(stackTrace)) {
            return;
        }
        File crashFileDir = context.getExternalFilesDir("");
        if(crashFileDir==null){
            crashFileDir =context.getFilesDir();
        }
        String crashFileName;
        switch (errorType){
            case 1:
                crashFileName = "crash_";
                break;
            case 3:
                crashFileName = "stuck_";
                break;
            case 4:
                crashFileName = "anr_";
                break;
            default:
                crashFileName = "exception_";
        }
        // For example, errorType 3 with sequence number 1700 gives "stuck_1700.txt". An unlisted
        // type uses the "exception_" prefix.
        crashFileName+= getSequenceNumber() + ".txt";
        File crashFile = FileUtils.getFile(crashFileDir, crashFileName);
        FileUtils.writeFile(crashFile, stackTrace);
        String filePath = crashFile.getAbsolutePath();
        // Later builds then read the detail from this file, but only once any cached parameters
        // for the thread have been cleared.
        setFilePath(filePath);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }


    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
