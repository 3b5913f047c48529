/* Stand-in for the collaboration platform's context manager; not the whiteboard's own code. */
package com.zenvotro.naming;

/**
 * Holds the context last given by the host.
 */
public class ContextManager {
	private static Context s_initialContext;

	public static Context getInitialContext() {
		return s_initialContext;
	}

	public static void setInitialContext(Context ctx) {
		s_initialContext = ctx;
	}
}
