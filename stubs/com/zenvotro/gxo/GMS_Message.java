/* Stand-in for the collaboration platform's message; not the whiteboard's own code. */
package com.zenvotro.gxo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A message with named properties. The methods declare GXO_Exception as the callers expect; this
 * stand-in never throws it.
 */
public class GMS_Message {
	private Hashtable m_properties = new Hashtable();

	public void setProperty(String name, Object value) throws GXO_Exception {
		m_properties.put(name, value);
	}

	/**
	 * @return the value, or null when unset
	 */
	public Object getProperty(String name) throws GXO_Exception {
		return m_properties.get(name);
	}

	public Enumeration getPropertyNames() throws GXO_Exception {
		return m_properties.keys();
	}

	public void clearProperties() throws GXO_Exception {
		m_properties.clear();
	}
}
