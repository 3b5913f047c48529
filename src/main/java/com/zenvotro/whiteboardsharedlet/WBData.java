package com.zenvotro.whiteboardsharedlet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.io.Serializable;
import java.util.Collections;
import java.util.Vector;

/**
 * Drawing state for one user: tool, font, colour, selection, clipboards and the shape being drawn.
 */
public class WBData implements Serializable, Cloneable {

	public WBData() {}

	// Clones the one-to-one objects and does shallow copy of many-to-many objects
	public Object clone() {
		WBData wbData = new WBData();
		if (m_firstPoint  != null) wbData.setFirstPoint(new Point(m_firstPoint.x,m_firstPoint.y));
		if (m_secondPoint != null) wbData.setSecondPoint(new Point(m_secondPoint.x,m_secondPoint.y));
		wbData.setCurrentTool(getCurrentTool());
		wbData.setFontType(getFontType());
		wbData.setFontSize(getFontSize());
		wbData.setBold(m_bold);
		wbData.setItalic(m_italic);
		wbData.setUnderline(m_underline);
		wbData.setLineWidth(m_lineWidthChoice);
		// The colour must not be null here, or getRGB throws.
		wbData.setColor(new Color(m_colorChoice.getRGB()));
		wbData.setSelectedComponent(getSelectedComponent());
		wbData.setTextArea(getTextArea());
		wbData.getCutClipboard().setObject(getCutClipboard().getObject());
		wbData.getCopyClipboard().setObject(getCopyClipboard().getObject());

		return wbData;
	}

 	private Point m_firstPoint = null;  //the starting point for drawing
 	private Point m_secondPoint = null; //the ending point for drawing
  	private String m_currentTool = "none";
 	private String m_fontType = "Serif";       // Font Type
 	private int m_fontSize = 12;          // Font Size
 	private int m_lineWidthChoice = 1;   // Line Size
 	private Color m_colorChoice = Color.black;		// Color Choice
 	private TextWriter m_textArea = null;  // current textarea provided for typing
 	private boolean m_bold = false;
 	private boolean m_italic = false;
 	private boolean m_underline = false;
 	private Vector m_lineList = new Vector();
 	private Shape  m_newShape = null;
 	private Component m_selectedComponent = null;
 	private Clipboard m_cutClipboard = new Clipboard();
 	private  Clipboard m_copyClipboard = new Clipboard();

