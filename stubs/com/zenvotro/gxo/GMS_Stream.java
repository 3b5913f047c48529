/* Stand-in for the collaboration platform's message stream; not the whiteboard's own code. */
package com.zenvotro.gxo;

import java.util.Vector;

/**
 * A named channel; it keeps its subscribers in the order they were created.
 */
public class GMS_Stream {
	private Vector m_subscribers = new Vector();

	public GMS_StreamPublisher createPublisher() {
		return new GMS_StreamPublisher(this);
	}

	public GMS_StreamSubscriber createSubscriber() {
		GMS_StreamSubscriber subscriber = new GMS_StreamSubscriber();
		m_subscribers.addElement(subscriber);
		return subscriber;
	}

	/**
	 * @return a destination standing for all this stream's subscribers
	 */
	public GMS_Destination findDestination(GMS_MulticastDestinationSelector selector) throws GXO_Exception {
		return new GMS_Destination(this);
	}

	public Vector getSubscribers() {
		return m_subscribers;
	}
}
