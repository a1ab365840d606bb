package cn.briritia.mobile.culture.utils;

import java.text.DecimalFormat;

public class SizeChangeUtil {
    static final int KB = 1024;
    /*MB常量 */
    static final int MB = 1048576;
    /*GB常量 */
    static final int GB = 1073741824;

    public static String ByteConversionGBMBKB(long kSize){
        String res;
        try {
            DecimalFormat df = new DecimalFormat("#0.00");
            if(kSize/GB >= 1){
                res=df.format(kSize/(float) GB)+"GB";
            }else if(kSize/MB>=1){
                res=df.format(kSize/(float) MB)+"MB";
            }else if(kSize/KB>=1){
                res=df.format(kSize/(float) KB)+"KB";
            }else{
                res=kSize+"Byte";
            }
        }catch (Exception e){
            e.printStackTrace();
            res="0.00";
        }
        return res;
    }

}
