/*
 * One entry of a concat script, written as a quoted file line followed by a duration line.
 */
package com.evvenix.support.component.m3u8.parse;

public class ConcatEntry {

    public String file;

    public String duration;

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Example: file "a.ts" with duration "2.5" gives "file 'a.ts'" and "duration 2.5", each
        // ending in a newline.
        stringBuilder.append(ConcatTokens.filePrefix).append("'").append(this.file).append("'");
        stringBuilder.append("\n");
        stringBuilder.append(ConcatTokens.durationPrefix).append(duration);
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }

}
