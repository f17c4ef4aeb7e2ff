/*
 * Holds the header and line prefixes used to write ffconcat scripts.
 */
package com.evvenix.support.component.m3u8.parse;

public class ConcatTokens {

	final static String filePrefix = "file ";

	final static String durationPrefix = "duration ";

	final static String header = "ffconcat version 1.0";

}
