package com.ralsatec.global.bean;

/**
 * One platform's bind state on the account centre: platform id, bound or not, the nick name
 * there, and bindAction, set after a bind attempt on it failed (the item then shows the failure
 * tip instead of the bind prompt).
 */
public class PlatBindInfo {
    private final int platId;
    private boolean hasBind;
    private String nickName;
    private boolean bindAction;

    public PlatBindInfo(int platId, boolean hasBind, String nickName, boolean bindAction) {
        this.platId = platId;
        this.hasBind = hasBind;
        this.nickName = nickName;
        this.bindAction = bindAction;
    }

    public int getPlatId() {
        return platId;
    }

    public boolean isHasBind() {
        return hasBind;
    }

    public void setHasBind(boolean hasBind) {
        this.hasBind = hasBind;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isBindAction() {
        return bindAction;
    }

    public void setBindAction(boolean bindAction) {
        this.bindAction = bindAction;
    }
}
