/*
 * Parses a user's account-binding response into per-provider bound flags and nicknames, then
 * rebuilds the static platBindList with one PlatBindInfo per provider. Because the list is static,
 * all instances share it, and it holds the entries of the most recently parsed response;
 * hasAnyBind and findBindByPlatId read it without an instance. Until a parse has run, those
 * lookups return false and null.
 */
package com.belneria.hierarchy.account;

import android.text.TextUtils;

import com.ralsatec.global.bean.PlatBindInfo;
import com.ralsatec.global.third.ThirdChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserBindInfo extends BaseResponse {
    /**
     * Cleared and refilled on every parseJson; entries keep the order in which they are added
     * there, which is the order the lookups search.
     */
    public static final List<PlatBindInfo> platBindList = new ArrayList<>();

    /**
     * Raw text of the last parsed object, captured before any field is read.
     */
    public String json;

    public String uid;

    public int fbBind;
    public String fbNickName;

    public int googleBind;
    public String googleNickName;

    public int googlePlayBind;
    public String googlePlayNickName;

    public int twitterBind;
    public String twitterNickName;

    public int lineBind;
    public String lineNickName;

    public int huaweiBind;
    public String huaweiNickName;

    public int oppoBind;
    public String oppoNickName;

    public int gameWithBind;
    public String gameWithNickName;

    public int emailBind;
    public String emailNickName;
    public String emailNickNameV2;

    public String mailChangeBind;

    public int mailBind;
    public String mailNickName;

    public int vkBind;
    public String vkNickName;

    public int tkBind;
    public String tkNickName;

    public int ddBind;
    public String ddNickName;

    /**
     * Read from "pwdStatus", 0 when missing; it does not feed platBindList.
     */
    public int pwdStatus;

    /**
     * 判断是否有任何平台的状态为已绑定
     */
    public static boolean hasAnyBind() {
        // Before any parse the list is empty, so no binding is reported.
        if (platBindList.isEmpty()) {
            return false;
        }
        for (PlatBindInfo bindInfo : platBindList) {
            if (bindInfo.isHasBind()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据平台ID所属寻找对应平台的绑定状态
     *
     * @param platId 平台id {@link ThirdChannel}
     * @return 对应的平台绑定状态。如果没找到则返回null
     */
    public static PlatBindInfo findBindByPlatId(int platId) {
        // Linear search in insertion order; the first entry with a matching id is returned.
        if (platBindList.isEmpty()) {
            return null;
        }
        for (PlatBindInfo bindInfo : platBindList) {
            if (bindInfo.getPlatId() == platId) {
                return bindInfo;
            }
        }
        return null;
    }

    public String getVkNickName() {
        return vkNickName;
    }

    public int getEmailBind() {
        return emailBind;
    }

    public String getEmailNickName() {
        return emailNickName;
    }

    public int getFbBind() {
        return fbBind;
    }

    public String getFbNickName() {
        return fbNickName;
    }

    public int getGameWithBind() {
        return gameWithBind;
    }

    public String getGameWithNickName() {
        return gameWithNickName;
    }

    public int getGoogleBind() {
        return googleBind;
    }

    public String getGoogleNickName() {
        return googleNickName;
    }

    public int getHuaweiBind() {
        return huaweiBind;
    }

    public String getHuaweiNickName() {
        return huaweiNickName;
    }

    public String getJson() {
        return json;
    }

    public int getLineBind() {
        return lineBind;
    }

    public String getLineNickName() {
        return lineNickName;
    }

    public int getMailBind() {
        return mailBind;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        json = jsonObj.toString();
        super.parseJson(jsonObj);
        // Emptied before refilling so entries from an earlier response never remain alongside the
        // new ones.
        platBindList.clear();

        uid = jsonObj.optString("uid", "");

        // Each bind value counts as bound below only when it equals 1; any other number, including
        // a missing key's 0, is passed as unbound.
        fbBind = jsonObj.optInt("fbBind", 0);
        fbNickName = jsonObj.optString("fbNickName", "");

        googleBind = jsonObj.optInt("googleBind", 0);
        googleNickName = jsonObj.optString("googleNickName", "");

        googlePlayBind = jsonObj.optInt("googlePlayBind", 0);
        googlePlayNickName = jsonObj.optString("googlePlayNickName", "");

        twitterBind = jsonObj.optInt("twitterBind", 0);
        twitterNickName = jsonObj.optString("twitterNickName", "");

        lineBind = jsonObj.optInt("lineBind", 0);
        lineNickName = jsonObj.optString("lineNickName", "");

        huaweiBind = jsonObj.optInt("huaweiBind", 0);
        huaweiNickName = jsonObj.optString("huaweiNickName", "");

        oppoBind = jsonObj.optInt("oppoBind", 0);
        oppoNickName = jsonObj.optString("oppoNickName", "");

        gameWithBind = jsonObj.optInt("gameWithBind", 0);
        gameWithNickName = jsonObj.optString("gameWithNickName", "");

        // optInt without a default also gives 0 for a missing key, matching the other bind flags.
        emailBind = jsonObj.optInt("emailBind");
        emailNickName = jsonObj.optString("emailNickName", "");
        emailNickNameV2 = jsonObj.optString("emailNickNameV2", "");

        // mailBind and mailNickName are kept for their getters but do not feed platBindList; the
        // email entry uses emailBind.
        mailBind = jsonObj.optInt("mailBind", 0);
        mailNickName = jsonObj.optString("mailNickName", "");

        // Kept as a string; only the exact text "1" sets the email entry's last argument to true
        // below.
        mailChangeBind = jsonObj.optString("mailChangeBind", "");

        vkBind = jsonObj.optInt("vkBind", 0);
        vkNickName = jsonObj.optString("vkNickName", "");

        tkBind = jsonObj.optInt("tkBind", 0);
        tkNickName = jsonObj.optString("tkNickName", "");

        ddBind = jsonObj.optInt("ddBind", 0);
        ddNickName = jsonObj.optString("ddNickName", "");

        pwdStatus = jsonObj.optInt("pwdStatus", 0);

        // Thirteen entries are added in a fixed order, one per ThirdChannel value; all but the
        // email entry pass false as the last argument.
        platBindList.add(new PlatBindInfo(ThirdChannel.FB.getValueInt(), fbBind == 1, fbNickName, false));
        platBindList.add(new PlatBindInfo(ThirdChannel.GOOGLE.getValueInt(), googleBind == 1, googleNickName, false));
        platBindList.add(new PlatBindInfo(ThirdChannel.PLAY_GAME.getValueInt(), googlePlayBind == 1, googlePlayNickName, false));
        platBindList.add(new PlatBindInfo(ThirdChannel.TWITTER.getValueInt(), twitterBind == 1, twitterNickName, false));
        platBindList.add(new PlatBindInfo(ThirdChannel.LINE.getValueInt(), lineBind == 1, lineNickName, false));
        platBindList.add(new PlatBindInfo(ThirdChannel.HMS_LOGIN.getValueInt(), huaweiBind == 1, huaweiNickName, false));
        platBindList.add(new PlatBindInfo(ThirdChannel.OPPO_LOGIN.getValueInt(), oppoBind == 1, oppoNickName, false));
        platBindList.add(new PlatBindInfo(ThirdChannel.GAMEWITH.getValueInt(), gameWithBind == 1, gameWithNickName, false));
        // The email entry uses emailNickNameV2 rather than emailNickName, and its last argument
        // comes from mailChangeBind.
        platBindList.add(new PlatBindInfo(ThirdChannel.EMAIL_LOGIN.getValueInt(), emailBind == 1, emailNickNameV2, TextUtils.equals(mailChangeBind, "1")));
        platBindList.add(new PlatBindInfo(ThirdChannel.VKID.getValueInt(), vkBind == 1, vkNickName, false));
        platBindList.add(new PlatBindInfo(ThirdChannel.TIKTOK.getValueInt(), tkBind == 1, tkNickName, false));
        platBindList.add(new PlatBindInfo(ThirdChannel.DISCORD.getValueInt(), ddBind == 1, ddNickName, false));
        // The SUID_PSD_LOGIN entry is added with true and an empty name on every parse, whatever
        // the response holds.
        platBindList.add(new PlatBindInfo(ThirdChannel.SUID_PSD_LOGIN.getValueInt(), true, "", false));
    }

    public String getMailChangeBind() {
        return mailChangeBind;
    }

    public String getMailNickName() {
        return mailNickName;
    }

    public int getOppoBind() {
        return oppoBind;
    }

    public String getOppoNickName() {
        return oppoNickName;
    }

    public int getGooglePlayBind() {
        return googlePlayBind;
    }

    public String getGooglePlayNickName() {
        return googlePlayNickName;
    }

    public int getPwdStatus() {
        return pwdStatus;
    }

    public int getTwitterBind() {
        return twitterBind;
    }

    public String getTwitterNickName() {
        return twitterNickName;
    }

    public int getVkBind() {
        return vkBind;
    }
}
