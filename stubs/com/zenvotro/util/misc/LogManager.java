/* Stand-in for the collaboration platform's log manager; not the whiteboard's own code. */
package com.zenvotro.util.misc;

/**
 * Prints errors to standard error.
 */
public class LogManager {
	public static void err(String source, String message) {
		System.err.println(source + ": " + message);
	}

	public static void err(String source, String message, Throwable t) {
		System.err.println(source + ": " + message);
		t.printStackTrace();
	}
}
