package com.ralsatec.global.listener;

import com.ralsatec.global.bean.SkuDetailBean;

import java.util.List;

/**
 * Receives the store product details of a SKU query.
 */
public interface ISkuDetailsListener {
    void onSuccess(List<SkuDetailBean> list);

    void onFailed(String msg);
}
