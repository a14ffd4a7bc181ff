package com.tencent.tmgp.cosmobile.tvsdk;

/**
 * 自定义的播放器状态枚举类
 * PLAYER_IDLE： 未开始
 * PLAYER_PREPARING：在准备中
 * PLAYER_PREPARED：已经准备好，随时可以开始播放
 * PLAYER_COMPLETED：播放结束
 */
public enum PlayerStatus {
    /**
     * Order follows the player lifecycle from idle to completed.
     */
    PLAYER_IDLE,
    PLAYER_PREPARING,
    PLAYER_PREPARED,
    PLAYER_COMPLETED
}
