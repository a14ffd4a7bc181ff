/*
 * Plugin type 23 marking boot, combat and scene-loading points; only gameActionBurst and
 * gameActionLoading return a boolean.
 */
package com.u8.sdk;

public interface IOiface  extends IPlugin {
	public static final int PLUGIN_TYPE = 23;

	/**
	 * 进入开机Loading的开始点上报
	 */
	void gameBootCompleted();

	/**
	 * 战斗战斗部分执行的方法开始时进行调用
	 */
	boolean gameActionBurst(int ServerOnLine);

	/**
	 * 战斗战斗部分执行的方法结束时进行调用
	 */
	void gameActionEnd();

	/**
	 * 场景Loading开始时调用
	 */
	void gameSceneStart();

	/**
	 * 场景Loading结束时进行调用
	 */
	void gameSceneEnd();

	/**
	 * 战斗的Loading开始时调用
	 */
	boolean gameActionLoading(int nCompleteTime);
}
