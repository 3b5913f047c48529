/*
 * Draws a straight stroke with the square nib and counts a point as on it when it lies within the
 * tolerance of the nib's middle path.
 */
package com.zenvotro.whiteboardsharedlet;

import java.awt.Graphics;
import java.awt.Point;

public class Line extends Shape {
	public Line(int x1, int y1, int x2, int y2) {
		super(x1,y1,x2,y2);
	}

	protected void drawShape(Graphics g) {
		Pen.handDrawing(g,m_firstPoint.x,m_firstPoint.y,m_secondPoint.x,m_secondPoint.y,getLineWidth());
	}

	public boolean isOnObject(Point p) {
		return isNearLine(p,m_firstPoint.x,m_firstPoint.y,m_secondPoint.x,m_secondPoint.y);
	}

	protected Shape copy() {
		return new Line(m_firstPoint.x,m_firstPoint.y,m_secondPoint.x,m_secondPoint.y);
	}
}
