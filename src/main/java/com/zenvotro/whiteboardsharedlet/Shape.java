package com.zenvotro.whiteboardsharedlet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

import javax.swing.JComponent;

/**
 * A drawing on the whiteboard. Its two points are relative to its own top-left corner, and it
 * paints them with a square nib of lineWidth pixels whose top-left corner runs along the points,
 * so the bounds are the points' box grown by the line width.
 */
public abstract class Shape extends JComponent implements Cloneable {
	/**
	 * The getters return these objects themselves, so changing one changes the shape.
	 */
	protected Point m_firstPoint;
	protected Point m_secondPoint;
	private Color m_color = Color.black;
	private int m_lineWidth = 1;
	private boolean m_status = false;	// selected

	public Shape(int x1, int y1, int x2, int y2) {
		setEndPoint(x1,y1,x2,y2);
	}

	public void setEndPoint(int x1, int y1, int x2, int y2) {
		m_firstPoint = new Point(x1,y1);
		m_secondPoint = new Point(x2,y2);
	}
	public Point getFirstPoint() {
		return m_firstPoint;
	}
	public Point getSecondPoint() {
		return m_secondPoint;
	}
	public void setColor(Color color) {
		m_color = color;
	}
	public Color getColor() {
		return m_color;
	}
	public void setLineWidth(int lineWidth) {
		m_lineWidth = lineWidth;
	}
	public int getLineWidth() {
		return m_lineWidth;
	}
	public void setStatus(boolean selected) {
		m_status = selected;
		// Repaint so the gray selection frame shows or goes.
		repaint();
	}

	/**
	 * @param p a point on the canvas
	 */
	public boolean isInBounds(Point p) {
		// Bounds are in the parent's coordinates, unlike the point isOnObject takes.
		return getBounds().contains(p);
	}

	/**
	 * @param p a point relative to this shape's top-left corner
	 * @return whether p lies on what the shape draws
	 */
	public abstract boolean isOnObject(Point p);

	protected abstract void drawShape(Graphics g);

	/**
	 * @return a new shape of the same kind through the same points
	 */
	protected abstract Shape copy();

	/**
	 * A new shape with no parent, the same points, colour, line width and bounds.
	 */
	public Object clone() {
		// copy gives only the kind and points; colour, width and bounds are set here, and the new
		// shape starts unselected.
		Shape shape = copy();
		shape.setColor(m_color);
		shape.setLineWidth(m_lineWidth);
		shape.setBounds(getBounds());
		return shape;
	}

	protected void paintComponent(Graphics g) {
		g.setColor(m_color);
		drawShape(g);
		if (m_status) {
			Rectangle r = getBounds();
			g.setColor(Color.gray);
			// One pixel less than the bounds keeps the frame inside the component.
			g.drawRect(0,0,r.width - 1,r.height - 1);
		}
	}

	/**
	 * The box of the two points, along which the nib's top-left corner runs.
	 */
	protected Rectangle getBox() {
		return new Rectangle(Math.min(m_firstPoint.x,m_secondPoint.x),Math.min(m_firstPoint.y,m_secondPoint.y),
							 Math.abs(m_firstPoint.x - m_secondPoint.x),Math.abs(m_firstPoint.y - m_secondPoint.y));
	}

	/**
	 * The box of the two points, moved by half the line width to the middle of the nib's path.
	 */
	protected Rectangle getPathBox() {
		// The nib's centre offset: widths 1 and 2 give 0, 5 gives 2, 9 gives 4.
		int c = (m_lineWidth - 1)/2;
		Rectangle r = getBox();
		r.translate(c,c);
		return r;
	}

	/**
	 * How far from the nib's path a point still counts as on the shape.
	 */
	protected int getTolerance() {
		// Width 1 gives 3, width 5 gives 5, width 9 gives 7.
		return 3 + m_lineWidth/2;
	}

	protected boolean isNearLine(Point p, int x1, int y1, int x2, int y2) {
		int c = (m_lineWidth - 1)/2;
		// Shifted by c like getPathBox; for (0,0)-(100,50) at width 1, (50,27) lies about 1.8 away
		// and is a hit, but (50,5) lies about 17.9 away and is not.
		return Line2D.ptSegDist(x1 + c,y1 + c,x2 + c,y2 + c,p.x,p.y) <= getTolerance();
	}
}
