/*
 * Gathers every detection class's output into one JSON fragment and declares native checks backed
 * by a loaded library. GetData resolves the application Context by reflection, passes it to each
 * checker in turn and concatenates their results under fixed keys. m_Contexts is overwritten on
 * every GetData call.
 */
package com.nd.tqlib;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Tq {

    public Context m_Contexts;
    /**
     * Calling any of these before their native library is loaded throws UnsatisfiedLinkError.
     */
    public  native  String  CheckSelfInject();
    public  native  String  CheckInjectHook();
    public  native  String  CheckData();
    public  native  boolean protectSelfPid();

    public String GetData(){
        try {
            // getAppContext catches its own failures and returns null, so m_Contexts can be null
            // here and the checkers then receive null.
            m_Contexts =  getAppContext();
        } catch (Exception e) {

        }
        String retData = null;
        try {
            CheckSimulator imdata = new CheckSimulator();
            CheckRoot rdata = new CheckRoot();
            CheckInjectTool iJdata = new CheckInjectTool();
            CheckModifierTool mfdata = new CheckModifierTool();
            CheckMultiApk mulData = new CheckMultiApk();
            CheckSimulateClick smiData = new CheckSimulateClick();
            CheckCloudMobile yunData = new CheckCloudMobile();
            CheckPackageInfo pinData = new CheckPackageInfo();

            String simulatorInfo = imdata.getSimulatorInfo(m_Contexts);
            String rootInfo = rdata.getRootInfo(m_Contexts);
            String injectInfo = iJdata.getInjectJson(m_Contexts);
            String modifierTool = mfdata.getModifierJson(m_Contexts);

            String multiInfo = mulData.getMultiAppJson(m_Contexts);
            String clickInfo = smiData.getClickerJson(m_Contexts);
            String cloudInfo = yunData.getStatusJson();
            String packageInfo = pinData.getPackageJson(m_Contexts);



            // The result has no outer braces. Root is inserted raw while every other checker's
            // output is wrapped in braces, so those checkers must return member lists and Root a
            // complete JSON value. If any checker throws, the result stays null.
            retData = "\"Simulator\": {" + simulatorInfo +
                    "},\"Root\":" + rootInfo +
                    ",\"Inject\":{" + injectInfo +
                    "},\"ModifierTool\":{" + modifierTool +
                    "},\"Multiply\":{" + multiInfo +
                    "},\"SimulateClick\":{" + clickInfo +
                    "},\"cloudMobile\":{" + cloudInfo +
                    "},\"packageInfo\":{" + packageInfo +
                    "}";
        }catch (Exception e) {

        }
        return retData;
    }

    public Context getAppContext() throws ClassNotFoundException,
            NoSuchMethodException, NoSuchFieldException,
            InvocationTargetException, IllegalAccessException {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method m = null;
            if (activityThread != null) {
                m = activityThread.getMethod("currentActivityThread");
                Object currentActivityThread;
                // currentActivityThread is static, so invoke takes a null target; the field is
                // private, hence setAccessible.
                currentActivityThread = m.invoke(null);
                Field mInitialApplication = activityThread.getDeclaredField("mInitialApplication");
                mInitialApplication.setAccessible(true);
                return (Context) mInitialApplication.get(currentActivityThread);
            }
            return null;
        } catch (Exception e) {
            return null;
        }

    }
}
