/*
 * Checks the rules the jobs rely on, by sending raw messages or driving alice's tools and reading
 * both canvases.
 */
package com.zenvotro.whiteboardsharedlet;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.FocusEvent;

import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: which messages a user takes, and how tools treat what they hit.
 */
class WhiteboardRulesTest extends TwoUsers {

	/**
	 * Property pairs for a line from (10,10) to (60,10) that claims the given sender and component
	 * id.
	 */
	String[] line(String userID, String componentID) {
		return new String[] {"messagetype","line","userid",userID,"componentid",componentID,"color","0","linewidth","1",
							 "first_x","10","first_y","10","second_x","60","second_y","10"};
	}

	@Test
	void ownMessagesAreIgnoredButMovesAndRepeatedIdsAreRefused() throws Exception {
		// A message carrying alice's own user id is not drawn on her canvas but is drawn on bob's.
		board.send(line("alice","alice_7"));
		assertEquals(0,alice.drawings().size());
		assertEquals(1,bob.drawings().size());

		board.send(line("carol","carol_1"));
		// The second message with the same component id adds nothing for bob, whose two drawings
		// are alice_7 and one carol_1.
		board.send(line("carol","carol_1"));
		assertEquals(2,bob.drawings().size());

		alice.tool("line");
		alice.drag(100,100,200,100);
		// Alice's first line is expected as alice_1; this moving message names alice as sender yet
		// moves the line on her canvas as well as on bob's.
		board.send(new String[] {"messagetype","moving","userid","alice","componentid","alice_1","destination_x","300","destination_y","200"});
		assertEquals(new Point(300,200),alice.drawing(0).getLocation());
		assertEquals(new Point(300,200),bob.drawing(0).getLocation());
	}

	@Test
	void colourAndWidthChangesSpareEraserStrokesAndFilledShapes() throws Exception {
		alice.tool("eraser");
		alice.drag(100,100,200,100);
		// A colour message aimed at the eraser stroke leaves it white.
		board.send(new String[] {"messagetype","color","userid","carol","componentid","alice_1","message_parameter","-65536"});
		assertEquals(Color.white,((Shape)alice.drawing(0)).getColor());

		// Item 1 of the rectangle popup gives a filled rectangle, and clicking its middle selects
		// it because filled shapes count inside.
		alice.popupItem("m_rectPopup",1);
		alice.drag(300,300,400,400);
		alice.tool("select");
		alice.click(350,350);
		alice.popupItem("m_lineWidthPopup",2);
		alice.colour(2);
		// The width change is not applied to the filled rectangle, but the colour is.
		assertEquals(1,((Shape)bob.drawing(0)).getLineWidth());
		assertEquals(new Color(255,255,0),((Shape)bob.drawing(0)).getColor());
	}

	@Test
	void clickingTheSelectedShapeAgainDeselectsIt() throws Exception {
		alice.tool("rect");
		alice.drag(100,100,200,200);
		alice.tool("select");
		// The first click on the outline selects the rectangle and the second deselects it, so the
		// cut shortcut removes nothing.
		alice.click(100,150);
		alice.click(100,150);
		alice.shortcut('X');
		assertEquals(1,bob.drawings().size());

		// The middle of an open rectangle is off its outline, so this click selects nothing
		// either.
		alice.click(150,150);
		alice.shortcut('X');
		assertEquals(1,bob.drawings().size());
	}

	@Test
	void cutToolIgnoresClicksOffTheShapeAndDragsAway() throws Exception {
		alice.tool("line");
		alice.drag(100,100,200,200);
		alice.tool("selectcut");
		// (190,110) is far from the diagonal, and a drag starting on the line is not a cut.
		alice.click(190,110);
		alice.drag(150,150,300,300);
		assertEquals(1,alice.drawings().size());
		assertEquals(1,bob.drawings().size());
	}

	@Test
	void pasteLandsFivePixelsFurtherEachTime() throws Exception {
		alice.tool("pen");
		alice.drag(100,100,200,100);
		alice.tool("select");
		alice.click(150,100);
		alice.shortcut('C');
		alice.shortcut('V');
		alice.shortcut('V');
		// Front first, the second paste is drawing 0 and the original drawing 2, ten pixels apart
		// after two pastes.
		Point p = alice.drawing(2).getLocation();
		assertEquals(new Point(p.x + 10,p.y + 10),bob.drawing(0).getLocation());
		assertEquals(((Pen)bob.drawing(2)).getLines().size(),((Pen)bob.drawing(0)).getLines().size());
	}

	@Test
	void fontChangeOfTheActiveTextReachesOthersAndBlankTextIsDropped() throws Exception {
		alice.tool("text");
		alice.click(100,100);
		TextWriter mine = (TextWriter)alice.drawing(0);
		alice.type(mine,"hi");
		alice.button(alice.m_control,"italic").doClick(0);
		assertTrue(mine.getFont().isItalic());
		assertTrue(bob.drawing(0).getFont().isItalic());

		// Clicking elsewhere with the text tool puts a new blank text area in front of the first
		// one.
		alice.click(300,300);
		TextWriter blank = (TextWriter)alice.drawing(0);
		assertNotSame(mine,blank);
		// The canvas's focus listener is called directly, as nothing has focus without a screen;
		// losing focus while blank removes the area on both canvases.
		blank.getFocusListeners()[blank.getFocusListeners().length - 1].focusLost(new FocusEvent(blank,FocusEvent.FOCUS_LOST));
		assertEquals(1,alice.drawings().size());
		assertEquals(1,bob.drawings().size());
	}

	@Test
	void revokedCapabilityDropsTheSelectionAndFoldsTheToolBar() throws Exception {
		alice.tool("rect");
		alice.drag(100,100,200,200);
		alice.tool("select");
		alice.click(100,150);
		// Revoking the capability folds the tool bar to two components and drops the selection, so
		// the cut after granting it again removes nothing.
		alice.m_capabilities.setCapable("whiteboard",false);
		assertEquals(2,alice.m_control.getComponentCount());
		alice.m_capabilities.setCapable("whiteboard",true);
		alice.shortcut('X');
		assertEquals(1,bob.drawings().size());
	}
}
