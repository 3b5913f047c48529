package com.zenvotro.whiteboardsharedlet;

import com.zenvotro.gxo.GMS_Stream;
import com.zenvotro.gxo.GMS_StreamPublisher;
import com.zenvotro.gxo.GMS_TextMessage;
import com.zenvotro.sharedlet.CapabilitiesManager;
import com.zenvotro.sharedlet.CommunicationService;
import com.zenvotro.sharedlet.SharedletHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * One whiteboard session: the session logic and the users' views on one communication service,
 * joined as the host stand-in joins them. Each Client drives its views as a user would.
 */
class Board {
	final WhiteboardSharedletInfo m_info = new WhiteboardSharedletInfo();
	final CommunicationService m_commService = new CommunicationService();

	/**
	 * The session logic starts before any user joins, so the first view already has it to talk to.
	 */
	Board() throws Exception {
		SharedletHost.startLogics(m_info,m_commService);
	}

	Client join(String userID) throws Exception {
		CapabilitiesManager capabilities = new CapabilitiesManager();
		// The views come back tool bar first, then canvas; the casts depend on that order.
		Vector views = SharedletHost.joinUser(m_info,m_commService,userID,capabilities);
		return new Client((WBControl)views.elementAt(0),(WBCanvas)views.elementAt(1),capabilities);
	}

