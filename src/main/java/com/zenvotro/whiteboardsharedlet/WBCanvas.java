/*
 * Whiteboard drawing surface: a fixed-position panel that presents itself as a sharedlet view with
 * a Java renderer, owns a popup menu of six edit commands, and builds the WBLogic that drives it.
 * Each command is identified by a string in m_itemActionCommands, and listeners receive that same
 * string whether the user clicks the menu item or presses its Ctrl shortcut. Callers enable items
 * by command name, show the popup at a point, and keep a list of active components that
 * createBackground hides while it paints the canvas into an offscreen image.
 */
package com.zenvotro.whiteboardsharedlet;

import com.zenvotro.naming.Context;
import com.zenvotro.naming.ContextManager;
import com.zenvotro.naming.NamingException;
import com.zenvotro.sharedlet.JavaViewRenderer;
import com.zenvotro.sharedlet.SharedletView;
import com.zenvotro.sharedlet.SharedletViewRenderer;
import com.zenvotro.util.misc.LogManager;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuListener;

public class WBCanvas extends JPanel implements SharedletView {
	private XYLayout m_xYLayout;
	private JPopupMenu m_popup;
	private Hashtable m_commandName2MenuItem;
	private SharedletViewRenderer m_myRenderer;
	private String m_myName;
	private Image m_background;
	/**
	 * Components that createBackground hides while painting; BorderComponent entries are kept at
	 * the front, and others are kept in the order they were added.
	 */
	private Vector m_activeComponents = new Vector();

	final static int TEXT_MODE = 0;
	final static int SHAPE_MODE = 1;
	private int m_mode = TEXT_MODE;
	/**
	 * These commands, m_itemShortcuts and the labels in initialPopupMenu are parallel arrays
	 * matched by index, so they must stay the same length and order.
	 */
	private String[] m_itemActionCommands = { "cut", "copy", "paste", "uncut", "front", "back" };
	private char[] m_itemShortcuts = { 'X', 'C', 'V', 'Z', 'F', 'B' };


	public WBCanvas() {
		m_myName = "Whiteboard Canvas";
		m_myRenderer = new JavaViewRenderer(this,this);
		initialPopupMenu();
		setBackground(Color.lightGray);
		m_xYLayout = new XYLayout();
		this.setLayout(m_xYLayout);
		this.setPreferredSize(new Dimension(1000,800));
		this.setBackground(Color.white);
		this.setBorder(null);
		this.setDoubleBuffered(true);

		// The control view is fetched from the naming context. If the lookup fails, the error is
		// logged and WBLogic is still built with a null control view.
		Context ctx = ContextManager.getInitialContext();
		WBControl controlView = null;
		try {
			controlView = (WBControl) ctx.lookup("sharedlets/application/x-sharedlet-whiteboard/views/com.zenvotro.whiteboardsharedlet.WBControl");
		}
		catch (NamingException e) {
			LogManager.err("whiteboard canvas","Unable to get whiteboard control view", e);
		}
		new WBLogic(controlView,this);
	}


	public String getID() {
		return m_myName;
	}


	public SharedletViewRenderer getRenderer(String MIMEType) {
		// Only the application/java type yields a renderer, and any other type returns null; a
		// null MIMEType throws NullPointerException.
		if (MIMEType.equals("application/java")) return m_myRenderer;
		return null;
	}


	public void initialPopupMenu() {
		String[] popupItems = {"Cut", "Copy", "Paste", "Uncut", "Move to Front", "Move to Back"};
		m_popup = new JPopupMenu();
		m_commandName2MenuItem = new Hashtable();
		for (int i = 0; i < popupItems.length; i++) {
			JMenuItem item = new JMenuItem(popupItems[i]);
			item.setActionCommand(m_itemActionCommands[i]);
			// For example, index 0 pairs label Cut with command cut and key X, giving Ctrl+X; this
			// accelerator is only shown in the menu, and the key binding itself comes from
			// addActionListener.
			item.setAccelerator(KeyStroke.getKeyStroke(m_itemShortcuts[i], InputEvent.CTRL_MASK, false));
			m_commandName2MenuItem.put(m_itemActionCommands[i], item);

			// Putting the separator before front sets Move to Front and Move to Back apart from
			// the clipboard items.
			if (m_itemActionCommands[i].equals("front")) m_popup.addSeparator();
			m_popup.add(item);
			// This must come after the put above, because setPopupMenuItemEnabled looks the item
			// up by command. Every item starts disabled.
			setPopupMenuItemEnabled(m_itemActionCommands[i], false);
		}
		m_popup.pack();
	}


