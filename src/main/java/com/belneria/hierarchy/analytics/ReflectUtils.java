/*
 * Calls methods by name through reflection and turns any failure into a null result after printing
 * the stack trace, so a caller cannot tell a failure apart from a method that returned null or is
 * void. Instance calls look up methods declared on the object's runtime class. Static calls load a
 * class by one name, or by the first of two names that loads, and look up public methods.
 */
package com.belneria.hierarchy.analytics;

import android.text.TextUtils;

import com.belneria.hierarchy.business.BusinessManager;

import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * The parameter types are taken from the arguments' runtime classes, so a method declared with
     * primitive, interface or superclass parameters is not matched. A null element in params
     * throws inside the try and yields null. Only methods declared directly on the runtime class
     * are found, not inherited ones.
     */
    public static Object invokeMethod(Object object, String methodName, Object[] params) {
        if (object == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Class<?> clazz = object.getClass();
        try {
            Method method;
            if (params != null) {
                Class<?>[] types = new Class<?>[params.length];
                for (int i = 0; i < params.length; i++) {
                    types[i] = params[i].getClass();
                }
                method = clazz.getDeclaredMethod(methodName, types);
            } else {
                method = clazz.getDeclaredMethod(methodName);
            }
            method.setAccessible(true);
            return method.invoke(object, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The caller gives the parameter types, so methods with primitive or supertype parameters can
     * be matched; types and params must agree in order and count.
     */
    public static Object invokeMethodWithTypes(Object object, String methodName, Object[] params,
                                               Class<?>[] types) {
        if (object == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Class<?> clazz = object.getClass();
        try {
            Method method = clazz.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(object, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * There is no null guard here; a class that loads under neither name ends in the catch and
     * returns null.
     */
    public static Object invokeStaticMethodFrom(String primaryClassName, String fallbackClassName,
                                                String methodName, Object[] params, Class<?>... types) {
        try {
            Class<?> clazz = BusinessManager.loadClassEither(primaryClassName, fallbackClassName);
            Method method = clazz.getMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(null, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeStaticMethod(String className, String methodName, Object[] params,
                                            Class<?>... types) {
        if (className == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(null, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
