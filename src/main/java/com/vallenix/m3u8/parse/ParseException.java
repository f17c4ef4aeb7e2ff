package com.vallenix.m3u8.parse;

/**
 * ParseException 播放列表某一行无法解析时抛出，带出错的行及其行号
 */
public class ParseException extends Exception {

	public final String line;
	public final int lineNumber;

	public ParseException(String line, int lineNumber, String message) {
		super(message + " (line " + lineNumber + ": " + line + ")");
		this.line = line;
		this.lineNumber = lineNumber;
	}

	public ParseException(String line, int lineNumber, Exception cause) {
		super("line " + lineNumber + ": " + line, cause);
		this.line = line;
		this.lineNumber = lineNumber;
	}
}