	public void addActionListener(ActionListener l) {
		// Attach the listener to the click action of each
		// menu item, and register keyboard shortcuts
		for (int i = 0; i < m_itemActionCommands.length; i++) {
			JMenuItem item = (JMenuItem) m_commandName2MenuItem.get(m_itemActionCommands[i]);
			item.addActionListener(l);
			// The binding fires on key release while any component in the window has focus, and it
			// passes the same command string as the menu item.
			this.registerKeyboardAction(l, m_itemActionCommands[i],
					KeyStroke.getKeyStroke(m_itemShortcuts[i],
							InputEvent.CTRL_MASK,
							true),
							WHEN_IN_FOCUSED_WINDOW);
		}
	}


	public void removeActionListener(ActionListener l) {
		// Detach the listener from the click action
		// of each menu item
		Enumeration enumeration = m_commandName2MenuItem.keys();
		while (enumeration.hasMoreElements()) {
			JMenuItem item = (JMenuItem) m_commandName2MenuItem.get(enumeration.nextElement());
			item.removeActionListener(l);
		}
	}


	public void addPopupMenuListener(PopupMenuListener listener) {
		m_popup.addPopupMenuListener(listener);
	}


	public void removePopupMenuListener(PopupMenuListener listener) {
		m_popup.removePopupMenuListener(listener);
	}


	public void showPopup(int x,int y) {
		m_popup.show(this, x, y);	// Display the popup menu
	}


	public void setPopupMenuItemEnabled(String command, boolean enable) {
		JMenuItem item = (JMenuItem) m_commandName2MenuItem.get(command);
		// A command outside the six known strings finds no item and throws NullPointerException.
		item.setEnabled(enable);
	}


	public void createBackground() {
		int width  = getPreferredSize().width;
		int height = getPreferredSize().height;
		// The image uses the preferred size, 1000x800 unless changed. createImage returns null
		// while the panel is not displayable, and then nothing is painted.
		m_background = createImage(width,height);
		if ( (m_background != null) ) {
			Graphics bg = m_background.getGraphics();
			// Hide the active components while painting the background
			for (int i=0; i<m_activeComponents.size(); i++) {
				Component c = (Component) m_activeComponents.elementAt(i);
				if (c != null)
					c.setVisible(false);
			}
			// With the active components hidden, the image holds the panel and its remaining
			// children only.
			super.paint(bg);
			for (int i=0; i<m_activeComponents.size(); i++) {
				Component c = (Component) m_activeComponents.elementAt(i);
				if (c != null)
					c.setVisible(true);
			}
			bg.dispose();
		}
	}


	public void refresh() {
		createBackground();   // repaint previous components on canvas
		repaint();    // paint everything again
	}


	public void setMode(int mode) {
		// Any value other than the two mode constants leaves the current mode unchanged.
		if (mode == SHAPE_MODE) m_mode = SHAPE_MODE;
		if (mode == TEXT_MODE)  m_mode = TEXT_MODE;
	}


	public int getMode() {
		return m_mode;
	}


	public void addActiveComponent(Component c) {
		// A duplicate is ignored, so each component appears at most once.
		if (!m_activeComponents.contains(c)) {
			if (c instanceof BorderComponent) m_activeComponents.insertElementAt(c,0);
			else m_activeComponents.addElement(c);
		}
	}


	public void removeActiveComponent(Component c) {
		if (m_activeComponents.contains(c)) m_activeComponents.removeElement(c);
	}


	public void clearActiveComponents() {
		m_activeComponents.removeAllElements();
	}

	public void loadDocument(URL url) {}
	public void activate() {}
	public void deactivate() {}

}
