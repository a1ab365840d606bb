/*
 * Null-tolerant string helpers. The str2 parsers return 0 instead of throwing when the input is
 * null or not a number. The private setTextNum overloads show counts of 10000 and up in units of 万
 * with one decimal.
 */
package cn.briritia.mobile.culture.utils;

import android.widget.TextView;

import java.text.DecimalFormat;

public class StrUtil {
	
	public static String null2Str(String str){
		if(str==null){
			return "";
		}
		return str;
	}
	
	public static int str2Int(String str){
		int value=0;
		try {
			// Integer.parseInt throws NumberFormatException for null, "" or "12.5", so each of
			// those yields 0 after a printed stack trace.
			value=Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static long str2long(String str){
		long value=0;
		try {
			value=Long.parseLong(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static float str2float(String str){
		float value=0;
		try {
			value=Float.parseFloat(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static double str2double(String str){
		double value=0;
		try {
			value=Double.valueOf(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 判断字符串是否为空
	 */
	public static boolean isEmpty(String str){
		if (str==null||"".equals(str))
			return true;
		return false;
	}
	private void setTextNum(TextView tx,String str,String front,String after){
		// Unlike str2Int, a non-numeric str throws here. 12345 becomes 1.2345 and prints as "1.2"
		// between the given prefix and suffix.
		if(Integer.parseInt(str)>=10000){
			float num=(float) Integer.parseInt(str)/10000;
			tx.setText(front+new DecimalFormat("#.0").format(num)+"万"+after);
		}else{
			tx.setText(front+str+after);
		}
	}
	private void setTextNum(TextView tx,int count,String front,String after){
		if(count>=10000){
			float num=(float)count/10000;
			tx.setText(front+new DecimalFormat("#.0").format(num)+"万"+after);
		}else{
			tx.setText(front+count+after);
		}
	}
}
