/*
 * Reaches optional Aptoide store integration classes by name and calls their static methods by
 * reflection, so builds without them still run. Failures during init or the purchase query are
 * logged and dropped, so callers get no signal. verifyAptoideReceipts posts the given params to
 * the Aptoide notify endpoint. It reduces the reply to one string for the listener: "success", the
 * server message, or the transport error text.
 */
package com.ralsatec.global.reflect;

import android.content.Context;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;

public class AptoideUtil {
  private static final String TAG = "hgsdk." + AptoideUtil.class.getSimpleName();

  /**
   * Looks ThirdAptoide up by name. A missing class ends in the ClassNotFoundException branch and
   * any other failure in the Throwable branch; both give null.
   */
  public static Class<? extends BaseThird> getThirdAptoide() {
    try {
       Logger.d(TAG, "getThirdAptoide");
      return Class.forName("com.ralsatec.global.third.aptoide.ThirdAptoide").asSubclass(BaseThird.class);
    } catch (ClassNotFoundException e) {
       Logger.d(TAG, "getThirdAptoide...return null");
      return null;
    } catch (Throwable e) {
      return null;
    }
  }

  public static Class<?> getThirdAptoideUtil() {
    try {
       Logger.d(TAG, "getThirdAptoideUtil");
      // Unlike getThirdAptoide, the class is returned without a BaseThird type check.
      return Class.forName("com.ralsatec.global.third.aptoide.ThirdAptoideUtil");
    } catch (ClassNotFoundException e) {
       Logger.d(TAG, "getThirdAptoideUtil...return null");
      return null;
    } catch (Throwable e) {
      return null;
    }
  }

  public static void init(String url) {
    try {
       Logger.d(TAG, "initRuStoreSdk");
      Class<?> thirdAptoideUtil = getThirdAptoideUtil();
      if (thirdAptoideUtil != null) {
        // Passing the class object as the receiver is harmless. For a static method, Method.invoke
        // ignores the receiver.
        thirdAptoideUtil.getDeclaredMethod("initSdk", String.class).invoke(thirdAptoideUtil, url);
      }
    }catch(Throwable e) {
       // A missing initSdk(String), a missing class or an exception inside the call is only logged
       // here.
       Logger.d(TAG, e.getMessage());
    }

  }

  public static void queryPurchasesAsync(Context context) {
    try {
       Logger.d(TAG, "Aptoide..queryPurchasesAsync");
      Class<?> thirdAptoideUtil = getThirdAptoideUtil();
      if (thirdAptoideUtil != null) {
        thirdAptoideUtil.getDeclaredMethod("queryPurchasesAsync", Context.class).invoke(thirdAptoideUtil, context);
      }
    }catch(Throwable e){
       Logger.d(TAG, e.getMessage());
    }

  }

  /**
   * The listener is called exactly once per response, with either "success" or an error text.
   */
  public static void verifyAptoideReceipts(Context context, HashMap<String,Object> params, IResultListener listener) {
    ApiClient.sendRequest(context,ServerConfig.Endpoint.NOTIFY_APTOIDE_ORDER.getFullUrl(), params,
            new ResponseCallback2<BaseResponse>() {
                @Override
                public BaseResponse getResponseResultObject() {
                    // Supplies a fresh BaseResponse as the result object. onSuccess reads only its
                    // code and msg.
                    return new BaseResponse();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                   Logger.d(TAG, "verifyAptoideReceipts onFailure code=" + code + ", err=" + errorMsg);
                    listener.onRet(errorMsg);
                }

                @Override
                public void onSuccess(BaseResponse result, boolean success) {
                   Logger.d(TAG, "verifyAptoideReceipts onSuccess code=" + result.getCode() + ", msg=" + result.getMsg());
                  // The success flag is not consulted; the code alone decides. Code 0 gives
                  // "success". Any other code, such as 1, passes the server msg on instead.
                  if(result.getCode() == 0){
                    listener.onRet("success");
                  }else{
                    listener.onRet(result.getMsg());
                  }
                }
            });
  }



}
