/*
 * Forwards calls from Java into Lua by creating a caller object through reflection and invoking
 * one of its methods by name. Each call makes a fresh instance, and any failure is printed and
 * swallowed, so callers get no signal.
 */
package com.jalnoren.bridge3;

import com.jalnoren.util.ReflectUtil;

/**
 * 通过反射调用 LuaCaller 的桥接类
 */
public class LuaBridge {
    private static final String LUA_CALLER_CLASS="com.jalnoren.bbmodule.system.jni.LuaCaller";

    /**
     * 调用lua的方法
     * @param fnId luafunction的funcid
     */
    public static void callLuaFunction2(final int fnId){
        try {
            // A new instance is made per call, so nothing carries over between calls here.
            Object instance=ReflectUtil.newInstance2(LUA_CALLER_CLASS);
            // Looked up by the int parameter; ReflectUtil.invokeMethod would look for Integer.
            instance.getClass().getMethod("callLuaFunction",int.class).invoke(instance,fnId);
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("[LuaCaller]callLuaFunction(final int fnId) reflect fail!");
        }
    }


    /**
     * 调用lua的方法
     * @param fnId luafunction的funcid
     * @param args 参数 ，String类型
     */
    public static void callLuaFunctionWithArgs(final int fnId,final String args){
        try {
            Object instance=ReflectUtil.newInstance2(LUA_CALLER_CLASS);
            // The exact (int, String) signature is looked up, so the arguments reach Lua as one
            // String.
            instance.getClass().getMethod("callLuaFunction",int.class,String.class).invoke(instance,fnId,args);
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("[LuaCaller]callLuaFunction(final int fnId, String args) reflect fail!");
        }
    }

    /**
     * 调用全局lua方法
     * @param eventName lua 回调方法名
     */
    public static void callGlobalLuaFunction2(final String eventName){
        try {
            Object instance=ReflectUtil.newInstance2(LUA_CALLER_CLASS);
            // Dispatched through ReflectUtil.invokeMethod with the event name as its single
            // argument.
            ReflectUtil.invokeMethod(instance,"callGlobalLuaFunction",new Object[]{eventName});
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("[LuaCaller]callGlobalLuaFunction(final String eventName) reflect fail!");
        }
    }
}
