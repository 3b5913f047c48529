/* Stand-in for the collaboration platform's session manager; not the whiteboard's own code. */
package com.zenvotro.sharedlet;

import com.zenvotro.concepts.User;

public class SessionManager {
	private User m_myUser;

	public SessionManager(User user) {
		m_myUser = user;
	}

	public User getMyUser() {
		return m_myUser;
	}
}
