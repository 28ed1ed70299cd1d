/*
 * Holds an order as a fixed record. Every field is final and is set once by the constructor, so a
 * built instance can be read from any thread without locking.
 */
package com.welbelix.fusionsdk.entity;

/**
 * An order the fusion server created, as the adapter pays it.
 */
public class FsOrderInfo {

    private final double payMoney;
    private final String goodsName;
    private final String goodsDesc;
    private final String goodsId;
    private final int goodsCount;
    private final String usBillNo;
    private final String usNotifyUrl;
    private final String extJson;
    private final int payStatus;
    private final int exchangeGoldRate;
    private final String thirdOrderId;
    private final int payType;

    /**
     * The arguments are positional and several share a type: usBillNo, usNotifyUrl and extJson are
     * three Strings in a row, and payStatus and exchangeGoldRate are two ints. Swapping two of
     * them still compiles, so callers must keep this exact order.
     */
    public FsOrderInfo(double payMoney, String goodsName, String goodsDesc, String goodsId, int goodsCount,
                       String usBillNo, String usNotifyUrl, String extJson, int payStatus, int exchangeGoldRate,
                       String thirdOrderId, int payType) {
        this.payMoney = payMoney;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsId = goodsId;
        this.goodsCount = goodsCount;
        this.usBillNo = usBillNo;
        this.usNotifyUrl = usNotifyUrl;
        this.extJson = extJson;
        this.payStatus = payStatus;
        this.exchangeGoldRate = exchangeGoldRate;
        this.thirdOrderId = thirdOrderId;
        this.payType = payType;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public String getUsBillNo() {
        return usBillNo;
    }

    public String getUsNotifyUrl() {
        return usNotifyUrl;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    /**
     * Prints the bill number, amount, goods id and count, plus extJson, payStatus, thirdOrderId
     * and payType, which have no getters. goodsName, goodsDesc, usNotifyUrl and exchangeGoldRate
     * are left out.
     */
    @Override
    public String toString() {
        return "FsOrderInfo{" + usBillNo + " " + payMoney + " " + goodsId + " x" + goodsCount + " " + extJson + " "
                + payStatus + " " + thirdOrderId + " " + payType + "}";
    }
}
