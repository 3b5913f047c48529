/* Stand-in for the collaboration platform's image button; not the whiteboard's own code. */
package com.zenvotro.util.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * A stretchable button drawn from three images (left, middle, right) per state. A toggle flips
 * between state 0 and 1 on each click.
 */
public class ImageButton extends JComponent {
	private Class m_resourceBase;
	// [state][0 = left, 1 = middle, 2 = right]
	private Image[][] m_images = new Image[3][3];
	private boolean m_toggle = false;
	private short m_state = 0;
	private Vector m_actionListeners = new Vector();

	public ImageButton(Class resourceBase) {
		m_resourceBase = resourceBase;
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				clicked();
			}
		});
	}

	/**
	 * @param names nine resource names beside the resource base: three states of left, middle,
	 *            right; a null name leaves that image unset
	 * @throws IOException when a named resource is missing or unreadable
	 */
	public void setImages(String[] names) throws IOException {
		for (int i = 0; i < 9; i++) {
			if (names[i] == null) continue;
			URL url = m_resourceBase.getResource(names[i]);
			if (url == null) throw new IOException("Missing image " + names[i]);
			m_images[i / 3][i % 3] = ImageIO.read(url);
		}
		repaint();
	}

	public void setToggle(boolean toggle) {
		m_toggle = toggle;
	}

	public short getState() {
		return m_state;
	}

	public void setState(short state) {
		m_state = state;
		repaint();
	}

	public void addActionListener(ActionListener l) {
		m_actionListeners.addElement(l);
	}

	protected void paintComponent(Graphics g) {
		Image left = m_images[m_state][0];
		Image middle = m_images[m_state][1];
		Image right = m_images[m_state][2];
		int width = getWidth();
		int height = getHeight();
		int leftWidth = left == null ? 0 : left.getWidth(null);
		int rightWidth = right == null ? 0 : right.getWidth(null);
		if (left != null) g.drawImage(left, 0, 0, this);
		if (middle != null) g.drawImage(middle, leftWidth, 0, width - leftWidth - rightWidth, height, this);
		if (right != null) g.drawImage(right, width - rightWidth, 0, this);
	}

	private void clicked() {
		if (m_toggle) setState(m_state == 0 ? (short) 1 : (short) 0);
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ImageButton");
		for (int i = 0; i < m_actionListeners.size(); i++) {
			((ActionListener) m_actionListeners.elementAt(i)).actionPerformed(e);
		}
	}
}
