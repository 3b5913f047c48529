/*
 * Runs each job end to end on a fresh two-user session: alice drives her tool bar and canvas and
 * the test reads bob's canvas, with raw messages and the session logic checked on their own.
 * Drawings are read front first, so the newest is drawing 0.
 */
package com.zenvotro.whiteboardsharedlet;

import static org.junit.jupiter.api.Assertions.*;

import com.zenvotro.gxo.GMS_Message;
import com.zenvotro.gxo.GMS_MessageListener;
import com.zenvotro.gxo.GMS_MessageReplyer;
import com.zenvotro.gxo.GMS_ObjectMessage;
import com.zenvotro.gxo.GMS_Stream;
import com.zenvotro.gxo.GMS_StreamPublisher;
import com.zenvotro.gxo.GMS_TextMessage;
import com.zenvotro.naming.Context;
import com.zenvotro.sharedlet.CommunicationService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * One test a job: alice works on her views and bob's canvas shows the result.
 */
class WhiteboardTest extends TwoUsers {

	@Test
	void hostReadsTheSharedletInfo() throws Exception {
		WhiteboardSharedletInfo info = new WhiteboardSharedletInfo();
		// The MIME type is also the only supported data type, and view lookup matches IDs case by
		// case, so "whiteboard" finds nothing.
		assertEquals("application/x-sharedlet-whiteboard",info.getMIMEType());
		assertEquals(1.0,info.getVersion());
		assertArrayEquals(new String[] {"application/x-sharedlet-whiteboard"},info.getSupportedDataTypes());
		assertEquals("com.zenvotro.whiteboardsharedlet.WBControl",info.getViewInfo("Whiteboard").getClassName());
		assertEquals("com.zenvotro.whiteboardsharedlet.WBCanvas",info.getViewInfo("Whiteboard Canvas").getClassName());
		assertNull(info.getViewInfo("whiteboard"));
		assertEquals("com.zenvotro.whiteboardsharedlet.WhiteboardSessionLogic",
					 ((WhiteboardSessionLogicInfo)info.getLogicInfos().elementAt(0)).getClassName());
		// The host role and the moderatables are expected with exactly these strings, linking the
		// capability name "whiteboard" to the tool bar view.
		assertArrayEquals(new String[] {"whiteboard","Whiteboard,Whiteboard Canvas","Whiteboard"},info.getRole("Host"));
		assertEquals("whiteboard",info.getModeratables().get("Whiteboard"));
	}

	@Test
	void startGivesEachUserAToolBarThatDrivesTheirCanvas() throws Exception {
		// Each view renders itself for "application/java", and the lookup is case-sensitive.
		assertSame(alice.m_control,alice.m_control.getRenderer("application/java").getComponent());
		assertSame(alice.m_canvas,alice.m_canvas.getRenderer("application/java").getComponent());
		assertNull(alice.m_canvas.getRenderer("application/Java"));
		alice.tool("pen");
		// Picking a tool changes the cursor only on the picking user's canvas.
		assertEquals(Cursor.CROSSHAIR_CURSOR,alice.m_canvas.getCursor().getType());
		assertEquals(Cursor.DEFAULT_CURSOR,bob.m_canvas.getCursor().getType());
		// the mouse receiver follows the canvas size
		assertEquals(new Rectangle(0,0,1000,800),alice.target().getBounds());
	}

	@Test
	void toolBarChoosesToolsWidthsAndColours() throws Exception {
		// Bob's advanced panel is not switched on: a click on the arrow shows it with six
		// components and a second click folds it back to two.
		bob.m_control.m_arrowButton.dispatchEvent(new MouseEvent(bob.m_control.m_arrowButton,MouseEvent.MOUSE_CLICKED,0,0,5,5,1,false,MouseEvent.BUTTON1));
		assertEquals(6,bob.m_control.getComponentCount());
		bob.m_control.m_arrowButton.dispatchEvent(new MouseEvent(bob.m_control.m_arrowButton,MouseEvent.MOUSE_CLICKED,0,0,5,5,1,false,MouseEvent.BUTTON1));
		assertEquals(2,bob.m_control.getComponentCount());

		// Item 1 of the oval popup puts the filled-oval button on the bar and disables the
		// line-width popup, which item 0 of the rectangle popup enables again.
		alice.popupItem("m_ovalPopup",1);
		assertNotNull(alice.button(alice.m_control,"foval"));
		assertFalse(alice.button(alice.m_control,"linepopup").isEnabled());
		alice.popupItem("m_rectPopup",0);
		assertTrue(alice.button(alice.m_control,"linepopup").isEnabled());
		alice.popupItem("m_lineWidthPopup",3);
		// Width item 3 is 9 and colour 6 is (255,0,255); the drag then draws an open rectangle
		// with both.
		assertEquals(9,alice.m_control.getLineWidth());
		alice.colour(6);
		assertEquals(new Color(255,0,255),alice.m_control.getColor());
		alice.drag(10,10,50,50);
		Rect r = (Rect)bob.drawing(0);
		assertEquals(9,r.getLineWidth());
		assertEquals(new Color(255,0,255),r.getColor());
	}

