/* Stand-in for the collaboration platform's communication service; not the whiteboard's own code. */
package com.zenvotro.sharedlet;

import com.zenvotro.gxo.GMS_Stream;

import java.util.Hashtable;

/**
 * Keeps the message streams by name.
 */
public class CommunicationService {
	private Hashtable m_streams = new Hashtable();

	/**
	 * @return the stream of that name, or null when none
	 */
	public GMS_Stream findStream(String name) {
		return (GMS_Stream) m_streams.get(name);
	}

	public GMS_Stream createStream(String name) {
		GMS_Stream stream = new GMS_Stream();
		m_streams.put(name, stream);
		return stream;
	}
}
