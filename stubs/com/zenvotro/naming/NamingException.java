/* Stand-in for the collaboration platform's naming exception; not the whiteboard's own code. */
package com.zenvotro.naming;

public class NamingException extends Exception {
	public NamingException(String message) {
		super(message);
	}
}
