package com.ralsatec.global.listener;

/**
 * Told the outcome of a share permission prompt. The Twitter module receives it by reflection,
 * so its name must stay as it is.
 */
public interface IPermissionsPromptListener {
    void onResult(int code);
}
