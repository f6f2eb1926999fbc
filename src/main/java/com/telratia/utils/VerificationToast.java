/*
 * Turns a verification-code reply into a toast message and, on success, returns the sent code.
 */
package com.telratia.utils;

import android.widget.Toast;

import com.telratia.R;
import com.telratia.beans.VerificationCode;

public class VerificationToast
{
	/**
	 * Status "2" shows the sent message and returns getMobile_code. Statuses "1", "3", "4" and "5"
	 * show their error message and return an empty string. Any other status returns an empty
	 * string silently. mToast must be non-null for codes 1 to 5.
	 */
	public static String verificationStatus(VerificationCode code, Toast mToast)
	{
		String code_flag = code.getReturn_status();
		if ("2".equals(code_flag))
		{
			mToast.setText(R.string.toast_verification_code_already_send);
			mToast.show();
			return code.getMobile_code();
		}
		else if ("1".equals(code_flag))
		{
			mToast.setText(R.string.toast_verification_code_send_error);
			mToast.show();
		}
		else if ("3".equals(code_flag))
		{
			mToast.setText(R.string.toast_mobile_phone_already_exists);
			mToast.show();

		}
		else if ("4".equals(code_flag))
		{
			mToast.setText(R.string.toast_mobile_phone_does_not_exists);
			mToast.show();

		}
		else if ("5".equals(code_flag))
		{
			mToast.setText(R.string.toast_mobile_phone_is_inconformity);
			mToast.show();
		}
		return "";
	}
}
