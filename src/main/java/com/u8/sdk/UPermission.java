/*
 * Implements the permission plugin by handing each call to PermissionSDK, PermissionUtils or
 * AppInstallUtils. The constructor initialises PermissionSDK with the shared U8SDK parameters, so
 * U8SDK must have loaded them first. isSupportMethod answers from a fixed list of names.
 */
package com.u8.sdk;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.RECEIVE_SMS;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

/**
 * Adapter exposing PermissionSDK through IU8Permission (type 1002); building it initialises the
 * permission SDK from the U8SDK parameters. checkPermissionState takes the codes of
 * PermissionUtils.PERMISSION_LIST.
 */
public class UPermission implements IU8Permission {

	/**
	 * Names that isSupportMethod accepts. checkSMSPermission, checkReadContactPermission and
	 * checkSdcardCameraPermission are implemented but absent from the list, so a caller that asks
	 * first gets false for them.
	 */
	private String[] supportedMethods = new String[]{"checkStartPermissions", "checkRecordAudioPermission",
			"checkExternalStoragePermission", "checkReadVideoPermission", "checkPermissionState",
			"checkLocationPermission", "checkCameraPermission", "checkReadPhonePermission", "installApk",
			"saveImgOrVideoToGallery", "onRequestPermissionsResult"};

	public UPermission(Activity context) {
		PermissionSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public boolean checkStartPermissions() {
		// Points the shared request list at the start-up set before requesting, so the request
		// covers exactly needPermissions. The result comes from requestMultiPermissions on U8SDK's
		// current activity.
		PermissionUtils.requestPermissions = PermissionUtils.needPermissions;
		return PermissionUtils.requestMultiPermissions(U8SDK.getInstance().getContext());
	}

	@Override
	public boolean checkSMSPermission() {
		return PermissionSDK.getInstance().checkPermissionState(RECEIVE_SMS);
	}

	@Override
	public boolean checkReadContactPermission() {
		return PermissionSDK.getInstance().checkPermissionState(READ_CONTACTS);
	}

	@Override
	public boolean checkRecordAudioPermission() {
		return PermissionSDK.getInstance().checkRecordAudioPermission();
	}

	@Override
	public boolean checkExternalStoragePermission() {
		return PermissionSDK.getInstance().checkExternalStoragePermission();
	}

	@Override
	public boolean checkReadVideoPermission() {
		return PermissionSDK.getInstance().checkReadVideoPermission();
	}

	@Override
	public boolean checkPermissionState(int permission) {
		// The int is looked up as a string key, so 3 becomes "3". A code with no entry returns
		// false without asking PermissionSDK.
		String name = PermissionUtils.PERMISSION_LIST.get(String.valueOf(permission));
		return name != null && PermissionSDK.getInstance().checkPermissionState(name);
	}

	@Override
	public void checkSdcardCameraPermission() {
		PermissionSDK.getInstance().checkSdcardCameraPermission();
	}

	@Override
	public void checkLocationPermission() {
		PermissionSDK.getInstance().checkLocationPermission();
	}

	@Override
	public void checkCameraPermission() {
		PermissionSDK.getInstance().checkCameraPermission();
	}

	@Override
	public void checkReadPhonePermission() {
		PermissionSDK.getInstance().checkPhoneStatePermission();
	}

	@Override
	public void installApk(String apkPath) {
		// The path is stored first because installProcess takes no argument and runs on the same
		// singleton.
		AppInstallUtils.getInstance().setApkPath(apkPath);
		AppInstallUtils.getInstance().installProcess();
	}

	@Override
	public void saveImgOrVideoToGallery(int type, String path) {
		PermissionSDK.getInstance().saveImgOrVideoToGallery(type, path);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
