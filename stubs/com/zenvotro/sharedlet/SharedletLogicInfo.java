/* Stand-in for the collaboration platform's logic info; not the whiteboard's own code. */
package com.zenvotro.sharedlet;

public interface SharedletLogicInfo {
	public String getClassName();
}
