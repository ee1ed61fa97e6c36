package com.lanrenia.minigame.api.callback;

/**
 * Answer of a server call.
 */
public interface HttpRespondListener<T> {
    void onSuccess(T data);

    void onError(int code, String msg);
}
