/*
 * Collects static string helpers: punctuation and whitespace clean-up, email and nickname checks,
 * MD5 hex hashing, rounding, phone number reading and masking, fastjson parsing, and formatting of
 * counts in units of 万 (10,000). The methods do not depend on one another except
 * formatCountString, which parses and delegates to formatCountWan, and the nickname methods, which
 * share isAllDigits.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Always prints one decimal and at least one integer digit; for example 1.25f formats as "1.2"
	 * under DecimalFormat's default half-even rounding.
	 */
	private static DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("##0.0");
	
	/**
	 * Turns full-width 【】, ！ and ： into ASCII, deletes 『 and 』 entirely, then trims; a null input
	 * throws NullPointerException.
	 */
	public static String normalizeBrackets(String orgString) {
		String str = orgString.replaceAll("【", "[").replaceAll("】", "]");
		str = str.replaceAll("！", "!");
		str = str.replaceAll("：", ":");
		Pattern p = Pattern.compile("[『』]");
		str = p.matcher(str).replaceAll("");
		 
		return str.trim();
	}
	
	 
	/**
	 * Null and empty strings are returned as given.
	 */
	public static String collapseBlankLines(String orgString) {
		if(TextUtils.isEmpty(orgString))
			return orgString;
		String str = orgString.trim();

		// In multiline mode this shrinks each run of lines holding only whitespace, then runs of
		// spaces become one space, then three or more newlines or carriage returns in a row become
		// two newlines.
		str = str.replaceAll("(?m)^\\s*$\\n", "\n");
		str = str.replaceAll(" +"," ");
		
		str = str.replaceAll("\n{3,}|\r{3,}", "\n\n");
		
		return str;
	}
	
	/**
	 * 验证邮箱地址正确性
	 * 
	 */
	public static boolean isEmailAddress(String emailStr) {
		boolean isExist = false;
		// A null emailStr throws NullPointerException in matcher rather than returning false.
		String regex = "^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(emailStr);
		if (m.matches()) {
			isExist = true;
		}
		return isExist;
	}

	public static boolean isNullOrEmpty(String str) {
		if (str == null || "".equals(str)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks run in order and only the first failure sets an error on the field: empty, then
	 * special characters, then fewer than 3 characters, then all digits, then more than 10. For
	 * example "12345" passes the first three and stops at the all-digits check.
	 */
	public static boolean validateNickname(EditText nickName) {
		boolean ok = false; 
		if (nickName != null) {
			String nickname =nickName.getText().toString();

			if (TextUtils.isEmpty(nickname)) {

				nickName.setError("没有昵称怎么一起玩耍");
			} else if (Pattern
					.compile(
							"[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")
					.matcher(nickname).find()) {
				nickName.setError( "昵称不能包含奇怪的字符");

			}  else if (nickname.length() < 3) {
				nickName.setError("昵称太短小(3~10个字符)");

			} else if (isAllDigits(nickname)) {

				nickName.setError("用户名不允许输入纯数字字符！");
			} else if (nickname.length() > 10) {

				nickName.setError("当超出10个字时，输入无效");
			} else {
				ok = true;
			}

		}
		
		return ok;
	}
	/**
	 * 方式用户昵称校验错误
	 */
	public static String getNicknameError(String nickname) {
		
		Pattern p = Pattern
				.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
		// A null nickname is matched as "" so the matcher builds, and the empty check below then
		// reports it.
		Matcher m = p.matcher(nickname == null ? "" : nickname);

		String content = null;

		if (TextUtils.isEmpty(nickname)) {
			 
			content = "没有昵称怎么一起玩耍";
		} else if (m.find()) {
			content = "昵称不能包含奇怪的字符";
		}  
		 else if (nickname.trim().length() < 3) {
			 
			content = "昵称太短小(3~10个字符)";
		} 
		else if (isAllDigits(nickname)) {
			content = "用户名不允许输入纯数字符号！";
		} 
		else if (nickname.trim().length() > 10) {
			content = "当超出10个字时，输入无效";
		}

		return content;
	}

	/**
	 * Matches only ASCII digits; the empty string returns false because + needs at least one
	 * digit, and null throws.
	 */
	public static boolean isAllDigits(String nickname) {
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(nickname);

		return m.matches();
	}

	/**
	 * Hashes the UTF-8 bytes and returns 32 lowercase hex characters; if MD5 is unavailable the
	 * process exits, and a null message throws NullPointerException.
	 */
	public static String md5Hex (String message) {       
		
		MessageDigest md = null;
		
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(message.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteData = md.digest(); 
		// convert the byte to hex format
		StringBuffer sb = new StringBuffer(); 
		for (int i = 0; i < byteData.length; i++) {           
			// Bytes below 0x10 give one hex digit, so a leading "0" is added to keep two
			// characters per byte; 0x0a becomes "0a".
			if (Integer.toHexString(0xFF & byteData[i]).length() == 1)
			{                
				sb.append("0").append(Integer.toHexString(0xFF & byteData[i]));            
			} 
			else
			{                
				sb.append(Integer.toHexString(0xFF & byteData[i]));            
			}        
		}
		return sb.toString().toLowerCase();
	}
	
	/** 
	* 保留小数点后 doubleCount 位(四舍五入)
	*/
	public static double roundDouble(double ld, int doubleCount) { 
		// new BigDecimal(double) keeps the exact binary value, so 2.675 is really 2.67499999...
		// and rounds to 2.67 with two places.
		BigDecimal   bd   =   new   BigDecimal(ld);   
		// Goes through doubleValue(), so the result keeps double precision.
		ld = bd.setScale(doubleCount,BigDecimal.ROUND_HALF_UP).doubleValue(); 
		return ld;
	} 
	
	/** 
	* 保留小数点后 floatCount 位(四舍五入)
	*/
	public static float roundFloat(float ld, int floatCount) { 
		BigDecimal   bd   =   new   BigDecimal(ld);   
		ld = bd.setScale(floatCount,BigDecimal.ROUND_HALF_UP).floatValue(); 
		return ld;
	} 
	
	/**
	 * Returns 0 for null.
	 */
	public static int safeLength(String str) {
		return str != null && str.length() > 0 ? str.length() : 0;
	}
	public static boolean isValidString(String str) {
		return true;
    
	}
	
	/**
	 * Only whitespace matched by \s at each end is removed, so inner spaces stay; null is returned
	 * as null.
	 */
	public static String trimWhitespace(String str)//去掉前后空格,\r \n \t
    {
        if (str != null) {
            // Removes leading whitespace.
            Pattern pattern = Pattern.compile("^\\s*");
            Matcher matcher = pattern.matcher(str);
            str = matcher.replaceAll("");
            pattern = Pattern.compile("\\s*$");
            matcher = pattern.matcher(str);
            str = matcher.replaceAll("");
        }
        return str;
    }
	
	/**
	 * null becomes "" and any other string is trimmed.
	 */
	public static String nullToEmpty(String s) {
		if (s == null) {
			s = "";
		} else {
			s = s.trim();
		}
		return s;
	}
	
	/**
	 * 获取手机号
	 * @return 手机号，失败返回""
	 */
	public static String getPhoneNumber(Context context){
		String phoneNum = "";
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm!=null && tm.getLine1Number()!=null){
			  		//成功获取到
			  		phoneNum = tm.getLine1Number().replace("+86", "");
			  	}
		}catch(Exception e){}
			return phoneNum;
		}	
	
	/**
	 * 去除字符串里面的空格、回车、换行符、制表符
	 */
	public static String removeWhitespace(String str)
    {
        if (str != null) {
            // \s* already covers tab, carriage return and newline, so every whitespace character
            // is removed; null becomes "".
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(str);
            str = matcher.replaceAll("");
        }
        else {
        	str = "";
        }
        return str;
    }
	
	/**
	 * 将手机号第4~7位替换为 ****
	 */
	public static String maskPhoneNumber(String originPhoneNumber) {
		// Keeps the first 3 characters and everything from index 7, so "13812345678" becomes
		// "138****5678". Exceptions are swallowed with the partial text kept: a 5-character input
		// gives "138****"-style output without its tail, and fewer than 3 characters gives "".
		StringBuffer maskPhoneNumber = new StringBuffer();
		try {
			maskPhoneNumber.append(originPhoneNumber.substring(0, 3));
			maskPhoneNumber.append("****");
			maskPhoneNumber.append(originPhoneNumber.substring(7, originPhoneNumber.length()));
		} catch (Exception e) {}
		
		return maskPhoneNumber.toString();
	}
	
	// 解析json数据
	public static Object parseJsonObject(String json, Class<?> clazz) {
		Object object = null;
		try {
			// IgnoreNotMatch lets fastjson skip fields the class lacks; any parse failure is
			// logged and gives null.
			object = JSON.parseObject(json, clazz, Feature.IgnoreNotMatch);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/** 
	 * 格式化后面带单位，如:1.3万
	 */
	public static String formatCountWan(int count){
		String strCount;
		try {
			// Values strictly between -10000 and 10000 are printed as plain integers.
			if(count < 10000 && count > -10000) {
				strCount = String.valueOf(count);
			}
			else {
				// valueOf(count, 4) divides exactly by 10^4, and FLOOR with one decimal then
				// rounds toward negative infinity: 12999 gives "1.2万" and -12999 gives "-1.3万".
				BigDecimal floatCount = BigDecimal.valueOf(count, 4);
				DecimalFormat df = new DecimalFormat();
				//最多保留一位小数
				df.setMaximumFractionDigits(1);
				//至少保留一位小数
				df.setMinimumFractionDigits(1);
				//不使用分组分隔符
				df.setGroupingUsed(false);
				df.setRoundingMode(RoundingMode.FLOOR);
				strCount = df.format(floatCount) + "万";
			}
		} catch (Exception e) {
			strCount = String.valueOf(count);
		}
		return strCount;
	}
	
	/**
	 * 保留一位小数情况下的count格式化方式
	 */
	public static String formatCountWanFast(int count) {
		String strCount;
		try {
			if(count < 10000 && count > -10000) {
				strCount = String.valueOf(count);
			}
			else {
				// Unlike formatCountWan, this divides in float and rounds half-even through
				// ONE_DECIMAL_FORMAT, so 12999 gives "1.3万" here but "1.2万" there.
				float floatCount = count / 10000.0f;
				strCount = ONE_DECIMAL_FORMAT.format(floatCount) + "万";
			}
		} catch (Exception e) {
			strCount = String.valueOf(count);
		}
		return strCount;
	}
	
	/** 
	 * 格式化后面带单位，如:1.3万
	 */
	public static String formatCountString(String count){
		int countNum = 0;
		try {
			// A null or non-numeric string is logged and left as 0, so the result is "0".
			countNum = Integer.parseInt(count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return formatCountWan(countNum);
	}
}
