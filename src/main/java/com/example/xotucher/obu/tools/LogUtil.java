/*
 * Three logging entry points whose bodies are empty, so every call does nothing.
 */
package com.example.xotucher.obu.tools;

public class LogUtil {

    public static void debug(String msg){
    }

    public static void debugWithTag(String tag,String msg){
    }

    public static void info(String tag,String msg){
    }
}
