/*
 * Holds a media type split into type, subtype and a single parameter value, either set directly or
 * parsed from a header-style string. toString joins type and subtype back together. Parsing fills
 * only the fields it finds and leaves the rest null.
 */
package com.evvenix.network.http;

import android.text.TextUtils;

public class MediaType {
	
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_APPLICATION = "application";

	public static final String SUBTYPE_HTML = "html";
	public static final String SUBTYPE_CSS = "css";
	public static final String SUBTYPE_JAVASCRIPT = "javascript";
	
	public static final String SUBTYPE_PLAIN = "plain";
	public static final String SUBTYPE_PNG = "png";
	public static final String SUBTYPE_JPEG = "jpeg";
	public static final String SUBTYPE_GIF = "gif";
	public static final String SUBTYPE_OCTET_STREAM = "octet-stream";

	public static final String CHARSET_UTF8 = "utf-8";
	
	public static final String ENCODING_BINARY = "binary";

	private String type;
	private String subtype;
	private String parameters;

	public MediaType() {
	}
	
	public MediaType(String s) {
		parse(s);
	}
	
	// Parses "type/subtype;name=value", keeping only the value of the parameter
	private void parse(String s) {
		// A null or empty input leaves all three fields null, the same as the no-argument
		// constructor.
		if (TextUtils.isEmpty(s)) {
			return;
		}
		
		s = s.trim();
		String typeSubtype = null;
		String parameters = null;

		// For example, "text/html; charset=utf-8" splits at the first ';' into "text/html" and "
		// charset=utf-8"; the space is kept because only the whole string was trimmed.
		int end = s.indexOf(';');
		if (end != -1) {
			typeSubtype = s.substring(0, end);
			parameters = s.substring(end + 1);
		} else {
			typeSubtype = s;
		}
		
		if (typeSubtype != null) {
			end = typeSubtype.indexOf('/');
			if (end != -1) {
				this.type = typeSubtype.substring(0, end);
				this.subtype = typeSubtype.substring(end + 1);
			} else {
				// Without a '/', the whole part becomes the type and subtype stays null.
				this.type = typeSubtype;
			}
		}
		
		if (parameters != null) {
			// Everything after the first '=' is kept and the name is dropped, so " charset=utf-8"
			// gives "utf-8", and "a=b;c=d" gives "b;c=d".
			end = parameters.indexOf('=');
			if (end != -1) {
				this.parameters = parameters.substring(end + 1);
			}
		}
	}

	public MediaType(String type, String subtype, String parameters) {
		this.type = type;
		this.subtype = subtype;
		this.parameters = parameters;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

    @Override
    public String toString() {
    	// The parameter is never included, and with no type the result is null even if a subtype
    	// is set.
    	if (type != null)
    		return subtype != null ? type.concat("/").concat(subtype) : type;
    	else
    		return null;
    }

}
