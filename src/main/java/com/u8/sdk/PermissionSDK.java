/*
 * A lazily created singleton that checks and requests runtime permissions, then turns the outcomes
 * into result codes sent through U8SDK.onResult. initSDK reads two ";"-separated permission lists
 * into PermissionUtils and registers an activity callback, which forwards activity results and
 * permission results back into this class. Each check method either acts at once when the
 * permission is held, or starts a request with a PermissionEvent code; onRequestPermissionsResult
 * later maps that code to the matching follow-up. Saving media keeps its type and path in fields
 * between the request and the grant, so those fields act as shared pending state.
 */
package com.u8.sdk;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.u8.sdk.PermissionEvent.BLUE_PERMISSION;
import static com.u8.sdk.PermissionEvent.CAMERA_PERMISSION;
import static com.u8.sdk.PermissionEvent.LOCATION_PERMISSION;
import static com.u8.sdk.PermissionEvent.STORAGE_PERMISSION;
import static com.u8.sdk.PermissionUtils.PERMISSION_LIST;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.u8.sdk.plugin.U8Qrcode;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionSDK {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static PermissionSDK instance = null;
	private IU8Permission mListener;
	/**
	 * mMediaType and mMediaPath hold the pending save, so the SAVE_IMAGE_VIDEO_PERMISSION grant
	 * can finish it later.
	 */
	private int mMediaType;  //1.image 2.video
	private String mMediaPath;
	private PermissionSDK() {
		// PERMISSION_LIST is shared, so building a new instance replaces whatever entries it held.
		// Keys "3" and "6" are not assigned.
		PERMISSION_LIST.clear();
		PERMISSION_LIST.put("0",RECORD_AUDIO);
		PERMISSION_LIST.put("1", READ_EXTERNAL_STORAGE);
		PERMISSION_LIST.put("2", CAMERA);
		PERMISSION_LIST.put("4", ACCESS_FINE_LOCATION);
		PERMISSION_LIST.put("5", READ_PHONE_STATE);
		PERMISSION_LIST.put("7", WRITE_EXTERNAL_STORAGE);
		PERMISSION_LIST.put("8", READ_MEDIA_IMAGES);
		PERMISSION_LIST.put("9", READ_MEDIA_VIDEO);
		PERMISSION_LIST.put("10", READ_MEDIA_AUDIO);

	}
	
	public static PermissionSDK getInstance(){
		if(instance == null)
			instance = new PermissionSDK();
		return instance;
	}

	public void initSDK(SDKParams params) {
		Log.e("s6", "initSDK--------PermissionSDK-----------");

		U8SDK.getInstance().setUsePermission(true);
		// getString returns "" for a missing key, so the checks below also cover absent
		// parameters. Values are ";"-separated; for example, "a;b" becomes a two-element array.
		String needPermission = params.getString("needPermission");
		String requestPermissions = params.getString("requestPermissions");
		if (!needPermission.equals("")){
			// Below API 31, any non-empty configured list is replaced by WRITE_EXTERNAL_STORAGE
			// alone, so the array has one element.
			if (Build.VERSION.SDK_INT < 31) {
				needPermission = WRITE_EXTERNAL_STORAGE;
				PermissionUtils.needPermissions = needPermission.split(";");
			}else {
				PermissionUtils.needPermissions = needPermission.split(";");
			}
		}
		if (!requestPermissions.equals("")){
			if (Build.VERSION.SDK_INT < 31) {
				requestPermissions = WRITE_EXTERNAL_STORAGE;
				PermissionUtils.requestPermissions = requestPermissions.split(";");
			}else {
				PermissionUtils.requestPermissions = requestPermissions.split(";");
			}
		}

		U8SDK.getInstance().setActivityCallback(new IActivityCallback() {
			@Override
			public void onCreate(Bundle savedInstanceState) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onStop() {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				Log.d("s6", "requestCode==" + requestCode);
				// A result with request code 10086 resumes the installation flow in
				// AppInstallUtils.
				if (requestCode == 10086) {
					AppInstallUtils.getInstance().installProcess();
				}else if (requestCode == PermissionEvent.ACTIVITY_RESULT_PERMISSION) {
					// Re-requests the full needPermissions set. Result 10007 is reported here only
					// when requestMultiPermissions returns true; otherwise the request result
					// arrives later through CODE_MULTI_PERMISSION.
					PermissionUtils.requestPermissions = PermissionUtils.needPermissions;
					if (PermissionUtils.requestMultiPermissions(U8SDK.getInstance().getContext())) {
						U8SDK.getInstance().onResult(10007, "");
						return;
					}
				}
			}

			@Override
			public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
				Log.d("s6", "onRequestPermissionResult-------");

				// Sends Android's permission result into the dispatcher below, so every request
				// code is handled in one place.
				PermissionSDK.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}

			@Override
			public void onBackPressed() {

			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {

			}

			@Override
			public void onDestroy() {

			}
		});
	}

	/**
	 * 处理权限申请结果
	 *
	 * @param requestCode  requestCode
	 * @param permissions  permissions
	 * @param grantResults grantResults
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// On grant, STORAGE_PERMISSION and BLUE_PERMISSION both report 40001 with {"msg":"true"}.
		// CAMERA_PERMISSION opens the capture screen and reports 10006, LOCATION_PERMISSION stores
		// the SHOW_LOCATION_TIP flag, CODE_MULTI_PERMISSION reports 10007, and
		// SAVE_IMAGE_VIDEO_PERMISSION saves the pending media. The codes are distinct, so at most
		// one branch runs.
		PermissionUtils.requestPermissionsResult(U8SDK.getInstance().getContext(), requestCode, permissions, grantResults, new PermissionUtils.PermissionGrant() {
			@Override
			public void onPermissionGranted(int requestCode) {
				if (STORAGE_PERMISSION == requestCode) {
					try {
						JSONObject jo = new JSONObject();
						jo.put("msg", "true");
						U8SDK.getInstance().onResult(40001, jo.toString());
					}catch (JSONException e){
						e.printStackTrace();
					}
				}
				if (BLUE_PERMISSION == requestCode) {
					try {
						JSONObject jo = new JSONObject();
						jo.put("msg", "true");
						U8SDK.getInstance().onResult(40001, jo.toString());
					}catch (JSONException e){
						e.printStackTrace();
					}
				}
				if (CAMERA_PERMISSION == requestCode) {
					U8Qrcode.getInstance().startCaptureActivity();
					U8SDK.getInstance().onResult(10006, "");

				} else if (LOCATION_PERMISSION == requestCode) {

					PermissionUtils.putBoolean(U8SDK.getInstance().getContext(), "SHOW_LOCATION_TIP", true);
				}
				else if (PermissionEvent.CODE_MULTI_PERMISSION == requestCode) {
					U8SDK.getInstance().onResult(10007, "");
				}else if (PermissionEvent.SAVE_IMAGE_VIDEO_PERMISSION == requestCode){
					saveImageOrMedia(mMediaType, mMediaPath,U8SDK.getInstance().getContext());
				}
			}

			@Override
			public void onPermissionNotGranted(int requestCode) {
				if (PermissionEvent.CODE_MULTI_PERMISSION == requestCode) {
					U8SDK.getInstance().onResult(10007, "");
				}
				else if (STORAGE_PERMISSION == requestCode) {
					try {
						JSONObject jo = new JSONObject();
						jo.put("msg", "false");
						U8SDK.getInstance().onResult(40001, jo.toString());
					}catch (JSONException e){
						e.printStackTrace();
					}
				}
				if (BLUE_PERMISSION == requestCode) {
					try {
						JSONObject jo = new JSONObject();
						jo.put("msg", "false");
						U8SDK.getInstance().onResult(40001, jo.toString());
					}catch (JSONException e){
						e.printStackTrace();
					}
				}
				if (CAMERA_PERMISSION == requestCode) {
					try {
						JSONObject jo = new JSONObject();
						jo.put("msg", "false");
						U8SDK.getInstance().onResult(40001, jo.toString());
					}catch (JSONException e){
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 检查外部存储权限
	 */

	public boolean checkExternalStoragePermission() {
		Log.e("s6", "checkExternalStoragePermission----1");
		// Below API 33 this checks WRITE_EXTERNAL_STORAGE; from 33 it checks READ_MEDIA_IMAGES. A
		// false return means a request was started, and the answer arrives later as result 40001.
		if (Build.VERSION.SDK_INT < 33) {
			if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), WRITE_EXTERNAL_STORAGE)) {
				PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{WRITE_EXTERNAL_STORAGE}, PermissionEvent.STORAGE_PERMISSION);
				return false;
			} else {
				return true;
			}

		}else if (Build.VERSION.SDK_INT >= 33) {
			if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), READ_MEDIA_IMAGES)) {
				PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{READ_MEDIA_IMAGES}, PermissionEvent.STORAGE_PERMISSION);
				return false;
			} else {
				return true;
			}
		}else {
			if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), READ_MEDIA_VISUAL_USER_SELECTED)) {
				PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{READ_MEDIA_VISUAL_USER_SELECTED}, PermissionEvent.STORAGE_PERMISSION);
				return false;
			} else {
				return true;
			}

		}
	}


	public void checkSdcardCameraPermission() {

	}


	public void checkPhoneStatePermission(){
		// Requests through ActivityCompat directly. The result dispatcher has no branch for
		// PHONESTATE_PERMISSION, so no result code is reported for this request.
		if(!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE)){
			ActivityCompat.requestPermissions(U8SDK.getInstance().getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionEvent.PHONESTATE_PERMISSION);
		}
	}

	public void checkCameraPermission() {
		// When the permission is already held, this takes the same steps as after a grant: open
		// capture and report 10006.
		if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), CAMERA)) {
			PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{CAMERA}, PermissionEvent.CAMERA_PERMISSION);
		} else {
			U8Qrcode.getInstance().startCaptureActivity();
			U8SDK.getInstance().onResult(10006, "");
		}
	}

	public void checkLocationPermission(){

		if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), ACCESS_FINE_LOCATION)) {
			// After a location grant stores SHOW_LOCATION_TIP as true, this method stops
			// requesting, even if the permission is later missing.
			if (!PermissionUtils.getBoolean(U8SDK.getInstance().getContext(), "SHOW_LOCATION_TIP")) {
				PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{ACCESS_FINE_LOCATION}, PermissionEvent.LOCATION_PERMISSION);
			}
		}
	}

	public boolean checkReadVideoPermission(){
		// Below API 33 no check is made and the result is true.
		if (Build.VERSION.SDK_INT < 33) {
			return true;
		}else {
			if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), READ_MEDIA_VIDEO)) {
				PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{READ_MEDIA_VIDEO}, PermissionEvent.READ_VIDEO_PERMISSION);
				return false;
			} else {
				return true;
			}
		}
	}

	public boolean checkRecordAudioPermission() {
		// A false return means a request was started under RADIO_PERMISSION. The dispatcher
		// reports nothing for that code, so callers learn the outcome by checking again.
		if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), RECORD_AUDIO)) {
			PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{RECORD_AUDIO}, PermissionEvent.RADIO_PERMISSION);
			return false;
		} else {

			return true;
		}
	}


	public boolean checkPermissionState(String permission){
		// Only checks; it never starts a request.
		return PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), permission);
	}

	public void saveImgOrVideoToGallery(int type,String path) {

		// Stored before the check so a later grant can use them. A second call before that grant
		// overwrites the pending save.
		mMediaType =type;
		mMediaPath = path;
		String mediaPermission = WRITE_EXTERNAL_STORAGE;
		// For example, on API 34 type 1 needs READ_MEDIA_IMAGES and any other type needs
		// READ_MEDIA_VIDEO. Below API 33, both types use WRITE_EXTERNAL_STORAGE.
		if (Build.VERSION.SDK_INT >= 33){
			if (type == 1) {
				mediaPermission = READ_MEDIA_IMAGES;
			}else {
				mediaPermission = READ_MEDIA_VIDEO;
			}
		}
		if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), mediaPermission)) {
			PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{mediaPermission}, PermissionEvent.SAVE_IMAGE_VIDEO_PERMISSION);
		}else {
			saveImageOrMedia(type,path,U8SDK.getInstance().getContext());
		}
	}

	public void saveImageOrMedia(int type,String filePath,Context context){
		// Types other than 1 and 2 save nothing.
		if (type == 1) {
			SaveMediaUtils.saveImgFileToAlbum(context,filePath);
		}else if (type == 2) {
			SaveMediaUtils.saveVideoToAlbum(context,filePath);
		}
	}

}
