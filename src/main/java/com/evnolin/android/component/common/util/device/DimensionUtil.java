package com.evnolin.android.component.common.util.device;

import android.content.Context;
import android.util.TypedValue;

/**
 * PX 和 dip 或 sp 之间的转换
 */
public class DimensionUtil {

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     * @param dip 像素单位dip
     * @param context 方便之后做处理，需要ctx上下文
     * @return px的整数值
     */
    public static int dipToPx(float dip, Context context){
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
        // Rounds to the nearest pixel: at density 2.0, 1.3dp becomes 2.6, then 3.
        return Math.round(px);
    }


    /**
     * 根据手机的分辨率从 sp(大小, 因为我们大多关注字体大小, 所以查找sp对应的px换算关系) 的单位 转成为 px(像素)
     * @param sp sp单位的值
     * @param context 方便之后做处理，需要ctx上下文
     * @return px的整数值
     */
    public static int spToPx(float sp, Context context){
        // SP conversion uses scaledDensity, so the result follows the user's font-size setting.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
        return Math.round(px);
    }

    /**
     * 将毫米转成px
     * @param mm 毫米
     * @param context 方便之后做处理，需要ctx上下文
     * @return int 以px为单位的长度值
     */
    public static int mmtoPx(float mm,Context context){
        // Millimetres are converted through xdpi, the physical horizontal pixel density.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,mm,
                context.getResources().getDisplayMetrics());
        return Math.round(px);
    }


    /**
     * 将pt转成px
     * @param pt pt值
     * @param context 上下文
     * @return px的值
     */
    public static int ptToPx(float pt, Context context){
        // Points are 1/72 inch, converted through xdpi.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, pt,
                context.getResources().getDisplayMetrics());
        return Math.round(px);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     * @param pxValue 像素值
     * @param context 上下文
     * @return dp px转化为Dp值
     */
    public static int pxToDip(float pxValue,Context context){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for non-negative input: 100px at density
        // 3.0 gives 33.8, then 34.
        return (int) (pxValue / scale + 0.5f);
    }
}
