/*
 * Copies byte arrays: a slice from a start index, or two arrays joined end to end. Both operations
 * reject null input and a negative start. An out-of-range length is clamped rather than rejected.
 */
package com.evnolin.android.component.common.util.character;

import java.lang.reflect.Array;

public class ByteUtil {
    public static byte[] subArray(byte[] array, int startIndex) {
        // If `startIndex` is past the end, the computed length is negative and an empty array
        // results.
        return subArray(array, startIndex, array.length - startIndex);
    }

    public static byte[] subArray(byte[] array, int startIndex, int length) {
        if(array == null) {
            throw new IllegalArgumentException("array not be null");
        } else if(startIndex < 0) {
            throw new IllegalArgumentException("startIndex must >=0");
        } else {
            // Example: for a 10-byte array with start 7 and length 5, 12 exceeds 10, so the length
            // becomes 3 and bytes 7 to 9 are copied.
            if(startIndex + length > array.length) {
                length = array.length - startIndex;
            }

            Class type = array.getClass().getComponentType();
            byte[] subarray;
            // A negative length, or a start at or beyond the end, yields a new empty array instead
            // of an exception.
            if(length <= 0) {
                subarray = (byte[])Array.newInstance(type, 0);
            } else {
                subarray = (byte[])Array.newInstance(type, length);
                System.arraycopy(array, startIndex, subarray, 0, length);
            }

            return subarray;
        }
    }

    public static byte[] addAll(byte[] array1, byte[] array2) {
        if(array1 == null) {
            throw new IllegalArgumentException("array1 not be null");
        } else if(array2 == null) {
            throw new IllegalArgumentException("array2 not be null");
        } else {
            Class type1 = array1.getClass().getComponentType();
            // Example: joining lengths 3 and 2 gives 5 bytes, with the second array starting at
            // offset 3.
            byte[] joinedArray = (byte[]) Array.newInstance(type1, array1.length + array2.length);
            System.arraycopy(array1, 0, joinedArray, 0, array1.length);
            System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
            return joinedArray;
        }
    }
}