	@Test
	void drawnShapesAppearForTheOtherUser() throws Exception {
		alice.tool("line");
		// Colour 1 is red and width item 2 is 5, set once and kept across tool changes.
		alice.colour(1);
		alice.popupItem("m_lineWidthPopup",2);
		alice.drag(100,100,200,150);
		alice.tool("rect");
		alice.drag(300,100,400,200);
		alice.tool("oval");
		alice.drag(500,100,600,200);
		alice.popupItem("m_rectPopup",1);
		alice.drag(100,300,200,400);
		alice.popupItem("m_ovalPopup",1);
		alice.drag(300,300,400,400);

		// Front first, so in reverse drawing order; the two filled shapes come out at width 1
		// although width 5 was chosen.
		Class[] kinds = {FilledOval.class,FilledRect.class,Oval.class,Rect.class,Line.class};
		int[] widths = {1,1,5,5,5};
		assertEquals(5,alice.drawings().size());
		assertEquals(5,bob.drawings().size());
		for (int i = 0; i < kinds.length; i++) {
			Shape mine = (Shape)alice.drawing(i);
			Shape theirs = (Shape)bob.drawing(i);
			assertSame(kinds[i],theirs.getClass());
			assertEquals(Color.red,theirs.getColor());
			assertEquals(widths[i],theirs.getLineWidth());
			assertEquals(mine.getBounds(),theirs.getBounds());
		}
		// The expected bounds start (5-1)/2 = 2 before the points and span the points' extent plus
		// the width plus one: 100 + 5 + 1 = 106 wide and 50 + 5 + 1 = 56 high.
		assertEquals(new Rectangle(98,98,106,56),bob.drawing(4).getBounds());
	}

	@Test
	void penAndEraserStrokesAppearForTheOtherUser() throws Exception {
		alice.tool("pen");
		// The drag passes through (150,100), so the stroke is stored as two lines, 100 to 150 and
		// 150 to 200.
		alice.drag(100,100,200,100);
		alice.tool("eraser");
		alice.drag(300,300,300,400);

		Pen eraser = (Pen)bob.drawing(0);
		Pen pen = (Pen)bob.drawing(1);
		assertEquals(2,pen.getLines().size());
		LineCoordinate l = (LineCoordinate)pen.getLines().elementAt(1);
		assertEquals(150,l.m_x1);
		assertEquals(200,l.m_x2);
		assertEquals(Color.black,pen.getColor());
		assertEquals(alice.drawing(1).getBounds(),pen.getBounds());
		assertEquals(Color.white,eraser.getColor());
		assertEquals(9,eraser.getLineWidth());
		// The eraser draws white at width 9; a stroke from (300,300) to (300,400) gives bounds
		// starting 4 before it, 0 + 9 + 1 = 10 wide and 100 + 9 + 1 = 110 high.
		assertEquals(new Rectangle(296,296,10,110),eraser.getBounds());
	}

	@Test
	void typedTextAppearsForTheOtherUser() throws Exception {
		alice.tool("text");
		// Colour 5 is (0,0,255), and colour and bold are chosen before the click that creates the
		// text.
		alice.colour(5);
		alice.button(alice.m_control,"bold").doClick(0);
		alice.click(100,100);
		TextWriter mine = (TextWriter)alice.drawing(0);
		alice.type(mine,"hi");

		TextWriter theirs = (TextWriter)bob.drawing(0);
		assertEquals("hi",theirs.getText());
		assertEquals(new Color(0,0,255),theirs.getForeground());
		assertTrue(theirs.getFont().isBold());
		assertEquals(new Point(100,100),theirs.getLocation());

		// the underline toggle is wired but placed on no panel
		((AbstractButton)((Hashtable)Board.field(alice.m_control,"m_name2ToggleButton")).get("underline")).doClick(0);
		// Underline is added to the font, and bob's copy keeps bold as well.
		assertEquals(TextAttribute.UNDERLINE_ON,mine.getFont().getAttributes().get(TextAttribute.UNDERLINE));
		assertEquals(TextAttribute.UNDERLINE_ON,theirs.getFont().getAttributes().get(TextAttribute.UNDERLINE));
		assertTrue(theirs.getFont().isBold());
	}

