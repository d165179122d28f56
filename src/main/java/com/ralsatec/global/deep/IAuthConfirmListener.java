package com.ralsatec.global.deep;

import com.ralsatec.global.domain.RoleInfo;

/**
 * Told which stored role the user chose for a deep-link function.
 */
public interface IAuthConfirmListener {
    void confirm(RoleInfo info);
}
