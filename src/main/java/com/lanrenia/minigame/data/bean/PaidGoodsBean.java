package com.lanrenia.minigame.data.bean;

/**
 * One order as the server reports it for delivery and history.
 * game_status: 0 unpaid, 1 paid (delivered), 2 unknown.
 */
public class PaidGoodsBean {
    public String sp_order;
    public String cp_order;
    public String goods_id;
    public String money;
    public int game_status;

    public void setSp_order(String sp_order) {
        this.sp_order = sp_order;
    }

    public void setGame_status(int game_status) {
        this.game_status = game_status;
    }
}
