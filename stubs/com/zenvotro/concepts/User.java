/* Stand-in for the collaboration platform's user; not the whiteboard's own code. */
package com.zenvotro.concepts;

public class User {
	private UserID m_userID;

	public User(UserID id) {
		m_userID = id;
	}

	public UserID getUserID() {
		return m_userID;
	}
}
