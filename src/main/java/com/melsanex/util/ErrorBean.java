/*
 * Holds an error code and its message, both as strings, with a readable toString.
 */
package com.melsanex.util;

/**
 * 接口返回的错误信息
 *
 */
public class ErrorBean {
    /** 状态码 */
    public String code;
    /** 状态码对应的信息 */
    public String message;

    @Override
    public String toString() {
        return "ErrorBean [code=" + code + ", msg=" + message + "]";
    }
}
