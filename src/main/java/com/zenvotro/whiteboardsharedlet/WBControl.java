/*
 * Builds a Swing whiteboard tool palette with a row of basic drawing tools and a collapsible
 * advanced section holding shape tools, line widths, an eight-color strip and font controls, and
 * reports user choices to registered listeners. The constructor loads every icon from class
 * resources into name-keyed tables, builds the panels from those tables, and then wires one shared
 * action listener, one hover listener and one color handler to the controls. Clicks pass through
 * ControlActionListener, which updates the pressed-button and popup state before forwarding an
 * ActionEvent to the ActionListeners. Color clicks pass through ColorHandler to the
 * ColorSelectionListeners. The current tool, color and line width live in fields shared by the
 * handlers and the public methods, and setters such as setColor and setLineWidth change the
 * display without firing any event.
 */
package com.zenvotro.whiteboardsharedlet;

import com.zenvotro.sharedlet.JavaViewRenderer;
import com.zenvotro.sharedlet.SharedletView;
import com.zenvotro.sharedlet.SharedletViewRenderer;
import com.zenvotro.util.io.StreamUtil;
import com.zenvotro.util.misc.LogManager;
import com.zenvotro.util.ui.ImageButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
*  This is the class of WBControl by which user can select drawing tool, drawing color, line width, font features and activate clear button. <br>
* Listeners can register with an instance of <code>WBControl</code> to receive ActionEvents and ColorSelectionEvents when the drawing tool, color or line width changes.
*/
public class WBControl extends JPanel implements SharedletView {
    /**
     * Action command constant.
     */
    public static final String OVALPOPUP = "arrow";

    /**
     * Action command constant.
     */
    public static final String RECTPOPUP = "arrow2";

    /**
     * Action command constant.
     */
    public static final String LINEWIDTHPOPUP = "linepopup";

    /**
     * Action command constant.
     */
    public static final String OVAL = "myOval";

    /**
     * Action command constant.
     */
    public static final String RECT = "myRect";

    /**
     * Action command constant.
     */
    public static final String FILLEDOVAL = "myFilledOval";

    /**
     * Action command constant.
     */
    public static final String FILLEDRECT = "myFilledRect";

    /**
     * Identifier that getID hands back to the sharedlet framework.
     */
    private String m_myName;
    private SharedletViewRenderer m_myRenderer;
    /**
     * Maps action-command names to JButtons: the ten tool buttons, the rectangle-popup and
     * line-width-popup triggers, and the "linewidth" display button. Because OVALPOPUP equals
     * "arrow", the "arrow" tool button is the oval popup trigger. A button whose image failed to
     * load has no entry.
     */
    private Hashtable m_name2Button;
    /**
     * Holds the bold, italic and underline toggles, keyed by the same name as their gif and action
     * command.
     */
    private Hashtable m_name2ToggleButton;
    /**
     * Holds the font name and font size combos so that listener registration and enabling can loop
     * over both together.
     */
    private Vector m_comboList = new Vector();
    private JComboBox m_lineWidthCombo;
    private JComboBox m_fontNameCombo;
    private JComboBox m_fontSizeCombo;
    private JPopupMenu m_ovalPopup;
    private JPopupMenu m_rectPopup;
    private JPopupMenu m_lineWidthPopup;
    /**
     * This map and the next link each color swatch label to its Color in both directions. Lookups
     * by Color rely on Color.equals comparing RGB values, so Color.black finds the label that was
     * built from new Color(0, 0, 0).
     */
    private Hashtable m_label2Color;
    private Hashtable m_color2Label;
    /**
     * Holds the four shape popup items keyed by OVAL, FILLEDOVAL, RECT and FILLEDRECT.
     * ControlActionListener looks an item up by the command it received so it can copy that item's
     * icon.
     */
    private Hashtable m_name2Item;
    /**
     * Line-width items keyed by the decimal string of their width ("1", "3", "5", "9").
     * m_item2LineWidth is the inverse and gives the width string for a clicked item.
     */
    private Hashtable m_lineWidth2Item;
    private Hashtable m_item2LineWidth;
    /**
     * The current color starts as black. setColor and the hover code look up its label, so it has
     * to be one of the palette colors.
     */
    private Color m_colorChoice = Color.black;
    /**
     * The tool button that is shown pressed, or null when no tool is chosen. The click handler
     * never stores the clear button here.
     */
    private JButton m_selectedButton = null;
    private JPanel m_basicToolPanel;
    private JPanel m_advancedToolPanel;
    private JPanel m_colorPanel;
    private JPanel m_fontPanel;
    private JPanel m_seperator;
    private JPanel m_arrowPanel;
    ImageButton m_arrowButton;
    /**
     * The widths offered. Index i pairs with linewidth(i+1).gif, so width 9 shows linewidth4.gif.
     */
    private int[] m_lineWidths = { 1, 3, 5, 9 };
    /**
     * The current width. The popup handler and setLineWidth only change it to a value that has an
     * entry in m_lineWidth2Item.
     */
    private int m_lineWidth;
    /**
     * Holds the last choice made through setLineWidthChooserEnabled, so that
     * setControlEnabled(true) restores it rather than always enabling the width buttons. It starts
     * false.
     */
    private boolean m_lineWidthEnabled = false;
    /**
     * Color labels in palette order, used to lay them out from left to right.
     */
    private Vector m_colorLabels = new Vector();
    /**
     * Both listener lists are walked in registration order when an event is delivered.
     */
    private Vector m_colorListener = new Vector();
    private Vector m_actionListener = new Vector();
    /**
     * These handlers are created in field initializers, before the constructor body runs, and only
     * keep a reference to this control. Every control shares them.
     */
    private ColorHandler m_myColorHandler = new ColorHandler(this);
    private ControlActionListener m_myControlActionListener = new ControlActionListener();
    private MyMouseListener m_myMouseListener = new MyMouseListener(this);

    /**
     * Constructor of an instance of Whiteboard Control.
     */

    public WBControl() {
        // The steps run in a fixed order. initialButton fills the button, toggle, combo and color
        // tables that every later step reads, and initialPopupMenu must come before
        // initialAdvancedToolPanel, which looks up the width-1 item in m_lineWidth2Item.
        m_myName = "Whiteboard Control";
        m_myRenderer = new JavaViewRenderer(this, this);
        initialButton();
        setButtonToolTip();
        initialPopupMenu();
        initialBasicToolPanel();
        initialAdvancedToolPanel();
        initialColorPanel();
        initialSeperator();
        initialArrowPanel();
        initialFontPanel();
        // The 140x40 size fits the collapsed layout: the basic tool row plus the arrow row.
        // switchOnAdvancedPanel enlarges it to 150 pixels high.
        this.setPreferredSize(new Dimension(140, 40));
        m_basicToolPanel.setPreferredSize(new Dimension(140, 25));
        m_advancedToolPanel.setPreferredSize(new Dimension(140, 25));
        m_colorPanel.setPreferredSize(new Dimension(140, 18));
        m_fontPanel.setPreferredSize(new Dimension(140, 54));
        m_seperator.setPreferredSize(new Dimension(140, 10));
        m_arrowPanel.setPreferredSize(new Dimension(140, 10));

        // Only the basic tool panel (row 0) and the arrow panel (row 1) are added at start.
        // switchOnAdvancedPanel inserts the other rows later.
        this.setLayout(new GridBagLayout());
        constrain(this, m_basicToolPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 1, 0, 0, 0);
        constrain(this, m_arrowPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 1, 0, 1, 0);
        // Listeners are attached only after every table is complete, because addListeners walks
        // those tables.
        addListeners();
        // No tool is selected yet, so this leaves the color labels, font controls and line-width
        // buttons disabled (m_lineWidthEnabled is still false). The tool buttons are enabled.
        setControlEnabled(true);
    }

