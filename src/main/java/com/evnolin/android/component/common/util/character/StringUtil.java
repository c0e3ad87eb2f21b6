/*
 * True only for null or zero-length text; whitespace-only strings count as non-empty.
 */
package com.evnolin.android.component.common.util.character;

/**
 * <p>
 * 判断一个字符串是否为空
 */
public class StringUtil {

    public static boolean isEmpty(String content){
        return content == null || content.isEmpty();
    }
}
