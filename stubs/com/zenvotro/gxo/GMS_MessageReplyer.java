/* Stand-in for the collaboration platform's message replyer; not the whiteboard's own code. */
package com.zenvotro.gxo;

public interface GMS_MessageReplyer {
	public void reply(GMS_Message request, GMS_Message response) throws GXO_Exception;
}
