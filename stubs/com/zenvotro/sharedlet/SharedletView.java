/* Stand-in for the collaboration platform's sharedlet view; not the whiteboard's own code. */
package com.zenvotro.sharedlet;

import java.net.URL;

public interface SharedletView {
	public String getID();

	public SharedletViewRenderer getRenderer(String MIMEType);

	public void loadDocument(URL url);

	public void activate();

	public void deactivate();
}
