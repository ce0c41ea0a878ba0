/*
 * Lets native code report an asynchronous result back to a named JavaScript function.
 */
package com.lorvinix.framework.hybrid;

/**
 * javascript异步执行后，通过Native上报结果，
 * callback中的第一个参数是javascript中的函数名通过javascript
 * 中全局的window对象的对应函数名执行，
 * 第二个参数是javascript中上报的结果，可以是一个字符串，当然也可以是json数据
 */
public interface JSCallback {
	public void callback(String function, String param);
}
