package com.dalmeza.domain;

public class YYWOrder {
    public String orderid;
    public String goods;
    public long money;
    public String ext;
    /**
     * The store's product id, ending with the price in cents.
     */
    public String goods_id;

    public YYWOrder(String orderid, String goods, long money, String ext) {
        this.orderid = orderid;
        this.goods = goods;
        this.money = money;
        this.ext = ext;
    }
}
