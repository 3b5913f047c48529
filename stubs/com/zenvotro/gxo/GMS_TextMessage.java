/* Stand-in for the collaboration platform's text message; not the whiteboard's own code. */
package com.zenvotro.gxo;

public class GMS_TextMessage extends GMS_Message {
	private String m_text;

	public void setText(String text) throws GXO_Exception {
		m_text = text;
	}

	public String getText() throws GXO_Exception {
		return m_text;
	}
}
