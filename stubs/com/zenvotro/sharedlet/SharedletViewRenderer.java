/* Stand-in for the collaboration platform's view renderer; not the whiteboard's own code. */
package com.zenvotro.sharedlet;

import java.awt.Component;

public interface SharedletViewRenderer {
	/**
	 * @return what the host shows
	 */
	public Component getComponent();
}
