/* Stand-in for the collaboration platform's stream subscriber; not the whiteboard's own code. */
package com.zenvotro.gxo;

public class GMS_StreamSubscriber {
	private GMS_MessageListener m_listener;

	public void setMessageListener(GMS_MessageListener listener) {
		m_listener = listener;
	}

	public GMS_MessageListener getMessageListener() {
		return m_listener;
	}
}
