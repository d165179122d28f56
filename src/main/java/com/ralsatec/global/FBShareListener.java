package com.ralsatec.global;

/**
 * The outcome of a Facebook share, handed on to the Facebook module.
 */
public interface FBShareListener {
    void onSuccess(String postId);

    void onCancel();

    void onError(String msg);
}
