package com.zeus.sdk.param;

/**
 * 游戏提交给渠道的玩家数据
 */
public class UserExtraData {
}
