/*
 * Obtains an OAID by driving an external identifier SDK through reflection, picking one of three
 * paths from the app's meta-data and assets. A certificate path is used when a cert file name is
 * set in meta-data. An "H" path is used when the asset zlsioh.dat exists. Otherwise a legacy "L"
 * path is used. The certificate and H paths pass the SDK a dynamic proxy of its listener interface
 * and start a Timer whose ticks post to a main-thread Handler, which reports a timeout unless
 * setCancel has already run. A static id cache and a static lock are shared by all instances, so
 * concurrent certificate-path requests run one at a time.
 */
package com.nd.device;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.common.utils.device.MetaDataUtils;
import com.nd.union.util.OAIDProxyInvoke;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;

public class OaidHelper {
    /**
     * Static, so one successful InitCert serves every instance. It is set from the SDK's boolean
     * result.
     */
    private static boolean isCertInit = false;
    private Context mContext;
    /**
     * Shared monitor: getOaidNew waits on it while a certificate-path request is in flight, and
     * setCancel notifies it.
     */
    private static Object getOaidLock=new Object();
    /**
     * Set before a new-variant request starts and cleared in setCancel; a waiter checks it while
     * holding getOaidLock, so a notify cannot fall between the check and the wait.
     */
    private static volatile boolean getOaidHIng=false;
    /**
     * Shared by all instances and written only through setOaidToSp, so it only ever holds a
     * non-empty id; getOaid answers from it without touching the SDK.
     */
    private static String s_oaid;
    /**
     * Per-instance end-of-request flag; the Handler reads it to choose between a silent stop and a
     * timeout failure.
     */
    private boolean isCancel = false;
    /**
     * Recomputed on each getOaid call; setCancel notifies getOaidLock only when it is true.
     */
    private boolean isIncludeNew = false;
    private Timer timer;
    /**
     * Used as both the delay and the period of the Timer, so the first tick arrives 3000 ms after
     * the SDK call.
     */
    private static final int TIMES = 3000;// 3s
    private OAIDProxyInvoke.InvokeCallback callback;
    private OaidHProxyInvoke localdCallback;
    /**
     * Runs on the main looper for each timer tick. If the request already ended, it only stops the
     * timer again. Otherwise it reports a timeout and detaches the proxy handler from both the
     * callback and this helper, so a late SDK answer reaches neither. It then cancels the request.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isCancel) {
                setCancel(true);
            } else {
                if (callback != null) {
                    setOaidToSp("");
                    Log.d("OaidHelper", "getOaid time out");
                    callback.onFailed("getOaid time out");
                }
                if (localdCallback != null) {
                    localdCallback.setInvokeCallback(null);
                    localdCallback.setOaidHelper(null);
                }
                setCancel(true);
            }
        }
    };

    public OaidHelper(Context context) {
        mContext = context;
    }

    /**
     * The SDK's answer is expected through the proxy, whose handler is OaidHProxyInvoke. This
     * method only starts the request and arms the timeout. this.callback is assigned first because
     * init reports its own failures through that field.
     */
    private void getOaidH(final OAIDProxyInvoke.InvokeCallback callback) {
        try {
            this.callback = callback;
            localdCallback = new OaidHProxyInvoke(this, callback);
            Class<?> IdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Object idL = Proxy.newProxyInstance(IdentifierListener.getClassLoader(), new Class<?>[]{IdentifierListener}, localdCallback);
            long start = System.currentTimeMillis();
            int errorDevice = init(mContext, IdentifierListener, idL);
            long end = System.currentTimeMillis();

            // The return codes are only logged. No code ends the request, so the timer is armed
            // whatever InitSdk returns.
            if (errorDevice == 1008612) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT 不支持的设备");
            } else if (errorDevice == 1008613) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_LOAD_CONFIGFILE 加载配置文件出错");
            } else if (errorDevice == 1008611) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT 不支持的设备厂商");
            } else if (errorDevice == 1008614) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_RESULT_DELAY 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            } else if (errorDevice == 1008615) {
                Log.w("OaidHelper", "ErrorCode.INIT_HELPER_CALL_ERROR 反射调用出错");
            }
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.obtainMessage().sendToTarget();
                }
            };
            timer.schedule(task, TIMES, TIMES);
        } catch (Exception e) {
            callback.onFailed("getOaid com.bun.miitmdid.interfaces.MdidSdkHelper is unfound!");
            isCancel = true;
        }
    }

    /**
     * Legacy path: the static JLibrary.InitEntry(context) runs first, then a fresh MdidSdk
     * instance's InitSdk receives a proxy of com.bun.supplier.IIdentifierListener handled by
     * OaidLProxyInvoke. No timer is armed here. A missing class or method throws, and the failure
     * is reported by the catch.
     */
    private void getOaidL(Context context, final OAIDProxyInvoke.InvokeCallback callback) {
        try {
            Class JLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            if (JLibrary != null) {
                Method init = JLibrary.getDeclaredMethod("InitEntry", Context.class);
                if (init != null) {
                    init.setAccessible(true);
                    init.invoke(null, context);
                    Class MdidSdk = Class.forName("com.bun.miitmdid.core.MdidSdk");
                    Class IResultBack = Class.forName("com.bun.supplier.IIdentifierListener");
                    if (MdidSdk != null && IResultBack != null) {
                        OaidLProxyInvoke oaidLProxyInvoke = new OaidLProxyInvoke(this, callback);
                        Object resultBack = Proxy.newProxyInstance(IResultBack.getClassLoader(), new Class[]{IResultBack}, oaidLProxyInvoke);
                        Method init2 = MdidSdk.getDeclaredMethod("InitSdk", Context.class, IResultBack);
                        if (init2 != null) {
                            init2.setAccessible(true);
                            init2.invoke(MdidSdk.newInstance(), context, resultBack);
                        } else {
                            Log.w("getOaidL", "InitSdk is unfound!");
                            setOaidToSp("");
                            callback.onFailed("InitSdk is unfound!");
                        }
                    } else {
                        Log.e("getOaidL", "com.bun.miitmdid.core.MdidSdk is unfound!");
                        setOaidToSp("");
                        callback.onFailed("com.bun.miitmdid.core.MdidSdk is unfound!");
                    }
                } else {
                    setOaidToSp("");
                    callback.onFailed("com.bun.miitmdid.core.JLibrary.InitEntry() is unfound!");
                }
            } else {
                setOaidToSp("");
                callback.onFailed("com.bun.miitmdid.core.JLibrary is unfound!");
            }
        } catch (Throwable e) {
            Log.e("getOaidL", "init oaid err:" + e.getMessage());
            setOaidToSp("");
            callback.onFailed("init oaid err:" + e.getMessage());
            e.printStackTrace();
        }
    }

    //新版本
    private void getOaidNew(Context context, final OAIDProxyInvoke.InvokeCallback callback) {
        // The certificate path blocks first while another request holds getOaidHIng. It then
        // re-checks the cache, so a request that waited can be answered with the id found by the
        // previous one.
        try {
            synchronized (getOaidLock) {
                // A single check, not a loop: one notify from setCancel, or an interrupt, lets
                // this thread continue.
                if (getOaidHIng) {
                    try {
                        Log.d("OaidHelper", "getOaidNew wait...");
                        getOaidLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d("OaidHelper", "getOaidNew start...");
            if (!TextUtils.isEmpty(s_oaid)) {
                // setCancel here clears the in-progress flag and wakes the next waiter before
                // answering from the cache.
                setCancel(true);
                callback.onSuccess(s_oaid);
                return;
            }
            // From here, later certificate-path calls wait until setCancel runs for this request.
            getOaidHIng = true;
            // This yields "" if the asset cannot be read, and that "" is passed on to initCert.
            String pemString = OaidHelprNew.loadPemFromAssetFile(context);
            // The SDK call is made only once the certificate has been accepted, by this call to
            // initCert or an earlier one.
            if (!initCert(context, pemString)) {
                callback.onFailed("initCert fail!!!");
                setCancel(true);
                return;
            }
            // Set before init, because init reports reflection failures through this field.
            this.callback = callback;
            localdCallback = new OaidHProxyInvoke(this, callback);
            Class<?> IdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Object idL = Proxy.newProxyInstance(IdentifierListener.getClassLoader(), new Class<?>[]{IdentifierListener}, localdCallback);
            long start = System.currentTimeMillis();
            int errorDevice = init(mContext, IdentifierListener, idL);
            long end = System.currentTimeMillis();
            if (errorDevice == 1008612) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT 不支持的设备");
            } else if (errorDevice == 1008613) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_LOAD_CONFIGFILE 加载配置文件出错");
            } else if (errorDevice == 1008611) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT 不支持的设备厂商");
            } else if (errorDevice == 1008614) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_RESULT_DELAY 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            } else if (errorDevice == 1008615) {
                Log.w("OaidHelper", "ErrorCode.INIT_HELPER_CALL_ERROR 反射调用出错");
            } else if (errorDevice == 1008616) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_CERT_ERROR 反射调用出错");
            }

            // The timer is armed after InitSdk returns, so the 3 s timeout counts from the end of
            // that call.
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.obtainMessage().sendToTarget();
                }
            };
            timer.schedule(task, TIMES, TIMES);
        } catch (Exception e) {
            callback.onFailed("getOaid com.bun.miitmdid.interfaces.MdidSdkHelper is unfound!");
            setCancel(true);
        }
    }

    /**
     * Invokes the static MdidSdkHelper.InitSdk(context, true, listener) and returns its int code.
     * On a reflection failure it notifies the callback field, marks the request cancelled, and
     * returns -1, which matches none of the logged codes.
     */
    private int init(Context context, Class<?> clazz, Object idL) {
        try {
            Class aClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method init = aClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, clazz);
            init.setAccessible(true);
            Object invoke = init.invoke(null, context, true, idL);
            return (int) invoke;
        } catch (Exception e) {
            callback.onFailed("getOaid init com.bun.miitmdid.core.MdidSdkHelper is unfound!");
            isCancel = true;
        }
        return -1;
    }

    /**
     * Returns true without calling the SDK once isCertInit is set. Otherwise it returns true
     * whenever the reflective call completes, even if the SDK's own result was false.
     */
    private boolean initCert(Context context, String pemString) {
        if (isCertInit) return true;
        try {
            Class aClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method initCert = aClass.getDeclaredMethod("InitCert", Context.class, String.class);
            initCert.setAccessible(true);
            Object invoke = initCert.invoke(null, context, pemString);
            isCertInit=(boolean)invoke;
            return true;
        } catch (Error e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Existence is tested by opening the asset. An IOException is swallowed and gives false. The
     * stream is closed in finally either way.
     */
    private boolean isAssetsFileExist(Context context, String supplierconfig) {
        InputStream is = null;
        try {
            AssetManager assetManager = context.getAssets();
            is = assetManager.open(supplierconfig);
            if (null != is) {
                return true;
            }
        } catch (IOException e) {

        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    private boolean isHeightVersion(Context context) {
        return isAssetsFileExist(context, "zlsioh.dat");// 高版本文件
    }

    /**
     * True when the meta-data entry under OAID_CERT_FILE_META_KEY is non-empty. getOaid checks
     * this before the asset checks, so it takes precedence.
     */
    private boolean isNewVersion(Context context) {
        String oaidCertFileName = MetaDataUtils.getMetaData(context, OaidHelprNew.OAID_CERT_FILE_META_KEY);
        return !TextUtils.isEmpty(oaidCertFileName);
    }

    /**
     * Order of checks: the cache, then the supplierconfig.json asset, then choosing the path. For
     * example, with the cert meta-data set and zlsioh.dat present, only getOaidNew runs.
     */
    public void getOaid(Context context, OAIDProxyInvoke.InvokeCallback callback) {
        if (s_oaid != null) {
            if (s_oaid.length() == 0) {
                callback.onFailed("oaid is empty");
            } else {
                callback.onSuccess(s_oaid);
            }
            return;
        }
        if (!isAssetsFileExist(context, "supplierconfig.json")) {
            Log.w("OaidHelper", "oaid does not configure supplierconfig.json in the assets folder");
            callback.onFailed("oaid does not configure supplierconfig.json in the assets folder");
            return;
        }
        boolean isIncludeH = false;
        boolean isIncludeL = false;
        isIncludeNew = false;
        isCancel = false;
        if (isNewVersion(context)) {
            isIncludeNew = true;
        } else if (isHeightVersion(context)) {
            isIncludeH = true;
        } else {
            isIncludeL = true;
        }
        Log.d("OaidHelper", "isIncludeNew=" + isIncludeNew + ",isIncludeH=" + isIncludeH + ",isIncludeL=" + isIncludeL);
        if (isIncludeNew) {
            getOaidNew(context, callback);
            return;
        }

        // This only probes for MdidSdkHelper. An Error such as a failed class load and an
        // Exception such as ClassNotFoundException give different failure messages. The
        // certificate path returned above and skips this probe.
        try {
            Class aClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (Error e) {
            Log.w("OaidHelper", "oaid library load fail");
            callback.onFailed("oaid library load fail");
            return;
        } catch (Exception e) {
            Log.w("OaidHelper", "No library configured for oaid");
            callback.onFailed("No library configured for oaid");
            return;
        }

        if (isIncludeH) {
            getOaidH(callback);
        } else if (isIncludeL) {
            // The legacy path also requires the asset 39285EFA.dex before calling the SDK.
            if (!isAssetsFileExist(context, "39285EFA.dex")) {
                Log.w("OaidHelper", "oaid does not configure 39285EFA.dex in the assets folder");
                callback.onFailed("oaid does not configure 39285EFA.dex in the assets folder");
                return;
            }

            getOaidL(context, callback);
        }
    }

    /**
     * Ends a request: it clears the shared in-progress flag and stops the timer. On the
     * certificate path it also wakes one thread waiting on getOaidLock, so each finished request
     * releases one waiter.
     */
    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
        getOaidHIng=false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (isIncludeNew) {
            synchronized (getOaidLock) {
                Log.d("OaidHelper", "notify1");
                getOaidLock.notify();
            }
        }
    }

    public void setOaidToSp(String oaid) {
        // A null or empty id leaves the cache unchanged, so the timeout and failure calls here
        // never erase an id found earlier. A later getOaid then retries the SDK.
        if (TextUtils.isEmpty(oaid)) return;
            s_oaid = oaid;
    }

}
