/* Stand-in for the collaboration platform's view info; not the whiteboard's own code. */
package com.zenvotro.sharedlet;

public interface SharedletViewInfo {
	public String getID();

	public String getClassName();
}