	/**
	 * Sends a message on the private stream as a client does.
	 */
	void send(String[] properties) throws Exception {
		// The private stream, which the session logic relays to the public one, just as it relays
		// a user's own messages.
		GMS_Stream stream = m_commService.findStream("application/x-sharedlet-whiteboard/private");
		GMS_StreamPublisher publisher = stream.createPublisher();
		GMS_TextMessage msg = (GMS_TextMessage)publisher.createMessage((short) 0,(short) 1);
		// properties alternates names and values; an odd length throws when the last name has no
		// value.
		for (int i = 0; i < properties.length; i += 2)
			msg.setProperty(properties[i],properties[i + 1]);
		publisher.broadcast(msg);
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so inherited fields are not
		// found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static class Client {
		final WBControl m_control;
		final WBCanvas m_canvas;
		final CapabilitiesManager m_capabilities;

		Client(WBControl control, WBCanvas canvas, CapabilitiesManager capabilities) throws Exception {
			m_control = control;
			m_canvas = canvas;
			m_capabilities = capabilities;
			// A fixed size gives the canvas and its mouse receiver real bounds without a screen.
			m_canvas.setSize(1000,800);
			// The empty task returns only once the events already queued on the event thread have
			// run, so layout sees their results.
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
			// Lays out the children so the mouse receiver covers the whole canvas.
			m_canvas.doLayout();
		}

		/** Clicks the tool bar button whose action command is given. */
		void tool(String command) throws Exception {
			// The buttons placed on panels are searched first.
			AbstractButton b = button(m_control,command);
			// the eraser button is wired but placed on no panel
			if (b == null) b = (AbstractButton)((Hashtable)field(m_control,"m_name2Button")).get(command);
			// doClick(0) fires the action at once, without holding the button down.
			b.doClick(0);
		}

		AbstractButton button(Container c, String command) {
			// Depth first, front to back; the first match wins.
			for (int i = 0; i < c.getComponentCount(); i++) {
				Component child = c.getComponent(i);
				if (child instanceof AbstractButton && command.equals(((AbstractButton)child).getActionCommand()))
					return (AbstractButton)child;
				if (child instanceof Container) {
					AbstractButton b = button((Container)child,command);
					if (b != null) return b;
				}
			}
			return null;
		}

		/** Picks item i of one of the control's popups, which cannot show without a screen. */
		void popupItem(String popupField, int i) throws Exception {
			((JMenuItem)((JPopupMenu)field(m_control,popupField)).getComponent(i)).doClick(0);
		}

		/** Presses colour swatch i, in the order of WBControl's colours. */
		void colour(int i) throws Exception {
			JLabel label = (JLabel)((Vector)field(m_control,"m_colorLabels")).elementAt(i);
			label.dispatchEvent(new MouseEvent(label,MouseEvent.MOUSE_PRESSED,0,InputEvent.BUTTON1_DOWN_MASK,1,1,1,false,MouseEvent.BUTTON1));
		}

		/** The mouse receiver while it covers the canvas, else the canvas. */
		Component target() {
			// Only an exact JPanel counts, so a JPanel subclass at the front is never taken for
			// the receiver.
			Component c = m_canvas.getComponentCount() > 0 ? m_canvas.getComponent(0) : null;
			return c != null && c.getClass() == JPanel.class ? c : m_canvas;
		}

		void mouse(int id, int x, int y, int button) {
			Component t = target();
			// A press or drag carries the button in its modifiers; a release or click carries
			// none.
			int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
			int down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? mask : 0;
			// Converts canvas coordinates into the target's; a drag reports NOBUTTON, as AWT does.
			t.dispatchEvent(new MouseEvent(t,id,0,down,x - t.getX(),y - t.getY(),1,false,
										   id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : button));
		}

		void drag(int x1, int y1, int x2, int y2) {
			mouse(MouseEvent.MOUSE_PRESSED,x1,y1,MouseEvent.BUTTON1);
			// The midpoint gives a pen stroke two lines; 100,100 to 200,100 passes through
			// 150,100.
			mouse(MouseEvent.MOUSE_DRAGGED,(x1 + x2)/2,(y1 + y2)/2,MouseEvent.BUTTON1);
			mouse(MouseEvent.MOUSE_DRAGGED,x2,y2,MouseEvent.BUTTON1);
			mouse(MouseEvent.MOUSE_RELEASED,x2,y2,MouseEvent.BUTTON1);
		}

		void click(int x, int y) {
			// Press, release, then click, the order AWT delivers them in.
			mouse(MouseEvent.MOUSE_PRESSED,x,y,MouseEvent.BUTTON1);
			mouse(MouseEvent.MOUSE_RELEASED,x,y,MouseEvent.BUTTON1);
			mouse(MouseEvent.MOUSE_CLICKED,x,y,MouseEvent.BUTTON1);
		}

		/** Ctrl and the key, as the canvas's shortcuts get it on release. */
		void shortcut(char key) {
			// The release form of the stroke, so it matches what the method comment says the
			// shortcuts get.
			KeyStroke ks = KeyStroke.getKeyStroke(key,InputEvent.CTRL_MASK,true);
			Object binding = m_canvas.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(ks);
			KeyEvent e = new KeyEvent(m_canvas,KeyEvent.KEY_RELEASED,0,InputEvent.CTRL_DOWN_MASK,key,KeyEvent.CHAR_UNDEFINED);
			// notifyAction calls the bound action directly, without key dispatch or focus; with no
			// binding it returns false and does nothing.
			SwingUtilities.notifyAction(m_canvas.getActionMap().get(binding),ks,e,m_canvas,InputEvent.CTRL_MASK);
		}

		/**
		 * Types into the text area. Without a screen nothing has the focus, which key events go
		 * to, so each key is inserted as the text area does and its release is handed to the
		 * text area's key listeners.
		 */
		void type(final TextWriter textArea, final String text) throws Exception {
			// on the event thread, where the caret follows the insertions
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (int i = 0; i < text.length(); i++) {
						char c = text.charAt(i);
						// replaceSelection inserts at the caret as a typed key would.
						textArea.replaceSelection(String.valueOf(c));
						KeyEvent e = new KeyEvent(textArea,KeyEvent.KEY_RELEASED,0,0,KeyEvent.getExtendedKeyCodeForChar(c),c);
						// Only the release is sent; a listener for press or typed events never
						// hears about the key.
						KeyListener[] listeners = textArea.getKeyListeners();
						for (int j = 0; j < listeners.length; j++)
							listeners[j].keyReleased(e);
					}
				}
			});
		}

		/** The drawings and texts on the canvas, front first. */
		Vector drawings() {
			Vector v = new Vector();
			// Index 0 is the front, so the list runs front first; the mouse receiver and other
			// children are left out.
			for (int i = 0; i < m_canvas.getComponentCount(); i++) {
				Component c = m_canvas.getComponent(i);
				if (c instanceof Shape || c instanceof TextWriter) v.addElement(c);
			}
			return v;
		}

		Component drawing(int i) {
			// i counts only drawings and texts, front first.
			return (Component)drawings().elementAt(i);
		}
	}
}
