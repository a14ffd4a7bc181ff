/*
 * Drives a set of video players, keyed by integer tags, from static calls that may come from any
 * thread. Each public static command packs its tag and arguments into a Message and posts it to
 * one HandlerThread. There VideoHandler switches on the message code and calls the matching
 * private instance method on the helper it holds weakly. Players are tracked twice: sVideoPlayers
 * is written on the caller's thread, and sVideoViews is written only on the video thread. A
 * VideoHelper must be constructed before any static command runs, because those commands post
 * through mVideoHandler.
 */
package com.tencent.tmgp.cosmobile.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

public class VideoHelper {
	/**
	 * Message codes carried in Message.what; each value must stay distinct because handleMessage
	 * switches on it.
	 */
	private static final int VideoTaskCreate = 0;
	private static final int VideoTaskRemove = 1;
	private static final int VideoTaskSetSource = 2;
	private static final int VideoTaskStart = 3;
	private static final int VideoTaskPause = 4;
	private static final int VideoTaskResume = 5;
	private static final int VideoTaskStop = 6;
	private static final int VideoTaskSeek = 7;
	private static final int VideoTaskRestart = 8;
	private static final int VideoTaskLoop = 9;
	private static final int SystemPause = 10;
	private static final int SystemResume = 11;
	private static final int VideoTaskSetStartUpSource = 12;
	
	/**
	 * Players as seen by the calling thread, added at create and deleted at remove; stopVideo and
	 * removeVideoWidget use it to clear a player without waiting for the queue.
	 */
	static private SparseArray<VideoPlayer> sVideoPlayers = new SparseArray<VideoPlayer>();
	static HandlerThread mVideoThread = null;   
	static VideoHandler mVideoHandler = null;
	/**
	 * Next tag to hand out; createVideoWidget returns it and then increments, so tags go 0, 1, 2
	 * and are never reused after a removal.
	 */
	static private int videoTag = 0;
	/**
	 * Players as seen by the video thread; every queued task looks its tag up here and does
	 * nothing if the tag is absent.
	 */
	private SparseArray<VideoPlayer> sVideoViews = null;
	
	/**
	 * Starts the video thread and binds the handler to its looper; the thread and handler fields
	 * are static and get replaced, so constructing a second instance sends all later static
	 * commands to the new thread.
	 */
	public VideoHelper(){
		mVideoThread = new HandlerThread("video-thread");
		mVideoThread.start();
		
		mVideoHandler = new VideoHandler(mVideoThread.getLooper(),this);
		
		sVideoViews = new SparseArray<VideoPlayer>();
	}
	
	/**
	 * After this mVideoHandler is null, so the static commands that post messages must not be
	 * called until a new helper is constructed.
	 */
	public void onDestroy(){
		mVideoThread.quit();
		mVideoHandler = null;
		mVideoThread = null;
	}
	
	public void onPause(){
		Message msg=new Message();
        msg.what=SystemPause;
        mVideoHandler.sendMessage(msg);
	}
	
	/**
	 * Runs on the video thread for SystemPause and calls pause rather than userPause, which keeps
	 * a system pause apart from a pause the user asked for.
	 */
	public void _onPause(){
		int length = sVideoViews.size();
		for(int i = 0; i < length ; i++){
			VideoPlayer player = sVideoViews.valueAt(i);
	    	player.pause();
		}
	}
	
	public void onResume(){
		Message msg=new Message();
        msg.what=SystemResume;
        mVideoHandler.sendMessage(msg);
	}
	
	public void _onResume(){
		int length = sVideoViews.size();
		for(int i = 0; i < length ; i++){
			VideoPlayer player = sVideoViews.valueAt(i);
	    	player.resume();
		}
	}

	/**
	 * Builds the player on the caller's thread and records it in sVideoPlayers at once, but
	 * sVideoViews gains it only when the queued create message runs; commands posted later from
	 * the same thread queue behind it, so they find the player.
	 */
	public static int createVideoWidget(int screenMode) {
		VideoPlayer videoView = new VideoPlayer(videoTag, screenMode);
		sVideoPlayers.put(videoTag, videoView);
	    
	    Message msg=new Message();
        msg.what=VideoTaskCreate;
        msg.arg1=videoTag;
        msg.obj=videoView;
        mVideoHandler.sendMessage(msg);
		return videoTag++;
	}
	
