package com.zenvotro.whiteboardsharedlet;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * An open rectangle with the two points at opposite corners.
 */
public class Rect extends Shape {
	public Rect(int x1, int y1, int x2, int y2) {
		super(x1,y1,x2,y2);
	}

	protected void drawShape(Graphics g) {
		int x = Math.min(m_firstPoint.x,m_secondPoint.x);
		int y = Math.min(m_firstPoint.y,m_secondPoint.y);
		int lineWidth = getLineWidth();
		for (int i = 0; i < lineWidth; i++)
			for (int j = 0; j < lineWidth; j++)
				g.drawRect(x + i,y + j,Math.abs(m_firstPoint.x - m_secondPoint.x),Math.abs(m_firstPoint.y - m_secondPoint.y));
	}

	/**
	 * Only the outline counts, not the inside.
	 */
	public boolean isOnObject(Point p) {
		Rectangle outer = getPathBox();
		Rectangle inner = new Rectangle(outer);
		int t = getTolerance();
		outer.grow(t,t);
		inner.grow(-t,-t);
		return outer.contains(p) && !inner.contains(p);
	}

	protected Shape copy() {
		return new Rect(m_firstPoint.x,m_firstPoint.y,m_secondPoint.x,m_secondPoint.y);
	}
}
