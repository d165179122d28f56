/*
 * Builds an AuthResponse from a Bundle by reading each field under its own _bytedance_params_ key.
 */
package com.belneria.hierarchy.auth

import android.os.Bundle

fun Bundle.parseAuthResponse(): AuthResponse {
    // The two-argument getString returns the empty default when the key is absent or maps to null,
    // so authCode and grantedPermissions are never null.
    val authCode = getString("_bytedance_params_authcode", "")
    val state = getString("_bytedance_params_state")
    val grantedPermissions = getString("_bytedance_params_granted_permission", "")
    // getInt gives 0 when the key is missing.
    val errorCode = getInt("_bytedance_params_error_code")
    val errorMsg = getString("_bytedance_params_error_msg")
    val extras = getBundle("_bytedance_params_extra")
    val authError = getString("_bytedance_params_auth_error")
    val authErrorDescription = getString("_bytedance_params_auth_error_description")
    return AuthResponse(
        authCode = authCode,
        state = state,
        grantedPermissions = grantedPermissions,
        errorCode = errorCode,
        errorMsg = errorMsg,
        extras = extras,
        authError = authError,
        authErrorDescription = authErrorDescription
    )
}
