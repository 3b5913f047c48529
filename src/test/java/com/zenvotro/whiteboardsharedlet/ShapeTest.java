/*
 * Checks each shape's hit test with points just on and just off what it draws, worked from the
 * tolerance and path box, and checks that clones keep kind, points, colour, width and bounds.
 */
package com.zenvotro.whiteboardsharedlet;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/**
 * Where a point counts as on a shape, and what a copy keeps. Points are relative to the shape.
 */
class ShapeTest {
	@Test
	void outlinesAreHitOnTheirLineAndFilledShapesAnywhereInside() {
		// Width 1 gives tolerance 3; (50,27) is about 1.8 from the line y = x/2, while (50,5) is
		// about 17.9 away.
		Shape line = new Line(0,0,100,50);
		assertTrue(line.isOnObject(new Point(50,27)));
		assertFalse(line.isOnObject(new Point(50,5)));

		Shape rect = new Rect(0,0,100,60);
		// Width 5 moves the path box by 2 and makes the tolerance 5, so the band runs from -3 to
		// 107 across and from -3 to 67 down, less the inside from 7 to 97 and from 7 to 57.
		rect.setLineWidth(5);
		assertTrue(rect.isOnObject(new Point(2,30)));
		assertTrue(rect.isOnObject(new Point(50,62)));
		assertFalse(rect.isOnObject(new Point(50,30)));
		assertTrue(new FilledRect(0,0,100,60).isOnObject(new Point(50,30)));

		Shape oval = new Oval(0,0,100,60);
		// With tolerance 3 the ring lies between an ellipse of semi-axes 53 by 33 and one of 47 by
		// 27 around (50,30); (2,2) is beyond the outer one.
		assertTrue(oval.isOnObject(new Point(0,30)));
		assertTrue(oval.isOnObject(new Point(50,59)));
		assertFalse(oval.isOnObject(new Point(50,30)));
		assertFalse(oval.isOnObject(new Point(2,2)));
		assertTrue(new FilledOval(0,0,100,60).isOnObject(new Point(50,30)));
		assertFalse(new FilledOval(0,0,100,60).isOnObject(new Point(2,2)));

		Pen pen = new Pen(200,100,250,100);
		pen.addLine(new LineCoordinate(250,100,250,180));
		// The extent spans x 200 to 251 and y 100 to 181; shifted by the offset, the strokes run
		// (0,0) to (50,0) and (50,0) to (50,80), so (50,40) lies on one while (20,40) is 30 away.
		assertEquals(new Point(200,100),pen.getOffset());
		assertEquals(51,pen.getWidth());
		assertEquals(81,pen.getHeight());
		assertTrue(pen.isOnObject(new Point(50,40)));
		assertFalse(pen.isOnObject(new Point(20,40)));
	}

	@Test
	void cloneIsAnUnparentedCopyOfTheSameKind() {
		javax.swing.JPanel parent = new javax.swing.JPanel();
		Pen pen = new Pen(200,100,250,100);
		pen.addLine(new LineCoordinate(250,100,250,180));
		pen.setColor(Color.red);
		pen.setLineWidth(3);
		// The bounds differ from the lines' extent, to show that clone copies the bounds and does
		// not work them out again.
		pen.setBounds(199,99,55,85);
		parent.add(pen);
		Pen copy = (Pen)pen.clone();
		assertNull(copy.getParent());
		assertEquals(2,copy.getLines().size());
		assertEquals(Color.red,copy.getColor());
		assertEquals(3,copy.getLineWidth());
		assertEquals(new Rectangle(199,99,55,85),copy.getBounds());

		Shape oval = new FilledOval(0,0,30,40);
		Shape ovalCopy = (Shape)oval.clone();
		assertSame(FilledOval.class,ovalCopy.getClass());
		assertEquals(new Point(30,40),ovalCopy.getSecondPoint());

		TextWriter text = new TextWriter();
		text.setText("hi");
		text.setForeground(Color.blue);
		TextWriter textCopy = (TextWriter)text.clone();
		assertEquals("hi",textCopy.getText());
		assertEquals(Color.blue,textCopy.getForeground());
		assertEquals(text.getMargin(),textCopy.getMargin());
	}
}
