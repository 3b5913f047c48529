/*
 * Fills a rectangle and hit-tests against the same area, so a point anywhere inside counts.
 */
package com.zenvotro.whiteboardsharedlet;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A filled rectangle; it is always drawn with a line width of 1.
 */
public class FilledRect extends Shape {
	public FilledRect(int x1, int y1, int x2, int y2) {
		super(x1,y1,x2,y2);
	}

	protected void drawShape(Graphics g) {
		// One is added to each side so the fill covers the last row and column; (0,0) to (100,60)
		// fills 101 by 61, which contains (50,30).
		Rectangle r = getPathBox();
		g.fillRect(r.x,r.y,r.width + 1,r.height + 1);
	}

	public boolean isOnObject(Point p) {
		Rectangle r = getPathBox();
		return new Rectangle(r.x,r.y,r.width + 1,r.height + 1).contains(p);
	}

	protected Shape copy() {
		return new FilledRect(m_firstPoint.x,m_firstPoint.y,m_secondPoint.x,m_secondPoint.y);
	}
}
