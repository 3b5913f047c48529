package com.zenvotro.whiteboardsharedlet;

import java.io.Serializable;

/**
 * One stroke of a pen drawing, from (m_x1,m_y1) to (m_x2,m_y2).
 */
public class LineCoordinate implements Serializable {
	/**
	 * Public and mutable; Pen.copy hands these same objects to the copy.
	 */
	public int m_x1;
	public int m_y1;
	public int m_x2;
	public int m_y2;

	public LineCoordinate(int x1, int y1, int x2, int y2) {
		m_x1 = x1;
		m_y1 = y1;
		m_x2 = x2;
		m_y2 = y2;
	}
}
