/*
 * Validates the text of an EditText as a mobile number, password, name, SMS code or amount, and
 * shows the problem to the user as a toast. Each check calls a VerifyUtils method that returns a
 * status string and maps that method's failure strings onto one user-facing message. It then shows
 * a toast for the null-parameter result or for that message, and returns CORRECT (0) or WRONG (1).
 */
package com.cymeno.policeaffair.util;

import android.app.Activity;
import android.widget.EditText;

import com.lorvinix.framework.util.ToastUtil;
import com.cymeno.policeaffair.R;

public class EditTextCheckUtil {

	
	private static final String MOBILE_NOT_RIGHT = "请输入正确的手机号";
	private static final String PWD_NOT_RIGHT = "密码需要6-20位的字母和数字组合";
	public static final String CODE_NOT_RIGHT = "短信验证码错误";
	private static final String NAME_NOT_RIGHT= "姓名应该在2—10个中英文";
	public static final String  AMOUNT_NOT_RIGHT = "请输入正确的金额";
	
	public static final int  CORRECT = 0;
	public static final int  WRONG = 1;
	
	public static int  checkMobileNumEdit(Activity context,EditText edit){
		int checkflag = WRONG;
		// Only the exact result "correct" passes; "mobileError" becomes MOBILE_NOT_RIGHT, and any
		// other string returned by checkMobileNO is shown to the user unchanged.
		String checkMobleNum = VerifyUtils.checkMobileNO(edit.getText().toString());
		if ( checkMobleNum.equals("mobileError")){
			checkMobleNum = MOBILE_NOT_RIGHT;
		}
		if ( checkMobleNum.equals("Parameter is null")){
			ToastUtil.show(context, context.getResources().getString(R.string.empty_mobile));	
			return checkflag;
			
		}
		if(!checkMobleNum.equals("correct")){	
			ToastUtil.show(context, checkMobleNum);	
			return checkflag;
		}
		else{
			checkflag = CORRECT;
		}	
		return checkflag;
	}

	
	public static int  checkPasswordEdit(Activity context,EditText edit){
		int checkflag = WRONG;
		// The length bounds are 6 and 20. The short, long and letter-digit failure codes all
		// collapse into PWD_NOT_RIGHT, and any result other than that message or the
		// null-parameter string counts as CORRECT.
		String checkPassword = VerifyUtils.checkNumAndLetter(edit.getText().toString(),6,20);
		if ( checkPassword.equals("short1")){
			checkPassword = PWD_NOT_RIGHT;
		}
		else if ( checkPassword.equals("long1")){
			checkPassword = PWD_NOT_RIGHT;
		}else if ( checkPassword.equals("numAndLetterError")){
			checkPassword = PWD_NOT_RIGHT;
		}
		if ( checkPassword.equals("Parameter is null")){
			ToastUtil.show(context, context.getResources().getString(R.string.empty_password));	
			return checkflag;
			
		}
		if(checkPassword.equals(PWD_NOT_RIGHT)){	
			ToastUtil.show(context, checkPassword);	
			return checkflag;	
		}else{
			checkflag = CORRECT;	
			return checkflag;
		}	
	}
	
	public static int  checkNameEdit(Activity context,EditText edit){
		int checkflag = WRONG;
		// The bounds are 2 and 10 characters. As with passwords, only the three known failure
		// codes or the null-parameter string lead to WRONG.
		String checkName = VerifyUtils.checkChineseAndEnglish(edit.getText().toString(),2,10);
		if ( checkName.equals("short2")){
			checkName = NAME_NOT_RIGHT;
		}
		else if ( checkName.equals("long2")){
			checkName = NAME_NOT_RIGHT;
		}else if ( checkName.equals("chineseAndEnglishError")){
			checkName = NAME_NOT_RIGHT;
		}
		if ( checkName.equals("Parameter is null")){
			ToastUtil.show(context, R.string.empty_name);	
			return checkflag;
			
		}
		if(checkName.equals(NAME_NOT_RIGHT)){	
			ToastUtil.show(context, checkName);	
			return checkflag;	
		}else{
			checkflag = CORRECT;
			return checkflag;
		}	
	}
	
	public static int  checkCodeEdit(Activity context,EditText edit){
		int checkflag = WRONG;
		String checkCode = VerifyUtils.checkIntLenth(edit.getText().toString(),0,1000000);	
		// The code must be exactly six characters long. For example, "12345" fails here even when
		// the numeric range check, which uses the bounds 0 and 1000000, passed.
		if(edit.getText().toString().length()!=6){
			checkCode =CODE_NOT_RIGHT;
		}	
		if ( checkCode.equals("min")){
			checkCode = CODE_NOT_RIGHT;
		}
		else if ( checkCode.equals("max")){
			checkCode = CODE_NOT_RIGHT;
		}else if ( checkCode.equals("numError")){
			checkCode = CODE_NOT_RIGHT;
		}
		if ( checkCode.equals("Parameter is null")){
			ToastUtil.show(context, R.string.empty_code);
			return checkflag;		
		}			
		if(checkCode.equals(CODE_NOT_RIGHT)){	
			ToastUtil.show(context, checkCode);	
			return checkflag;	
		}else{
			checkflag = CORRECT;
			return checkflag;
		}	
	}
	public static int checkAmount(Activity context, EditText edit) {
		int checkflag = WRONG;
		String checkCode = VerifyUtils.checkAmount(edit.getText().toString());
		if (checkCode.equals("amountError")) {
			checkCode = AMOUNT_NOT_RIGHT;
		}
		// In this check the raw null-parameter string itself is the toast text, with no resource
		// lookup.
		if (checkCode.equals("Parameter is null")) {			
			ToastUtil.show(context, checkCode);
			return checkflag;
		}
		if (checkCode.equals(AMOUNT_NOT_RIGHT)) {			
			ToastUtil.show(context, checkCode);
			return checkflag;
		}
		else {
			checkflag = CORRECT;
			return checkflag;
		}
	}
	
	
}
