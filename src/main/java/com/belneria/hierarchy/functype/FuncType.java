package com.belneria.hierarchy.functype;

/**
 * The func_type that opens the email verify-code screen: what the mailed code is for.
 */
public class FuncType {

    public static final int REGISTER = 0;
    public static final int FORGOT_PASSWORD = 1;
    public static final int BIND = 2;
    public static final int UNBIND = 3;

    public static boolean isRegister(int funcType) {
        return funcType == REGISTER;
    }

    public static boolean isForgotPassword(int funcType) {
        return funcType == FORGOT_PASSWORD;
    }

    public static boolean isBind(int funcType) {
        return funcType == BIND;
    }

    public static boolean isUnbind(int funcType) {
        return funcType == UNBIND;
    }
}
