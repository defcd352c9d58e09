/*
 * Stand-in for the union SDK's payment parameters; the stand-in logs them.
 */
package com.ixtemex.unionsdk.entity;

public class UsPayParams {

    private String cpExt;
    private String cpOrderId;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private int exchangeGoldRate;
    private int payType;
    private double payMoney;

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    @Override
    public String toString() {
        return "UsPayParams{cpOrderId=" + cpOrderId + ", goodsId=" + goodsId + ", goodsName=" + goodsName
                + ", goodsDesc=" + goodsDesc + ", cpExt=" + cpExt + ", exchangeGoldRate=" + exchangeGoldRate
                + ", payType=" + payType + ", payMoney=" + payMoney + "}";
    }
}
