/* Stand-in for the collaboration platform's capabilities manager; not the whiteboard's own code. */
package com.zenvotro.sharedlet;

import java.util.Vector;

/**
 * Keeps the names of the capabilities granted to one user.
 */
public class CapabilitiesManager {
	private Vector m_capabilities = new Vector();
	private Vector m_listeners = new Vector();

	/**
	 * The MIME type is not used.
	 */
	public boolean isCapable(String mime, String capability) {
		return m_capabilities.contains(capability);
	}

	public void addCapabilityListener(CapabilityListener listener) {
		m_listeners.addElement(listener);
	}

	/**
	 * For the host: grants or revokes the capability and tells every listener.
	 */
	public void setCapable(String capability, boolean enabled) {
		if (enabled) {
			if (!m_capabilities.contains(capability)) m_capabilities.addElement(capability);
		}
		else
			m_capabilities.removeElement(capability);
		for (int i = 0; i < m_listeners.size(); i++) {
			((CapabilityListener) m_listeners.elementAt(i)).capabilityChanged(capability, enabled);
		}
	}
}
