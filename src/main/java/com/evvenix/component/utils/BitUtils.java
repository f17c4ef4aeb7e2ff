/*
 * Static int bit-mask helpers plus a truncated base-2 logarithm.
 */
package com.evvenix.component.utils;

public final class BitUtils {

    public static final int or(int versus0, int versus1) {
        return versus0 | versus1;
    }

    public static final boolean hasFlags(int mflag, int flag) {
        return flag == (mflag & flag);
    }

    public static final int clearFlags(int flags, int flag) {
        // Removes flag's bits: flags 1011 and flag 0011 give 0011 ^ 1011 = 1000.
        return (flags & flag) ^ flags;
    }

    public static final int log2(int n) {
    	int np2 = 0;
        try {
        	 // Truncates, so n = 10 gives 3.
        	 np2 = (int) (Math.log(n) / Math.log(2));

        } catch (Exception e) {
        }

        return np2;
    }
}
