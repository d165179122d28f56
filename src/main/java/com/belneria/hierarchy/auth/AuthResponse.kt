/*
 * Carries one authorization result: the code, state, granted permissions, error code and message,
 * extras and auth error details.
 */
package com.belneria.hierarchy.auth

import android.os.Bundle
import com.belneria.hierarchy.base.BaseResponse

data class AuthResponse(
    val authCode: String,
    val state: String?,
    val grantedPermissions: String,
    override val errorCode: Int,
    override val errorMsg: String?,
    override val extras: Bundle? = null,
    val authError: String? = null, // 错误
    val authErrorDescription: String? = null
) : BaseResponse() {
    /**
     * This is fixed at 2, and since it is outside the constructor, data-class equals and copy
     * ignore it.
     */
    override val protocolVersion: Int = 2
}
