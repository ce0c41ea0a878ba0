/*
 * Covers two sets of device-local rules without the app's test base: SmsCodeManager's bookkeeping
 * of sent SMS codes, and the form checks in EditTextCheckUtil and VerifyUtils. Expiry of SMS codes
 * is tested by advancing the main looper's clock by hand instead of waiting in real time. Each
 * form check runs on a fresh EditText inside a plain Activity. check then reads back either
 * CORRECT or the toast the rule showed, so every case reads as expected text against input.
 */
package com.cymeno.policeaffair.util;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.ToIntBiFunction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the input checks and of the SMS codes kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class InputCheckTest {

    @Test
    @Config(instrumentedPackages = "com.cymeno.policeaffair.util.SmsCodeManager")
    public void smsCodeIsValidOnceUnknownOtherwiseAndExpiresAfterTwoMinutes() {
        SmsCodeManager codes = new SmsCodeManager();
        codes.addSmsCode("111111");
        codes.addSmsCode("222222");
        assertEquals(SmsCodeManager.SMSCODE_STATUS_AVALIABLE, codes.validateSmsCode("111111"));
        // A code is used up by its first successful check, so the same code now reads as unknown.
        assertEquals(SmsCodeManager.SMSCODE_STATUS_UNEXIST, codes.validateSmsCode("111111"));
        assertEquals(SmsCodeManager.SMSCODE_STATUS_UNEXIST, codes.validateSmsCode("333333"));
        // Idling the main looper for 121 seconds moves the clock one second past the two-minute
        // lifetime of 222222.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(SmsCodeManager.SMSCODE_STATUS_EXPIRED, codes.validateSmsCode("222222"));
        // An expired code is not removed by being checked, so it still reads as expired; only
        // clearSmsCode drops it, which makes it unknown.
        assertEquals(SmsCodeManager.SMSCODE_STATUS_EXPIRED, codes.validateSmsCode("222222"));
        codes.clearSmsCode();
        assertEquals(SmsCodeManager.SMSCODE_STATUS_UNEXIST, codes.validateSmsCode("222222"));
    }

    @Test
    public void editTextChecksShowTheFaultOrPass() {
        assertEquals("请输入手机号", check(EditTextCheckUtil::checkMobileNumEdit, ""));
        // 12800000001 has eleven digits but still fails the number-format rule, which gives the
        // second message.
        assertEquals("请输入正确的手机号", check(EditTextCheckUtil::checkMobileNumEdit, "12800000001"));
        assertEquals("ok", check(EditTextCheckUtil::checkMobileNumEdit, "13800000001"));

        String pwd = "密码需要6-20位的字母和数字组合";
        assertEquals("请输入密码", check(EditTextCheckUtil::checkPasswordEdit, ""));
        // Password cases: five characters is too short, 22 characters is too long, and a hyphen is
        // neither a letter nor a digit; abc123 passes.
        assertEquals(pwd, check(EditTextCheckUtil::checkPasswordEdit, "ab123"));
        assertEquals(pwd, check(EditTextCheckUtil::checkPasswordEdit, "abc1234567890123456789"));
        assertEquals(pwd, check(EditTextCheckUtil::checkPasswordEdit, "abc-123"));
        assertEquals("ok", check(EditTextCheckUtil::checkPasswordEdit, "abc123"));

        String name = "姓名应该在2—10个中英文";
        assertEquals("请输入姓名", check(EditTextCheckUtil::checkNameEdit, ""));
        // Name cases: one character is too short, "Zhang Sanfeng" runs to 13 characters including
        // a space, and a digit is refused; mixed Chinese and Latin letters pass.
        assertEquals(name, check(EditTextCheckUtil::checkNameEdit, "张"));
        assertEquals(name, check(EditTextCheckUtil::checkNameEdit, "Zhang Sanfeng"));
        assertEquals(name, check(EditTextCheckUtil::checkNameEdit, "张3"));
        assertEquals("ok", check(EditTextCheckUtil::checkNameEdit, "张San"));

        // The SMS code must be exactly six digits. Empty input gets the same message rather than a
        // separate prompt, and a leading zero is accepted.
        assertEquals("短信验证码错误", check(EditTextCheckUtil::checkCodeEdit, ""));
        assertEquals("短信验证码错误", check(EditTextCheckUtil::checkCodeEdit, "12345"));
        assertEquals("短信验证码错误", check(EditTextCheckUtil::checkCodeEdit, "12345a"));
        assertEquals("ok", check(EditTextCheckUtil::checkCodeEdit, "012345"));

        // An empty amount shows the raw "Parameter is null" text as its toast. Three decimal
        // places are refused, while one passes.
        assertEquals("Parameter is null", check(EditTextCheckUtil::checkAmount, ""));
        assertEquals("请输入正确的金额", check(EditTextCheckUtil::checkAmount, "1.234"));
        assertEquals("ok", check(EditTextCheckUtil::checkAmount, "12.5"));
    }

    @Test
    public void verifyUtilsPhoneAndNumberRanges() {
        assertEquals("correct", VerifyUtils.checkPhoneNum("13800000001"));
        // Fixed-line numbers pass with or without an area code, as well as mobile numbers.
        assertEquals("correct", VerifyUtils.checkPhoneNum("021-59990001"));
        assertEquals("correct", VerifyUtils.checkPhoneNum("59990001"));
        assertEquals("phoneError", VerifyUtils.checkPhoneNum("12-345"));
        assertEquals("Parameter is null", VerifyUtils.checkPhoneNum(null));
        assertEquals("min", VerifyUtils.checkIntLenth("4", 5, 10));
        assertEquals("max", VerifyUtils.checkIntLenth("11", 5, 10));
        assertEquals("correct", VerifyUtils.checkIntLenth("10", 5, 10));
        // A 20-digit value, far beyond int range, still reports "max" instead of failing.
        assertEquals("max", VerifyUtils.checkIntLenth("99999999999999999999", 5, 10));
    }

    /**
     * Built lazily by the first check and reused for every check after it in the same test.
     */
    private Activity activity;

    /** The toast a check shows, "ok" when it passes. */
    private String check(ToIntBiFunction<Activity, EditText> rule, String text) {
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        EditText edit = new EditText(activity);
        edit.setText(text);
        // Resetting before each rule means the latest toast can only be one this rule showed.
        ShadowToast.reset();
        return rule.applyAsInt(activity, edit) == EditTextCheckUtil.CORRECT ? "ok" : ShadowToast.getTextOfLatestToast();
    }
}
