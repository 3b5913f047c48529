package com.zenvotro.whiteboardsharedlet;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A free-hand drawing, also used by the eraser. Its lines stay in the canvas coordinates they
 * were drawn at; it paints them shifted by its offset, so it shows wherever it is placed.
 */
public class Pen extends Shape {
	/**
	 * Never empty: the constructor adds the first line, and getExtent and copy read element 0.
	 */
	private Vector m_lines = new Vector();

	/**
	 * The four numbers are the first line, in canvas coordinates.
	 */
	public Pen(int x1, int y1, int x2, int y2) {
		super(x1,y1,x2,y2);
		m_lines.addElement(new LineCoordinate(x1,y1,x2,y2));
	}

	public void addLine(LineCoordinate l) {
		m_lines.addElement(l);
	}

	public Vector getLines() {
		return m_lines;
	}

	/**
	 * The box over all the lines' ends, one pixel wider and higher than their extent.
	 */
	private Rectangle getExtent() {
		// Seeding with the first start point, not an empty rectangle, keeps (0,0) out of the
		// extent.
		LineCoordinate l = (LineCoordinate)m_lines.elementAt(0);
		Rectangle r = new Rectangle(l.m_x1,l.m_y1,1,1);
		// Lines (200,100)-(250,100) and (250,100)-(250,180) give offset (200,100), width 51 and
		// height 81.
		for (int i = 0; i < m_lines.size(); i++) {
			l = (LineCoordinate)m_lines.elementAt(i);
			r.add(new Rectangle(l.m_x1,l.m_y1,1,1));
			r.add(new Rectangle(l.m_x2,l.m_y2,1,1));
		}
		return r;
	}

	/**
	 * @return the smallest x and y over the lines
	 */
	public Point getOffset() {
		return getExtent().getLocation();
	}

	/**
	 * The lines' extent: largest x less smallest x, plus one.
	 */
	public int getWidth() {
		return getExtent().width;
	}

	/**
	 * The lines' extent: largest y less smallest y, plus one.
	 */
	public int getHeight() {
		return getExtent().height;
	}

	/**
	 * Draws one stroke of a square nib of lineWidth pixels whose top-left corner runs from
	 * (x1,y1) to (x2,y2).
	 */
	public static void handDrawing(Graphics g, int x1, int y1, int x2, int y2, int lineWidth) {
		// Draws lineWidth squared lines; a width of 0 or less draws nothing.
		for (int i = 0; i < lineWidth; i++)
			for (int j = 0; j < lineWidth; j++)
				g.drawLine(x1 + i,y1 + j,x2 + i,y2 + j);
	}

	protected void drawShape(Graphics g) {
		// Lines are shifted by the offset so they paint from the shape's own top-left corner.
		Point offset = getOffset();
		for (int i = 0; i < m_lines.size(); i++) {
			LineCoordinate l = (LineCoordinate)m_lines.elementAt(i);
			handDrawing(g,l.m_x1 - offset.x,l.m_y1 - offset.y,l.m_x2 - offset.x,l.m_y2 - offset.y,getLineWidth());
		}
	}

	public boolean isOnObject(Point p) {
		Point offset = getOffset();
		for (int i = 0; i < m_lines.size(); i++) {
			LineCoordinate l = (LineCoordinate)m_lines.elementAt(i);
			// Same shift as drawShape, so p is relative to the shape and not to the canvas.
			if (isNearLine(p,l.m_x1 - offset.x,l.m_y1 - offset.y,l.m_x2 - offset.x,l.m_y2 - offset.y))
				return true;
		}
		return false;
	}

	protected Shape copy() {
		LineCoordinate l = (LineCoordinate)m_lines.elementAt(0);
		Pen pen = new Pen(l.m_x1,l.m_y1,l.m_x2,l.m_y2);
		for (int i = 1; i < m_lines.size(); i++)
			pen.addLine((LineCoordinate)m_lines.elementAt(i));
		return pen;
	}
}
