/* Stand-in for the collaboration platform's sharedlet info; not the whiteboard's own code. */
package com.zenvotro.sharedlet;

import java.util.Vector;

public interface SharedletInfo {
	public String getDescription();

	public double getVersion();

	public String getMIMEType();

	public String[] getSupportedDataTypes();

	public String[] getSupportedDocumentTypes();

	public SharedletViewInfo getViewInfo(String id);

	/**
	 * @return the SharedletLogicInfos
	 */
	public Vector getLogicInfos();

	/**
	 * @return the SharedletViewInfos
	 */
	public Vector getViewInfos();
}
