/* Stand-in for the collaboration platform's stream publisher; not the whiteboard's own code. */
package com.zenvotro.gxo;

import java.util.Vector;

/**
 * Delivers messages to the listeners of a stream's subscribers, in order, on the caller's thread.
 */
public class GMS_StreamPublisher {
	private GMS_Stream m_stream;

	public GMS_StreamPublisher(GMS_Stream stream) {
		m_stream = stream;
	}

	/**
	 * Kind 1 gives a GMS_TextMessage, kind 3 a GMS_ObjectMessage, any other a GMS_Message. The
	 * message carries "gxo_message_type", the type as a String.
	 */
	public GMS_Message createMessage(short type, short kind) throws GXO_Exception {
		GMS_Message message;
		if (kind == 1) message = new GMS_TextMessage();
		else if (kind == 3) message = new GMS_ObjectMessage();
		else message = new GMS_Message();
		message.setProperty("gxo_message_type", Short.toString(type));
		return message;
	}

	public void broadcast(GMS_Message message) throws GXO_Exception {
		Vector subscribers = m_stream.getSubscribers();
		for (int i = 0; i < subscribers.size(); i++) {
			GMS_MessageListener listener = ((GMS_StreamSubscriber) subscribers.elementAt(i)).getMessageListener();
			if (listener != null) listener.onMessage(message);
		}
	}

	public GMS_MulticastDestinationSelector createDestinationSelector(String name) throws GXO_Exception {
		return new GMS_MulticastDestinationSelector();
	}

	/**
	 * Asks each listener of the destination's stream in order.
	 * @return the first reply given, or null when none replied (the timeout is unused)
	 */
	public GMS_Message request(GMS_Message message, GMS_Destination destination, long timeoutMillis) throws GXO_Exception {
		Replyer replyer = new Replyer();
		Vector subscribers = destination.getStream().getSubscribers();
		for (int i = 0; i < subscribers.size(); i++) {
			GMS_MessageListener listener = ((GMS_StreamSubscriber) subscribers.elementAt(i)).getMessageListener();
			if (listener != null) listener.onRequest(message, replyer);
		}
		return replyer.m_response;
	}

	// Records the first response given.
	private static class Replyer implements GMS_MessageReplyer {
		private GMS_Message m_response;

		public void reply(GMS_Message request, GMS_Message response) {
			if (m_response == null) m_response = response;
		}
	}
}
