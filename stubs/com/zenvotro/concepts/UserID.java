/* Stand-in for the collaboration platform's user id; not the whiteboard's own code. */
package com.zenvotro.concepts;

public class UserID {
	private String m_id;

	public UserID(String id) {
		m_id = id;
	}

	public String getID() {
		return m_id;
	}
}
