/*
 * Keeps SMS codes in memory with an expiry time and checks entered codes against them. Each code
 * is stored as its own one-entry map from the code to its expiry time in milliseconds. Every
 * lookup scans the whole list for the map that contains that key.
 */
package com.cymeno.policeaffair.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 验证码管理类：
 * 1. 接收来自服务的验证码。
 * 2. 验证是否有效。（只是验证，不对空输入判断）
 * 3. 删除使用过的验证码。
 * 4.清空所有code
 */
public class SmsCodeManager {

    private ArrayList<Map> smsCodeList = new ArrayList<Map>();
    public static final int SMSCODE_STATUS_AVALIABLE = 1; // 有效
    public static final int SMSCODE_STATUS_EXPIRED = 2; // 过期
    public static final int SMSCODE_STATUS_UNEXIST = 3; // 不存在

    private final long AVALIABLE_TIME = 2; // 验证码有效时间为两分钟

    // <!-- 添加Code
    public void addSmsCode(String smsCode) {
        HashMap<String, Number> smsCodeMap = new HashMap<String, Number>();
        // An AVALIABLE_TIME of 2 gives 1000 * 60 * 2 = 120000 ms. Adding a code that is already
        // present keeps its original expiry instead of extending it.
        smsCodeMap.put(smsCode, System.currentTimeMillis() + 1000 * 60 * AVALIABLE_TIME); // 2分钟后过期
        if (isSmsCodeExist(smsCode) == null) { // 当前smsCode不存在
            smsCodeList.add(smsCodeMap);
        }
    }

    // 添加Code -->

    // <!-- 删除Code
    public boolean removeSmsCode(String smsCode) {
        Map smsCodeMap = isSmsCodeExist(smsCode);
        if (smsCodeMap != null) { // smscode 存在

            smsCodeList.remove(smsCodeMap);

            return true;
        }
        return false;
    }

    // 删除Code -->

    // <!-- 辅助方法
    private Map isSmsCodeExist(String smsCode) {
        // Scans the whole list and returns the last map that contains the code, or null when none
        // does.
        Map existSmsCode = null;
        for (Map m : smsCodeList) {
            if (m.containsKey(smsCode)) {
                existSmsCode = m;
            }
        }
        return existSmsCode;
    }

    // 辅助方法 -->

    // <！-- 验证
    public int validateSmsCode(String smsCode) {
        int status;
        Map smsCodeMap = isSmsCodeExist(smsCode);
        if (smsCodeMap != null) { // smscode 存在
            // The stored value is a boxed long taken from currentTimeMillis, so the cast unboxes
            // it.
            long expiredTime = (long) smsCodeMap.get(smsCode);
            if (expiredTime < System
                    .currentTimeMillis()) {
                // An expired code stays in the list, so later checks keep returning EXPIRED until
                // the code is removed or the list is cleared.
                status = SMSCODE_STATUS_EXPIRED;
            } else {
                // 删除使用过的验证码。
                removeSmsCode(smsCode);
                // A valid code passes only once, because the removal makes the next validation of
                // the same code return UNEXIST.
                status = SMSCODE_STATUS_AVALIABLE;
            }
        } else {
            // invalid
            status = SMSCODE_STATUS_UNEXIST;
        }
        return status;
    }

    // 验证 -->

    // <！-- 清空
    public void clearSmsCode() {
        smsCodeList.clear();
    }

// 清空 -->

}
