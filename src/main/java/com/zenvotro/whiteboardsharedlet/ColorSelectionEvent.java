package com.zenvotro.whiteboardsharedlet;

import java.awt.Color;
import java.util.EventObject;

/**
 * Sent by WBControl when the user picks a colour.
 */
public class ColorSelectionEvent extends EventObject {
	/**
	 * Stays null until setColor is called; the constructor sets only the source.
	 */
	private Color m_color;

	public ColorSelectionEvent(Object source) {
		super(source);
	}
	public void setColor(Color color) {
		m_color = color;
	}
	public Color getColor() {
		return m_color;
	}
}