	private void _createVideoView(int tag, VideoPlayer videoView){
		sVideoViews.put(tag, videoView);
	}
	
	public static void removeVideoWidget(int videoTag) {
		// Clears the player on the calling thread, then removes its view on the video thread.
		VideoPlayer player = sVideoPlayers.get(videoTag);
		if(player != null){
			player.clear();
			sVideoPlayers.delete(videoTag);
		}

		// The remove message is sent even for an unknown tag; _removeVideoView then finds nothing
		// and returns.
		Message msg=new Message();
        msg.what=VideoTaskRemove;
        msg.arg1=videoTag;
        mVideoHandler.sendMessage(msg);
	}
	
	private void _removeVideoView(int videoTag){
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			player.stopPlayback();
			sVideoViews.delete(videoTag);
		}
	}

	public static void setVideoUrl(int videoTag, String path) { 
	    Message msg=new Message();
        msg.what=VideoTaskSetSource;
        msg.arg1=videoTag;
        msg.obj=path;
        mVideoHandler.sendMessage(msg);
	}
	
	private void _setVideoURL(int videoTag, String path) {
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			player.setVideoFileName(path);
		}
	}
	
	public static void setStartUpVideoUrl(int videoTag, String path) { 
	    Message msg=new Message();
        msg.what=VideoTaskSetStartUpSource;
        msg.arg1=videoTag;
        msg.obj=path;
        mVideoHandler.sendMessage(msg);
	}
	
	/**
	 * Unlike the commands, these getters run on the caller's thread and read sVideoViews directly,
	 * returning 0 for a tag that is unknown or whose create message has not been handled yet.
	 */
	public int _getVideoWidth(int videoTag) {
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			return player.getVideoWidth();
		}
		return 0;
	}
	
	public int _getVideoHeight(int videoTag) {
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			return player.getVideoHeight();
		}
		return 0;
	}
	
	public int _getCurrentPosition(int videoTag) {
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			return player.getCurrentPosition();
		}
		return 0;
	}
	
	private void _setStartUpVideoUrl(int videoTag, String path) {
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			player.setStartUpVideo(path);
		}
	}

	/**
	 * delayTime travels in arg2 and is passed unchanged to VideoPlayer.start on the video thread.
	 */
	public static void startVideo(int videoTag, int delayTime) { 
	    Message msg=new Message();
        msg.what=VideoTaskStart;
        msg.arg1=videoTag;
        msg.arg2=delayTime;
        mVideoHandler.sendMessage(msg);
	}
	
	private void _startVideo(int videoTag, int delayTime) {
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			player.start(delayTime);
		}
	}

	public static void pauseVideo(int videoTag) {	    
	    Message msg=new Message();
        msg.what=VideoTaskPause;
        msg.arg1=videoTag;
        mVideoHandler.sendMessage(msg);
	}
	
	/**
	 * Goes through the handler's weak reference instead of the queue, so the value comes back
	 * immediately rather than after earlier queued commands.
	 */
	public static int getVideoWidth(int videoTag) {
		return VideoHandler.getVideoHelper()._getVideoWidth(videoTag);
	}
	
	public static int getVideoHeight(int videoTag) {
		return VideoHandler.getVideoHelper()._getVideoHeight(videoTag);
	}
	
	private void _pauseVideo(int videoTag) {
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			player.userPause();
		}
	}

	public static void resumeVideo(int videoTag) {
	    Message msg=new Message();
        msg.what=VideoTaskResume;
        msg.arg1=videoTag;
        mVideoHandler.sendMessage(msg);
	}
	
	private void _resumeVideo(int videoTag) {
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			player.resume();
		}
	}

	/**
	 * Clears the player at once on the calling thread but leaves it registered in both maps, so it
	 * can still take later commands; stop itself runs on the video thread.
	 */
	public static void stopVideo(int videoTag) {		
		VideoPlayer player = sVideoPlayers.get(videoTag);
		if(player != null){
			player.clear();
		}
			
	    Message msg=new Message();
        msg.what=VideoTaskStop;
        msg.arg1=videoTag;
        mVideoHandler.sendMessage(msg);
	}
	
	private void _stopVideo(int videoTag) {
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			player.stop();
		}
	}
	
	
	public static void restartVideo(int videoTag) {
		Message msg=new Message();
        msg.what=VideoTaskRestart;
        msg.arg1=videoTag;
        mVideoHandler.sendMessage(msg);
	}
	
	private void _restartVideo(int videoTag) {
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			player.restart();
		}
	}

	public static void seekVideoTo(int videoTag, int milliSecond) {
	    Message msg=new Message();
        msg.what=VideoTaskSeek;
        msg.arg1=videoTag;
        msg.arg2=milliSecond;
        mVideoHandler.sendMessage(msg);
	}
	
	private void _seekVideoTo(int videoTag, int milliSecond) {
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			player.seekTo(milliSecond);
		}
	}

	public static int getCurrentPosition(int videoTag) {
		return VideoHandler.getVideoHelper()._getCurrentPosition(videoTag);
	}
	

	/**
	 * Message arguments are ints, so the flag is sent as 1 or 0 and decoded by _setLooping, which
	 * treats any value above 0 as true.
	 */
	public static void setLooping(int videoTag, boolean isLooping) {
		Message msg=new Message();
        msg.what=VideoTaskLoop;
        msg.arg1=videoTag;
        msg.arg2=isLooping ? 1 : 0;
        mVideoHandler.sendMessage(msg);
	}
	
	private void _setLooping(int videoTag, int isLooping) {
		VideoPlayer player = sVideoViews.get(videoTag);
		if(player != null){
			if(isLooping > 0){
				player.setLooping(true);
			}else{
				player.setLooping(false);
			}
		}
	}

	// Runs the queued video tasks on the video thread.
	static class VideoHandler extends Handler{
		/**
		 * Static, so it points at the helper most recently constructed; getVideoHelper returns
		 * null once that helper has been garbage collected.
		 */
		static WeakReference<VideoHelper> mReference;
		
		VideoHandler(Looper looper, VideoHelper videoHelper){
			super(looper);
			mReference = new WeakReference<VideoHelper>(videoHelper);
		}
		
		public static VideoHelper getVideoHelper(){
			return mReference.get();
		}
		
		@Override
        public void handleMessage(Message msg){
            // Each case passes arg1 as the tag, plus arg2 or obj when the command carries a value;
            // codes without a case fall to default and are ignored.
            switch(msg.what){
                case VideoTaskCreate:
                    mReference.get()._createVideoView(msg.arg1, (VideoPlayer)msg.obj);
                    break;
                case VideoTaskRemove:
                	 mReference.get()._removeVideoView(msg.arg1);
                     break;
                case VideoTaskSetSource:
                	mReference.get()._setVideoURL(msg.arg1, (String) msg.obj);
                	break;
                case VideoTaskStart:
                	mReference.get()._startVideo(msg.arg1, msg.arg2);
                	break;
                case VideoTaskPause:
                	mReference.get()._pauseVideo(msg.arg1);
                	break;
                case VideoTaskResume:
                	mReference.get()._resumeVideo(msg.arg1);
                	break;
                case VideoTaskStop:
                	mReference.get()._stopVideo(msg.arg1);
                	break;
                case VideoTaskSeek:
                	mReference.get()._seekVideoTo(msg.arg1, msg.arg2);
                	break;
                case VideoTaskRestart:
                	mReference.get()._restartVideo(msg.arg1);
                	break;
                case VideoTaskLoop:
                	mReference.get()._setLooping(msg.arg1, msg.arg2);
                	break;
                case SystemPause:
                	mReference.get()._onPause();
                	break;
                case SystemResume:
                	mReference.get()._onResume();
                	break;
                case VideoTaskSetStartUpSource:
                	mReference.get()._setStartUpVideoUrl(msg.arg1, (String) msg.obj);
                	break;
                default:break;
            }
            super.handleMessage(msg);
        }
	}
}
