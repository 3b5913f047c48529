/*
 * Draws an open oval thickened by the nib and counts only a band around the outline as on it,
 * leaving the inside free for clicks.
 */
package com.zenvotro.whiteboardsharedlet;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/**
 * An open oval inside the box of the two points.
 */
public class Oval extends Shape {
	public Oval(int x1, int y1, int x2, int y2) {
		super(x1,y1,x2,y2);
	}

	protected void drawShape(Graphics g) {
		Rectangle r = getBox();
		int lineWidth = getLineWidth();
		// Each of the lineWidth by lineWidth offsets redraws the outline, shifted right and down;
		// width 3 draws nine ovals.
		for (int i = 0; i < lineWidth; i++)
			for (int j = 0; j < lineWidth; j++)
				g.drawOval(r.x + i,r.y + j,r.width,r.height);
	}

	/**
	 * Only the outline counts, not the inside.
	 */
	public boolean isOnObject(Point p) {
		Rectangle r = getPathBox();
		int t = getTolerance();
		// A ring test: the point must be inside the ellipse grown by the tolerance on every side
		// and outside the one shrunk by it.
		return new Ellipse2D.Double(r.x - t,r.y - t,r.width + 2*t,r.height + 2*t).contains(p) &&
			!new Ellipse2D.Double(r.x + t,r.y + t,r.width - 2*t,r.height - 2*t).contains(p);
	}

	protected Shape copy() {
		return new Oval(m_firstPoint.x,m_firstPoint.y,m_secondPoint.x,m_secondPoint.y);
	}
}
