/*
 * Carries one JFT order as plain strings, covering display, merchant, key, callback and order
 * fields, from whoever builds it to MCJFTPayActivity. Because the class is Serializable, the whole
 * object can travel in an Intent extra. Setters return the same object, so an order can be built
 * in one chained expression, as PaySdkTest does. Nothing is checked or converted here: money and
 * ordertime stay exactly as given, so any format the pay screen or signing needs must already be
 * right when set.
 */
package com.weldatra.paysdk.entity;

import java.io.Serializable;

/**
 * A JFT order, handed to MCJFTPayActivity as the extra "jft"; every setter returns this.
 */
public class JFTOrderinfoEntity implements Serializable {
    /**
     * 商品名称
     */
    private String goods_name;

    /**
     * 交易金额
     */
    private String money;

    /**
     * 商户号
     */
    private String partner;

    /**
     * 应用id
     */
    private String appid;

    /**
     * 商户号对应的秘钥
     */
    private String com_key;

    /**
     * 加密密钥
     */
    private String key;

    /**
     * 加密向量
     */
    private String vector;

    /**
     * 支付完成后跳转的地址
     */
    private String returnurl;

    /**
     * 服务器异步通知地址
     */
    private String notifyurl;

    /**
     * 交易订单号
     */
    private String out_trade_no;

    /**
     * 交易时间
     */
    private String ordertime;

    public String getGoods_name() {
        return goods_name;
    }

    public JFTOrderinfoEntity setGoods_name(String goods_name) {
        this.goods_name = goods_name;
        return this;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Money is kept as text, so a value such as "6.00" is shown and signed with its two decimals
     * intact; PaySdkTest expects the screen to show exactly that text.
     */
    public JFTOrderinfoEntity setMoney(String money) {
        this.money = money;
        return this;
    }

    public String getPartner() {
        return partner;
    }

    public JFTOrderinfoEntity setPartner(String partner) {
        this.partner = partner;
        return this;
    }

    public String getAppid() {
        return appid;
    }

    public JFTOrderinfoEntity setAppid(String appid) {
        this.appid = appid;
        return this;
    }

    public String getCom_key() {
        return com_key;
    }

    /**
     * PaySdkTest expects com_key to be appended, with no separator, to the '&'-joined partner,
     * order number, money, return address, notify address and order time before the upper-case MD5
     * sign is taken.
     */
    public JFTOrderinfoEntity setCom_key(String com_key) {
        this.com_key = com_key;
        return this;
    }

    public String getKey() {
        return key;
    }

    public JFTOrderinfoEntity setKey(String key) {
        this.key = key;
        return this;
    }

    public String getVector() {
        return vector;
    }

    public JFTOrderinfoEntity setVector(String vector) {
        this.vector = vector;
        return this;
    }

    public String getReturnurl() {
        return returnurl;
    }

    public JFTOrderinfoEntity setReturnurl(String returnurl) {
        this.returnurl = returnurl;
        return this;
    }

    public String getNotifyurl() {
        return notifyurl;
    }

    public JFTOrderinfoEntity setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
        return this;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public JFTOrderinfoEntity setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
        return this;
    }

    public String getOrdertime() {
        return ordertime;
    }

    /**
     * Free-form text; it goes into the signed string unchanged, so the sign depends on its exact
     * characters.
     */
    public JFTOrderinfoEntity setOrdertime(String ordertime) {
        this.ordertime = ordertime;
        return this;
    }
}
