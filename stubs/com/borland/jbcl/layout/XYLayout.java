/* Stand-in for Borland's JBCL layout; not the whiteboard's own code. */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Places each component at its XYConstraints. The very constraints object given is kept, so
 * changing it moves the component at the next layout.
 */
public class XYLayout implements LayoutManager2 {
	private Hashtable m_constraints = new Hashtable();

	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints instanceof XYConstraints) m_constraints.put(comp, constraints);
	}

	public void addLayoutComponent(String name, Component comp) {}

	public void removeLayoutComponent(Component comp) {
		m_constraints.remove(comp);
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int count = parent.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component c = parent.getComponent(i);
			XYConstraints xyc = getConstraints(c);
			Dimension d = getSize(c, xyc);
			c.setBounds(insets.left + xyc.getX(), insets.top + xyc.getY(), d.width, d.height);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {}

	// A component added without constraints is placed as if at XYConstraints(0,0,0,0).
	private XYConstraints getConstraints(Component c) {
		XYConstraints xyc = (XYConstraints) m_constraints.get(c);
		if (xyc == null) xyc = new XYConstraints(0, 0, 0, 0);
		return xyc;
	}

	// A width or height of 0 or less takes the preferred one.
	private Dimension getSize(Component c, XYConstraints xyc) {
		int width = xyc.getWidth();
		int height = xyc.getHeight();
		if (width <= 0 || height <= 0) {
			Dimension d = c.getPreferredSize();
			if (width <= 0) width = d.width;
			if (height <= 0) height = d.height;
		}
		return new Dimension(width, height);
	}

	// The largest right and bottom edges over the children, plus the insets.
	private Dimension layoutSize(Container parent) {
		int right = 0;
		int bottom = 0;
		int count = parent.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component c = parent.getComponent(i);
			XYConstraints xyc = getConstraints(c);
			Dimension d = getSize(c, xyc);
			right = Math.max(right, xyc.getX() + d.width);
			bottom = Math.max(bottom, xyc.getY() + d.height);
		}
		Insets insets = parent.getInsets();
		return new Dimension(insets.left + right + insets.right, insets.top + bottom + insets.bottom);
	}
}
