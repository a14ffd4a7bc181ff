/*
 * Analytics plugin type 8 for events, account, levels, payment, role and GL context, plus debug,
 * encryption and log switches.
 */
package com.u8.sdk;

import android.content.Context;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public interface IUmeng extends IPlugin{
	public static final int PLUGIN_TYPE = 8;

	 /**
	  * The three onEvent overloads add nothing, a label, or a string map; onEventValue adds an int
	  * value to the map form.
	  */
	 void onEvent(Context ctx,String eventId);
	 void onEvent(Context ctx,String eventId,String label);
	 void onEvent(Context ctx,String eventId,Map<String, String> param);
	 void onEventValue(Context ctx,String eventId,Map<String, String> param , int value);
	 void onSocialEvent(int requestCode,int resultCode, String target);
	 void setDebugMode(boolean value);
	 void login(String playerId);
	 void logOut();
	 void regist(String playerId);
	 void startLevel(String level);
	 void finishLevel(String level);
	 void failLevel(String level);
	 void pay(double cash, double virtualCoin, String product, String serialNumber);
	 void setPlayerLevel(int level);
	 void createRole(Map<String,String> map);
	 void submitPayment(Map<String,String> map);
	 /**
	  * Takes the GL10 handle from the platform's javax.microedition.khronos OpenGL API.
	  */
	 void setOpenGLContext(GL10 gl);
	 void setEncryptEnabled(boolean result);
	 void setLogEnabled(boolean result);
}
