/*
 * Static helpers, each comparing an int result code with one fixed value (1, 3 or 4) and returning
 * whether they are equal.
 */
package com.belneria.hierarchy.dialog3;

public class ResultCodesKt {
    public ResultCodesKt() {
    }

    /**
     * 是否为code 4
     */
    public static boolean isCode4(int code){
        return code == 4;
    }

    /**
     * 是否为code 1
     */
    public static boolean isCode1(int code){
        return code == 1;
    }

    /**
     * 是否为code 3
     */
    public static boolean isCode3(int code){
        return code == 3;
    }
}
