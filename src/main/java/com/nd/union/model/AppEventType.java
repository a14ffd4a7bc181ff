/*
 * Names the app lifecycle events a game can report as string keys: the user guide, server choice,
 * role creation, entering and returning to the game, level-up, and the begin, completed and fail
 * stages of update checking, downloading and unzipping.
 */
package com.nd.union.model;

/**
 * Each value is the lower-case form of its constant name, e.g. UNZIP_GAME_BEGIN is
 * unzip_game_begin, and each begin event has matching completed and fail events.
 */
public interface AppEventType {
    /**
     * 用户指引
     */
    String USER_GUIDE="user_guide";

    /**
     * 选择服务器
     */
    String SELECT_SERVER="select_server";
    /**
     * 点击开始游戏显示进入游戏
     */
    String SHOW_ENTER_GAME="show_enter_game";

    /**
     * 创建角色
     */
    String CREATE_ROLE="create_role";
    /**
     * 从登录界面进入到游戏界面
     */
    String SHOW_LOGIN_GAME="show_login_game";
    /**
     *  进入游戏
     */
    String ENTER_GAME="enter_game";

    /**
     * 用户解压更新文件 开始
     */
    String UNZIP_GAME_BEGIN="unzip_game_begin";
    /**
     * 用户解压更新文件 结束-完成
     */
    String UNZIP_GAME_COMPLETED ="unzip_game_completed";

    /**
     * 用户解压更新文件 结束-失败
     */
    String UNZIP_GAME_FAIL="unzip_game_fail";

    /**
     * 用户升级
     */
    String UPGRADE_LEVEL="upgrade_level";

    /**
     * 用户回到游戏界面
     */
    String BACK_LOGIN_GAME="back_login_game";

    /**
     * 用户判断是否需要下载更新包
     */
    String DOWNLOAD_UPDATE_CHECK ="download_update_check";

    /**
     * 用户更新更新包 开始
     */
    String DOWNLOAD_UPDATE_BEGIN ="download_update_begin";
    /**
     * 用户更新更新包 结束 -- 完成
     */
    String DOWNLOAD_UPDATE_COMPLETED="download_update_completed";
    /**
     * 用户更新更新包 结束 -- 失败
     */
    String DOWNLOAD_UPDATE_FAIL="download_update_fail";
}
