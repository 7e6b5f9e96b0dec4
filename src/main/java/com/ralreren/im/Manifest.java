/*
 * Holds a custom permission name as a string constant, laid out like Android's
 * Manifest.permission.
 */
package com.ralreren.im;

/** 
 * 获取manifest的常量 
 *  
 */  
final public class Manifest {  
   
   
    public static final class permission {  
        /** 
         * 百度定位授权 
         */  
        public static final java.lang.String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";  
    }  
}
