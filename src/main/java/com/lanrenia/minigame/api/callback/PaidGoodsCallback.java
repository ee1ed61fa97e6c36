package com.lanrenia.minigame.api.callback;

import com.lanrenia.minigame.data.bean.PaidGoodsBean;

import java.util.List;

/**
 * Answer of the order history; the list is empty when the request fails.
 */
public interface PaidGoodsCallback {
    void onResult(List<PaidGoodsBean> list);
}
