package com.ralsatec.global.bean;

/**
 * A store product's details, handed to ISkuDetailsListener. amount is in micros of currency.
 */
public class SkuDetailBean {
    private String googleGoodsId;
    private String gameGoodsId;
    private String price;
    private String currency;
    private long amount;
    private String title;
    private String description;
    private String type;

    public SkuDetailBean() {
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SkuDetailBean{" +
                "googleGoodsId=" + googleGoodsId + ", " +
                "gameGoodsId=" + gameGoodsId + ", " +
                "price=" + price + ", " +
                "currency=" + currency + ", " +
                "amount=" + amount + ", " +
                "title=" + title + ", " +
                "description=" + description + ", " +
                "type=" + type +
                "}";
    }
}
