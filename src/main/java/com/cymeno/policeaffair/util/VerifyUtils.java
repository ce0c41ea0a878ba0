package com.cymeno.policeaffair.util;

import android.text.TextUtils;

import java.math.BigInteger;

/**
 * Input checks. Each returns "correct" when the text passes, "Parameter is null" when it is empty,
 * else a code naming the fault (EditTextCheckUtil turns the codes into messages).
 */
public class VerifyUtils {

    public static final String CORRECT = "correct";
    public static final String NULL = "Parameter is null";

    /** 手机号码: 11 digits starting with 13-19. Fault: "mobileError". */
    public static String checkMobileNO(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return NULL;
        }
        return mobile.matches("^1[3-9]\\d{9}$") ? CORRECT : "mobileError";
    }

    /** 电话号码: a mobile number or a fixed line with an optional area code. Fault: "phoneError". */
    public static String checkPhoneNum(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return NULL;
        }
        return phone.matches("^1[3-9]\\d{9}$|^(0\\d{2,3}-?)?\\d{7,8}$") ? CORRECT : "phoneError";
    }

    /**
     * Letters and digits only, min to max long. Faults: "short1", "long1",
     * "numAndLetterError".
     */
    public static String checkNumAndLetter(String text, int min, int max) {
        if (TextUtils.isEmpty(text)) {
            return NULL;
        }
        if (text.length() < min) {
            return "short1";
        }
        if (text.length() > max) {
            return "long1";
        }
        return text.matches("^[A-Za-z\\d]+$") ? CORRECT : "numAndLetterError";
    }

    /**
     * Chinese characters and English letters only, min to max long. Faults: "short2", "long2",
     * "chineseAndEnglishError".
     */
    public static String checkChineseAndEnglish(String text, int min, int max) {
        if (TextUtils.isEmpty(text)) {
            return NULL;
        }
        if (text.length() < min) {
            return "short2";
        }
        if (text.length() > max) {
            return "long2";
        }
        return text.matches("^[\\u4e00-\\u9fa5A-Za-z]+$") ? CORRECT : "chineseAndEnglishError";
    }

    /** A whole number from min to max. Faults: "numError", "min", "max". */
    public static String checkIntLenth(String text, int min, int max) {
        if (TextUtils.isEmpty(text)) {
            return NULL;
        }
        if (!text.matches("^\\d+$")) {
            return "numError";
        }
        BigInteger value = new BigInteger(text);
        if (value.compareTo(BigInteger.valueOf(min)) < 0) {
            return "min";
        }
        if (value.compareTo(BigInteger.valueOf(max)) > 0) {
            return "max";
        }
        return CORRECT;
    }

    /** An amount with at most two decimals. Fault: "amountError". */
    public static String checkAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return NULL;
        }
        return amount.matches("^\\d+(\\.\\d{1,2})?$") ? CORRECT : "amountError";
    }
}
