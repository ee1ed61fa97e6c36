/*
 * Mutable holder of a success flag, an order id and a pay amount, which default to false and empty
 * strings.
 */
package com.lanrenia.welfaresdk.data.bean;

public class CheckOrderBean {
    public Boolean  success = false;
    public String   order_id = "";
    public String   pay_money = "";
}
