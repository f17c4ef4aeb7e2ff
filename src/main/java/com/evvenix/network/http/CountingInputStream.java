/*
 * Wraps an InputStream and, unless counting is switched off at construction, keeps a running total
 * of the bytes returned by reads made through it.
 */
package com.evvenix.network.http;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream {
	private InputStream stream;

	private boolean countBytes;

	private int bytesRead;

	public CountingInputStream(InputStream stream) {
		this.stream = stream;
		this.countBytes = true;
		this.bytesRead = 0;
	}

	public CountingInputStream(InputStream stream, boolean countBytes) {
		this.stream = stream;
		this.countBytes = countBytes;
		this.bytesRead = 0;
	}

	public InputStream getStream() {
		return stream;
	}

	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int r = stream.read(buffer, byteOffset, byteCount);

		// Only positive results are added, so end of stream (-1) and zero-length reads leave the
		// total alone; bytes read straight from getStream() are not counted.
		if (countBytes && r > 0) {
			bytesRead += r;
		}

		return r;
	}

	public int getBytesRead() {
		return bytesRead;
	}

	public void close() throws IOException {
		stream.close();
	}

}
