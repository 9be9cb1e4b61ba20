/*
 * Holds the fields of one pay order as strings, including the amount. Each setter returns this, so
 * an order can be filled in one chained expression such as new
 * JbyPayOrder().setPayId(id).setAmount(a). No field is checked or given a default, so a field that
 * was never set reads back as null.
 */
package com.weldatra.paysdk.entity;

public class JbyPayOrder {
    /**
     * 订单号
     */
    private String payId;

    /**
     * 订单金额
     */
    private String amount;

    /**
     * 商品名称
     */
    private String goodsName;

    /**
     * 商品备注
     */
    private String remark;

    /**
     * 游戏的appId
     */
    private String appId;

    /**
     * 玩家的id
     */
    private String playerId;

    /**
     * 渠道id
     */
    private String channelId;

    public String getPayId() {
        return payId;
    }

    /**
     * Returning this lets the calls chain, and every setter below follows the same pattern.
     */
    public JbyPayOrder setPayId(String payId) {
        this.payId = payId;
        return this;
    }

    /**
     * The amount is kept as text, so no number format or range is enforced here.
     */
    public String getAmount() {
        return amount;
    }

    public JbyPayOrder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public JbyPayOrder setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public JbyPayOrder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public JbyPayOrder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getPlayerId() {
        return playerId;
    }

    public JbyPayOrder setPlayerId(String playerId) {
        this.playerId = playerId;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public JbyPayOrder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }
}
