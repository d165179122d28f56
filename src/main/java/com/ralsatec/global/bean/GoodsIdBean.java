package com.ralsatec.global.bean;

/**
 * A store product id and the game's own id for it.
 */
public class GoodsIdBean {
    private String googleGoodsId;
    private String gameGoodsId;

    public GoodsIdBean() {
    }

    public String getGoogleGoodsId() {
        return googleGoodsId;
    }

    public void setGoogleGoodsId(String googleGoodsId) {
        this.googleGoodsId = googleGoodsId;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    @Override
    public String toString() {
        return "GoodsIdBean{" +
                "googleGoodsId=" + googleGoodsId + ", " +
                "gameGoodsId=" + gameGoodsId +
                "}";
    }
}