    /**
     * Get the identifier for this SharedletView
     * @return String
     */
    public String getID() {
        return m_myName;
    }

    /**
     * @param MIMEType the requested MIME type
     */
    public SharedletViewRenderer getRenderer(String MIMEType) {
        // A renderer is returned only for "application/java". Any other MIME type gets null.
        if (MIMEType.equals("application/java"))
            return (m_myRenderer);
        return null;
    }

    /**
     * Init all button object
     */
    public void initialButton() {
        // Each name is both the resource file stem and the action command. For example, "pen"
        // loads pen.gif and clicking the button reports "pen".
        String[] toolButtonName = { "pen", "line", "text", "clear", "eraser", "selectcut", "select", "oval", "rect", "arrow" };
        m_name2Button = new Hashtable();
        for (int i = 0; i < toolButtonName.length; i++) {
            try {
                // Images are read relative to this class's package through getResourceAsStream. A
                // failed read is logged and the button is skipped, so it has no entry in the
                // table.
                ImageIcon icon =
                    new ImageIcon(
                        StreamUtil.inputStreamToBytes(
                            WBControl.class.getResourceAsStream(toolButtonName[i] + ".gif")));
                // The description matters later. For the oval and rect buttons,
                // ControlActionListener takes the new action command from the description of the
                // chosen icon.
                icon.setDescription(toolButtonName[i]);
                JButton button = new JButton(icon);
                button.setActionCommand(toolButtonName[i]);
                // The extra 4 pixels make room for the 2-pixel EmptyBorder that clearBorder puts
                // on every side.
                button.setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
                clearBorder(button, true);
                button.setFocusPainted(false);
                m_name2Button.put(toolButtonName[i], button);
            } catch (IOException ie) {
                LogManager.err("Whiteboard Control View", "can not load in image file");
            }
        }
        // get the image from the 'arrow' button
        JButton button = (JButton) m_name2Button.get("arrow");
        // The two popup triggers below reuse the "arrow" icon, so this relies on arrow.gif having
        // loaded.
        ImageIcon icon = (ImageIcon) button.getIcon();
        // create the rectangle popup arrow button with the same icon
        button = new JButton(icon);
        button.setActionCommand(RECTPOPUP);
        clearBorder(button, true);
        button.setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
        button.setFocusPainted(false);
        m_name2Button.put(RECTPOPUP, button);
        // create the line width popup arrow button
        button = new JButton(icon);
        button.setActionCommand(LINEWIDTHPOPUP);
        button.setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
        clearBorder(button, true);
        button.setFocusPainted(false);
        m_name2Button.put(LINEWIDTHPOPUP, button);
        // The "linewidth" button gets no icon until initialAdvancedToolPanel copies one onto it.
        // Its command "none" makes ControlActionListener ignore clicks on it, so it only displays
        // the current width.
        button = new JButton();
        button.setPreferredSize(new Dimension(25, icon.getIconHeight() + 4));
        button.setMinimumSize(new Dimension(25, icon.getIconHeight() + 4));
        button.setActionCommand("none");
        clearBorder(button, true);
        button.setFocusPainted(false);
        m_name2Button.put("linewidth", button);

        String[] fontButtonName = { "bold", "italic", "underline" };
        m_name2ToggleButton = new Hashtable();
        for (int i = 0; i < fontButtonName.length; i++) {
            try {
                icon =
                    new ImageIcon(
                        StreamUtil.inputStreamToBytes(
                            WBControl.class.getResourceAsStream(fontButtonName[i] + ".gif")));
                icon.setDescription(fontButtonName[i]);
                // The toggles start unselected. Their pressed border is kept in step with the
                // selection by ControlActionListener and setFontPropertySelected.
                JToggleButton toggle = new JToggleButton(icon, false);
                toggle.setActionCommand(fontButtonName[i]);
                toggle.setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
                clearBorder(toggle, true);
                toggle.setFocusPainted(false);
                m_name2ToggleButton.put(fontButtonName[i], toggle);
            } catch (IOException ie) {
                LogManager.err("Whiteboard Control View", "can not load in image file");
            }
        }
        // The action commands "fontname" and "fontsize" let listeners tell the two combos apart
        // when their events are forwarded.
        m_fontNameCombo = new JComboBox(new String[] { "Serif", "Monospaced" });
        m_fontNameCombo.setActionCommand("fontname");
        m_fontNameCombo.setSelectedIndex(0);
        m_fontNameCombo.setPreferredSize(new Dimension(100, 25));
        m_comboList.addElement(m_fontNameCombo);
        m_fontSizeCombo = new JComboBox(new String[] { "8", "10", "12", "16", "18", "20", "24" });
        m_fontSizeCombo.setActionCommand("fontsize");
        // Index 2 makes "12" the initial font size.
        m_fontSizeCombo.setSelectedIndex(2);
        m_fontSizeCombo.setPreferredSize(new Dimension(50, 25));
        m_comboList.addElement(m_fontSizeCombo);

        m_label2Color = new Hashtable();
        m_color2Label = new Hashtable();
        // The palette order matches the image files: colors[i] uses color(i+1).gif.
        Color[] colors =
            new Color[] {
                new Color(0, 0, 0),
                new Color(255, 0, 0),
                new Color(255, 255, 0),
                new Color(0, 255, 0),
                new Color(51, 153, 204),
                new Color(0, 0, 255),
                new Color(255, 0, 255),
                new Color(153, 102, 51)};

        for (int i = 0; i < colors.length; i++) {
            try {
                StringBuffer buffer = new StringBuffer("color");

                // For example, i = 0 gives "color1.gif" and i = 7 gives "color8.gif".
                buffer.append(Integer.toString(i + 1) + ".gif");
                String fileName = String.valueOf(buffer);
                ImageIcon colorIcon =
                    new ImageIcon(
                        StreamUtil.inputStreamToBytes(
                            WBControl.class.getResourceAsStream(fileName)));
                JLabel label = new JLabel(colorIcon);
                label.setPreferredSize(new Dimension(colorIcon.getIconWidth() + 4, colorIcon.getIconWidth() + 4));
                clearBorder(label, true);
                // Each loaded label goes into both maps and the ordered list. A label whose image
                // failed is absent from all three.
                m_label2Color.put(label, colors[i]);
                m_color2Label.put(colors[i], label);
                m_colorLabels.addElement(label);
            } catch (IOException ie) {
                LogManager.err("Whiteboard Control View", "can not load in image file");
            }
        }
        // Marks the starting black swatch with the label-style lowered bevel so the initial color
        // shows as chosen.
        JLabel label = (JLabel) m_color2Label.get(m_colorChoice);
        setSelectedBorder(label, true);
    }

