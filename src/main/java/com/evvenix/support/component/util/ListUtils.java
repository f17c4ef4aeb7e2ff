package com.evvenix.support.component.util;

import android.content.Context;

import com.evvenix.component.utils.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a text asset as a list of lines.
 */
public class ListUtils {

    private ListUtils() {
    }

    /**
     * Returns the asset's non-empty lines, trimmed, in file order; an asset that cannot be read
     * gives the lines read so far (an empty list if it cannot be opened).
     */
    public static List<String> readLines(Context context, String fileName) {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return lines;
    }
}
