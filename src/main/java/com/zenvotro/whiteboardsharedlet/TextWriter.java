package com.zenvotro.whiteboardsharedlet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JTextArea;

/**
 * A piece of text on the whiteboard. While it is the active or selected text it is marked with a
 * thin frame.
 */
public class TextWriter extends JTextArea implements Cloneable {
	/**
	 * While true, paint adds the gray frame.
	 */
	private boolean m_status = false;

	public void setStatus(boolean status) {
		m_status = status;
		repaint();
	}
	public boolean getStatus() {
		return m_status;
	}

	/**
	 * @param p a point on the canvas
	 */
	public boolean isInBounds(Point p) {
		return getBounds().contains(p);
	}

	/**
	 * A new text area with the same text, font, colours, margin and bounds.
	 */
	public Object clone() {
		// The status is not copied, so the copy starts unframed and has no parent.
		TextWriter textArea = new TextWriter();
		textArea.setText(getText());
		textArea.setFont(getFont());
		textArea.setForeground(getForeground());
		textArea.setBackground(getBackground());
		textArea.setMargin(getMargin());
		textArea.setBounds(getBounds());
		return textArea;
	}

	public void paint(Graphics g) {
		// The frame is drawn after the text area paints, so it stays on top.
		super.paint(g);
		if (m_status) {
			g.setColor(Color.gray);
			g.drawRect(0,0,getWidth() - 1,getHeight() - 1);
		}
	}
}
