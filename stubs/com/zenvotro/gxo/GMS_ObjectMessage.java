/* Stand-in for the collaboration platform's object message; not the whiteboard's own code. */
package com.zenvotro.gxo;

public class GMS_ObjectMessage extends GMS_Message {
	private Object m_object;

	public void setObject(Object o) throws GXO_Exception {
		m_object = o;
	}

	public Object getObject() throws GXO_Exception {
		return m_object;
	}
}
