package com.util.lang;

/**
 * 混淆相关注解
 */
public @interface Proguard {

}