    /**
     * Each lookup expects the named button to have loaded. OVALPOPUP resolves to the "arrow" tool
     * button.
     */
    private void setButtonToolTip() {
        JButton button;
        button = (JButton) m_name2Button.get("pen");
        button.setToolTipText("Pen");
        button = (JButton) m_name2Button.get("line");
        button.setToolTipText("Line");
        button = (JButton) m_name2Button.get("text");
        button.setToolTipText("Text");
        button = (JButton) m_name2Button.get("selectcut");
        button.setToolTipText("Cut");
        button = (JButton) m_name2Button.get("clear");
        button.setToolTipText("Clear All");
        button = (JButton) m_name2Button.get("select");
        button.setToolTipText("Selector");
        button = (JButton) m_name2Button.get("oval");
        button.setToolTipText("Oval");
        button = (JButton) m_name2Button.get("rect");
        button.setToolTipText("Rectangle");
        button = (JButton) m_name2Button.get("linewidth");
        button.setToolTipText("Line Width");
        button = (JButton) m_name2Button.get(LINEWIDTHPOPUP);
        button.setToolTipText("Line Width");
        button = (JButton) m_name2Button.get(RECTPOPUP);
        button.setToolTipText("Rectangle");
        button = (JButton) m_name2Button.get(OVALPOPUP);
        button.setToolTipText("Oval");

    }

    /**
     * Initialize popup menus for the oval, rectangle and line width buttons
     */
    public void initialPopupMenu() {
        // menu items for open and filled oval
        m_ovalPopup = new JPopupMenu();
        // m_name2Item is created here and ends up holding the four shape items that addListeners
        // later wires.
        m_name2Item = new Hashtable();

        // A single centered FlowLayout with no gaps is shared by every popup item, so the icon
        // label sits in the middle of the item.
        FlowLayout layout = new FlowLayout(FlowLayout.CENTER);
        layout.setHgap(0);
        layout.setVgap(0);
        // The open-oval item reuses the oval tool button's icon, whose description is "oval".
        // Choosing it therefore sets the oval button's command back to "oval".
        JButton button = (JButton) m_name2Button.get("oval");
        ImageIcon icon = (ImageIcon) button.getIcon();
        JLabel label = new JLabel(icon, JLabel.CENTER);
        label.setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
        JMenuItem item = new JMenuItem();
        item.setLayout(layout);
        item.setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
        item.add(label);
        item.setActionCommand(OVAL);
        item.setBackground(Color.white);
        m_name2Item.put(OVAL, item);
        m_ovalPopup.add(item);
        try {
            icon =
                new ImageIcon(
                    StreamUtil.inputStreamToBytes(
                        WBControl.class.getResourceAsStream("foval.gif")));
            // The description "foval" becomes the oval button's action command when the filled
            // oval is chosen.
            icon.setDescription("foval");
            label = new JLabel(icon, JLabel.CENTER);
            label.setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
            item = new JMenuItem();
            item.setLayout(layout);
            item.setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
            item.add(label);
            item.setActionCommand(FILLEDOVAL);
            item.setBackground(Color.white);
            m_name2Item.put(FILLEDOVAL, item);
            m_ovalPopup.add(item);
        } catch (IOException ie) {
            LogManager.err("Whiteboard Control View", "can not load in image file");
        }
        // pack sizes the popup to its items before it is first shown.
        m_ovalPopup.pack();

        m_rectPopup = new JPopupMenu();
        // The rectangle popup mirrors the oval one: the open item reuses the rect icon
        // (description "rect") and the filled item loads frect.gif.
        button = (JButton) m_name2Button.get("rect");
        icon = (ImageIcon) button.getIcon();
        label = new JLabel(icon, JLabel.CENTER);
        label.setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
        item = new JMenuItem();
        item.setLayout(layout);
        item.setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
        item.add(label);
        item.setActionCommand(RECT);
        item.setBackground(Color.white);
        m_name2Item.put(RECT, item);
        m_rectPopup.add(item);

        try {
            icon =
                new ImageIcon(
                    StreamUtil.inputStreamToBytes(
                        WBControl.class.getResourceAsStream("frect.gif")));
            // "frect" becomes the rect button's action command when the filled rectangle is
            // chosen.
            icon.setDescription("frect");
            label = new JLabel(icon, JLabel.CENTER);
            label.setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
            item = new JMenuItem();
            item.setLayout(layout);
            item.setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
            item.add(label);
            item.setActionCommand(FILLEDRECT);
            item.setBackground(Color.white);
            m_name2Item.put(FILLEDRECT, item);
            m_rectPopup.add(item);
        } catch (IOException ie) {
            LogManager.err("Whiteboard Control View", "can not load in image file");
        }
        m_rectPopup.pack();

        m_lineWidthPopup = new JPopupMenu();
        m_lineWidth2Item = new Hashtable();
        m_item2LineWidth = new Hashtable();
        // Builds one item per width. For example, i = 1 loads linewidth2.gif and registers the
        // item under key "3".
        int lines = m_lineWidths.length;
        ImageIcon[] images = new ImageIcon[lines];
        for (int i = 0; i < lines; i++) {
            try {
                StringBuffer buffer = new StringBuffer("linewidth");
                buffer.append(Integer.toString(i + 1) + ".gif");
                String name = String.valueOf(buffer);
                images[i] =
                    new ImageIcon(
                        StreamUtil.inputStreamToBytes(
                            WBControl.class.getResourceAsStream(name)));
                label = new JLabel(images[i], JLabel.CENTER);
                // Width items have a fixed height of 21 pixels whatever their image's height.
                label.setPreferredSize(new Dimension(images[i].getIconWidth(), 21));
                item = new JMenuItem();
                item.setLayout(layout);
                item.setBackground(Color.white);
                item.setPreferredSize(new Dimension(images[i].getIconWidth() + 2, 21));
                item.add(label);
                // Every width item shares the command "linewidth". The handler finds the width
                // through m_item2LineWidth, which is keyed by the item itself.
                item.setActionCommand("linewidth");
                m_lineWidth2Item.put(Integer.toString(m_lineWidths[i]), item);
                m_item2LineWidth.put(item, Integer.toString(m_lineWidths[i]));
                m_lineWidthPopup.add(item);
            } catch (IOException ie) {
                LogManager.err("Whiteboard Control View", "can not load in image file");
            }
        }
    }

    /**
     * Initialize seperator panel of WBControl.
     */
    public void initialSeperator() {
        m_seperator = new JPanel(new GridBagLayout());
        // Builds the image strip that switchOnAdvancedPanel places between the color row and the
        // font panel. A load failure is only logged.
        ImageButton seperator = new ImageButton((this.getClass()));
        String[] resources = new String[] { "advUp_left.gif", "advUp_mid.gif", "advUp_left.gif", "advUp_left.gif", "advUp_mid.gif", "advUp_left.gif", null, null, null };
        try {
            seperator.setImages(resources);
        } catch (IOException e) {
            LogManager.err("Whiteboard Control View", "can not load in strechable image file" + e);
        }
        seperator.setToggle(false);
        seperator.setPreferredSize(new Dimension(140, 10));
        constrain(m_seperator, seperator, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0);
        m_seperator.setBorder(null);
    }

