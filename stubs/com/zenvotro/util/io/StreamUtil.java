/* Stand-in for the collaboration platform's stream helper; not the whiteboard's own code. */
package com.zenvotro.util.io;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
	/**
	 * Reads the stream to its end and closes it.
	 * @throws IOException also when the stream is null (a missing resource)
	 */
	public static byte[] inputStreamToBytes(InputStream in) throws IOException {
		if (in == null) throw new IOException("No stream");
		try {
			return in.readAllBytes();
		}
		finally {
			in.close();
		}
	}
}
