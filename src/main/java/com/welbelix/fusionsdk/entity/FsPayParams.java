/*
 * Mutable purchase parameters filled through setters. OrderManager.createOrder reads goodsId,
 * goodsName, goodsCount and payMoney from it to build the order request; payType and
 * exchangeGoldRate are not sent there.
 */
package com.welbelix.fusionsdk.entity;

/**
 * What the game buys: PayHelper.pay's parameters.
 */
public class FsPayParams {

    /**
     * Unset fields keep Java defaults: 0 for numbers and null for Strings. A null goodsId or
     * goodsName is dropped from the posted form by MkUtil.post, while a payMoney of 0 is sent as
     * "0.0".
     */
    private double payMoney;
    private String goodsName;
    private String goodsDesc;
    private String goodsId;
    private int goodsCount;
    private int payType;
    private int exchangeGoldRate;

    public double getPayMoney() { return payMoney; }
    public void setPayMoney(double payMoney) { this.payMoney = payMoney; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public String getGoodsDesc() { return goodsDesc; }
    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public int getGoodsCount() { return goodsCount; }
    public void setGoodsCount(int goodsCount) { this.goodsCount = goodsCount; }
    public int getPayType() { return payType; }
    public void setPayType(int payType) { this.payType = payType; }
    public int getExchangeGoldRate() { return exchangeGoldRate; }
    public void setExchangeGoldRate(int exchangeGoldRate) { this.exchangeGoldRate = exchangeGoldRate; }
}
