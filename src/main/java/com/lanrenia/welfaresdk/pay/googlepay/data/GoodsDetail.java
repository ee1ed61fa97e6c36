package com.lanrenia.welfaresdk.pay.googlepay.data;

/**
 * One product as in a sku's original JSON; sent to Unity as the goods list.
 */
public class GoodsDetail {
    public String productId;
    public String type;
    public String title;
    public String name;
    public String description;
    public String price;
    public long price_amount_micros;
    public String price_currency_code;
}
