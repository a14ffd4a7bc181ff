/*
 * Starts a background thread that gathers device checks, joins them with the caller's identifiers
 * into a pipe-delimited record and writes it through MySocket. startWork resolves the application
 * Context, creates one instance of each checker in shared fields, then starts the thread, which
 * loops while the volatile exit flag is false. startWork sets that flag itself after sleeping 100
 * ms, so the loop ends after whichever pass is running when the flag is read.
 */
package com.nd.tqlib;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

public class Tqlib {

    public Context m_Context;
    public MySocket sk;
    public CheckSimulator imdata;
    public CheckRoot rdata;
    public CheckInjectTool iJdata;
    public CheckModifierTool mfdata;
    public Tq tqso;
    public CheckCloudMobile mCloud;
    public CheckPackageInfo mpackage;
    public Thread newThread;
    /**
     * volatile so the worker thread sees the write made by startWork's thread.
     */
    public volatile boolean exit = false;

    /**
     * Unlike Tq.getAppContext, this version lets reflection exceptions propagate; startWork
     * swallows them and leaves m_Context null.
     */
    public Context getAppContext() throws ClassNotFoundException,
            NoSuchMethodException, NoSuchFieldException,
            InvocationTargetException, IllegalAccessException {

        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        Method m = activityThread.getMethod("currentActivityThread");
        Object currentActivityThread = m.invoke(null);
        Field mInitialApplication = activityThread.getDeclaredField("mInitialApplication");
        mInitialApplication.setAccessible(true);
        return (Context)mInitialApplication.get(currentActivityThread);

    }

    public boolean startWork(final String appId, final String userId, final String accountId,final String deviceId) {
        try{
            m_Context = getAppContext();
        }
        catch (Exception e)
        {
        }
        sk = new MySocket();
        imdata = new CheckSimulator();
        rdata = new CheckRoot();
        iJdata = new CheckInjectTool();
        mfdata = new CheckModifierTool();
        mCloud = new CheckCloudMobile();
        mpackage = new CheckPackageInfo();
        tqso = new Tq();
        newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!exit) {
                    // A new connection is attempted on every pass. If the first attempt fails, os
                    // stays null and send writes nothing.
                    sk.connect();
                    String simulatorInfo = imdata.getSimulatorInfo(m_Context);
                    String rootInfo = rdata.getRootInfo(m_Context);
                    String injectInfo = iJdata.getInjectJson(m_Context);
                    String modifierTool = mfdata.getModifierJson(m_Context);
                    String selfInject = tqso.CheckInjectHook();
                    String cloudInfo = mCloud.getStatusJson();
                    String packageInfo = mpackage.getPackageJson(m_Context);
                    // Merges the native hook result into the Java inject result. Equal strings are
                    // kept once, and a Java "UNKNOW" paired with an empty native string stays
                    // "UNKNOW". Any other pair is joined with a comma, so "a" and "b" give "a,b".
                    if(!injectInfo.equals(selfInject)) {
                        if(injectInfo.equals("UNKNOW") && selfInject.isEmpty())
                        {
                            injectInfo = "UNKNOW";
                        }
                        else
                        {
                            injectInfo += "," + selfInject;
                        }
                    }

                    long currentTime = System.currentTimeMillis();
                    // SimpleDateFormat formats in the device's default time zone.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateString = formatter.format(currentTime);
                    // Field order is app, user, account, device, simulator, root, inject,
                    // modifier, cloud, an empty field, package, then time, with a trailing pipe. A
                    // '|' inside any value would shift every later field for a reader splitting on
                    // it.
                    String json = appId + "|" + userId + "|" + accountId + "|" + deviceId + "|" + simulatorInfo
                            + "|" + rootInfo +
                            "|" + injectInfo +
                            "|" + modifierTool +
                            "|" + cloudInfo +
                            "|" +
                            "|" + packageInfo +
                            "|" + dateString  +
                            '|';
                    sk.send(json);
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {

                    }
                }
            }
        });
        newThread.start();
        try{
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // Returns true whether or not the Context, the connection or any check succeeded.
        exit = true;
        return true;
    }

}
