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
		int _int=0;
		try {
			_int=Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _int;
	}
	
	public static long str2long(String str){
		long _long=0;
		try {
			_long=Long.parseLong(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _long;
	}
	
	public static float str2float(String str){
		float _float=0;
		try {
			_float=Float.parseFloat(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _float;
	}
	
	public static double str2double(String str){
		double _double=0;
		try {
			_double=Double.valueOf(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _double;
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
		if(Integer.parseInt(str)>=10000){
			float num=(float) Integer.parseInt(str)/10000;
			tx.setText(front+new DecimalFormat("#.0").format(num)+"万"+after);
		}else{
			tx.setText(front+str+after);
		}
	}
	private void setTextNum(TextView tx,int str,String front,String after){
		if(str>=10000){
			float num=(float)str/10000;
			tx.setText(front+new DecimalFormat("#.0").format(num)+"万"+after);
		}else{
			tx.setText(front+str+after);
		}
	}
}
