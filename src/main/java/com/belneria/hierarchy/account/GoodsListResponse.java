/*
 * Turns the "goods" entry of a response into a list of GoodsIdBean, mapping each item's "goodsId"
 * to the Google goods id and "propId" to the game goods id.
 */
package com.belneria.hierarchy.account;

import com.ralsatec.global.bean.GoodsIdBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListResponse extends BaseResponse {
    public List<GoodsIdBean> goods;

    public List<GoodsIdBean> getGoods() {
        return goods;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        super.parseJson(jsonObj);
        try {
            // The value is read as text and re-parsed, so it works whether the server sends a
            // nested array or a JSON string holding one; a missing key gives "", which makes the
            // JSONArray constructor throw.
            String goodsJson = jsonObj.optString("goods", "");
            JSONArray goodsArray = new JSONArray(goodsJson);
            // The new list is assigned only after the array parsed, so on a JSONException goods
            // keeps its earlier value, which is null on a fresh instance.
            this.goods = new ArrayList<>();

            for (int i = 0; i < goodsArray.length(); ++i) {
                JSONObject item = goodsArray.optJSONObject(i);
                GoodsIdBean bean = new GoodsIdBean();
                bean.setGoogleGoodsId(item.optString("goodsId", ""));
                bean.setGameGoodsId(item.optString("propId", ""));
                this.goods.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
