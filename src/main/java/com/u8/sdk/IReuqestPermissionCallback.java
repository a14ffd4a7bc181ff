package com.u8.sdk;

/**
 * 权限申请回调
 */
public interface IReuqestPermissionCallback {

	/**
	 * 权限申请回调
	 * @param requestCode 请求码
	 * @param permissions 权限数组
	 * @param grantResults 授权结果
	 */
	void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
