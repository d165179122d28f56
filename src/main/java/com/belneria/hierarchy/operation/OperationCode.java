/*
 * Predicates over integer operation codes, each an exact equality test, so any code matches at
 * most one: 0 verify, 1 update, 2 bind, 3 unbind, 5 login, 6 set password, 7 rebind, 8 security
 * alternate, 9 security, 10 email change and 11 new email. Code 4 matches none.
 */
package com.belneria.hierarchy.operation;

public class OperationCode {

    public static boolean isBindType(int operationType) {
        return operationType == 2;
    }

    public static boolean isEmailChangeType(int operationType) {
        return operationType == 10;
    }

    public static boolean isNewEmailType(int operationType) {
        // 10 + 1 is 11, the code right after email change.
        return operationType == 10 + 1;
    }

    public static boolean isLoginType(int operationType) {
        return operationType == 5;
    }

    public static boolean isSecurityType(int operationType) {
        return operationType == 9;
    }

    public static boolean isSetPasswordType(int operationType) {
        return operationType == 6;
    }

    public static boolean isSecurityAlternateType(int operationType) {
        return operationType == 8;
    }

    public static boolean isUpdateType(int operationType) {
        return operationType == 1;
    }

    public static boolean isRebindType(int operationType) {
        return operationType == 7;
    }

    public static boolean isVerifyType(int operationType) {
        return operationType == 0;
    }

    public static boolean isUnbindType(int operationType) {
        return operationType == 3;
    }

}
