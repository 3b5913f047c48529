/* Stand-in for the collaboration platform's message destination; not the whiteboard's own code. */
package com.zenvotro.gxo;

/**
 * Stands for all the subscribers of one stream.
 */
public class GMS_Destination {
	private GMS_Stream m_stream;

	public GMS_Destination(GMS_Stream stream) {
		m_stream = stream;
	}

	public GMS_Stream getStream() {
		return m_stream;
	}
}
