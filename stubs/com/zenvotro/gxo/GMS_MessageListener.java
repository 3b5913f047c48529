/* Stand-in for the collaboration platform's message listener; not the whiteboard's own code. */
package com.zenvotro.gxo;

public interface GMS_MessageListener {
	public void onMessage(GMS_Message message);

	public void onRequest(GMS_Message message, GMS_MessageReplyer replyer);
}
