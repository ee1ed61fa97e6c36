package com.lanrenia.minigame.module.antiaddition;

/**
 * Listener of the anti-addiction verification, as passed through MiniGameAPI, YXSDK and SDK.
 */
public interface AntiAdditionVerifyListener {
}