    /**
     * Initialize "non-advanced/advanced tool" switch button.
     */
    public void initialArrowPanel() {
        m_arrowPanel = new JPanel(new GridBagLayout());
        m_arrowButton = new ImageButton((this.getClass()));
        // The arrow button's images are loaded the same way as the separator's. A failed load is
        // logged and the button is still placed.
        String[] resources = new String[] { "advDwn_left.gif", "advDwn_mid.gif", "advDwn_right.gif", "advUp_left.gif", "advUp_mid.gif", "advUp_right.gif", null, null, null };
        try {
            m_arrowButton.setImages(resources);
        } catch (IOException e) {
            LogManager.err("Whiteboard Control View", "can not load in strechable image file" + e);
        }
        // With toggling on, each click flips the state that the listener below reads.
        m_arrowButton.setToggle(true);
        m_arrowButton.setPreferredSize(new Dimension(140, 10));
        constrain(m_arrowPanel, m_arrowButton, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0);
        m_arrowPanel.setBorder(null);
        m_arrowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // state 1 = pressed (show advanced tools), state 0 = released (hide them)
                short state = m_arrowButton.getState();
                // Reads the state after the click and expands or collapses the layout to match.
                if (state == 1)
                    switchOnAdvancedPanel();
                if (state == 0)
                    switchOffAdvancedPanel();
            }
        });
    }

    /**
     * Switch off advanced panel
     */
    public void switchOffAdvancedPanel() {
        // Each panel is removed from both the layout's constraints and the container. Removing a
        // panel that is not currently a child has no effect, so this works from either state.
        removeComponent(this, m_arrowPanel);
        removeComponent(this, m_fontPanel);
        removeComponent(this, m_seperator);
        removeComponent(this, m_colorPanel);
        removeComponent(this, m_advancedToolPanel);
        // Puts the arrow panel back in row 1 with a 1-pixel bottom inset, which restores the
        // collapsed layout built by the constructor.
        constrain(this, m_arrowPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 1, 0, 1, 0);
        this.setPreferredSize(new Dimension(140, 40));
        // Resetting the state to 0 keeps the arrow button matching the collapsed layout even when
        // this method is called from outside the arrow's own handler.
        m_arrowButton.setState((short) 0);
        // The panel may already be on screen, so the layout is recomputed and repainted after its
        // children change.
        this.revalidate();
        this.repaint();
    }

    /**
     * Switch on advanced panel
     */
    public void switchOnAdvancedPanel() {
        // The arrow panel is taken out first so it can move from row 1 to row 5. Rows 1 to 4 then
        // hold the advanced tools, colors, separator and font panel.
        removeComponent(this, m_arrowPanel);
        constrain(this, m_advancedToolPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 1, 0, 0, 0);
        constrain(this, m_colorPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 1, 0, 0, 0);
        constrain(this, m_seperator, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 1, 0, 0, 0);
        constrain(this, m_fontPanel, 0, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 1, 0, 0, 0);
        constrain(this, m_arrowPanel, 0, 5, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 1, 0, 1, 0);
        this.setPreferredSize(new Dimension(140, 150));
        this.revalidate();
        this.repaint();

    }

    /**
     * Initialize basic tool panel of WBControl.
     */
    public void initialBasicToolPanel() {
        m_basicToolPanel = new JPanel(new GridBagLayout());
        // The buttons occupy columns 0 to 4 in this order and keep their preferred size because
        // fill is NONE.
        String[] toolName = { "pen", "line", "text", "selectcut", "clear" };
        for (int i = 0; i < toolName.length; i++) {
            JButton button = (JButton) m_name2Button.get(toolName[i]);
            constrain(m_basicToolPanel, button, i, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        }
    }

    /**
     * Initialize the advanced tool panel of WBControl
     */
    public void initialAdvancedToolPanel() {
        m_advancedToolPanel = new JPanel(new GridBagLayout());
        // Columns 0 to 4 hold select, oval, its popup trigger (the "arrow" button), rect and its
        // popup trigger. Columns 5 and 6 hold the width display and its popup trigger.
        JButton button = (JButton) m_name2Button.get("select");
        constrain(m_advancedToolPanel, button, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        button = (JButton) m_name2Button.get("oval");
        constrain(m_advancedToolPanel, button, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        button = (JButton) m_name2Button.get("arrow");
        constrain(m_advancedToolPanel, button, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        button = (JButton) m_name2Button.get("rect");
        constrain(m_advancedToolPanel, button, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        button = (JButton) m_name2Button.get(RECTPOPUP);
        constrain(m_advancedToolPanel, button, 4, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        // Starts at width 1. Its popup item is disabled and greyed to mark it as current, and its
        // icon is copied onto the display button. The label is the item's only child, added in
        // initialPopupMenu.
        m_lineWidth = m_lineWidths[0];
        JMenuItem item = (JMenuItem) m_lineWidth2Item.get(Integer.toString(m_lineWidth));
        item.setEnabled(false);
        item.setBackground(Color.lightGray);
        JLabel label = (JLabel) (item.getComponent(0));
        button = (JButton) m_name2Button.get("linewidth");
        button.setIcon(label.getIcon());
        constrain(m_advancedToolPanel, button, 5, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        button = (JButton) m_name2Button.get(LINEWIDTHPOPUP);
        constrain(m_advancedToolPanel, button, 6, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);

    }

    /**
     * Initialize color panel of WBControl-- color bars.
     */
    public void initialColorPanel() {
        m_colorPanel = new JPanel(new GridBagLayout());
        // Swatches go into columns in palette order. If a swatch's image failed, the later
        // swatches move one column left.
        for (int i = 0; i < m_colorLabels.size(); i++) {
            JLabel color = (JLabel) m_colorLabels.elementAt(i);
            constrain(m_colorPanel, color, i, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        }
    }

    /**
     * Init font feature panel
     */
    public void initialFontPanel() {
        m_fontPanel = new JPanel(new GridBagLayout());
        JLabel font = new JLabel("Font:");
        font.setPreferredSize(new Dimension(40, 25));
        constrain(m_fontPanel, font, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        // The name combo spans columns 1 to 5 of row 0 and the size combo spans columns 1 and 2 of
        // row 1. Bold and italic follow in columns 3 and 4 with a 2-pixel top inset.
        constrain(m_fontPanel, m_fontNameCombo, 1, 0, 5, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        JLabel size = new JLabel("Size:");
        size.setPreferredSize(new Dimension(40, 25));
        constrain(m_fontPanel, size, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        constrain(m_fontPanel, m_fontSizeCombo, 1, 1, 2, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 0, 0);
        String[] name = { "bold", "italic" };
        for (int i = 0; i < name.length; i++) {
            JToggleButton toggle = (JToggleButton) m_name2ToggleButton.get(name[i]);
            constrain(m_fontPanel, toggle, i + 3, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 0, 0);
        }

    }

    /**
     * The container must use a GridBagLayout, or the cast below throws ClassCastException. Insets
     * are set only when the four values add up to more than zero; otherwise the default zero
     * insets stay.
     */
    private void constrain(Container container, Component component, int grid_x, int grid_y, int grid_width, int grid_height, int fill, int anchor, double weight_x, double weight_y, int top, int left, int bottom, int right) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = grid_x;
        c.gridy = grid_y;
        c.gridwidth = grid_width;
        c.gridheight = grid_height;
        c.fill = fill;
        c.anchor = anchor;
        c.weightx = weight_x;
        c.weighty = weight_y;
        if ((top + bottom + left + right) > 0) {
            c.insets = new Insets(top, left, bottom, right);
        }
        ((GridBagLayout) container.getLayout()).setConstraints(component, c);
        container.add(component);
    }

    /**
     * Undoes constrain by dropping both the layout's constraint entry and the child.
     */
    private void removeComponent(Container container, Component component) {
        ((GridBagLayout) container.getLayout()).removeLayoutComponent(component);
        container.remove(component);
    }

    /**
     * Set selected drawing tool button, and disable the color band for Select and Cut tool
     */
    public void setSelectedButton(JButton button) {

        // Choosing the selectcut tool disables the palette, and any other tool enables it again.
        if (button.getActionCommand().equals("selectcut"))
            enableColorLabels(false);
        else
            enableColorLabels(true);
        // The new button gets a darker background and a lowered bevel. The previous one is given
        // back the panel background and a forced empty border. Callers skip this when the button
        // is already current, because with the same button the forced clear would wipe the bevel
        // just set.
        button.setBackground(m_basicToolPanel.getBackground().darker());
        setSelectedBorder(button);
        if (m_selectedButton != null) {
            m_selectedButton.setBackground(m_basicToolPanel.getBackground());
            clearBorder(m_selectedButton, true);
            m_selectedButton.repaint();
        }
        m_selectedButton = button;
        button.repaint();

    }

    /**
     * Set border of component to normal
     */
    public void clearBorder(JComponent component, boolean forced) {
        // A non-forced clear leaves the selected tool button's pressed border in place, so hover
        // exits and popup cleanup do not erase it.
        if (forced || (!(component == m_selectedButton)))
            component.setBorder(new EmptyBorder(2, 2, 2, 2));

    }

    /**
     * Set mouseover border
     */
    public void setMouseOverBorder(JComponent component, boolean forced) {
        // Derives a raised bevel from the component's own background: the highlight is two steps
        // brighter and the shadow two steps darker. Disabled components never get it, and the
        // selected button only gets it when forced.
        Color outterSideColor = component.getBackground();
        Color hightlightColor = component.getBackground().brighter().brighter();
        Color shadowColor = component.getBackground().darker().darker();
        Border b = new BevelBorder(BevelBorder.RAISED, hightlightColor, outterSideColor, shadowColor, outterSideColor);
        if ((forced || !(component == m_selectedButton)) && component.isEnabled())
            component.setBorder(b);
    }

    /**
     * Set pressed border
     */
    public void setSelectedBorder(JComponent component) {
        setSelectedBorder(component, false);
    }

    /**
     * For labels the outer and inner edges both use the highlight and shadow, giving swatches a
     * stronger frame. Buttons use their background for the inner edges.
     */
    public void setSelectedBorder(JComponent component, boolean forLabel) {
        Color outterSideColor = component.getBackground();
        Color hightlightColor = component.getBackground().brighter().brighter();
        Color shadowColor = component.getBackground().darker().darker();
        Border b;
        if (forLabel)
            b = new BevelBorder(BevelBorder.LOWERED, hightlightColor, hightlightColor, shadowColor, shadowColor);
        else
            b = new BevelBorder(BevelBorder.LOWERED, hightlightColor, outterSideColor, shadowColor, outterSideColor);
        component.setBorder(b);
    }

    /**
     * Fire an ActionEvent to all registered ActionListeners
     */
    public void fireActionEvent(ActionEvent ae) {
        // Delivery is synchronous and in registration order. A listener that throws stops the ones
        // after it.
        for (int i = 0; i < m_actionListener.size(); i++) {
            ActionListener al = (ActionListener) m_actionListener.elementAt(i);
            al.actionPerformed(ae);
        }
    }

    /**
     * Swaps which of two items is current. The enabled one is disabled and greyed, and the other
     * is enabled and set white, which is the same grey-means-current rule used by the width items.
     */
    public void switchEnable(JMenuItem item1, JMenuItem item2) {
        if (item1.isEnabled()) {
            item1.setEnabled(false);
            item1.setBackground(Color.lightGray);
            item2.setEnabled(true);
            item2.setBackground(Color.white);
        } else {
            item1.setEnabled(true);
            item1.setBackground(Color.white);
            item2.setEnabled(false);
            item2.setBackground(Color.lightGray);
        }
    }

    /**
     * Add an ActionListener to receive ActionEvent
     */
    public void addActionListener(ActionListener al) {
        m_actionListener.addElement(al);
    }

    /**
     * Remove an ActionListener from the listener list
     */
    public void removeActionListener(ActionListener al) {
        m_actionListener.removeElement(al);
    }

    /**
     * Register the action and mouse listeners on buttons, combo boxes, color labels and popup items
     */
    public void addListeners() {
        // Meant to run once. Swing keeps duplicate registrations, so a second call would deliver
        // every event twice. The button table includes the popup triggers and the "linewidth"
        // display button.
        Enumeration enumeration = m_name2Button.elements();
        while (enumeration.hasMoreElements()) {
            JButton button = (JButton) enumeration.nextElement();
            button.addActionListener(m_myControlActionListener);
            button.addMouseListener(m_myMouseListener);
        }
        enumeration = m_name2ToggleButton.elements();
        while (enumeration.hasMoreElements()) {
            JToggleButton toggle = (JToggleButton) enumeration.nextElement();
            toggle.addActionListener(m_myControlActionListener);
            toggle.addMouseListener(m_myMouseListener);
        }
        for (int i = 0; i < m_comboList.size(); i++) {
            ((JComboBox) m_comboList.elementAt(i)).addActionListener(m_myControlActionListener);
            ((JComboBox) m_comboList.elementAt(i)).addMouseListener(m_myMouseListener);
        }
        // Swatches get the press handler for choosing a color plus the hover listener.
        enumeration = m_label2Color.keys();
        while (enumeration.hasMoreElements()) {
            JLabel label = (JLabel) enumeration.nextElement();
            label.addMouseListener(m_myColorHandler);
            label.addMouseListener(m_myMouseListener);
        }
        // Popup items only get the action listener; they are not hover-highlighted.
        enumeration = m_name2Item.elements();
        while (enumeration.hasMoreElements()) {
            JMenuItem item = (JMenuItem) enumeration.nextElement();
            item.addActionListener(m_myControlActionListener);
        }
        enumeration = m_item2LineWidth.keys();
        while (enumeration.hasMoreElements()) {
            JMenuItem item = (JMenuItem) enumeration.nextElement();
            item.addActionListener(m_myControlActionListener);
        }
    }

    /**
     * Draws hover borders. Controls that belong together highlight as a pair: oval with the
     * "arrow" trigger, rect with its popup trigger, and the width display with its popup trigger.
     */
    static class MyMouseListener extends MouseAdapter {
        private final WBControl wbControl;

        MyMouseListener(WBControl wbControl) {
            this.wbControl = wbControl;
        }

        public void mouseEntered(MouseEvent e) {
            // A selected font toggle keeps its pressed border while the mouse is over it.
            if (e.getSource() instanceof JToggleButton) {
                JToggleButton toggle = (JToggleButton) e.getSource();
                if (toggle.isSelected())
                    return;
            }
            // While any popup is open, hover changes are suppressed so the pair highlighted by
            // ControlActionListener stays lit until a choice is made.
            if (wbControl.m_lineWidthPopup.isShowing() || wbControl.m_ovalPopup.isShowing() || wbControl.m_rectPopup.isShowing())
                return;
            if (e.getSource() instanceof JButton) {
                JButton button = (JButton) (e.getSource());
                if (!(button.isEnabled()))
                    return;
            }
            // The swatch of the current color keeps its lowered bevel.
            if (e.getSource() instanceof JLabel) {
                JLabel label = (JLabel) e.getSource();
                JLabel selectedLabel = (JLabel) wbControl.m_color2Label.get(wbControl.m_colorChoice);
                if (label == selectedLabel)
                    return;
            }

            // After highlighting the source, the partner is highlighted too. For example, entering
            // the "arrow" trigger raises both it and the oval button.
            wbControl.setMouseOverBorder((JComponent) e.getSource(), false);
            if (e.getSource() instanceof JButton) {
                JButton button = (JButton) e.getSource();
                if (button == wbControl.m_name2Button.get(OVALPOPUP)) {
                    JButton oval = (JButton) wbControl.m_name2Button.get("oval");
                    wbControl.setMouseOverBorder(oval, false);
                    return;
                }
                if (button == wbControl.m_name2Button.get(RECTPOPUP)) {
                    JButton rect = (JButton) wbControl.m_name2Button.get("rect");
                    wbControl.setMouseOverBorder(rect, false);
                    return;
                }
                if (button == wbControl.m_name2Button.get("oval")) {
                    wbControl.setMouseOverBorder((JButton) wbControl.m_name2Button.get(OVALPOPUP), false);
                    return;
                }
                if (button == wbControl.m_name2Button.get("rect")) {
                    wbControl.setMouseOverBorder((JButton) wbControl.m_name2Button.get(RECTPOPUP), false);
                    return;
                }
                if (button == wbControl.m_name2Button.get("linewidth")) {
                    wbControl.setMouseOverBorder((JButton) wbControl.m_name2Button.get(LINEWIDTHPOPUP), false);
                    return;
                }
                if (button == wbControl.m_name2Button.get(LINEWIDTHPOPUP)) {
                    wbControl.setMouseOverBorder((JButton) wbControl.m_name2Button.get("linewidth"), false);
                    return;
                }

            }
        }

        /**
         * Mirrors mouseEntered with the same guards, but clears borders without forcing, so the
         * selected tool keeps its pressed look.
         */
        public void mouseExited(MouseEvent e) {
            if (e.getSource() instanceof JToggleButton) {
                JToggleButton toggle = (JToggleButton) e.getSource();
                if (toggle.isSelected())
                    return;
            }
            if (wbControl.m_lineWidthPopup.isShowing() || wbControl.m_ovalPopup.isShowing() || wbControl.m_rectPopup.isShowing())
                return;
            if (e.getSource() instanceof JButton) {
                JButton button = (JButton) (e.getSource());
                if (!(button.isEnabled()))
                    return;
            }
            if (e.getSource() instanceof JLabel) {
                JLabel label = (JLabel) e.getSource();
                JLabel selectedLabel = (JLabel) wbControl.m_color2Label.get(wbControl.m_colorChoice);
                if (label == selectedLabel)
                    return;
            }
            // Clears the source and then its paired partner, matching the pairs used in
            // mouseEntered.
            wbControl.clearBorder((JComponent) e.getSource(), false);
            if (e.getSource() instanceof JButton) {
                JButton button = (JButton) e.getSource();
                if (button == wbControl.m_name2Button.get(OVALPOPUP)) {
                    JButton oval = (JButton) wbControl.m_name2Button.get("oval");
                    wbControl.clearBorder(oval, false);
                    return;
                }
                if (button == wbControl.m_name2Button.get(RECTPOPUP)) {
                    JButton rect = (JButton) wbControl.m_name2Button.get("rect");
                    wbControl.clearBorder(rect, false);
                    return;
                }
                if (button == wbControl.m_name2Button.get("oval")) {
                    wbControl.clearBorder((JButton) wbControl.m_name2Button.get(OVALPOPUP), false);
                    return;
                }
                if (button == wbControl.m_name2Button.get("rect")) {
                    wbControl.clearBorder((JButton) wbControl.m_name2Button.get(RECTPOPUP), false);
                    return;
                }
                if (button == wbControl.m_name2Button.get("linewidth")) {
                    wbControl.clearBorder((JButton) wbControl.m_name2Button.get(LINEWIDTHPOPUP), false);
                    return;
                }
                if (button == wbControl.m_name2Button.get(LINEWIDTHPOPUP)) {
                    wbControl.clearBorder((JButton) wbControl.m_name2Button.get("linewidth"), false);
                    return;
                }

            }
        }
    }

    static class ColorHandler extends MouseAdapter {
        private final WBControl wbControl;

        ColorHandler(WBControl wbControl) {
            this.wbControl = wbControl;
        }

        /**
         * Only presses that include the left button count, and disabled swatches are ignored.
         * Pressing the swatch of the current color sends no event.
         */
        public void mousePressed(MouseEvent e) {
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) /* is left button */
                {
                JLabel label = (JLabel) e.getSource();
                if (label.isEnabled()) {
                    Color colorChoice = (Color) wbControl.m_label2Color.get(label);
                    if (wbControl.m_colorChoice.equals(colorChoice))
                        return;
                    // setColor runs first so that listeners calling getColor already see the new
                    // value.
                    wbControl.setColor(colorChoice);
                    // The event's source is the swatch label that was pressed.
                    ColorSelectionEvent ce = new ColorSelectionEvent(e.getSource());
                    ce.setColor(colorChoice);
                    for (int i = 0; i < wbControl.m_colorListener.size(); i++) {
                        ColorSelectionListener al = (ColorSelectionListener) (wbControl.m_colorListener.elementAt(i));
                        al.colorSelected(ce);
                    }
                }
            }
        }
    }

    class ControlActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            String command = ae.getActionCommand();
            // Every action starts by clearing the hover borders of the three pairs without
            // forcing. This removes the highlight set when a popup was opened, while a selected
            // oval or rect button keeps its pressed border.
            clearBorder((JButton) m_name2Button.get(OVALPOPUP), false);
            clearBorder((JButton) m_name2Button.get("oval"), false);
            clearBorder((JButton) m_name2Button.get(RECTPOPUP), false);
            clearBorder((JButton) m_name2Button.get("rect"), false);
            clearBorder((JButton) m_name2Button.get(LINEWIDTHPOPUP), false);
            clearBorder((JButton) m_name2Button.get("linewidth"), false);

            // "none" comes from the width display button, which only shows the current width.
            if (command.equals("none"))
                return;
            // OVALPOPUP is "arrow", so this branch handles the arrow button. The popup opens just
            // below the oval button in m_advancedToolPanel coordinates, since the button's
            // location is relative to that panel. For example, an oval at (25, 0) with height 24
            // gives (25, 24). Both buttons are then highlighted, and the hover listener leaves
            // them that way while the popup shows.
            if (command.equals(OVALPOPUP)) {
                JButton button = (JButton) ae.getSource();
                if (!m_ovalPopup.isShowing()) {
                    JButton oval = (JButton) m_name2Button.get("oval");
                    Point location = oval.getLocation();
                    Dimension size = oval.getSize();
                    m_ovalPopup.show(m_advancedToolPanel, location.x, location.y + size.height);
                    setMouseOverBorder(button, false);
                    setMouseOverBorder(oval, false);
                }
                return;
            }
            if (command.equals(RECTPOPUP)) {
                JButton button = (JButton) ae.getSource();
                if (!m_rectPopup.isShowing()) {
                    JButton rect = (JButton) m_name2Button.get("rect");
                    Point location = rect.getLocation();
                    m_rectPopup.show(m_advancedToolPanel, location.x, location.y + rect.getSize().height);
                    setMouseOverBorder(button, false);
                    setMouseOverBorder(rect, false);
                }
                return;
            }
            if (command.equals(LINEWIDTHPOPUP)) {
                JButton button = (JButton) ae.getSource();
                if (!m_lineWidthPopup.isShowing()) {
                    JButton line = (JButton) m_name2Button.get("linewidth");
                    Point location = line.getLocation();
                    m_lineWidthPopup.show(m_advancedToolPanel, location.x, location.y + line.getSize().height);
                    setMouseOverBorder(button, false);
                    setMouseOverBorder(line, false);
                }
                return;
            }

            // Copies the chosen item's icon onto the oval button and uses its description as the
            // new command, so FILLEDOVAL gives "foval". The event fires even if oval was already
            // the tool, so switching between open and filled is still reported.
            if (command.equals(OVAL) || command.equals(FILLEDOVAL)) {
                JButton oval = (JButton) m_name2Button.get("oval");
                JMenuItem item = (JMenuItem) m_name2Item.get(command);
                JLabel label = (JLabel) item.getComponent(0);
                ImageIcon icon = (ImageIcon) label.getIcon();
                oval.setIcon(icon);
                oval.setActionCommand(icon.getDescription());
                if (oval != m_selectedButton)
                    setSelectedButton(oval);
                ActionEvent e = new ActionEvent(oval, 0, oval.getActionCommand());
                fireActionEvent(e);
                return;
            }
            // Same as the oval branch for rectangles, giving the command "rect" or "frect".
            if (command.equals(RECT) || command.equals(FILLEDRECT)) {
                JButton rect = (JButton) m_name2Button.get("rect");
                JMenuItem item = (JMenuItem) m_name2Item.get(command);
                JLabel label = (JLabel) item.getComponent(0);
                ImageIcon icon = (ImageIcon) label.getIcon();
                rect.setIcon(icon);
                rect.setActionCommand(icon.getDescription());
                if (rect != m_selectedButton)
                    setSelectedButton(rect);
                ActionEvent e = new ActionEvent(rect, 0, rect.getActionCommand());
                fireActionEvent(e);
                return;
            }
            // Swaps the current width. For example, going from 1 to 5 disables and greys the "5"
            // item, re-enables the "1" item in white, sets m_lineWidth to 5 and shows the
            // linewidth3.gif icon on the display button.
            if (command.equals("linewidth")) {
                JMenuItem item = (JMenuItem) ae.getSource();
                JLabel label = (JLabel) item.getComponent(0);
                item.setEnabled(false);
                item.setBackground(Color.lightGray);
                // The new width is read before the old item is looked up, because that lookup uses
                // m_lineWidth, which still holds the old width here.
                int lineWidth = (Integer.parseInt((String) m_item2LineWidth.get(item)));
                item = (JMenuItem) m_lineWidth2Item.get(Integer.toString(m_lineWidth));
                item.setEnabled(true);
                item.setBackground(Color.white);
                m_lineWidth = lineWidth;
                JButton button = (JButton) m_name2Button.get("linewidth");
                button.setIcon(label.getIcon());

                // The event comes from the display button with the command "linewidth". Listeners
                // get the width itself from getLineWidth.
                ActionEvent e = new ActionEvent(button, 0, command);
                fireActionEvent(e);
                return;
            }

            // Clicking the tool that is already selected returns without firing. The clear button
            // is never made the selected tool, but its click is still forwarded.
            if (ae.getSource() instanceof JButton) {
                JButton button = (JButton) ae.getSource();

                if (m_selectedButton == button)
                    return;
                JButton clear = (JButton) m_name2Button.get("clear");
                if (button != clear)
                    setSelectedButton(button);

            }
            // A toggle's border follows its new selected state, and the click is then forwarded.
            if (ae.getSource() instanceof JToggleButton) {
                JToggleButton toggle = (JToggleButton) ae.getSource();
                if (toggle.isSelected())
                    setSelectedBorder(toggle);
                else
                    clearBorder(toggle, true);
                toggle.repaint();
            }
            // A combo event is forwarded only while its dropdown is open, which is when the user
            // picks from the list. Selections made while it is closed, including those from
            // setFontNameSelectedItem, are dropped here.
            if (ae.getSource() instanceof JComboBox) {
                JComboBox combo = (JComboBox) ae.getSource();
                if (!combo.isPopupVisible())
                    return;
            }
            // All other actions are forwarded unchanged, with their original source and command.
            fireActionEvent(ae);
        }
    }

    /**
     * Enable/disable color band
     */
    public void enableColorLabels(boolean enabled) {
        // Disabled swatches are ignored by ColorHandler and get no hover border, because
        // setMouseOverBorder checks isEnabled.
        Enumeration enumeration = m_label2Color.keys();
        while (enumeration.hasMoreElements()) {
            JLabel label = (JLabel) (enumeration.nextElement());
            label.setEnabled(enabled);
        }
    }

    /**
     * Enable/disable all button and color band
     */
    public void setControlEnabled(boolean enabled) {
        // Covers every JButton, including the popup triggers and the width display.
        Enumeration enumeration = m_name2Button.elements();
        while (enumeration.hasMoreElements()) {
            JButton button = (JButton) (enumeration.nextElement());
            button.setEnabled(enabled);
        }
        // Enabling restores the saved width-chooser choice. Disabling calls enableLineWidthButton
        // so the saved flag is left unchanged.
        if (enabled)
            setLineWidthChooserEnabled(m_lineWidthEnabled);
        else
            enableLineWidthButton(false);
        // The font controls are enabled only when the text tool is selected. With any other tool
        // they are disabled even when enabled is true.
        if (!(m_selectedButton == m_name2Button.get("text"))) {
            enumeration = m_name2ToggleButton.elements();
            while (enumeration.hasMoreElements()) {
                JToggleButton toggle = (JToggleButton) enumeration.nextElement();
                toggle.setEnabled(false);
            }

            for (int i = 0; i < m_comboList.size(); i++) {
                ((JComboBox) m_comboList.elementAt(i)).setEnabled(false);
            }
        } else {
            enumeration = m_name2ToggleButton.elements();
            while (enumeration.hasMoreElements()) {
                JToggleButton toggle = (JToggleButton) enumeration.nextElement();
                toggle.setEnabled(enabled);
            }
            for (int i = 0; i < m_comboList.size(); i++) {
                ((JComboBox) m_comboList.elementAt(i)).setEnabled(enabled);
            }
        }

        // With the selectcut tool the palette is left as it is, since setSelectedButton already
        // disabled it. With no tool it is disabled, and otherwise it follows the flag.
        if (m_selectedButton != null) {
            if (!m_selectedButton.getActionCommand().equals("selectcut")) {
                enableColorLabels(enabled);
            }
        } else
            enableColorLabels(false);
    }

    /**
     * Get the font type
     */
    public String getFontType() {
        // Returns "Serif" or "Monospaced".
        return (String) m_fontNameCombo.getSelectedItem();
    }

    /**
     * Get font size
     */
    public String getFontSize() {
        // Returns the size as text, "12" at start, so callers have to parse it.
        return (String) m_fontSizeCombo.getSelectedItem();
    }

    /**
     * Set font type by user
     */
    public void setFontNameSelectedItem(String name) {
        // A non-editable JComboBox ignores a value that is not in its list, and the resulting
        // action event is not forwarded to listeners because the dropdown is closed.
        m_fontNameCombo.setSelectedItem(name);
    }

    /**
     * Set font size by user
     */
    public void setFontSizeSelectedItem(String size) {
        m_fontSizeCombo.setSelectedItem(size);
    }

    /**
     * Check whether a font feature is selected
     */
    public boolean isFontPropertySelected(String property) {
        // property must be "bold", "italic" or "underline" and that toggle's image must have
        // loaded, so that the lookup finds a toggle.
        JToggleButton toggle = (JToggleButton) m_name2ToggleButton.get(property);
        return toggle.isSelected();
    }

    /**
     * Set/Unset font features
     */
    public void setFontPropertySelected(String property, boolean fselected) {
        // setSelected fires no ActionEvent, so listeners are not told. The border is updated the
        // same way as on the click path.
        JToggleButton toggle = (JToggleButton) m_name2ToggleButton.get(property);
        toggle.setSelected(fselected);
        if (fselected)
            setSelectedBorder(toggle);
        else
            clearBorder(toggle, true);
        toggle.repaint();

    }

    /**
     * Get current color selection.
     */
    public Color getColor() {
        return (m_colorChoice);
    }

    /**
     * Set current color selection.
     */

    public void setColor(Color c) {
        // Setting the current color again does nothing. c must be a palette color so that its
        // label is found for the bevel. No ColorSelectionEvent is sent; only ColorHandler sends
        // those.
        if (!m_colorChoice.equals(c)) {
            JLabel before = (JLabel) m_color2Label.get(m_colorChoice);
            clearBorder(before, true);
            m_colorChoice = c;
            JLabel now = (JLabel) m_color2Label.get(m_colorChoice);
            setSelectedBorder(now, true);
        }
    }

    /**
     * Add a ColorSelectionListener to receive ColorSelectionEvent
     */
    public void addColorSelectionListener(ColorSelectionListener ce) {
        m_colorListener.addElement(ce);
    }

    /**
     * Remove a ColorSelectionListener from the ColorSelectionListener list
     */
    public void removeColorSelectionListener(ColorSelectionListener ce) {
        m_colorListener.removeElement(ce);
    }

    /**
     * Enable/disable font feature enable/disable the font type/font size combo box, font feature button
     */
    public void setFontChooserEnabled(boolean enabled) {
        // Unlike setControlEnabled, this ignores which tool is selected.
        m_fontNameCombo.setEnabled(enabled);
        m_fontSizeCombo.setEnabled(enabled);
        Enumeration enumeration = m_name2ToggleButton.elements();
        while (enumeration.hasMoreElements()) {
            JToggleButton toggle = (JToggleButton) enumeration.nextElement();
            toggle.setEnabled(enabled);
        }
        this.repaint();
    }

    /**
     * Set line width by user
     */
    public void setLineWidth(int width) {
        // Follows the same swap as the popup path but fires no event. width must be one of 1, 3, 5
        // or 9; for example, setLineWidth(9) from 1 greys the "9" item and shows linewidth4.gif on
        // the display button.
        if (m_lineWidth != width) {
            JMenuItem item = (JMenuItem) m_lineWidth2Item.get(Integer.toString(width));
            item.setEnabled(false);
            item.setBackground(Color.lightGray);
            JLabel label = (JLabel) (item.getComponent(0));
            item = (JMenuItem) m_lineWidth2Item.get(Integer.toString(m_lineWidth));
            item.setEnabled(true);
            item.setBackground(Color.white);
            m_lineWidth = width;
            JButton button = (JButton) m_name2Button.get("linewidth");
            button.setIcon(label.getIcon());
            // Repaints the popup so the greyed item is up to date if the popup is open.
            m_lineWidthPopup.repaint();
        }
    }

    /**
     * Get line width
     */
    public int getLineWidth() {
        return (m_lineWidth);
    }

    /**
     * Set the linewidth button enabled/disabled
     */
    public void setLineWidthChooserEnabled(boolean enabled) {
        // Records the choice so that a later setControlEnabled(true) restores it.
        enableLineWidthButton(enabled);
        m_lineWidthEnabled = enabled;
    }

    /**
     * Changes both width buttons without recording anything. This lets setControlEnabled(false)
     * turn them off while keeping the saved choice.
     */
    public void enableLineWidthButton(boolean enabled) {
        JButton button = (JButton) m_name2Button.get("linewidth");
        button.setEnabled(enabled);
        button = (JButton) m_name2Button.get(LINEWIDTHPOPUP);
        button.setEnabled(enabled);
    }

    /**
     * Set the clear button selected/unselected
     */
    public void setClearButtonSelected(boolean selected, boolean doClear) {
        // While clear is selected it looks pressed and every control is disabled. Unselecting
        // restores the controls, and with doClear it also drops a selected cut tool so that
        // m_selectedButton becomes null.
        JButton clear = (JButton) m_name2Button.get("clear");
        if (selected) {
            clear.setBackground(m_basicToolPanel.getBackground().darker());
            setSelectedBorder(clear);
            setControlEnabled(false);
        } else {
            clear.setBackground(m_basicToolPanel.getBackground());
            clearBorder(clear, true);
            setControlEnabled(true);
            if (m_selectedButton != null && m_selectedButton.getActionCommand().equals("selectcut") && doClear) {
                m_selectedButton.setBackground(m_basicToolPanel.getBackground());
                clearBorder(m_selectedButton, true);
                m_selectedButton = null;
            }
        }
        // Asks for a repaint within 10 milliseconds.
        this.repaint(10);
    }

    /**
     * Set SelectAndCut/Select/Clear Button enabled
     */
    public void setSelectAndCutEnabled(boolean enabled) {
        // Toggles select, cut and clear together. Disabling them while select or cut is the
        // current tool also clears that selection, so no disabled button stays shown as pressed.
        JButton cut = (JButton) m_name2Button.get("selectcut");
        cut.setEnabled(enabled);
        JButton select = (JButton) m_name2Button.get("select");
        select.setEnabled(enabled);
        JButton clear = (JButton) m_name2Button.get("clear");
        clear.setEnabled(enabled);
        if (!enabled && (m_selectedButton == cut || m_selectedButton == select)) {
            m_selectedButton.setBackground(m_basicToolPanel.getBackground());
            clearBorder(m_selectedButton, true);
            m_selectedButton = null;
        }
        cut.repaint();
        select.repaint();
        clear.repaint();
    }

    /** Ignored by Whiteboard */
    public void deactivate() {
        ;
    }

    /** Ignored by Whiteboard */
    public void activate() {
        ;
    }

    /** Ignored by Whiteboard */
    public void loadDocument(URL url) {
        ;
    }
}
