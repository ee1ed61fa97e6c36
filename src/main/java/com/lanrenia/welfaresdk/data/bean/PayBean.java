package com.lanrenia.welfaresdk.data.bean;

/**
 * Answer of order creation: the server's order id.
 */
public class PayBean {
    public String order_id;
}