	/**
	* provides changeable first point
	* @param firstPoint the starting point for drawing
	*/
	public void setFirstPoint(Point firstPoint) {
			m_firstPoint = firstPoint;
	}
	public Point getFirstPoint() {
		return m_firstPoint;
	}
	/**
	* provides changeable second point
	* @param secondPoint the ending point for drawing
	*/
	public void setSecondPoint(Point secondPoint) {
			m_secondPoint = secondPoint;
	}
	public Point getSecondPoint() {
		return m_secondPoint;
	}
	/**
	* provides changeable tool choice
	* @param currentTool the current tool
	*/
	public void setCurrentTool(String currentTool) {
			m_currentTool = currentTool;
	}
	public String getCurrentTool() {
		return m_currentTool;
	}
	/**
	* provides changeable font type
	* @param fontType the current font type
	*/
	public void setFontType(String fontType) {
			m_fontType = fontType;
	}
	public String getFontType() {
		return m_fontType;
	}
	/**
	* provides changeable font size
	* @param fontSize the current font size
	*/
	public void setFontSize(int fontSize) {
		m_fontSize = fontSize;
	}
	public int getFontSize() {
		return m_fontSize;
	}
	/**
	* provides changeable line width
	* @param lineWidth the current line width
	*/
	public void setLineWidth(int lineWidth) {
			m_lineWidthChoice = lineWidth;
	}
	public int getLineWidth() {
		return m_lineWidthChoice;
	}
	/**
	* provides changeable line color
	* @param color the current line color
	*/
	public void setColor(Color color) {
		m_colorChoice = color;
	}
	public Color getColor() {
		return m_colorChoice;
	}
	/**
	 * Only one text area is active at a time: the old one is switched off before the new one is
	 * switched on.
	 */
	public void setTextArea(TextWriter textArea) {
		if (m_textArea != null)
		   m_textArea.setStatus(false);
		m_textArea = textArea;
		if (m_textArea != null)
		   m_textArea.setStatus(true);
	}
	/**
	 * Ensures data model follows any changes in the GUI
	 */
	public void refreshMyFont() {
		if (m_textArea != null) {
			Font f0 = m_textArea.getFont();
			m_fontType = f0.getName();
			m_fontSize = f0.getSize();
			m_bold   = f0.isBold();
			m_italic = f0.isItalic();
			m_underline = TextAttribute.UNDERLINE_ON.equals(f0.getAttributes().get(TextAttribute.UNDERLINE));
			m_colorChoice = m_textArea.getForeground();
		}
	}
	public TextWriter createNewTextArea(Point location) {
		if (m_textArea != null)
		   m_textArea.setStatus(false);
		m_textArea = new TextWriter();
		m_textArea.setBackground(Color.white);
		m_textArea.setForeground(m_colorChoice);
		m_textArea.setOpaque(false);
		// Style bits are added together, so bold plus italic gives Font.BOLD + Font.ITALIC = 3.
		Font f0 = new Font(m_fontType, ((m_bold)   ? Font.BOLD   : 0)+
						((m_italic) ? Font.ITALIC : 0),
						m_fontSize).deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE,
						(m_underline) ? TextAttribute.UNDERLINE_ON : null));
		m_textArea.setFont(f0);
		m_textArea.setText("");
		// Height grows with the font size: size 12 gives 20 and size 18 gives 30. The width always
		// starts at 54.
		m_textArea.setBounds(location.x, location.y, 54, 20*m_fontSize/12);
		m_textArea.setMargin(new Insets(1,4,1,50));
		m_textArea.setStatus(true);
		return m_textArea;
	}
	public TextWriter getTextArea() {
		return m_textArea;
	}
	public void setUnderline(boolean flag) {
		m_underline = flag;
	}
	public boolean getUnderline() {
		return m_underline;
	}
	public void setBold(boolean b) {
		m_bold = b;
	}
	public boolean getBold() {
		return m_bold;
	}
	public void setItalic(boolean i) {
		m_italic = i;
	}
	public boolean getItalic() {
		return m_italic;
	}
	public void setSelectedComponent(Component component) {
			m_selectedComponent = component;
	}
	public Component getSelectedComponent() {
		return m_selectedComponent;
	}
	public void setCutClipboard(Clipboard cutClipboard) {
		m_cutClipboard = cutClipboard;
	}
	public Clipboard getCutClipboard() {
		return m_cutClipboard;
	}
	public void setCopyClipboard(Clipboard copyClipboard) {
		m_copyClipboard = copyClipboard;
	}
	public Clipboard getCopyClipboard() {
		return m_copyClipboard;
	}
	/**
	 * Any component that is not a TextWriter is cast to Shape, so only those two types may be
	 * selected.
	 */
	public void clearSelectedComponent() {
		if (m_selectedComponent != null) {
		    if (m_selectedComponent instanceof TextWriter) {
		        ((TextWriter)m_selectedComponent).setStatus(false);
		        m_selectedComponent.repaint();
		        m_selectedComponent = null;
				m_textArea = null;
	    	}
		    else {
		        ((Shape)m_selectedComponent).setStatus(false);
		        m_selectedComponent.repaint();
		        m_selectedComponent = null;
	    	}
		}
	}
	/**
	 * The cut component is kept for deletion, and a clone is put on the copy clipboard so that it
	 * can be pasted later.
	 */
	public void cut(Component selectedComponent) {
		if (selectedComponent != null) {
			m_cutClipboard.setObject(selectedComponent);
		    if (selectedComponent instanceof Shape)
		    	m_copyClipboard.setObject(((Shape)selectedComponent).clone());
		    else
		    	m_copyClipboard.setObject(((TextWriter)selectedComponent).clone());
		}
    }
	public void copy() {
		if (m_selectedComponent != null) {
		    if (m_selectedComponent instanceof Shape)
		    	m_copyClipboard.setObject(((Shape)m_selectedComponent).clone());
		    else
		    	m_copyClipboard.setObject(((TextWriter)m_selectedComponent).clone());
		}
	}
	/**
	 * Returns the cut object only once, since a non-null result empties the cut clipboard.
	 */
	public Object getDeletedObject() {
		Object c = m_cutClipboard.getObject();
		if (c != null)  m_cutClipboard.clearClipboard();
		return c;
	}
	public Object getPasteObject() {
		return m_copyClipboard.getObject();
	}
	/**
	 * Clicking the selected shape again deselects it. Selecting another component deselects the
	 * old one first, and the text area is dropped if the old one was text.
	 */
	public void selectShapeComponent(Shape c) {
		if (m_selectedComponent == null) {
			c.setStatus(true);
			m_selectedComponent = c;
		}
		else {
			if (m_selectedComponent == c) {
				c.setStatus(false);
				m_selectedComponent = null;
			}
			else {
				// Clean earlier selection
				if (m_selectedComponent instanceof Shape)
				    ((Shape)m_selectedComponent).setStatus(false);
				else {
				    ((TextWriter)m_selectedComponent).setStatus(false);
					m_textArea = null;
				}
				// Set the new selection
				c.setStatus(true);
				m_selectedComponent = c;
			}
		}
	}
	/**
	 * This follows the same toggle rules as selectShapeComponent, and the text area always tracks
	 * the selected text component.
	 */
	public void selectTextComponent(TextWriter t) {
		if (m_selectedComponent == null) {
			t.setStatus(true);
			m_selectedComponent = t;
			m_textArea = t;
		}
		else {
			if (m_selectedComponent == t) {
				t.setStatus(false);
				m_selectedComponent = null;
				m_textArea = null;
			}
			else {
				// Clean earlier selection
				if (m_selectedComponent instanceof Shape)
				    ((Shape)m_selectedComponent).setStatus(false);
				else
				    ((TextWriter)m_selectedComponent).setStatus(false);
				// Set the new selection
				t.setStatus(true);
				m_selectedComponent = t;
				m_textArea = t;
			}
		}
	}
	// Stores the current shape's outline
	public void addLine(int x1,int y1,int x2,int y2) {
		LineCoordinate l = new LineCoordinate(x1,y1,x2,y2);
		m_lineList.addElement(l);
	}
	public void clearLines() {
		m_lineList.removeAllElements();
	}
	public Vector getLines() {
		return m_lineList;
	}

	/**
	 *@param tool  the shape to be created
	 *@param x1 Starting x-coordinate for drawing the shape
	 *@param y1 Starting y-coordinate for drawing the shape
	 *@param x2 Ending x-coordinate for drawing the shape
	 *@param y2 Ending Y-coordinate for drawing the shape
	 */
	public Shape createNewShape(String tool, int x1, int y1, int x2, int y2) {
		// Unknown tools give null. "pen" and "eraser" both make a Pen.
		Shape newShape = null;
		if (tool.equals("line"))
			newShape = new Line(x1,y1,x2,y2);
		if (tool.equals("rect"))
			newShape = new Rect(x1,y1,x2,y2);
		if (tool.equals("pen") || tool.equals("eraser"))
			newShape = new Pen(x1,y1,x2,y2);
		if (tool.equals("oval"))
			newShape = new Oval(x1,y1,x2,y2);
		if (tool.equals("frect"))
			newShape = new FilledRect(x1,y1,x2,y2);
		if (tool.equals("foval"))
			newShape = new FilledOval(x1,y1,x2,y2);
		return newShape;
	}
	/**
	 *@param x1 Starting x-coordinate for drawing the shape
	 *@param y1 Starting y-coordinate for drawing the shape
	 *@param x2 Ending x-coordinate for drawing the shape
	 *@param y2 Ending Y-coordinate for drawing the shape
	 */
	public Shape createNewShape(int x1, int y1, int x2, int y2) {
		m_newShape = createNewShape(m_currentTool, x1,y1,x2,y2);
		return m_newShape;
	}
	public Shape getNewDrawingShape() {
		return m_newShape;
	}
	public void setNewDrawingShape(Shape newShape) {
		m_newShape = newShape;
	}
}
