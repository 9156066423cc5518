/*
 * Wraps Java reflection so callers can read fields, call methods and create objects from class
 * names given as strings and arguments given as arrays; every reflection exception propagates to
 * the caller. Methods that take arguments derive parameter types from the arguments' runtime
 * classes.
 */
package com.jalnoren.util;

import java.lang.reflect.Array;

/** 反射操作工具*/
public class ReflectUtil {

    /*-----------------------  获取字段值 ------------------------*/

    public static Object getFieldValue(Object object,
        String fieldName) throws Exception {
        // getField finds only public fields, inherited ones included.
        return object.getClass().getField(fieldName).get(object);
    }

    public static Object getStaticFieldValue(String className,
        String fieldName) throws Exception {
        Class clazz = Class.forName(className);
        // For a static field the object passed to get is ignored, so passing clazz here has no
        // effect.
        return clazz.getField(fieldName).get(clazz);
    }

    /*-----------------------  执行无参方法并获取 ------------------------*/


    public static Object newInstanceAndInvoke(String className,
        String methodName) throws Exception {
        Class<?> clazz = Class.forName(className);
        // Needs a no-arg constructor that newInstance can access.
        Object object = clazz.newInstance();
        // Unlike invokeNoArgMethod, this finds only methods declared by this class, not inherited
        // ones; accessibility is not changed, so a non-public method fails at invoke.
        return clazz.getDeclaredMethod(methodName).invoke(object);
    }

    public static Object invokeNoArgMethod(Object object,
        String methodName) throws Exception {
        return object.getClass().getMethod(methodName).invoke(object);
    }

    /*-----------------------  执行有参方法并获取 ------------------------*/

    public static Object invokeMethod(Object object,
        String methodName,
        Object[] methodArgs) throws Exception {
        Class type = object.getClass();
        Class[] methodArgsClass = new Class[methodArgs.length];
        int i = 0;
        for (int length = methodArgs.length; i < length; i++) {
            // Exact runtime classes are used, so an Integer argument matches a method taking
            // Integer but not int, Number or Object; a null element throws NullPointerException.
            methodArgsClass[i] = methodArgs[i].getClass();
        }
        return type.getMethod(methodName, methodArgsClass).invoke(object,
            methodArgs);
    }

    public static Object invokeStaticMethod(String className,
        String methodName,
        Object[] methodArgs) throws Exception {
        Class<?> type = Class.forName(className);
        Class[] methodArgsClass = new Class[methodArgs.length];
        int i = 0;
        for (int length = methodArgs.length; i < length; i++) {
            methodArgsClass[i] = methodArgs[i].getClass();
        }
        return type.getMethod(methodName, methodArgsClass).invoke(null,
            methodArgs);
    }

    public static Object invokeStaticNoArgMethod(String className,
        String methodName) throws Exception {
        return Class.forName(className).getMethod(methodName).invoke(null);
    }

    /*-----------------------  实例化对象 ------------------------*/


    public static Object newInstanceWithArgs(String className,
        Object[] configArgs) throws Exception {
        Class<?> type = Class.forName(className);
        Class[] configArgsClass = new Class[configArgs.length];
        int i = 0;
        for (int length = configArgs.length; i < length; i++) {
            configArgsClass[i] = configArgs[i].getClass();
        }
        // Same exact-class matching as invokeMethod, applied to public constructors.
        return type.getConstructor(configArgsClass).newInstance(configArgs);
    }

    public static Object newInstance2(String className) throws Exception {
        return Class.forName(className).getConstructor().newInstance();
    }

    public static boolean isInstanceOf(Object object, Class clazzType) {
        return clazzType.isInstance(object);
    }

    /*-----------------------  数组 object ------------------------*/


    public static Object getArrayElement(Object array,
        int index) {
        // Array.get boxes primitive elements, e.g. index 0 of new int[]{7} returns Integer 7; a
        // non-array or an out-of-range index throws.
        return Array.get(array, index);
    }
}
