/*
 * Formats a byte count with the largest 1024-based unit it reaches and two decimals, so 1536 gives
 * "1.50KB". Below 1024, including negatives, it prints the raw count followed by "Byte".
 */
package cn.briritia.mobile.culture.utils;

import java.text.DecimalFormat;

public class SizeChangeUtil {
    static final int KB = 1024;
    /*MB常量 */
    static final int MB = 1048576;
    /*GB常量 */
    static final int GB = 1073741824;

    public static String ByteConversionGBMBKB(long size){
        String res;
        try {
            DecimalFormat df = new DecimalFormat("#0.00");
            if(size/GB >= 1){
                res=df.format(size/(float) GB)+"GB";
            }else if(size/MB>=1){
                res=df.format(size/(float) MB)+"MB";
            }else if(size/KB>=1){
                res=df.format(size/(float) KB)+"KB";
            }else{
                res=size+"Byte";
            }
        }catch (Exception e){
            e.printStackTrace();
            // On failure the result carries no unit.
            res="0.00";
        }
        return res;
    }

}
