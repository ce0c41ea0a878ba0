/*
 * An immutable call record: both fields are final, set only in the constructor, and exposed
 * through getters alone.
 */
package com.lorvinix.framework.hybrid;

/**
 * h5 通过协议url调用的 Native 方法: 方法名和它的参数(json字符串)
 */
public class InvokeMethod {

    private final String name;

    private final String params;

    public InvokeMethod(String name, String params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }
}
