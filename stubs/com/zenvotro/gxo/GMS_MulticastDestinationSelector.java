/* Stand-in for the collaboration platform's destination selector; not the whiteboard's own code. */
package com.zenvotro.gxo;

public class GMS_MulticastDestinationSelector {
}
