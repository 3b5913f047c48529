/* Stand-in for Borland's JBCL layout; not the whiteboard's own code. */
package com.borland.jbcl.layout;

/**
 * Position and size of one component in an XYLayout. A width or height of 0 or less means the
 * component's preferred width or height.
 */
public class XYConstraints {
	private int m_x;
	private int m_y;
	private int m_width;
	private int m_height;

	public XYConstraints(int x, int y, int width, int height) {
		m_x = x;
		m_y = y;
		m_width = width;
		m_height = height;
	}

	public int getX() {
		return m_x;
	}

	public int getY() {
		return m_y;
	}

	public int getWidth() {
		return m_width;
	}

	public int getHeight() {
		return m_height;
	}

	public void setX(int x) {
		m_x = x;
	}

	public void setY(int y) {
		m_y = y;
	}

	public void setWidth(int width) {
		m_width = width;
	}

	public void setHeight(int height) {
		m_height = height;
	}
}
