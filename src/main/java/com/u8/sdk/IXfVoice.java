/*
 * Voice plugin type 30: startSpeak with text, engine type, speed and accent, and stopListening.
 */
package com.u8.sdk;

public interface IXfVoice extends IPlugin{
	public static final int PLUGIN_TYPE = 30;

	void startSpeak(String text,int enginType,int speed, int accent);
	void stopListening();

}
