/*
 * Mutable pair of long start and end positions.
 */
package com.evvenix.download.core;

public class Range {
    public long start;
    public long end;

    public Range(long pstart, long pend) {
        start = pstart;
        end = pend;
    }
}
