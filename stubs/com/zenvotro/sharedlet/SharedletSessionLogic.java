/* Stand-in for the collaboration platform's session logic; not the whiteboard's own code. */
package com.zenvotro.sharedlet;

import com.zenvotro.naming.Context;

public interface SharedletSessionLogic {
	public void init(Context ctx);

	public void suspend();

	public void shutdown();

	public void resume();
}
