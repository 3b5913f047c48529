/* Stand-in for the collaboration platform's roles and capabilities helper; not the whiteboard's own code. */
package com.zenvotro.sharedlet;

import java.util.Hashtable;

/**
 * Keeps the capabilities, moderatables and roles a sharedlet info declares.
 */
public class SharedletRCUtil {
	private String m_capabilities;
	private Hashtable m_moderatables = new Hashtable();
	private Hashtable m_roles = new Hashtable();

	public void setCapabilities(String capabilities) {
		m_capabilities = capabilities;
	}

	public void setModeratable(String label, String capability) {
		m_moderatables.put(label, capability);
	}

	public void setRole(String role, String capabilities, String views, String moderatables) {
		m_roles.put(role, new String[] { capabilities, views, moderatables });
	}

	/**
	 * @return label to capability, for the host
	 */
	public Hashtable getModeratables() {
		return m_moderatables;
	}

	/**
	 * @return {capabilities, views, moderatables}, or null for an unknown role
	 */
	public String[] getRole(String role) {
		return (String[]) m_roles.get(role);
	}
}
