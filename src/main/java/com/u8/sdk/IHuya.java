/*
 * Live-streaming plugin type 31. Every method returns void, so the declared way back to the caller
 * is the IHuyaListener passed to setHuyaListener.
 */
package com.u8.sdk;

import android.widget.FrameLayout;

public interface IHuya extends IPlugin {
	public static final int PLUGIN_TYPE = 31;

	 void initHuya();
	 void uninit();
	 
	 void setGameAccountID(String accountid);
	 
	 void setHuyaListener(IHuyaListener listener);
	 
	 /**
	  * Takes the same speakerUid parameter as showDanmuView.
	  */
	 void setReceiveDanmuData(boolean isReceive,long speakerUid);
	 
	 void sendDanmu(long yyUid,long topCid,long subCid,String msg);
	 
	 void startLive(boolean isFullScreen); 
	 
	 void getLiveListData(boolean useCache);//获取直播间列表
	 
	 void sendPlayerData(String tag,String result,String message,String cmd);//发送播放器数据
	 
	 void getLiveData(long uid);

	 
	 /**
	  * 
	  * @param highTop 不要到全屏，否则虎牙角标上移到状态栏 引发崩溃
	  * @param speakerUid
	  */
	 void showDanmuView(FrameLayout highTop,long speakerUid);
	 void hideDanmuView();
	 
	 /**
	  * The customUI calls below cover login, profile, resolution and live start with no return
	  * values; resolution is set by index.
	  */
	 void customUIGetAuthorInfo();
	 void customUISetResolution(int index);  //设置清晰度尺寸
	 void customUIGetResolution();  //获取清晰度尺寸
	 
	
	 void customUILogin();
	 void customUILogout();
	 void customUIModifyAnnouncement(String title);
	 void customUIModifyTitle(String title);
	 void customUIModifyNickname();
	 void customUIStartLive();
	 
	 
	 
}
