package com.ralsatec.global;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The game's pay request. It travels to HgActivity in the start intent, so it is Serializable.
 */
public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String goodsId;
    private String customMsg;
    private String cpOrder;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String callbackUrl;
    private String gameUserId;
    /**
     * 1 when a store promotion applies to this purchase.
     */
    private int promotionApplicable;

    public OrderInfo() {
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public int getPromotionApplicable() {
        return promotionApplicable;
    }

    public void setPromotionApplicable(int promotionApplicable) {
        this.promotionApplicable = promotionApplicable;
    }

    /**
     * The order as JSON, under the same keys the pay requests use (PayTypeHelper.getRequestParams);
     * unset values are left out.
     */
    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("goodsId", goodsId);
        json.put("customMsg", customMsg);
        json.put("cpOrder", cpOrder);
        json.put("roleId", roleId);
        json.put("roleName", roleName);
        json.put("serverId", serverId);
        json.put("serverName", serverName);
        json.put("callbackUrl", callbackUrl);
        json.put("gameUserId", gameUserId);
        json.put("promotionApplicable", promotionApplicable);
        return json;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "goodsId='" + goodsId + '\'' +
                ", customMsg='" + customMsg + '\'' +
                ", cpOrder='" + cpOrder + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", gameUserId='" + gameUserId + '\'' +
                ", promotionApplicable=" + promotionApplicable +
                '}';
    }
}
