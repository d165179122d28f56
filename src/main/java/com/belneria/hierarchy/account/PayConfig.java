/*
 * Holds a payment configuration reply: channels from paytypeList and morePaytypeList, an ipRegion
 * and a region list under regionList, an optional detainment config and a url. parseJson fills the
 * two display lists and also appends every channel to allChannels, so after one parse each
 * PayChannel object sits in allChannels and in exactly one display list. getValidChannels filters
 * allChannels against the current network type and prunes rejected channels from the display lists
 * in place, which narrows what buildJson and toString later write. parseJson appends rather than
 * clears, so calling it twice on one instance duplicates every channel and region.
 */
package com.belneria.hierarchy.account;

import android.content.Context;
import android.text.TextUtils;

import com.belneria.hierarchy.support.NetworkUtil;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.third.pay.PayRegion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayConfig extends BaseResponse {
    public List<PayRegion> regions;
    public PayRegion ipRegion;
    /**
     * Union of both display lists in parse order; getValidChannels reads it but never removes from
     * it.
     */
    public List<PayChannel> allChannels = new ArrayList<>();
    public final List<PayChannel> paytypeList = new ArrayList<>();
    public final List<PayChannel> morePaytypeList = new ArrayList<>();
    public String detainmentType;
    public String detainmentContent;
    public String url;

    public PayConfig() {
        regions = new ArrayList<>();
    }

    public List<PayChannel> getValidChannels(Context context) {
        // The network type is read once, and each channel is judged against that single value
        // through isValid.
        int networkType = NetworkUtil.getNetworkType(context);

        List<PayChannel> validChannels = new ArrayList<>();
        for (PayChannel channel : allChannels) {
            if (channel.getType().isSupport() && channel.isValid(networkType)) {
                validChannels.add(channel);
            } else {
                // List.remove matches by equals; these are the same objects parseJson added to the
                // display lists, so a rejected channel leaves whichever list holds it.
                paytypeList.remove(channel);
                morePaytypeList.remove(channel);
            }
        }
        // The returned list is new, but the pruning of paytypeList and morePaytypeList stays on
        // this object.
        return validChannels;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray paytypeArray = new JSONArray();
        for (PayChannel channel : paytypeList) {
            paytypeArray.put(channel.buildJson());
        }
        JSONArray morePaytypeArray = new JSONArray();
        for (PayChannel channel : morePaytypeList) {
            morePaytypeArray.put(channel.buildJson());
        }
        JSONObject regionListJson = new JSONObject();
        // ipRegion and regions are nested under regionList, the same shape parseJson reads back.
        if (ipRegion != null) {
            regionListJson.put("ipRegion", ipRegion.buildJson());
        }
        if (regions != null) {
            JSONArray regionArray = new JSONArray();
            for (PayRegion region : regions) {
                regionArray.put(region.buildJson());
            }
            regionListJson.put("regions", regionArray);
        }

        // Written as a nested object only when content is non-empty; parseJson accepts that form
        // because it reparses the key's string value.
        if(!TextUtils.isEmpty(detainmentContent)){
            JSONObject detainmentJson = new JSONObject();
            detainmentJson.put("type", detainmentType);
            detainmentJson.put("content", detainmentContent);
            json.put("payDetainmentConf", detainmentJson);
        }
        // JSONObject.put with a null value removes the key, so a null url is simply left out of
        // the output.
        json.put("url", url);
        json.put("paytypeList", paytypeArray);
        json.put("morePaytypeList", morePaytypeArray);
        json.put("regionList", regionListJson);
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        url = json.optString("url");

        JSONArray paytypeArray = json.optJSONArray("paytypeList");
        if (paytypeArray != null) {
            for (int i = 0, len = paytypeArray.length(); i < len; i++) {
                PayChannel channel = new PayChannel();
                channel.parseJson(paytypeArray.optJSONObject(i));
                // The same object goes into allChannels and its display list, which the removal in
                // getValidChannels depends on.
                allChannels.add(channel);
                paytypeList.add(channel);
            }
        }

        JSONArray morePaytypeArray = json.optJSONArray("morePaytypeList");
        if (morePaytypeArray != null) {
            for (int i = 0, len = morePaytypeArray.length(); i < len; i++) {
                PayChannel channel = new PayChannel();
                channel.parseJson(morePaytypeArray.optJSONObject(i));
                allChannels.add(channel);
                morePaytypeList.add(channel);
            }
        }

        // Regions are appended to the list made in the constructor; ipRegion stays null when its
        // object is absent.
        JSONObject regionListJson = json.optJSONObject("regionList");
        if (regionListJson != null) {
            JSONObject ipRegionJson = regionListJson.optJSONObject("ipRegion");
            if (ipRegionJson != null) {
                ipRegion = new PayRegion();
                ipRegion.parseJson(ipRegionJson);
            }
            JSONArray regionArray = regionListJson.optJSONArray("regions");
            if (regionArray != null) {
                for (int i = 0, len = regionArray.length(); i < len; i++) {
                    PayRegion region = new PayRegion();
                    region.parseJson(regionArray.optJSONObject(i));
                    regions.add(region);
                }
            }
        }

        // Same handling as in PayChannelList: the value is read as a string and reparsed, and a
        // parse failure only prints the error.
        String detainment = json.optString("payDetainmentConf");
        if (!TextUtils.isEmpty(detainment)){
            try {
                JSONObject detainmentJson = new JSONObject(detainment);
                detainmentType = detainmentJson.optString("type");
                detainmentContent = detainmentJson.optString("content");
            } catch (Throwable t){
                t.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        try {
            return buildJson().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
