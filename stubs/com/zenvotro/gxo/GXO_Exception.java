/* Stand-in for the collaboration platform's transport exception; not the whiteboard's own code. */
package com.zenvotro.gxo;

public class GXO_Exception extends Exception {
	public GXO_Exception(String message) {
		super(message);
	}
}