	@Test
	void selectedShapeIsDraggedForEveryone() throws Exception {
		alice.tool("rect");
		alice.drag(100,100,200,200);
		alice.tool("select");
		// The drag starts on the left edge, so it grabs the rectangle, and moves it by 50 each way
		// from (100,100).
		alice.drag(100,150,150,200);

		assertEquals(new Point(150,150),alice.drawing(0).getLocation());
		assertEquals(new Point(150,150),bob.drawing(0).getLocation());
	}

	@Test
	void selectedShapeIsRecolouredAndRewidenedForEveryone() throws Exception {
		alice.tool("line");
		alice.drag(100,100,200,100);
		alice.tool("select");
		alice.click(150,100);
		// Colour 3 is (0,255,0) and width item 3 is 9; with the selection active both apply to the
		// line, and the new bounds, 100 + 9 + 1 = 110 by 9 + 1 = 10 from (96,96), match on both
		// canvases.
		alice.colour(3);
		alice.popupItem("m_lineWidthPopup",3);

		Shape theirs = (Shape)bob.drawing(0);
		assertEquals(new Color(0,255,0),theirs.getColor());
		assertEquals(9,theirs.getLineWidth());
		assertEquals(new Rectangle(96,96,110,10),theirs.getBounds());
		assertEquals(alice.drawing(0).getBounds(),theirs.getBounds());
	}

	@Test
	void shortcutsCutCopyPasteUncutAndRestack() throws Exception {
		alice.tool("rect");
		alice.drag(100,100,200,200);
		alice.tool("oval");
		alice.drag(400,100,500,200);
		alice.tool("select");
		alice.click(100,150);
		// The oval was drawn later and sits in front, so the clicked rectangle is drawing 1.
		Component rect = alice.drawing(1);

		alice.shortcut('C');
		alice.shortcut('V');
		assertEquals(3,bob.drawings().size());
		// The paste lands five pixels beyond the copied rectangle, in front of everything.
		assertEquals(new Point(105,105),bob.drawing(0).getLocation());
		assertTrue(bob.drawing(0) instanceof Rect);

		// B sends the selected rectangle to the back and F brings it to the front, for both users.
		alice.shortcut('B');
		assertSame(rect,alice.drawing(2));
		assertEquals(new Point(100,100),bob.drawing(2).getLocation());
		alice.shortcut('F');
		assertSame(rect,alice.drawing(0));
		assertEquals(new Point(100,100),bob.drawing(0).getLocation());

		// X removes the rectangle and Z puts it back in front at its old place.
		alice.shortcut('X');
		assertEquals(2,bob.drawings().size());
		assertFalse(alice.drawings().contains(rect));
		alice.shortcut('Z');
		assertEquals(3,bob.drawings().size());
		assertEquals(new Point(100,100),bob.drawing(0).getLocation());
	}

	@Test
	void cutToolDeletesTheClickedShapeForEveryone() throws Exception {
		alice.tool("line");
		alice.drag(100,100,200,200);
		alice.tool("selectcut");
		// With the cut tool a click on the line removes it on both canvases.
		alice.click(150,150);

		assertEquals(0,alice.drawings().size());
		assertEquals(0,bob.drawings().size());
	}

	@Test
	void clearFromAnotherUserEmptiesTheBoard() throws Exception {
		alice.tool("pen");
		alice.drag(100,100,200,200);
		assertTrue(alice.button(alice.m_control,"clear").isEnabled());
		// A clear from another user empties alice's canvas, disables her clear button and puts the
		// mouse receiver back over the canvas.
		board.send(new String[] {"messagetype","clear","userid","bob"});

		assertEquals(0,alice.drawings().size());
		assertFalse(alice.button(alice.m_control,"clear").isEnabled());
		assertTrue(alice.target() instanceof JPanel);
	}

