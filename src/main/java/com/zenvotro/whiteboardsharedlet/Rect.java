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
		Rectangle r = getBox();
		int lineWidth = getLineWidth();
		// The outline is drawn once per nib offset; drawRect covers width + 1 pixels.
		for (int i = 0; i < lineWidth; i++)
			for (int j = 0; j < lineWidth; j++)
				g.drawRect(r.x + i,r.y + j,r.width,r.height);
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
		// Width 5 on box (0,0,100,60) gives path box (2,2,100,60) and tolerance 5, so x from -3 up
		// to 7 counts on the left side.
		return outer.contains(p) && !inner.contains(p);
	}

	protected Shape copy() {
		return new Rect(m_firstPoint.x,m_firstPoint.y,m_secondPoint.x,m_secondPoint.y);
	}
}
