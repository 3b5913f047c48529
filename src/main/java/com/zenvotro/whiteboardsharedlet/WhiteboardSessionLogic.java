/*
 * Holds the server-side whiteboard state. init listens on a private stream for client updates and
 * publishes updates on a public stream. Each text update is stored in m_msgs and then rebroadcast,
 * except that a clear update empties the stored history instead of being added. A client that
 * sends the text request gets the whole stored history back as two parallel vectors. init must run
 * before messages arrive, because it registers the listener and creates both publishers.
 */
package com.zenvotro.whiteboardsharedlet;

import com.zenvotro.gxo.GMS_Message;
import com.zenvotro.gxo.GMS_MessageListener;
import com.zenvotro.gxo.GMS_MessageReplyer;
import com.zenvotro.gxo.GMS_ObjectMessage;
import com.zenvotro.gxo.GMS_Stream;
import com.zenvotro.gxo.GMS_StreamPublisher;
import com.zenvotro.gxo.GMS_StreamSubscriber;
import com.zenvotro.gxo.GMS_TextMessage;
import com.zenvotro.gxo.GXO_Exception;
import com.zenvotro.naming.Context;
import com.zenvotro.sharedlet.CommunicationService;
import com.zenvotro.sharedlet.SharedletSessionLogic;
import com.zenvotro.util.misc.LogManager;

import java.util.Enumeration;
import java.util.Vector;

public class WhiteboardSessionLogic implements SharedletSessionLogic,GMS_MessageListener {
	public WhiteboardSessionLogic() {
		m_msgs = new Vector();
		// A fresh object used only as a monitor, so onMessage and onRequest never change and read
		// the history at the same time.
		m_lock = new String();
	}

	private Vector m_msgs;
	private CommunicationService m_commService;
	private GMS_StreamPublisher m_publisherForPublic;
	private GMS_StreamPublisher m_publisherForPrivate;
	private GMS_StreamSubscriber m_subscriberForPrivate;
	private Object m_lock;

	/**
	 * If any step fails, the error is logged and the fields after that step stay null.
	 */
	public void init(Context ctx) {
		try {
			CommunicationService commService = (CommunicationService) ctx.lookup("services/CommunicationService");
			GMS_Stream streamForPublic = commService.findStream("application/x-sharedlet-whiteboard/public");
			// Each stream is reused if it already exists, otherwise it is created.
			if (streamForPublic == null) streamForPublic = commService.createStream("application/x-sharedlet-whiteboard/public");
			m_publisherForPublic = streamForPublic.createPublisher();

			GMS_Stream streamForPrivate = commService.findStream("application/x-sharedlet-whiteboard/private");
			if (streamForPrivate == null) streamForPrivate = commService.createStream("application/x-sharedlet-whiteboard/private");
			m_subscriberForPrivate = streamForPrivate.createSubscriber();
			m_subscriberForPrivate.setMessageListener(this);
			m_publisherForPrivate = streamForPrivate.createPublisher();
		}
		catch (Exception e) {
			LogManager.err("WhiteboardSharedlet","Unable to get comm service", e);
		}
	}

	public void onMessage(GMS_Message m) {
		// Non-text messages are ignored. Every text message must carry a messagetype property,
		// since a missing one throws NullPointerException, which the catch does not handle.
		synchronized(m_lock) {
			try {
				if (m instanceof GMS_TextMessage) {
					GMS_TextMessage msg = (GMS_TextMessage)m;
					String messageType = (String)msg.getProperty("messagetype");
					if (messageType.equals("clear")) //clear all stored messages
						m_msgs.removeAllElements();
					else
						m_msgs.addElement(msg);
					// A clear message is broadcast too, even though it is not stored.
					broadcastMessage(msg);
				}
			}
			catch (GXO_Exception e) {
				LogManager.err("WhiteboardSharedletSessionLogic", "error on message", e);
			}
		}
	}

	public void onRequest(GMS_Message message, GMS_MessageReplyer replyer) {
		synchronized(m_lock) {
			try {
				// reply to a client's "request" text message with the stored whiteboard state

				if (message instanceof GMS_TextMessage)
					if (((GMS_TextMessage)message).getText().equals("request")) {
						// The reply is an object message whose payload is the flattened history
						// from createResponse. Texts other than request get no reply.
						GMS_ObjectMessage response = (GMS_ObjectMessage)m_publisherForPrivate.createMessage((short) 0,(short) 3);
						Vector v = createResponse();
						response.setObject(v);
						replyer.reply(message,response);
					}
			}
			catch (GXO_Exception e) {
				LogManager.err("Whiteboard Session Logic Server", "Unable to reply to state update request", e);
			}
		}
	}

	/**
	 * For example, stored messages {messagetype, x} and {messagetype} give names [messagetype, x,
	 * EndOfMsg, messagetype, EndOfMsg] and their values at the same indexes. If reading fails
	 * partway, the vectors built so far are still returned.
	 */
	public Vector createResponse() {
		Vector v = new Vector();
		Vector propertyName = new Vector();
		Vector property = new Vector();
		try {
			for(int i=0;i<m_msgs.size();i++) {
				GMS_TextMessage msg = (GMS_TextMessage)m_msgs.elementAt(i);
				Enumeration propertyNames = msg.getPropertyNames(); //the property names defined on this message
				while (propertyNames.hasMoreElements()) {
					String name = (String)propertyNames.nextElement();
					propertyName.addElement(name);
					property.addElement(msg.getProperty(name));
				}
				propertyName.addElement("EndOfMsg");//marks the end of each message's properties
				property.addElement("EndOfMsg");
			}
		}
		catch (GXO_Exception e) {
			LogManager.err("WhiteboardSharedletSessionLogic", "error on createResponse", e);
		}
		v.addElement(propertyName);
		v.addElement(property);
		return v;
	}

	public void broadcastMessage(GMS_TextMessage message) {
        try {
			GMS_TextMessage msg = null;
			String messageType = (String)message.getProperty("messagetype");
			// The message is built with the private publisher but sent on the public stream, and a
			// clear uses a different first createMessage argument.
			if (messageType.equals("clear")) {
				msg = (GMS_TextMessage)m_publisherForPrivate.createMessage((short) 2,(short) 1);
			}
			else
				msg = (GMS_TextMessage)m_publisherForPrivate.createMessage((short) 1,(short) 1);
            // copy the properties of the received message
			Enumeration propertyNames = message.getPropertyNames();
			while (propertyNames.hasMoreElements()) {
				String name = (String)propertyNames.nextElement();
				// The gxo_message_type property is the only one not copied.
				if (!name.equals("gxo_message_type")) {
					msg.setProperty(name,message.getProperty(name));
				}
			}
			m_publisherForPublic.broadcast(msg);
		}
		catch (GXO_Exception ex) {
			LogManager.err("Whiteboard Session Logic Server", "Unable to broadcast",ex);
		}
    }

	public void suspend() {}
	public void shutdown() {}
	public void resume() {}
}