	@Test
	void sessionLogicStoresSinceClearAndAnswersRequests() throws Exception {
		// The logic runs on its own communication service so that only the three messages sent
		// here reach it.
		CommunicationService commService = new CommunicationService();
		Context ctx = new Context();
		ctx.bind("services/CommunicationService",commService);
		WhiteboardSessionLogic logic = new WhiteboardSessionLogic();
		logic.init(ctx);
		final Vector heard = new Vector();
		commService.findStream("application/x-sharedlet-whiteboard/public").createSubscriber().setMessageListener(new GMS_MessageListener() {
			public void onMessage(GMS_Message m) { heard.addElement(m); }
			public void onRequest(GMS_Message m, GMS_MessageReplyer r) {}
		});
		GMS_Stream stream = commService.findStream("application/x-sharedlet-whiteboard/private");
		GMS_StreamPublisher publisher = stream.createPublisher();
		String[] types = {"line","clear","oval"};
		for (int i = 0; i < types.length; i++) {
			GMS_TextMessage msg = (GMS_TextMessage)publisher.createMessage((short) 0,(short) 1);
			msg.setProperty("messagetype",types[i]);
			publisher.broadcast(msg);
		}
		// Each message on the private stream is passed on to the public one; the clear is tagged
		// "2" and the message after it "1".
		assertEquals(3,heard.size());
		assertEquals("clear",((GMS_Message)heard.elementAt(1)).getProperty("messagetype"));
		assertEquals("2",((GMS_Message)heard.elementAt(1)).getProperty("gxo_message_type"));
		assertEquals("1",((GMS_Message)heard.elementAt(2)).getProperty("gxo_message_type"));

		GMS_TextMessage request = (GMS_TextMessage)publisher.createMessage((short) 0,(short) 1);
		request.setText("request");
		// A "request" text gets a reply holding two parallel vectors of property names and values,
		// each closed by the "EndOfMsg" marker.
		GMS_ObjectMessage response = (GMS_ObjectMessage)publisher.request(request,stream.findDestination(null),5000);
		Vector names = (Vector)((Vector)response.getObject()).elementAt(0);
		Vector values = (Vector)((Vector)response.getObject()).elementAt(1);
		assertEquals(3,names.size());
		assertEquals("EndOfMsg",names.lastElement());
		assertEquals("EndOfMsg",values.lastElement());
		// Only the oval sent after the clear is stored, so the line before it is not handed out.
		assertEquals("oval",values.elementAt(names.indexOf("messagetype")));
	}

	@Test
	void lateJoinerSeesTheStoredBoard() throws Exception {
		alice.tool("rect");
		alice.drag(100,100,200,200);
		alice.tool("text");
		alice.click(300,300);
		alice.type((TextWriter)alice.drawing(0),"hello");
		alice.tool("select");
		// The rectangle is dragged by its edge from (100,150) to (120,170), a move of 20 each way.
		alice.drag(100,150,120,170);

		Board.Client carol = board.join("carol");
		// Carol, joining late, gets the text in front and the rectangle at its moved place; her
		// text is read-only and her cut tool is enabled.
		assertEquals(2,carol.drawings().size());
		assertEquals("hello",((TextWriter)carol.drawing(0)).getText());
		assertEquals(new Point(120,120),carol.drawing(1).getLocation());
		assertFalse(((TextWriter)carol.drawing(0)).isEditable());
		assertTrue(carol.button(carol.m_control,"selectcut").isEnabled());
	}

	@Test
	void capabilitySwitchesTheControls() throws Exception {
		// While incapable, alice's tool buttons are disabled and her drag reaches no one.
		alice.m_capabilities.setCapable("whiteboard",false);
		assertFalse(alice.button(alice.m_control,"pen").isEnabled());
		alice.tool("pen");
		alice.drag(100,100,200,200);
		assertEquals(0,bob.drawings().size());

		// Granting the capability again enables the buttons and the next stroke reaches bob.
		alice.m_capabilities.setCapable("whiteboard",true);
		assertTrue(alice.button(alice.m_control,"pen").isEnabled());
		alice.tool("pen");
		alice.drag(100,100,200,200);
		assertEquals(1,bob.drawings().size());
	}

	@Test
	void canvasKeepsModeAndActiveComponents() throws Exception {
		WBCanvas canvas = alice.m_canvas;
		// The canvas starts in text mode, and a mode value the canvas does not take is expected to
		// leave the mode unchanged.
		assertEquals(WBCanvas.TEXT_MODE,canvas.getMode());
		canvas.setMode(WBCanvas.SHAPE_MODE);
		canvas.setMode(7);
		assertEquals(WBCanvas.SHAPE_MODE,canvas.getMode());

		Component plain = new JPanel();
		BorderComponent border = new BorderComponent();
		canvas.addActiveComponent(plain);
		canvas.addActiveComponent(border);
		// Adding the same component twice stores it once, and the border component goes first
		// although it was added second.
		canvas.addActiveComponent(plain);
		Vector active = (Vector)Board.field(canvas,"m_activeComponents");
		assertEquals(2,active.size());
		assertSame(border,active.elementAt(0));
		canvas.refresh();
		assertTrue(plain.isVisible());
		canvas.removeActiveComponent(border);
		assertEquals(1,active.size());
	}
}
