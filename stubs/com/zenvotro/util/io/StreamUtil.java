/* Stand-in for the collaboration platform's stream helper; not the whiteboard's own code. */
package com.zenvotro.util.io;

import java.io.ByteArrayOutputStream;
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
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
		finally {
			in.close();
		}
	}
}
