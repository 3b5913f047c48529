/*
 * Runs a shared whiteboard. Local tool choices and mouse and key events become shapes and text
 * areas on the canvas, and each change is sent to the other participants as a text message whose
 * properties hold a type, a component ID, the sender's user ID and parameters. Incoming messages
 * from the public stream reach onMessage and are replayed by processMessage, the same routine that
 * rebuilds the board at startup from a snapshot requested on the private stream. Hashtables map
 * components to string IDs and back, and a third holds each component's XYConstraints so moves and
 * resizes change the layout as well as the bounds. Drawings sit at canvas indices from m_start up
 * to m_totalComponent, and index 0 holds a transparent mouse-catching panel while it is present.
 */
package com.zenvotro.whiteboardsharedlet;

import com.zenvotro.concepts.User;
import com.zenvotro.concepts.UserID;
import com.zenvotro.gxo.GMS_Destination;
import com.zenvotro.gxo.GMS_Message;
import com.zenvotro.gxo.GMS_MessageListener;
import com.zenvotro.gxo.GMS_MessageReplyer;
import com.zenvotro.gxo.GMS_MulticastDestinationSelector;
import com.zenvotro.gxo.GMS_ObjectMessage;
import com.zenvotro.gxo.GMS_Stream;
import com.zenvotro.gxo.GMS_StreamPublisher;
import com.zenvotro.gxo.GMS_StreamSubscriber;
import com.zenvotro.gxo.GMS_TextMessage;
import com.zenvotro.gxo.GXO_Exception;
import com.zenvotro.naming.Context;
import com.zenvotro.naming.ContextManager;
import com.zenvotro.sharedlet.CapabilitiesManager;
import com.zenvotro.sharedlet.CapabilityListener;
import com.zenvotro.sharedlet.CommunicationService;
import com.zenvotro.sharedlet.SessionManager;
import com.zenvotro.util.misc.LogManager;
import com.borland.jbcl.layout.XYConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Caret;

/**
 * One instance listens for control-panel actions, colour choices, mouse input on the canvas and
 * its children, popup menus, group messages and capability changes, so every event that can alter
 * the board passes through this class.
 */
public class WBLogic implements ActionListener, MouseListener,MouseMotionListener,
                                ColorSelectionListener, PopupMenuListener,
                                GMS_MessageListener,CapabilityListener {

    /**
     * Tool names serve both as ActionEvent commands from the control panel and canvas and as
     * MESSAGE_TYPE values in broadcast messages, so changing a value changes what other
     * participants must receive.
     */
    public static final String TOOL_TEXT          = "text";
    public static final String TOOL_SELECT        = "select";
    public static final String TOOL_SELECTANDCUT  = "selectcut";
    public static final String TOOL_CUT           = "cut";
    public static final String TOOL_COPY          = "copy";
    public static final String TOOL_PASTE         = "paste";
    public static final String TOOL_UNDELETE      = "uncut";
    public static final String TOOL_MOVETOFRONT   = "front";
    public static final String TOOL_MOVETOBACK    = "back";
    public static final String TOOL_LINE          = "line" ;
    public static final String TOOL_RECT          = "rect";
    public static final String TOOL_PEN           = "pen";
    public static final String TOOL_OVAL          = "oval";
    public static final String TOOL_FILLEDRECT    = "frect";
    public static final String TOOL_FILLEDOVAL    = "foval";
    public static final String TOOL_CLEAR         = "clear";
    public static final String TOOL_ERASER        = "eraser";

    /**
     * Used three ways: as action commands, as MESSAGE_TYPE values for single-attribute changes,
     * and as property keys carrying a font, width or colour inside creation messages.
     */
    public static final String FONTNAME           = "fontname" ;
    public static final String FONTSIZE           = "fontsize" ;
    public static final String FONTBOLD           = "bold" ;
    public static final String FONTITALIC         = "italic" ;
    public static final String FONTUNDERLINE      = "underline" ;
    public static final String LINEWIDTHSELECTED  = "linewidth";
    public static final String COLORSELECTED      = "color" ;


    //message accoumpany with gxo message
    public static final String MESSAGE_TYPE        = "messagetype"; // string
    /**
     * Property keys of outgoing and incoming messages; every value is a string, so numbers travel
     * as decimal text and flags as "1" or "0".
     */
    public static final String COMPONENTID         = "componentid"; // string
    public static final String MESSAGE_PARAMETER   = "message_parameter"; // string
    /**
     * MOVING is the only message type that onMessage still processes when it comes back from the
     * local user's own broadcast.
     */
    public static final String MOVING              = "moving"; // string
    public static final String TEXTCHANGED         = "textchanged"; // string
    public static final String TEXTINPUT           = "textinput" ; // string
    public static final String USERID              = "userid"; // string

    /**
     * Control panel whose colour, width and font choosers are both read for local actions and
     * updated to reflect the selected item.
     */
    private WBControl m_wbControl;

    /**
     * Container for every drawing; z-order follows child index, with lower indices painted on top.
     */
    WBCanvas m_wbCanvas;
    /**
     * Count of canvas children including the mouse-catching panel, so drawings occupy indices
     * m_start up to m_totalComponent - 1; it starts at 1 because the constructor adds that panel.
     */
    private int m_totalComponent = 1;
    /**
     * Is 1 while the mouse-catching panel sits at index 0 and 0 while it is removed for the text
     * tool; every index scan over drawings starts here.
     */
    int        m_start           = 1;
    /**
     * Holds the XYConstraints object given to the canvas for each component, so later changes to
     * position and size go through the same object the layout uses.
     */
    private Hashtable m_component2XYConstraints = new Hashtable();

    /**
     * Transparent full-canvas panel placed at index 0, above every drawing, so mouse events for
     * drawing and selecting land on it instead of on a shape or text area; it is removed while the
     * text tool is active.
     */
    JPanel m_mouseActionReceiver;
    XYConstraints m_mouseActionXYC;

    /**
     * Text areas whose editable, enabled and caret state are switched together; null entries are
     * dropped during those passes.
     */
    private Vector m_textAreaList = new Vector();

    private CommunicationService    m_commService;
    /**
     * The public stream delivers incoming board changes through m_subscriberForPublic, while the
     * private stream's publisher both requests the startup snapshot and broadcasts local changes.
     */
    private GMS_Stream              m_streamForPublic;
    private GMS_Stream              m_streamForPrivate;
    private GMS_StreamPublisher     m_publisherForPrivate;
    private GMS_StreamSubscriber    m_subscriberForPublic;
    private CapabilitiesManager     m_capabilitiesManager;
    private User                    m_myUser;
    /**
     * Prefix of every locally issued component ID ("<user>_<n>"), and the value onMessage compares
     * against to skip the user's own echoes.
     */
    private String                  m_myUserID;
    /**
     * True only while the user holds the "whiteboard" capability; the mouse and action handlers
     * return at once when it is false.
     */
    private boolean                 m_controlable = false;

    /**
     * onMessage ignores every message until this is true, which initialWBState sets just before
     * replaying the snapshot.
     */
    private boolean m_isReady = false;

    /**
     * Eraser strokes are drawn white with this fixed width, whatever line width the user has
     * chosen.
     */
    static final int s_eraserSize = 9;

    //key:component,content:componentID
    private Hashtable m_component2ComponentID = new Hashtable();
    /**
     * Reverse of the map above; processMessage resolves incoming component IDs through it, so both
     * maps are always added to and removed from together.
     */
    private Hashtable m_componentID2Component = new Hashtable();
    /**
     * Suffix counter for locally issued IDs. Each new drawing, text area, paste or undelete
     * increments it first, and processMessage raises it when a message carries this user's ID with
     * a higher suffix, so new IDs do not reuse a suffix already on the board.
     */
    private int               m_myComponentCount = 0;

    /**
     * Holds the current tool, default colour, width and font, the selection, the drawing in
     * progress and the clipboards.
     */
    private WBData m_myData = new WBData();//contain current user's status
    /**
     * Scratch table that each outgoing action clears, fills and then hands to broadcastMessage,
     * which copies every entry into the message.
     */
    private Hashtable  m_msgProperties = new Hashtable();

    private Shape m_newDrawingShape = null;
    /**
     * Component under the press in select-and-cut mode; selectAndCutAction cuts only if the
     * release lands on this same component.
     */
    private Component m_cutSelectedComponent = null;
    /**
     * Set by drawingNewShape during a drag; mouseReleased finalises and broadcasts a drawing only
     * when it is true.
     */
    private boolean m_drawing = false;
    /**
     * Set when a select-mode drag moves the selection, so a single MOVING message is sent on
     * release instead of one per drag step.
     */
    private boolean m_moved = false;
    /**
     * True when the last press landed inside the component that was already selected; mouseClicked
     * then re-runs the selection search at the click point.
     */
    private boolean m_selectedBeforePress = false;

    /**
     * Serialises message handling in onMessage with the snapshot replay in the constructor.
     */
    private Object m_lock = new String();

    public WBLogic(WBControl wbCn, WBCanvas wbCa) {
        m_wbCanvas = wbCa;
        m_wbControl = wbCn;

        m_mouseActionReceiver = new JPanel();
        m_mouseActionReceiver.setOpaque(false);
        // The panel covers the whole canvas and is inserted at index 0 so it sits above every
        // drawing; setBounds applies the size at once, before any layout pass.
        m_mouseActionXYC = new XYConstraints(0,0,m_wbCanvas.getWidth(),m_wbCanvas.getHeight());
        m_wbCanvas.add(m_mouseActionReceiver,m_mouseActionXYC,0);
        m_mouseActionReceiver.setBounds(0,0,m_wbCanvas.getWidth(),m_wbCanvas.getHeight());

        // Keeps the mouse-catching panel the same size as the canvas whenever the canvas is
        // resized.
        m_wbCanvas.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent ce) {
                m_mouseActionReceiver.setBounds(0,0,m_wbCanvas.getWidth(),m_wbCanvas.getHeight());
            }
         });
        m_wbCanvas.addComponentListener(new WBLogicResizeAdapter(this));

        // Must come first: initialWBState uses the private publisher created here, and
        // processMessage compares IDs against m_myUserID set here.
        initialManagers();
        // Holding the lock while the snapshot is replayed makes any message that arrives once
        // m_isReady turns true wait until the replay ends, so it applies on top of the rebuilt
        // board.
        synchronized(m_lock) {
            initialWBState();
        }
        m_isReady = true;

        // Listeners are attached only after the board has been rebuilt, so no local input acts on
        // partly loaded state.
        addListener();
        // Only a user with the whiteboard capability may control the board.
        if(m_capabilitiesManager.isCapable(getSharedletMIME(),"whiteboard")){
            m_controlable = true;
            // Equal counts mean the canvas holds only the mouse-catching panel and no drawings, so
            // there is nothing to select or cut yet.
            if(m_totalComponent == m_start) {
                m_wbControl.setSelectAndCutEnabled(false);
            }
        }
        else {
            // Users without the capability get a disabled control panel; capabilityChanged
            // re-enables it if the capability is granted later.
            m_wbControl.setControlEnabled(false);
        }

    }


    /**
     * Looks up the communication, session and capability services from the initial naming context.
     * Each stream is found by name or created when absent, so the first participant creates it and
     * later ones join it. Any exception is logged and swallowed, leaving the fields not yet
     * assigned unset.
     */
    private void initialManagers() {
        try {
            Context ctx = ContextManager.getInitialContext ();
            CommunicationService commService = (CommunicationService) ctx.lookup("services/CommunicationService");
            m_streamForPublic = commService.findStream (getSharedletMIME() + "/public");
            if (m_streamForPublic == null) {
                m_streamForPublic = commService.createStream (getSharedletMIME() + "/public");
            }
            // Registering this object as listener routes every public-stream message to onMessage.
            m_subscriberForPublic = m_streamForPublic.createSubscriber();
            m_subscriberForPublic.setMessageListener(this);

            m_streamForPrivate = commService.findStream (getSharedletMIME() + "/private");
            if (m_streamForPrivate == null) {
                m_streamForPrivate = commService.createStream (getSharedletMIME() + "/private");
            }
            m_publisherForPrivate = m_streamForPrivate.createPublisher ();

            SessionManager sessionManager =
                    (SessionManager) ctx.lookup ("services/SessionManager");
            m_myUser = sessionManager.getMyUser ();
            m_myUserID = m_myUser.getUserID ().getID ();

            m_capabilitiesManager =
                (CapabilitiesManager) ctx.lookup ("services/CapabilitiesManager");
            // Registering here is what delivers later capability grants and revocations to
            // capabilityChanged.
            m_capabilitiesManager.addCapabilityListener(this);


        }
        catch (Exception e) {
            LogManager.err("whiteboardSharedlet","Unable to get comm service", e);
        }
    }


    /**
     * Asks existing participants for the current board by sending the text "request" to the
     * private stream's multicast destination and waiting up to 5000 for a reply. A reply is
     * expected to hold a Vector of two parallel Vectors, property names and property values; a
     * name of "EndOfMsg" ends one message, which is replayed through processMessage and then
     * cleared. No reply, a null object or a GXO_Exception leaves the board empty.
     */
    private void initialWBState() {
        GMS_ObjectMessage response = null;
        try {
            GMS_TextMessage requestMsg =
                    (GMS_TextMessage) m_publisherForPrivate.
                    createMessage ((short) 0, (short) 1);
            requestMsg.setText ("request");

            GMS_MulticastDestinationSelector selector =
                    (GMS_MulticastDestinationSelector) m_publisherForPrivate.
                    createDestinationSelector ("GMS_MulticastDestinationSelector");
            GMS_Destination dst =
                    m_streamForPrivate.findDestination (selector);

            response = (GMS_ObjectMessage) m_publisherForPrivate.request (requestMsg,
                dst, 5000);
            // Set before the replay so that onMessage stops dropping messages; they still wait on
            // m_lock, which the constructor holds around this call.
            m_isReady = true;
            if(response != null) {
                Vector v = (Vector) response.getObject();
                if(v != null) {
                    Vector msgPropertyName = (Vector) v.elementAt(0);
                    Vector msgProperty = (Vector) v.elementAt(1);

                    GMS_TextMessage msg =
                    (GMS_TextMessage)m_publisherForPrivate.createMessage ((short) 0, (short) 1);
                    // For names [messagetype, componentid, userid, EndOfMsg, messagetype, ...] the
                    // first three values build one message, which is processed at index 3; the
                    // value paired with "EndOfMsg" is not read.
                    for(int i = 0;i < msgPropertyName.size();i++) {
                        String name = (String)msgPropertyName.elementAt(i);
                        if(name.equals("EndOfMsg")) {
                            processMessage(msg);
                            msg.clearProperties();
                        }
                        else
                            msg.setProperty(name,(String)msgProperty.elementAt(i));
                    }
                }
            }
            // Text areas rebuilt from the snapshot stay read-only until the user picks the text
            // tool.
            setTextAreasEditable(false);

        }
        catch (GXO_Exception e) {
            LogManager.err ("WhiteboardSharedlet",
                             "Unable to update sessionLogic state", e);
        }

    }

    /**
     * Entry point for public-stream messages. Only GMS_TextMessage instances are handled; anything
     * else is ignored.
     */
    public void onMessage(GMS_Message m) {
        if(!m_isReady) {
            return;
        }
        synchronized(m_lock) {
            try {
                if(m instanceof GMS_TextMessage) {
                    GMS_TextMessage msg = (GMS_TextMessage) m;
                    String userID = (String) msg.getProperty(USERID);
                    String messageType = (String) msg.getProperty(MESSAGE_TYPE);

                    // don't need to process this message sent from local user itself
                    if(userID.equals(m_myUserID) && !messageType.equals(MOVING))
                        return;

                    processMessage(msg);

                }
            }
            catch(GXO_Exception e) {
                LogManager.err("whiteboardsharedlet","error on message",e);
            }
        }
    }

    /**
     * Applies one board change described by message properties and is shared by live messages and
     * the startup snapshot. The MESSAGE_TYPE value picks the branch; a type with no branch is
     * ignored. Updates that name an unknown component ID are logged and skipped rather than
     * applied.
     */
    private void processMessage(GMS_TextMessage msg) {
        try {
            int index;
            String messageType = (String) msg.getProperty(MESSAGE_TYPE);
            String userID = (String) msg.getProperty(USERID);
            String componentID = (String) msg.getProperty(COMPONENTID);

            // For an own ID such as "u1_7", the text after the last "_" is 7; if the local counter
            // is lower it becomes 7, so the next local drawing gets "u1_8".
            if(userID.equals(m_myUserID)) {
                index = componentID.lastIndexOf("_");
                int count = Integer.parseInt(componentID.substring(index+1,componentID.length()));
                if(m_myComponentCount < count)
                    m_myComponentCount = count;
            }

            if(messageType.equals(COLORSELECTED)) {
                // The parameter is the sender's Color.getRGB() value as decimal text, so the alpha
                // byte travels too.
                Color colorChoice = new Color(Integer.parseInt((String) msg.getProperty(MESSAGE_PARAMETER)));
                Component selectedComponent = (Component)m_componentID2Component.get(componentID);
                if(selectedComponent != null) {
                    // The control panel colour follows the remote change only when the changed
                    // component is the local selection under the select tool or the local text
                    // area under the text tool.
                    if(m_myData.getSelectedComponent() != null &&
                        selectedComponent == m_myData.getSelectedComponent()) {
                        if(m_myData.getCurrentTool().equals(TOOL_SELECT))
                            m_wbControl.setColor(colorChoice);
                    }
                    else if(m_myData.getTextArea() != null &&
                        selectedComponent == m_myData.getTextArea() &&
                        m_myData.getCurrentTool().equals(TOOL_TEXT)) {
                        m_wbControl.setColor(colorChoice);
                    }
                    setComponentColor(selectedComponent,colorChoice);

                }
                else
                {
                    LogManager.err("whiteboardsharedlet onMessage", "no such component to make a color change, componentID = "+componentID);
                }
            }
            else if(messageType.equals(LINEWIDTHSELECTED)) {
                // Only the component's stroke changes here; the local user's default width is left
                // alone.
                int lineWidth = Integer.parseInt((String)msg.getProperty(MESSAGE_PARAMETER));
                Component selectedComponent = (Component)m_componentID2Component.get(componentID);
                if(selectedComponent != null) {
                    if(m_myData.getSelectedComponent() != null && selectedComponent == m_myData.getSelectedComponent()) {
                        if(m_myData.getCurrentTool().equals(TOOL_SELECT))
                            m_wbControl.setLineWidth(lineWidth);
                    }
                    lineWidthChanged(selectedComponent,lineWidth);
                }
                else
                {
                    LogManager.err("whiteboardsharedlet onMessage", "no such component to make a line width change, componentID = "+componentID);
                }
            }
            else if(messageType.equals(TOOL_LINE)||messageType.equals(TOOL_RECT)||
                    messageType.equals(TOOL_OVAL)||messageType.equals(TOOL_FILLEDRECT)||
                    messageType.equals(TOOL_FILLEDOVAL)||messageType.equals(TOOL_PEN)||
                    messageType.equals(TOOL_ERASER)) {
                // A creation for an ID already present is logged and dropped, so the same drawing
                // is not added twice.
                if(m_componentID2Component.containsKey(componentID)) {//double check
                    LogManager.err("whiteboardsharedlet onMessage", "this componentID already exist on this computer, componentID = "+componentID);
                    return;
                }

                // Creation messages carry the colour and width in the COLORSELECTED and
                // LINEWIDTHSELECTED properties instead of MESSAGE_PARAMETER.
                Color colorChoice = new Color(Integer.parseInt((String) msg.getProperty(COLORSELECTED)));
                int lineWidth = Integer.parseInt((String)msg.getProperty(LINEWIDTHSELECTED));
                Point destination;

                // destination_x and destination_y come only with pasted or undeleted items and
                // give the exact top-left corner; fresh drawings omit them and their position is
                // derived from the points.
                if(msg.getProperty("destination_x") != null) {
                    int x = Integer.parseInt((String)msg.getProperty("destination_x"));
                    int y = Integer.parseInt((String)msg.getProperty("destination_y"));
                    destination = new Point(x,y);
                }
                else
                    destination = null;

                Shape newShape = null;
                // Lines, rectangles and ovals are sent as two absolute points; pen and eraser
                // strokes as "linecounts" segments named line<i>_fx, _fy, _sx and _sy.
                if(!messageType.equals(TOOL_PEN) && !messageType.equals(TOOL_ERASER)) {
                    int x1 = Integer.parseInt((String) msg.getProperty("first_x"));
                    int y1 = Integer.parseInt((String) msg.getProperty("first_y"));
                    int x2 = Integer.parseInt((String) msg.getProperty("second_x"));
                    int y2 = Integer.parseInt((String) msg.getProperty("second_y"));
                    newShape = createNewShape(messageType,x1,y1,x2,y2,lineWidth,colorChoice,
                                                destination);
                }
                else {
                    Vector v = new Vector();
                    int lineCounts = Integer.parseInt((String)msg.getProperty("linecounts"));
                    for(int i = 0;i < lineCounts;i++) {
                        int x1 = Integer.parseInt((String) msg.getProperty("line"+i+"_fx"));
                        int y1 = Integer.parseInt((String) msg.getProperty("line"+i+"_fy"));
                        int x2 = Integer.parseInt((String) msg.getProperty("line"+i+"_sx"));
                        int y2 = Integer.parseInt((String) msg.getProperty("line"+i+"_sy"));
                        LineCoordinate l = new LineCoordinate(x1,y1,x2,y2);
                        v.addElement(l);
                    }
                    newShape = createNewShape(v,lineWidth,colorChoice,destination);
                }

                // The new shape is registered under the sender's ID so later colour, width, move,
                // reorder and cut messages can find it.
                if(newShape != null) {
                    m_componentID2Component.put(componentID,newShape);
                    m_component2ComponentID.put(newShape,componentID);
                }
                else {
                        LogManager.err("whiteboardsharedlet onMessage", "can not create new drawing sent from remote user with componentID: "+componentID);
                }

            }
            else if(messageType.equals(TEXTCHANGED)) {
                // Each TEXTCHANGED message carries the whole text plus position, size, font and
                // colour, so the first one seen for an ID creates the text area and later ones
                // only replace its text.
                String textInput = (String)msg.getProperty(TEXTINPUT);
                TextWriter textArea;
                if(!m_componentID2Component.containsKey(componentID)) {
                    int x = Integer.parseInt((String)msg.getProperty("destination_x"));
                    int y = Integer.parseInt((String)msg.getProperty("destination_y"));
                    int width = Integer.parseInt((String)msg.getProperty("width"));
                    int height = Integer.parseInt((String)msg.getProperty("height"));
                    Point destination = new Point(x,y);
                    String fontType = (String)msg.getProperty(FONTNAME);
                    int fontSize = Integer.parseInt((String)msg.getProperty(FONTSIZE));
                    // A flag counts as set when its value parses to more than 0, as sent by
                    // setTextMsgProperties with "1" or "0".
                    boolean bold = Integer.parseInt((String)msg.getProperty(FONTBOLD)) > 0 ? true:false;
                    boolean italic = Integer.parseInt((String)msg.getProperty(FONTITALIC)) > 0 ? true:false;
                    boolean underline = Integer.parseInt((String)msg.getProperty(FONTUNDERLINE)) > 0 ? true:false;
                    // Style is the sum of the BOLD and ITALIC constants, so bold "1" with italic
                    // "0" gives Font.BOLD; underline is applied through an attribute map whose
                    // value is null when off.
                    Font font = new Font(fontType,(bold?Font.BOLD:0) + (italic?Font.ITALIC:0),fontSize).deriveFont(
                                    Collections.singletonMap(TextAttribute.UNDERLINE,underline?TextAttribute.UNDERLINE_ON:null));
                    Color colorChoice = new Color(Integer.parseInt((String) msg.getProperty(COLORSELECTED)));
                    textArea = new TextWriter();
                    textArea.setBackground(Color.white);
                    textArea.setForeground(colorChoice);
                    textArea.setOpaque(false);
                    textArea.setFont(font);
                    Caret ct = textArea.getCaret();
                    // The caret starts hidden, so a remote user's text area shows no blinking
                    // cursor here.
                    ct.setVisible(false);
                    addNewTextComponent(textArea,componentID,destination);
                    // setBounds after registration applies the sender's width and height, since
                    // the constraints stored by addNewTextComponent carry none.
                    textArea.setBounds(x,y,width,height);
                }
                else
                    textArea = (TextWriter)m_componentID2Component.get(componentID);
                textArea.setText(textInput);
                textArea.repaint(10);
            }
            else if(messageType.equals(FONTNAME)||messageType.equals(FONTSIZE)||
                      messageType.equals(FONTBOLD)||messageType.equals(FONTITALIC)||
                      messageType.equals(FONTUNDERLINE)) {
                // Font changes rebuild the font from the text area's current name, size and style
                // flags with only the named attribute replaced, so one message changes one
                // attribute.
                String fontParameter =(String)msg.getProperty(MESSAGE_PARAMETER);
                TextWriter textArea = (TextWriter)m_componentID2Component.get(componentID);

                if(textArea != null) {
                    Font font = textArea.getFont();
                    String name = font.getName();
                    int size = font.getSize();
                    boolean bold = font.isBold();
                    boolean italic = font.isItalic();
                    boolean underline = TextAttribute.UNDERLINE_ON.equals(font.getAttributes().get(TextAttribute.UNDERLINE));
                    boolean selectedSameObject = false;

                    // The local font controls are updated only when the changed text area is also
                    // the local one under the select or text tool.
                    if(m_myData.getTextArea() != null && m_myData.getTextArea() == textArea) {
                        String currentTool = m_myData.getCurrentTool();
                        if(currentTool != null && (currentTool.equals(TOOL_SELECT)||currentTool.equals(TOOL_TEXT)))
                            selectedSameObject = true;
                    }

                    if(messageType.equals(FONTNAME)) {
                        name = fontParameter;
                        if(selectedSameObject)
                            m_wbControl.setFontNameSelectedItem(name);
                    }
                    if(messageType.equals(FONTSIZE)) {
                        size = Integer.parseInt(fontParameter);
                        if(selectedSameObject)
                            m_wbControl.setFontSizeSelectedItem(fontParameter);
                    }
                    if(messageType.equals(FONTBOLD)) {
                        bold = Integer.parseInt(fontParameter) > 0 ? true:false;
                        if(selectedSameObject)
                            m_wbControl.setFontPropertySelected(FONTBOLD,bold);
                    }
                    if(messageType.equals(FONTITALIC)) {
                        italic = Integer.parseInt(fontParameter) > 0 ? true:false;
                        if(selectedSameObject)
                            m_wbControl.setFontPropertySelected(FONTITALIC,italic);
                    }
                    if(messageType.equals(FONTUNDERLINE)) {
                        underline = Integer.parseInt(fontParameter) > 0 ? true:false;
                        if(selectedSameObject)
                            m_wbControl.setFontPropertySelected(FONTUNDERLINE,underline);
                    }

                    // Rebuilt in the same way as a TEXTCHANGED creation, so both paths give the
                    // same font for the same values.
                    font = new Font(name,(bold?Font.BOLD:0) + (italic?Font.ITALIC:0),size).deriveFont(
                                  Collections.singletonMap(TextAttribute.UNDERLINE,underline?TextAttribute.UNDERLINE_ON:null));
                    textArea.setFont(font);
                    textArea.repaint(10);
                }
                else
                {
                    LogManager.err("whiteboardsharedlet onMessage", "no such component exist on this machine to make a font change, componentID: "+componentID);
                }
            }
            else if(messageType.equals(MOVING)) {
                // The destination is the component's new top-left corner as the sender saw it
                // after the drag.
                Component c = (Component)m_componentID2Component.get(componentID);
                int x = Integer.parseInt((String)msg.getProperty("destination_x"));
                int y = Integer.parseInt((String)msg.getProperty("destination_y"));
                if(c != null) {
                    moveComponent(c,new Point(x,y));
                    m_wbCanvas.repaint(10);
                }
                else
                {
                    LogManager.err("whiteboardsharedlet onMessage", "no such component exist on this machine to make a moving, componentID: "+componentID);
                }
            }
            else if(messageType.equals(TOOL_MOVETOFRONT)||messageType.equals(TOOL_MOVETOBACK)) {
                // Reorders only within this canvas; enabling the front and back popup items stays
                // a local concern.
                Component c = (Component)m_componentID2Component.get(componentID);
                if(c != null)
                    moveToFrontOrBack(messageType,c);
                else
                {
                    LogManager.err("whiteboardsharedlet onMessage", "no such component exist on this machine to bring it front or put it back, componentID: "+componentID);
                }
            }
            else if(messageType.equals(TOOL_CUT)) {
                // The cut component is removed but not stored in any local clipboard, so only its
                // sender can undelete it.
                if(m_componentID2Component.containsKey(componentID))
                    cutObject(componentID);
                else
                {
                    LogManager.err("whiteboardsharedlet onMessage", "no such component exist on this machine to cut it, componentID: "+componentID);
                }

            }
            else if(messageType.equals(TOOL_CLEAR)) {
                // Clears every drawing and resets the ID counter; the select tools are dropped
                // because nothing is left to select.
                clearAll();
                if(m_controlable)
                    m_wbControl.setSelectAndCutEnabled(false);
                if(m_myData.getCurrentTool().equals(TOOL_SELECT)||
                   m_myData.getCurrentTool().equals(TOOL_SELECTANDCUT))
                    m_myData.setCurrentTool("none");
                setCanvasCursor();
            }

        }
        catch(GXO_Exception e) {
            LogManager.err("whiteboardsharedlet","error on message",e);
        }
    }

    /**
     * Has an empty body, so this object sends no reply to any request it receives.
     */
    public void onRequest(GMS_Message m, GMS_MessageReplyer r) {
    }

    /**
     * The mouse-catching panel and the canvas both feed the same handlers, and getPositionOnCanvas
     * converts panel coordinates to canvas coordinates.
     */
    private void addListener() {
        m_wbControl.addActionListener(this);
        m_wbControl.addColorSelectionListener(this);
        m_wbCanvas.addActionListener(this);
        m_wbCanvas.addMouseListener(this);
        m_wbCanvas.addMouseMotionListener(this);
        m_wbCanvas.addPopupMenuListener(this);
        m_mouseActionReceiver.addMouseListener(this);
        m_mouseActionReceiver.addMouseMotionListener(this);
    }

    /**
     * Undoes addListener registration one for one.
     */
    private void removeListener() {
        m_wbControl.removeActionListener(this);
        m_wbControl.removeColorSelectionListener(this);
        m_wbCanvas.removeActionListener(this);
        m_wbCanvas.removeMouseListener(this);
        m_wbCanvas.removeMouseMotionListener(this);
        m_wbCanvas.removePopupMenuListener(this);
        m_mouseActionReceiver.removeMouseListener(this);
        m_mouseActionReceiver.removeMouseMotionListener(this);
    }


    /**
     *Using gxo method to broadcast message to other computers.
     */
    private void broadcastMessage() {
        try
        {
            // Every key in m_msgProperties becomes a message property, and USERID is set last, so
            // the sender's ID always overrides any USERID entry left in the table.
            GMS_TextMessage msg =(GMS_TextMessage)m_publisherForPrivate.
                    createMessage ((short) 0, (short) 1);
            Enumeration enumeration = m_msgProperties.keys();
            while(enumeration.hasMoreElements()) {
                String property = (String)enumeration.nextElement();
                msg.setProperty(property,(String)m_msgProperties.get(property));
            }
            msg.setProperty(USERID,m_myUserID);

            // Sent through the private stream's publisher; a GXO_Exception is logged and the
            // change stays local.
            m_publisherForPrivate.broadcast (msg);
        }
        catch (GXO_Exception ex) {
            LogManager.err ("whiteboard", "Unable to broadcast", ex);
        }
    }

    /**
     * Routes control-panel and popup commands; nothing happens without the whiteboard capability.
     * Drawing and select tools, the text tool and the remaining editing commands each take a
     * separate path, and most editing commands also depend on the current tool.
     */
    public void actionPerformed(ActionEvent ae) {
        String commandType = ae.getActionCommand();
        if(!m_controlable)
            return;

        if(commandType.equals(TOOL_LINE)||commandType.equals(TOOL_RECT)||
            commandType.equals(TOOL_PEN)||commandType.equals(TOOL_OVAL)||
            commandType.equals(TOOL_FILLEDRECT)||commandType.equals(TOOL_FILLEDOVAL)||
            commandType.equals(TOOL_ERASER)||commandType.equals(TOOL_SELECT)||
            commandType.equals(TOOL_SELECTANDCUT))
            drawAndSelectCommand(commandType);
        else if(commandType.equals(TOOL_TEXT)) {
            // The text cursor is set directly here; drawing tools get theirs through
            // setCanvasCursor.
            m_wbCanvas.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            m_mouseActionReceiver.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            textCommand(commandType);
        }
        else {
            String currentTool = m_myData.getCurrentTool();
            // Cut and copy need the select tool with a selection, while paste and undelete are
            // refused only under the text tool.
            if(m_controlable && commandType.equals(TOOL_CUT)&& currentTool.equals(TOOL_SELECT))
                cutAction(m_myData.getSelectedComponent());
            else if(commandType.equals(TOOL_COPY)&&currentTool.equals(TOOL_SELECT))
                copyAction();
            else if(commandType.equals(TOOL_PASTE)&&!currentTool.equals(TOOL_TEXT))
                pasteAction();
            else if(commandType.equals(TOOL_UNDELETE)&&!currentTool.equals(TOOL_TEXT))
                undeleteAction();
            else if(currentTool.equals(TOOL_SELECT)&&
                    (commandType.equals(TOOL_MOVETOFRONT)||commandType.equals(TOOL_MOVETOBACK)))
                moveToFrontOrBackAction(commandType);
            else if(commandType.equals(TOOL_CLEAR))
                clearAction();
            else if(commandType.equals(LINEWIDTHSELECTED)) {
                lineWidthSelected(m_wbControl.getLineWidth());
            }
            else if(commandType.equals(FONTNAME)) {
                fontAction(commandType,m_wbControl.getFontType());
            }
            else if(commandType.equals(FONTSIZE)) {
                fontAction(commandType,m_wbControl.getFontSize());
            }
            else if(commandType.equals(FONTBOLD)||commandType.equals(FONTITALIC)||
                    commandType.equals(FONTUNDERLINE)) {
                // Style toggles are sent as "1" or "0" according to the toggle's state after the
                // click, the same encoding that fontChanged and processMessage parse.
                if(m_wbControl.isFontPropertySelected(commandType))
                    fontAction(commandType,new String("1"));
                else
                    fontAction(commandType,new String("0"));
            }
        }
    }


    /**
     * Switching to a drawing or select tool drops any selection unless the tool is select, locks
     * all text areas and brings the mouse-catching panel back. For drawing tools the control panel
     * is reset to the user's defaults; filled shapes and the eraser disable the width chooser
     * because they ignore the chosen width.
     */
    private void drawAndSelectCommand(String commandType) {
        m_myData.setCurrentTool(commandType);
        setCanvasCursor();
        if(!commandType.equals(TOOL_SELECT))
            m_myData.clearSelectedComponent();
        if(m_myData.getSelectedComponent() == null)
            m_myData.setTextArea(null);
        setTextAreasEditable(false);
        if(!commandType.equals(TOOL_SELECT)&&!commandType.equals(TOOL_SELECTANDCUT)) {
            m_wbControl.setColor(m_myData.getColor());
            if(commandType.equals(TOOL_FILLEDOVAL)||commandType.equals(TOOL_FILLEDRECT)||
                commandType.equals(TOOL_ERASER)){
                m_wbControl.setLineWidthChooserEnabled(false);
            }
            else {
                m_wbControl.setLineWidthChooserEnabled(true);
                m_wbControl.setLineWidth(m_myData.getLineWidth());
            }
        }
        else {
            m_wbControl.setLineWidthChooserEnabled(false);
        }
        // Needed after the text tool, which removes the panel so clicks reach the text areas.
        addMouseActionReceiver();
        if(m_myData.getSelectedComponent() == null)
            m_wbControl.setFontChooserEnabled(false);
    }

    /**
     * Inserting the panel at index 0 shifts every drawing up one index, so m_start and
     * m_totalComponent both grow by one and the drawing range keeps pointing at drawings; the
     * m_start check stops a second insertion.
     */
    private void addMouseActionReceiver() {
        if(m_start == 0) {
            m_wbCanvas.add(m_mouseActionReceiver,new XYConstraints(0,0,m_wbCanvas.getWidth(),
                            m_wbCanvas.getHeight()),0);
            m_mouseActionReceiver.setBounds(0,0,m_wbCanvas.getWidth(),m_wbCanvas.getHeight());
            m_start = 1;
            m_totalComponent++;
        }
    }
    /**
     * Reverse of addMouseActionReceiver: removing index 0 shifts drawings down one, so both
     * counters drop by one.
     */
    private void removeMouseActionReceiver() {
        if(m_start == 1) {
            m_wbCanvas.remove(m_mouseActionReceiver);
            m_start = 0;
            m_totalComponent--;
        }
    }

    /**
     * Text mode removes the mouse-catching panel so clicks land on the text areas and on the
     * canvas, unlocks every text area and loads the user's default font, style flags and colour
     * into the control panel.
     */
    private void textCommand(String commandType) {
        m_myData.setCurrentTool(commandType);
        m_myData.clearSelectedComponent();
        setTextAreasEditable(true);
        removeMouseActionReceiver();
        m_wbControl.setFontChooserEnabled(true);
        m_wbControl.setLineWidthChooserEnabled(false);
        m_wbControl.setFontNameSelectedItem(m_myData.getFontType());
        m_wbControl.setFontSizeSelectedItem(Integer.toString(m_myData.getFontSize()));
        m_wbControl.setFontPropertySelected(FONTBOLD,m_myData.getBold());
        m_wbControl.setFontPropertySelected(FONTITALIC,m_myData.getItalic());
        m_wbControl.setFontPropertySelected(FONTUNDERLINE,m_myData.getUnderline());
        m_wbControl.setColor(m_myData.getColor());
    }


    /**
     * Focus moves to the canvas first so no text area keeps editing focus while the flags change.
     * Clearing each selection and hiding each caret leaves no text area looking active.
     */
    private void setTextAreasEditable(boolean enabled) {

        m_wbCanvas.requestFocus();

        for(int i = 0;i < m_textAreaList.size();i++) {
            TextWriter textArea = (TextWriter)m_textAreaList.elementAt(i);
            if(textArea != null) {
                textArea.setEditable(enabled);
                textArea.setSelectionStart(0);
                textArea.setSelectionEnd(0);
                Caret t = textArea.getCaret();
                t.setVisible(false);
            }
            else {
                // Null entries are removed in place, and i is stepped back so the element that
                // slides into this slot is not skipped.
                m_textAreaList.removeElementAt(i);
                i--;
            }
        }
    }

    /**
     * Same pass as setTextAreasEditable, but switches the enabled flag and leaves selections as
     * they are.
     */
    private void setTextAreasEnabled(boolean enabled) {
        m_wbCanvas.requestFocus();
        for(int i = 0;i < m_textAreaList.size();i++) {
            TextWriter textArea = (TextWriter)m_textAreaList.elementAt(i);
            if(textArea != null) {
                textArea.setEnabled(enabled);
                Caret t = textArea.getCaret();
                t.setVisible(false);
            }
            else {
                m_textAreaList.removeElementAt(i);
                i--;
            }
        }
    }

    /**
     * The chosen colour becomes the user's default. It is applied to and broadcast for the
     * selected component or, when there is none, the current text area; with neither, nothing is
     * sent.
     */
    public void colorSelected(ColorSelectionEvent ce) {

        Color colorChoice = m_wbControl.getColor();
        m_myData.setColor(colorChoice);
        Component selectedComponent = m_myData.getSelectedComponent();
        m_msgProperties.clear();
        m_msgProperties.put(MESSAGE_TYPE,COLORSELECTED);
        m_msgProperties.put(MESSAGE_PARAMETER,Integer.toString(colorChoice.getRGB()));
        if(selectedComponent != null) {
            String componentID = (String)m_component2ComponentID.get(selectedComponent);
            m_msgProperties.put(COMPONENTID,componentID);
            setComponentColor(selectedComponent,colorChoice);
            broadcastMessage();
        }
        else {
            TextWriter textArea = m_myData.getTextArea();
            if(textArea != null) {
                String componentID = (String)m_component2ComponentID.get(textArea);
                m_msgProperties.put(COMPONENTID,componentID);
                setComponentColor(textArea,colorChoice);
                broadcastMessage();
                // Returns focus to the text area so typing can continue after using the colour
                // chooser.
                if(textArea.getStatus() && m_myData.getCurrentTool().equals(TOOL_TEXT))
                    textArea.requestFocus();
            }
        }
    }

    /**
     * Text areas change their foreground. A shape whose colour is white, such as an eraser stroke,
     * keeps white, so recolouring never makes an eraser stroke visible.
     */
    private void setComponentColor(Component c,Color newColor) {
            if(c instanceof TextWriter) {
                ((TextWriter)c).setForeground(newColor);
            }
            else
            {
                if(!((Shape)c).getColor().equals(Color.white))
                    ((Shape)c).setColor(newColor);
            }
            c.repaint(10);
    }

    /**
     * The width always becomes the default for new drawings, but only a selected Line, Pen, Oval
     * or Rect is resized and broadcast; any other selection is left unchanged.
     */
    public void lineWidthSelected(int lineWidth) {

        m_myData.setLineWidth(lineWidth);
        Component c = m_myData.getSelectedComponent();
        if(c != null && (c instanceof Line || c instanceof Pen || c instanceof Oval || c instanceof Rect)){
            lineWidthChanged(c,lineWidth);

            String componentID = (String)m_component2ComponentID.get(c);
            m_msgProperties.clear();
            m_msgProperties.put(MESSAGE_TYPE,LINEWIDTHSELECTED);
            m_msgProperties.put(COMPONENTID,componentID);
            m_msgProperties.put(MESSAGE_PARAMETER,Integer.toString(lineWidth));
            broadcastMessage();
        }
    }


    /**
     * Keeps the stroke centred while it changes width by moving the top-left by the change in
     * half-width and growing the size by the full change. From width 3 to 7: ow = 1 and nw = 3, so
     * x and y drop by 2 while width and height grow by 4. Both the stored constraints and the
     * bounds are updated, so a later layout pass keeps the new geometry.
     */
    public void lineWidthChanged(Component c,int lineWidth) {

        int oldLineWidth = ((Shape)c).getLineWidth();
        ((Shape)c).setLineWidth(lineWidth);
        Rectangle r = c.getBounds();
        int ow = (oldLineWidth - 1)/2;
        int nw = (lineWidth - 1)/2;
        //new position
        r.x = r.x + ow - nw;
        r.y = r.y + ow - nw;
        //new width
        r.width += lineWidth - oldLineWidth;
        r.height += lineWidth - oldLineWidth;

        XYConstraints xyConstraints = (XYConstraints)m_component2XYConstraints.get(c);
        xyConstraints.setX(r.x);
        xyConstraints.setY(r.y);
        xyConstraints.setHeight(r.height);
        xyConstraints.setWidth(r.width);
        c.setBounds(r.x,r.y,r.width,r.height);
        c.repaint(10);
    }

  public void mouseEntered(MouseEvent e) {

  }

  public void mouseExited(MouseEvent e) {

  }

  /**
   * A right click may open the popup. A left click under the select tool searches again at that
   * point only if the press began inside the component that was already selected.
   */
  public void mouseClicked(MouseEvent e) {

      if(!m_controlable)
          return;
      // The popup check runs on click, press and release because isPopupTrigger is true on
      // different events on different platforms.
      if((e.getModifiers() & e.BUTTON3_MASK) != 0) {
        checkPopup(e);
      }

      if((e.getModifiers() & e.BUTTON1_MASK) != 0) {
          Point location = getPositionOnCanvas(e);
          if(m_myData.getCurrentTool().equals(TOOL_SELECT) && m_selectedBeforePress)
            selectAction(location);
      }
  }

  /**
   * Both stored points start at the press point: two-point tools drag from the first, and pen and
   * eraser extend from the second as the last mouse position.
   */
  public void mousePressed(MouseEvent e) {

      if(!m_controlable)
          return;
      String myCurrentTool = m_myData.getCurrentTool();

      if((e.getModifiers() & e.BUTTON1_MASK) != 0) {
          Point location = getPositionOnCanvas(e);
          if(myCurrentTool.equals(TOOL_LINE)||myCurrentTool.equals(TOOL_RECT)||
              myCurrentTool.equals(TOOL_PEN)||myCurrentTool.equals(TOOL_OVAL)||
              myCurrentTool.equals(TOOL_FILLEDRECT)||myCurrentTool.equals(TOOL_FILLEDOVAL)||
              myCurrentTool.equals(TOOL_ERASER)||myCurrentTool.equals(TOOL_SELECT)||
              myCurrentTool.equals(TOOL_SELECTANDCUT)) {
              m_myData.setFirstPoint(location);
              m_myData.setSecondPoint(location);
              if(myCurrentTool.equals(TOOL_SELECT))
                  pressSelectAction(location);
              if(myCurrentTool.equals(TOOL_SELECTANDCUT))
                  cutSelection(location);
          }
          if(myCurrentTool.equals(TOOL_TEXT))
            textAction(location);
      }

      if((e.getModifiers() & e.BUTTON3_MASK) != 0) {
        checkPopup(e);
      }
  }

  /**
   * Right and middle drags are ignored. Each left drag event redraws the preview for the current
   * tool or moves the current selection.
   */
  public void mouseDragged(MouseEvent e) {
      if(!m_controlable)
          return;
      if(((e.getModifiers() & e.BUTTON3_MASK) != 0)||
         ((e.getModifiers() & e.BUTTON2_MASK) != 0)) {
      }
      else {
          Point location = getPositionOnCanvas(e);
          String currentTool = m_myData.getCurrentTool();
          if(currentTool.equals(TOOL_LINE)||currentTool.equals(TOOL_RECT)||
              currentTool.equals(TOOL_OVAL)||currentTool.equals(TOOL_FILLEDRECT)||
              currentTool.equals(TOOL_FILLEDOVAL)) {
              Point firstPoint = m_myData.getFirstPoint();
              // Two-point previews always run from the press point to the current point, so the
              // shape is rebuilt on every drag step.
              drawingNewShape(firstPoint.x,firstPoint.y,location.x,location.y);
              m_myData.setSecondPoint(location);
          }
          if(currentTool.equals(TOOL_PEN)||currentTool.equals(TOOL_ERASER)) {
              Point secondPoint = m_myData.getSecondPoint();
              // Pen and eraser add a segment from the last recorded point to the current one; the
              // second point then moves forward, so the stroke grows segment by segment.
              drawingNewShape(secondPoint.x,secondPoint.y,location.x,location.y);
              m_myData.setSecondPoint(location);
          }
          if(currentTool.equals(TOOL_SELECT) &&
             m_myData.getSelectedComponent() != null) {
              Component selectedComponent = m_myData.getSelectedComponent();
              Point secondPoint = m_myData.getSecondPoint();
              // The move continues only while the previous mouse point lies within the selected
              // component, so a drag that started outside it moves nothing.
              if(selectedComponent instanceof Shape &&
                 !((Shape)selectedComponent).isInBounds(secondPoint))
                  return;
              if(selectedComponent instanceof TextWriter &&
                 !((TextWriter)selectedComponent).isInBounds(secondPoint))
              return;

              Point location_p = new Point(selectedComponent.getLocation());
              // The component moves by the mouse delta: previous point (100,100) and current point
              // (104,98) take a component at (50,60) to (54,58).
              location_p.translate(location.x - secondPoint.x,location.y - secondPoint.y);
              moveComponent(selectedComponent,location_p);
              m_myData.setSecondPoint(location);
              m_moved = true;
              selectedComponent.repaint(10);
          }
      }
  }

  /**
   * Changes the stored constraints and the bounds together, keeping the current width and height;
   * anything not registered in m_component2XYConstraints cannot be moved this way.
   */
  private void moveComponent(Component selectedComponent,Point destination) {
      Rectangle r = selectedComponent.getBounds();
      XYConstraints xyConstraints = (XYConstraints)m_component2XYConstraints.get(selectedComponent);
      xyConstraints.setX(destination.x);
      xyConstraints.setY(destination.y);
      selectedComponent.setBounds(destination.x,destination.y,r.width,r.height);
  }

  /**
   * Builds a two-point shape from a message. Its box covers both points plus the stroke, and its
   * points are stored relative to the box. For (10,20)-(40,5) at width 5: width = 30 + 1 + 4 = 35,
   * height = 15 + 1 + 4 = 20, w = 2, so without a destination the top-left is (8,3) and the
   * relative points are (0,15)-(30,0). Bounds get one more pixel each way, 36 by 21.
   */
  private Shape createNewShape(String tool,int x1,int y1,int x2,int y2,int lineWidth, Color colorChoice,Point destination) {
      // Filled shapes have no stroke, so their width is forced to 1, which adds no padding.
      if(tool.equals(TOOL_FILLEDRECT)||tool.equals(TOOL_FILLEDOVAL))
        lineWidth = 1;
      int width = Math.abs(x1 - x2) + 1 + (lineWidth - 1);
      int height = Math.abs(y1 - y2) + 1 + (lineWidth - 1);
      int w = (lineWidth - 1)/2;
      Point location;
      if(destination == null) {
          location = new Point(Math.min(x1,x2),Math.min(y1,y2));
          location.x -= w;
          location.y -= w;
      }
      else
        location = new Point(destination);

      Shape newShape = m_myData.createNewShape(tool,x1 - Math.min(x1,x2),y1 - Math.min(y1,y2),
                                               x2 - Math.min(x1,x2),y2 - Math.min(y1,y2));

      if(newShape != null) {
          newShape.setColor(colorChoice);
          newShape.setLineWidth(lineWidth);
          XYConstraints xyConstraints = new XYConstraints(location.x,location.y,width+1,height+1);
          m_component2XYConstraints.put(newShape,xyConstraints);
          // Index m_start puts the new shape above every other drawing but below the
          // mouse-catching panel.
          m_wbCanvas.add(newShape,xyConstraints,m_start);
          newShape.setBounds(location.x,location.y,width+1,height+1);
          increComponentNum();
      }

      return newShape;
  }



  /**
   * The first drawing on an empty board enables select-and-cut; the check comes before the
   * increment, while the counts are still equal.
   */
  private void increComponentNum() {
      if(m_totalComponent - m_start == 0 && m_controlable)
          m_wbControl.setSelectAndCutEnabled(true);
      m_totalComponent++;
  }

  /**
   * Removing the last drawing disables select-and-cut and drops a select tool, resetting the
   * cursor, since nothing is left to select.
   */
  private void decreComponentNum() {
      m_totalComponent--;
      if(m_totalComponent - m_start == 0) {
          if(m_controlable)
              m_wbControl.setSelectAndCutEnabled(false);
          if(m_myData.getCurrentTool().equals(TOOL_SELECT) ||
             m_myData.getCurrentTool().equals(TOOL_SELECTANDCUT)) {
              m_myData.setCurrentTool("none");
              m_wbCanvas.setCursor(Cursor.getDefaultCursor());
              m_mouseActionReceiver.setCursor(Cursor.getDefaultCursor());
          }
      }
  }

  /**
   * Rebuilds a pen or eraser stroke: the first segment creates the Pen and the rest are appended.
   * Its box is the polyline's extent plus the stroke; without a destination the top-left is the
   * Pen's offset shifted up and left by half the stroke, so width 3 shifts it by 1.
   */
  private Shape createNewShape(Vector lines,int lineWidth,Color colorChoice,Point destination) {
      LineCoordinate l = (LineCoordinate)lines.elementAt(0);

      Shape newShape = m_myData.createNewShape(TOOL_PEN,l.m_x1,l.m_y1,l.m_x2,l.m_y2);

      if(newShape != null) {
          newShape.setColor(colorChoice);
          newShape.setLineWidth(lineWidth);
          for(int i = 1;i < lines.size();i++) {
              ((Pen)newShape).addLine((LineCoordinate)lines.elementAt(i));
          }

          int w = (lineWidth - 1)/2;
          int width  = ((Pen)newShape).getWidth() + (lineWidth - 1);
          int height = ((Pen)newShape).getHeight() + (lineWidth - 1);
          Point location;
          if(destination == null) {
              Point p = ((Pen)newShape).getOffset();
              location = new Point(p.x - w, p.y - w);
          }
          else
              location = new Point(destination);
          XYConstraints xyConstraints = new XYConstraints(location.x,location.y,width+1,height+1);

          m_component2XYConstraints.put(newShape,xyConstraints);
          m_wbCanvas.add(newShape,xyConstraints,m_start);
          newShape.setBounds(location.x,location.y,width+1,height+1);
          increComponentNum();
      }

      return newShape;
  }


  /**
   * Finalises the drawing made during the drag and broadcasts it. Colour and width come from the
   * user's defaults, except that the eraser sends white and s_eraserSize. The finished shape gets
   * the next local ID, is registered in both maps and is sent with the tool as its message type;
   * if there is no shape the properties are discarded and an error is logged.
   */
  private void drawingAction(String currentTool, Point location) {
      Shape newShape = null;
      m_msgProperties.clear();
      m_msgProperties.put(COLORSELECTED,Integer.toString(m_myData.getColor().getRGB()));
      m_msgProperties.put(LINEWIDTHSELECTED,Integer.toString(m_myData.getLineWidth()));

      if(currentTool.equals(TOOL_PEN)) {
          newShape = m_myData.getNewDrawingShape();
      }
      if(currentTool.equals(TOOL_ERASER)) {
          newShape = m_myData.getNewDrawingShape();
          m_msgProperties.put(COLORSELECTED,Integer.toString(Color.white.getRGB()));
          m_msgProperties.put(LINEWIDTHSELECTED,Integer.toString(s_eraserSize));
      }
      if(newShape != null) {
          Vector v = ((Pen)newShape).getLines();
          // Segment i becomes line<i>_fx, _fy, _sx and _sy, so a 3-segment stroke sends 12
          // coordinate properties plus linecounts = 3, matching the reader in processMessage.
          for(int i = 0;i < v.size();i++) {
              LineCoordinate l = (LineCoordinate)v.elementAt(i);
              m_msgProperties.put("line"+i+"_fx",Integer.toString(l.m_x1));
              m_msgProperties.put("line"+i+"_fy",Integer.toString(l.m_y1));
              m_msgProperties.put("line"+i+"_sx",Integer.toString(l.m_x2));
              m_msgProperties.put("line"+i+"_sy",Integer.toString(l.m_y2));
          }
          m_msgProperties.put("linecounts",Integer.toString(v.size()));
          // Recorded segments are cleared once serialised, so the next stroke starts empty.
          m_myData.clearLines();
      }

      if(currentTool.equals(TOOL_LINE)||currentTool.equals(TOOL_RECT)||
              currentTool.equals(TOOL_OVAL)||currentTool.equals(TOOL_FILLEDRECT)||
              currentTool.equals(TOOL_FILLEDOVAL)) {
          Point firstPoint = m_myData.getFirstPoint();
          Point secondPoint = m_myData.getSecondPoint();
          newShape = m_myData.getNewDrawingShape();

          m_msgProperties.put("first_x",Integer.toString(firstPoint.x));
          m_msgProperties.put("first_y",Integer.toString(firstPoint.y));
          m_msgProperties.put("second_x",Integer.toString(secondPoint.x));
          m_msgProperties.put("second_y",Integer.toString(secondPoint.y));

      }

      if(newShape != null) {
          newShape.repaint(10);
          m_myComponentCount++;
          String componentID = m_myUserID+"_"+m_myComponentCount;
          m_component2ComponentID.put(newShape,componentID);
          m_componentID2Component.put(componentID,newShape);
          m_msgProperties.put(MESSAGE_TYPE,currentTool);
          m_msgProperties.put(COMPONENTID,componentID);
          broadcastMessage();
          // Clearing the drawing in progress makes the next drag create a fresh shape in
          // drawingNewShape.
          m_myData.setNewDrawingShape(null);
      }
      else {
          m_msgProperties.clear();
          LogManager.err("whiteboardsharedlet", "can not generate new drawing on local machine, drawing type: "+currentTool);
      }
  }


  /**
   * On a left-button release, finalises a drawing, broadcasts a completed move or completes a
   * select-and-cut; it does nothing without the whiteboard capability.
   */
  public void mouseReleased(MouseEvent e) {
      if(!m_controlable)
          return;
      if((e.getModifiers() & e.BUTTON3_MASK) != 0)
        checkPopup(e);
      if((e.getModifiers() & e.BUTTON1_MASK) != 0) {
          String currentTool = m_myData.getCurrentTool();
          Point location = getPositionOnCanvas(e);
          if(m_drawing) {
              drawingAction(currentTool,location);
              m_drawing = false;
              m_wbCanvas.repaint(10);
          }

          // The position is sent once, when the drag ends, with the final top-left corner.
          if(m_moved && currentTool.equals(TOOL_SELECT) && (m_myData.getSelectedComponent() != null )) {
              Component selectedComponent = m_myData.getSelectedComponent();
              String componentID = (String)m_component2ComponentID.get(selectedComponent);
              Point destination = selectedComponent.getLocation();
              m_msgProperties.clear();
              m_msgProperties.put(MESSAGE_TYPE,MOVING);
              m_msgProperties.put(COMPONENTID,componentID);
              m_msgProperties.put("destination_x",Integer.toString(destination.x));
              m_msgProperties.put("destination_y",Integer.toString(destination.y));
              broadcastMessage();
              m_moved = false;
              m_selectedBeforePress = false;
          }
          if(m_myData.getCurrentTool().equals(TOOL_SELECTANDCUT))
              selectAndCutAction(location);
      }
  }

  public void mouseMoved(MouseEvent e) {

  }

  /**
   * Shows the canvas popup only for a platform popup trigger outside the text tool. Without a
   * selection every editing item is disabled first, then undelete and paste are re-enabled
   * according to whether their clipboards hold anything.
   */
  public void checkPopup(MouseEvent e) {
      Point location = getPositionOnCanvas(e);
      if (e.isPopupTrigger()&&!m_myData.getCurrentTool().equals(TOOL_TEXT)) {
            m_wbCanvas.showPopup(location.x,location.y);
            if(m_myData.getSelectedComponent() == null){
                m_wbCanvas.setPopupMenuItemEnabled("cut",false);
                m_wbCanvas.setPopupMenuItemEnabled("uncut",false);
                m_wbCanvas.setPopupMenuItemEnabled("copy",false);
                m_wbCanvas.setPopupMenuItemEnabled("paste",false);
                m_wbCanvas.setPopupMenuItemEnabled("front",false);
                m_wbCanvas.setPopupMenuItemEnabled("back",false);
            }
            Clipboard cutClipboard = m_myData.getCutClipboard();
            if(cutClipboard.isEmpty())
                m_wbCanvas.setPopupMenuItemEnabled("uncut",false);
            else
                m_wbCanvas.setPopupMenuItemEnabled("uncut",true);

            Clipboard copyClipboard = m_myData.getCopyClipboard();
            if(copyClipboard.isEmpty())
                m_wbCanvas.setPopupMenuItemEnabled("paste",false);
            else
                m_wbCanvas.setPopupMenuItemEnabled("paste",true);
            }
  }


  /**
   * Paints a segment straight onto the canvas graphics and records it. The endpoints are shifted
   * up and left by half the stroke width, so width 9 shifts them by 4.
   */
  private void instantDrawing(int x1,int y1,int x2,int y2) {
      if(!m_drawing) m_drawing = true;

      String currentTool = m_myData.getCurrentTool();
      int lineWidth;
      Color color;
      if(currentTool.equals(TOOL_ERASER)) {
          lineWidth = s_eraserSize;
          color = Color.white;
      }
      else {
          lineWidth = m_myData.getLineWidth();
          color = m_myData.getColor();
      }
      Graphics g = m_wbCanvas.getGraphics();
      g.setColor(color);
      Pen.handDrawing(g,x1-(lineWidth - 1)/2,y1-(lineWidth - 1)/2,x2-(lineWidth - 1)/2,
                      y2-(lineWidth - 1)/2,lineWidth);

      m_myData.addLine(x1,y1,x2,y2);
  }

  /**
   * Keeps a live preview of the drawing being dragged. The first call creates the shape at index
   * m_start and counts it; later calls reuse it and update the stored constraints. Two-point
   * shapes take their box from the current pair of points, while pen and eraser take it from the
   * whole polyline, padded by the stroke.
   */
  private void drawingNewShape(int x1, int y1, int x2, int y2) {
      if(!m_drawing) m_drawing = true;

      String currentTool = m_myData.getCurrentTool();
      int lineWidth;

      // The width chosen here must agree with the one used when the finished shape is rebuilt
      // elsewhere: 1 for filled shapes and s_eraserSize for the eraser.
      if(currentTool.equals(TOOL_FILLEDRECT)||currentTool.equals(TOOL_FILLEDOVAL))
          lineWidth = 1;
      else if(currentTool.equals(TOOL_ERASER))
          lineWidth = s_eraserSize;
      else
          lineWidth = m_myData.getLineWidth();

      int width = Math.abs(x1 - x2) + 1 + (lineWidth - 1);
      int height = Math.abs(y1 - y2) + 1 + (lineWidth - 1);
      int w = (lineWidth - 1)/2;
      Point location = new Point(Math.min(x1,x2),Math.min(y1,y2));
      location.x -= w;
      location.y -= w;

      Shape newDrawingShape = m_myData.getNewDrawingShape();

      if(newDrawingShape == null) {
          newDrawingShape = m_myData.createNewShape(x1,y1,x2,y2);

          if(newDrawingShape != null) {
              if(currentTool.equals(TOOL_ERASER))
                  newDrawingShape.setColor(Color.white);
              else
                  newDrawingShape.setColor(m_myData.getColor());
              newDrawingShape.setLineWidth(lineWidth);

              XYConstraints xyConstraints;
              xyConstraints = new XYConstraints(location.x,location.y,width + 1,height + 1);
              m_component2XYConstraints.put(newDrawingShape,xyConstraints);
              m_wbCanvas.add(newDrawingShape,xyConstraints,m_start);

              increComponentNum();
          }
      }
      else {
          if(currentTool.equals(TOOL_PEN)||currentTool.equals(TOOL_ERASER)) {
              ((Pen)newDrawingShape).addLine(new LineCoordinate(x1,y1,x2,y2));
              // For strokes the pair of points is only the newest segment, so the box comes from
              // the whole polyline's offset and size instead.
              Point p = ((Pen)newDrawingShape).getOffset();
              location.x = p.x;
              location.y = p.y;
              width  = ((Pen)newDrawingShape).getWidth();
              height = ((Pen)newDrawingShape).getHeight();

              location.x -= w;
              location.y -= w;
              width  += lineWidth - 1;
              height += lineWidth - 1;
          }

          XYConstraints xyConstraints = (XYConstraints)m_component2XYConstraints.get(newDrawingShape);
          xyConstraints.setX(location.x);
          xyConstraints.setY(location.y);
          xyConstraints.setHeight(height + 1);
          xyConstraints.setWidth(width + 1);
      }

      // The points are passed relative to the smaller corner, as in createNewShape, so the shape
      // draws within its own bounds.
      newDrawingShape.setEndPoint(x1 - Math.min(x1,x2),y1 - Math.min(y1,y2),
                                  x2 - Math.min(x1,x2),y2 - Math.min(y1,y2));
      newDrawingShape.setBounds(location.x,location.y,width + 1,height + 1);
      newDrawingShape.repaint(10);

  }



    /**
     * Events can come from the mouse-catching panel or a text area as well as the canvas; adding
     * the source's location gives canvas coordinates. The panel sits at (0,0), so its points pass
     * through unchanged.
     */
    private Point getPositionOnCanvas(MouseEvent e) {
        Component mouseOnComponent = (Component)e.getSource();
        Point mousePressedPoint = e.getPoint();

        if(mouseOnComponent != m_wbCanvas) {
            Point componentLocation = mouseOnComponent.getLocation();
            mousePressedPoint.translate(componentLocation.x,componentLocation.y);
        }
        return mousePressedPoint;
    }

    /**
     * One listener per text area. Each key release under the text tool sends a full TEXTCHANGED
     * snapshot of its own text area when that area is also the current one.
     */
    class MyKeyListener extends KeyAdapter {
        private TextWriter m_textArea;
        private boolean m_resize;
        public MyKeyListener(TextWriter textArea)
        {
            m_resize = true;
            m_textArea = textArea;
        }

        public void keyReleased(KeyEvent ke) {
            Object o = ke.getSource();
            if(o instanceof TextWriter && o == m_textArea)
            {
                TextWriter textArea = m_myData.getTextArea();
                if(m_myData.getCurrentTool().equals(TOOL_TEXT) && textArea == m_textArea) {
                    String componentID = (String) m_component2ComponentID.get(m_textArea);
                    m_msgProperties.clear();
                    setTextMsgProperties(m_textArea);
                    m_msgProperties.put(COMPONENTID,componentID);
                    Point location = m_textArea.getLocation();
                    m_msgProperties.put("destination_x",Integer.toString(location.x));
                    m_msgProperties.put("destination_y",Integer.toString(location.y));
                    // The first time the text is non-empty the margin is widened and the layout
                    // revalidated, and m_resize blocks doing it again.
                    if (m_textArea.getText().length() > 0 && m_resize) {
                        m_textArea.setMargin(new Insets(1, 4, 1, 6));
                        m_textArea.revalidate();
                        m_resize = false;
                    }
                    m_textArea.repaint(10);
                    broadcastMessage();
                }
            }
        }
    }

    /**
     * Writes every property that the TEXTCHANGED branch of processMessage needs to create the text
     * area from nothing; the caller adds COMPONENTID and the destination point.
     */
    private void setTextMsgProperties(TextWriter textArea) {
        Font font = textArea.getFont();
        m_msgProperties.put(MESSAGE_TYPE,TEXTCHANGED);
        m_msgProperties.put(FONTNAME ,font.getName());
        m_msgProperties.put(FONTSIZE,Integer.toString(font.getSize()));
        // Style flags go out as "1" or "0", and underline counts as set only when the font's
        // UNDERLINE attribute equals UNDERLINE_ON.
        m_msgProperties.put(FONTBOLD,font.isBold()?"1":"0");
        m_msgProperties.put(FONTITALIC,font.isItalic()?"1":"0");
        m_msgProperties.put(FONTUNDERLINE,TextAttribute.UNDERLINE_ON.equals(font.getAttributes().get(TextAttribute.UNDERLINE))?"1":"0");
        m_msgProperties.put(COLORSELECTED,Integer.toString((textArea.getForeground()).getRGB()));
        m_msgProperties.put(TEXTINPUT,textArea.getText());
        Rectangle r = textArea.getBounds();
        m_msgProperties.put("width",Integer.toString(r.width));
        m_msgProperties.put("height",Integer.toString(r.height));
    }

    /**
     * Attached to each text area. Losing focus deletes the area if it is empty and hides its
     * caret; gaining focus shows the caret only while editing is allowed.
     */
    class MyFocusListener implements FocusListener {

        public void focusLost(FocusEvent fe) {
            TextWriter textArea = (TextWriter)fe.getSource();
            clearBlankText(textArea);
            Caret t = textArea.getCaret();
            t.setVisible(false);
        }

        public void focusGained(FocusEvent fe) {
            TextWriter textArea = (TextWriter)fe.getSource();
            if(!m_controlable)
                return;
            // Shows the caret only when the area's status flag is set and the text tool is active;
            // otherwise focus goes back to the canvas.
            if(textArea.getStatus() && m_myData.getCurrentTool() == TOOL_TEXT  ) {
                Caret t = textArea.getCaret();
                t.setVisible(true);
                textArea.repaint(100);
            }
            else if(m_controlable){
                {
                    m_wbCanvas.requestFocus();
                }
            }
        }
    }

    /**
     * A text area left empty is removed from the list, both ID maps and the canvas, and the
     * drawing count drops, which may disable the select tools; areas not in the ID maps are only
     * dropped from the list.
     */
    private void clearBlankText(TextWriter textArea) {
        if(textArea.getText().length() == 0) {
            m_textAreaList.removeElement(textArea);
            if(m_component2ComponentID.containsKey(textArea)) {
                String componentID = (String) m_component2ComponentID.get(textArea);
                m_component2ComponentID.remove(textArea);
                m_componentID2Component.remove(componentID);

                m_wbCanvas.remove(textArea);
                decreComponentNum();
                m_wbCanvas.repaint(10);
                if(m_myData.getTextArea() == textArea)
                    m_myData.setTextArea(null);
            }
        }
    }
    /**
     * Searches the drawings from the top for a text area containing the point and makes it current
     * and editable. When the loop runs to m_totalComponent, no area was hit, so a new one is
     * created at the point with the next local ID.
     */
    private void textAction(Point location){


        int i;
        for(i = m_start;i < m_totalComponent;i++) {
            Component c = m_wbCanvas.getComponent(i);
            if(c instanceof TextWriter) {
                if(((TextWriter)c).isInBounds(location)) {
                    m_myData.setTextArea((TextWriter)c);
                    // The control panel shows the clicked area's font before refreshMyFont updates
                    // the user's stored font from it.
                    setFontOnControlPanel();
                    m_myData.refreshMyFont();
                    Caret t = ((TextWriter)c).getCaret();
                    t.setVisible(true);
                    ((TextWriter)c).setEditable(true);
                    c.requestFocus();
                    break;
                }
            }
        }
        if(i >= m_totalComponent) {
            TextWriter textArea = m_myData.createNewTextArea(location);
            m_myComponentCount++;
            String componentID = m_myUserID+"_"+m_myComponentCount;
            addNewTextComponent(textArea,componentID,location);
            Caret t = textArea.getCaret();
            t.setVisible(true);
            textArea.requestFocus();
            setFontOnControlPanel();

        }
        m_wbCanvas.repaint(10);
    }

    /**
     * Registers a text area under the given ID, wires mouse, key and focus listeners, and inserts
     * it at m_start, above the other drawings. Local and remote creations both pass through here,
     * so each area receives the same listeners.
     */
    private void addNewTextComponent(TextWriter textArea,String componentID,Point location) {

        if(textArea != null) {
            m_component2ComponentID.put(textArea,componentID);
            m_componentID2Component.put(componentID,textArea);

            textArea.addMouseListener(this);

            textArea.addMouseMotionListener(this);
            textArea.addKeyListener(new MyKeyListener(textArea));
            // Users without the capability get read-only text areas.
            if(m_controlable)
                textArea.setEditable(true);
            else
                textArea.setEditable(false);
            XYConstraints xyConstraints = new XYConstraints(location.x,location.y,-1,-1);
            m_component2XYConstraints.put(textArea,xyConstraints);

            m_wbCanvas.add(textArea, xyConstraints,m_start);
            increComponentNum();

            m_textAreaList.addElement(textArea);
            textArea.addFocusListener(new MyFocusListener());
            textArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));

        }
    }

    private void selectAction(Point location) {
        int i = searchComponent(location);
        selectResult(i);
    }

    /**
     * The position comes from searchComponent, which returns m_totalComponent on a miss, so at or
     * beyond it the selection is cleared. With m_start 1 and five children, a hit at index 1 is
     * already topmost, so "front" is disabled, and "back" stays enabled because index 1 is below
     * 4.
     */
    private void selectResult(int position) {
        if (position >= m_totalComponent) {
            m_myData.clearSelectedComponent();
        }
        Component selectedComponent = m_myData.getSelectedComponent();
        if (selectedComponent != null) {
            m_wbCanvas.setPopupMenuItemEnabled("cut", true);
            m_wbCanvas.setPopupMenuItemEnabled("copy", true);

            if (position > m_start) {
                m_wbCanvas.setPopupMenuItemEnabled("front", true);
            }
            else {
                m_wbCanvas.setPopupMenuItemEnabled("front", false);
            }
            if (position < m_totalComponent - 1) {
                m_wbCanvas.setPopupMenuItemEnabled("back", true);
            }
            else {
                m_wbCanvas.setPopupMenuItemEnabled("back", false);
            }
            // Only stroked shapes expose a width; filled shapes and text areas disable the width
            // chooser.
            if(selectedComponent instanceof Line ||
               selectedComponent instanceof Pen  ||
               selectedComponent instanceof Oval ||
               selectedComponent instanceof Rect ) {
                   m_wbControl.setLineWidth(((Shape)selectedComponent).getLineWidth());
                   m_wbControl.setLineWidthChooserEnabled(true);
            }
            else
                m_wbControl.setLineWidthChooserEnabled(false);
            if(selectedComponent instanceof Shape) {
                m_wbControl.setColor(((Shape)selectedComponent).getColor());
            }
            else
                setFontOnControlPanel();
        }
        else {
            m_wbControl.setLineWidthChooserEnabled(false);
        }
        // The font chooser is enabled only while a text area is current.
        if(m_myData.getTextArea() == null)
            m_wbControl.setFontChooserEnabled(false);
        else
            m_wbControl.setFontChooserEnabled(true);
        m_wbCanvas.repaint(10);
     }
    /**
     * Loads the current text area's colour, font name, size and style flags into the control
     * panel; with no current text area nothing changes.
     */
    private void setFontOnControlPanel() {
        TextWriter textArea = m_myData.getTextArea();
        if(textArea != null) {
            Font f = textArea.getFont();
            String ftype = f.getName();
            int fsize = f.getSize();
            boolean fbold = f.isBold();
            boolean fitalic = f.isItalic();
            boolean funderline = TextAttribute.UNDERLINE_ON.equals(f.getAttributes().get(TextAttribute.UNDERLINE));
            m_wbControl.setColor(textArea.getForeground());
            m_wbControl.setFontNameSelectedItem(ftype);
            m_wbControl.setFontSizeSelectedItem(Integer.toString(fsize));
            m_wbControl.setFontPropertySelected(FONTBOLD,fbold);
            m_wbControl.setFontPropertySelected(FONTITALIC,fitalic);
            m_wbControl.setFontPropertySelected(FONTUNDERLINE,funderline);
        }
    }

    /**
     * Inserts a component at a given index and records its constraints. Text areas get constraints
     * with -1 width and height, but setBounds still applies the given size at once; index -1
     * appends the component at the end, below every other drawing.
     */
    private void addComponent(Object c,int x,int y,int width,int height,int position)
    {
        XYConstraints xyConstraints;
        if(c instanceof TextWriter){
            xyConstraints = new XYConstraints(x,y,-1,-1);
            m_wbCanvas.add((Component)c,xyConstraints,position);
        }
        else {
            xyConstraints=  new XYConstraints(x,y,width,height);
            m_wbCanvas.add((Component)c,xyConstraints, position);
        }
        ((Component)c).setBounds(x,y,width,height);
        m_component2XYConstraints.put(c,xyConstraints);

    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public  void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    /**
     * Remembers the topmost component under the press for select-and-cut. A shape must contain the
     * point within its box and also pass isOnObject, which takes coordinates relative to the
     * shape; a text area only needs its box to contain the point.
     */
    private void cutSelection(Point location) {
        m_cutSelectedComponent = null;
        for(int i = m_start;i < m_totalComponent;i++) {
                Component c = m_wbCanvas.getComponent(i);
                if(c instanceof Shape) {
                    if(((Shape)c).isInBounds(location)) {
                        Point relativeLocation =
                                new Point();
                        relativeLocation.x = location.x - c.getLocation().x;
                        relativeLocation.y = location.y - c.getLocation().y;
                        if(((Shape)c).isOnObject(relativeLocation)) {
                            m_cutSelectedComponent = c;
                            return;
                        }
                    }
                }
                else if(c instanceof TextWriter) {
                    if(((TextWriter)c).isInBounds(location)) {
                        m_cutSelectedComponent = c;
                        return;
                    }
                }
        }
    }

    /**
     * A press inside the current selection keeps it and sets m_selectedBeforePress so a drag moves
     * it; any other press selects again at the point.
     */
    private void pressSelectAction(Point location) {
        m_selectedBeforePress = false;
        Component selectedComponent = m_myData.getSelectedComponent();
        if(selectedComponent != null) {
            if(selectedComponent instanceof Shape){
                if(((Shape)selectedComponent).isInBounds(location)) {
                    m_selectedBeforePress = true;
                    return;
                }
            }
            else {
                if(((TextWriter)selectedComponent).isInBounds(location)) {
                    m_selectedBeforePress = true;
                    return;
                }
            }
        }
        int i = searchComponent(location);
        selectResult(i);
    }


    /**
     * Returns the index of the topmost component hit, using the same hit rules as cutSelection,
     * and selects it in m_myData as a side effect. On a miss the loop leaves i equal to
     * m_totalComponent, which selectResult treats as no hit.
     */
    private int searchComponent(Point location) {
        int i  = m_totalComponent + 1;

        for(i = m_start;i < m_totalComponent;i++) {
                Component c = m_wbCanvas.getComponent(i);
                if(c instanceof Shape) {
                    if(((Shape)c).isInBounds(location)) {
                        Point relativeLocation =
                                new Point();
                        relativeLocation.x = location.x - c.getLocation().x;
                        relativeLocation.y = location.y - c.getLocation().y;
                        if(((Shape)c).isOnObject(relativeLocation)) {
                            m_myData.selectShapeComponent((Shape)c);
                            return i;
                        }
                    }
                }
                else if(c instanceof TextWriter) {
                    if(((TextWriter)c).isInBounds(location)) {
                        m_myData.selectTextComponent((TextWriter)c);
                        return i;
                    }
                }
        }
        return i;
    }

    /**
     * Cuts only when the release hits the same component as the press; releasing on a different
     * component leaves the board unchanged, and the stored press target is cleared either way.
     */
    private void selectAndCutAction(Point location) {
        Component selectedComponent = null;
        for(int i = m_start;i < m_totalComponent;i++) {
                Component c = m_wbCanvas.getComponent(i);
                if(c instanceof Shape) {
                    if(((Shape)c).isInBounds(location)) {
                        Point relativeLocation =
                                new Point();
                        relativeLocation.x = location.x - c.getLocation().x;
                        relativeLocation.y = location.y - c.getLocation().y;
                        if(((Shape)c).isOnObject(relativeLocation)){
                            selectedComponent = c;
                            break;
                        }
                    }
                }
                else if(c instanceof TextWriter) {
                    if(((TextWriter)c).isInBounds(location)){
                        selectedComponent = c;
                        break;
                    }
                }
        }
        if(m_cutSelectedComponent == selectedComponent)
            cutAction(selectedComponent);
        m_cutSelectedComponent = null;
    }


    /**
     * Stores the component in the cut clipboard before removing it locally, then broadcasts
     * TOOL_CUT with its ID; a null component does nothing.
     */
    private void  cutAction(Component selectedComponent) {


        if(selectedComponent != null) {
            m_myData.cut(selectedComponent);
            String componentID = (String)m_component2ComponentID.get(selectedComponent);
            cutObject(componentID);
            m_msgProperties.clear();
            m_msgProperties.put(MESSAGE_TYPE,TOOL_CUT);
            m_msgProperties.put(COMPONENTID,componentID);
            broadcastMessage();
            m_wbCanvas.setPopupMenuItemEnabled("cut",false);
        }

    }
    /**
     * Shared by local cuts and remote TOOL_CUT messages. The component leaves the canvas, the
     * constraints map, the selection, the text-area list and both ID maps, and the drawing count
     * drops.
     */
    private void cutObject(String componentID) {
        Component selectedComponent = (Component) m_componentID2Component.get(componentID);

        m_wbCanvas.remove(selectedComponent);
        m_component2XYConstraints.remove(selectedComponent);
        decreComponentNum();
        if(m_myData.getSelectedComponent() != null && m_myData.getSelectedComponent() == selectedComponent)
            m_myData.clearSelectedComponent();
        if(selectedComponent instanceof TextWriter)
            m_textAreaList.removeElement(selectedComponent);

        m_component2ComponentID.remove(selectedComponent);
        m_componentID2Component.remove(componentID);

        m_wbCanvas.repaint(10);
    }

    private void copyAction() {
        m_myData.copy();
    }

    /**
     * Brings back the last cut object under a new local ID rather than its old one, inserts it
     * topmost at its saved bounds and announces it as a creation through remotePasteComponent.
     */
    private void undeleteAction() {
        Object o = m_myData.getDeletedObject();
        if(o != null) {
            increComponentNum();

            m_myComponentCount++;
            String componentID = m_myUserID+"_"+m_myComponentCount;

            m_component2ComponentID.put(o,componentID);
            m_componentID2Component.put(componentID,o);

            Rectangle bound = ((Component)o).getBounds();
            addComponent(o,bound.x,bound.y,bound.width,bound.height,m_start);
            m_wbCanvas.repaint(10);
            if(o instanceof TextWriter)
                m_textAreaList.addElement(o);
            remotePasteComponent(componentID);
        }

    }

    /**
     * Describes a component as a creation message so others can rebuild it at its exact location:
     * text areas reuse setTextMsgProperties, pens send their segments, and other shapes send their
     * two points. A component ID that is not registered sends nothing.
     */
    private void remotePasteComponent(String componentID) {
        m_msgProperties.clear();
        Component c = (Component)m_componentID2Component.get(componentID);
        if(c != null) {
            m_msgProperties.put(COMPONENTID,componentID);
            Point location = c.getLocation();
            m_msgProperties.put("destination_x",Integer.toString(location.x));
            m_msgProperties.put("destination_y",Integer.toString(location.y));

            if(c instanceof TextWriter) {
                setTextMsgProperties((TextWriter)c);
            }
            else {
                m_msgProperties.put(COLORSELECTED,Integer.toString(((Shape)c).getColor().getRGB()));
                m_msgProperties.put(LINEWIDTHSELECTED,Integer.toString(((Shape)c).getLineWidth()));
                Point firstPoint;
                Point secondPoint;
                if(c instanceof Pen) {
                   Vector v = ((Pen)c).getLines();
                   m_msgProperties.put("linecounts",Integer.toString(v.size()));
                   for(int i = 0;i < v.size();i++) {
                       LineCoordinate l = (LineCoordinate)v.elementAt(i);
                       m_msgProperties.put("line"+i+"_fx",Integer.toString(l.m_x1));
                       m_msgProperties.put("line"+i+"_fy",Integer.toString(l.m_y1));
                       m_msgProperties.put("line"+i+"_sx",Integer.toString(l.m_x2));
                       m_msgProperties.put("line"+i+"_sy",Integer.toString(l.m_y2));
                   }
                   m_msgProperties.put(MESSAGE_TYPE,TOOL_PEN);
                }
                else {
                   firstPoint = ((Shape)c).getFirstPoint();
                   secondPoint = ((Shape)c).getSecondPoint();
                   m_msgProperties.put("first_x",Integer.toString(firstPoint.x));
                   m_msgProperties.put("first_y",Integer.toString(firstPoint.y));
                   m_msgProperties.put("second_x",Integer.toString(secondPoint.x));
                   m_msgProperties.put("second_y",Integer.toString(secondPoint.y));
                   // Each matching instanceof test overwrites MESSAGE_TYPE, so a class that passes
                   // several of these tests is sent with the type of the last one.
                   if(c instanceof Line)
                       m_msgProperties.put(MESSAGE_TYPE,TOOL_LINE);
                   if(c instanceof Rect)
                       m_msgProperties.put(MESSAGE_TYPE,TOOL_RECT);
                   if(c instanceof Oval)
                       m_msgProperties.put(MESSAGE_TYPE,TOOL_OVAL);
                   if(c instanceof FilledRect)
                       m_msgProperties.put(MESSAGE_TYPE,TOOL_FILLEDRECT);
                   if(c instanceof FilledOval)
                       m_msgProperties.put(MESSAGE_TYPE,TOOL_FILLEDOVAL);

                }
            }
            broadcastMessage();
        }
    }

    /**
     * Pastes a clone of the copy-clipboard object, offset 5 pixels right and down and wrapped at
     * the canvas size, or the preferred size before layout: at width 400, x = 398 becomes 403 %
     * 400 = 3. The offset bounds are also written back to the clipboard object, so each further
     * paste lands another 5 pixels along.
     */
    private void pasteAction() {
        Object c = m_myData.getPasteObject();
        Rectangle bound = null;
        Object o = null;

        if(c != null) {
            if(c instanceof Shape) {
                o = ((Shape)c).clone();
                if(o != null) {
                    bound = ((Shape)c).getBounds();
                    if(m_wbCanvas.getWidth() != 0)
                        bound.x = (bound.x + 5)%m_wbCanvas.getWidth();
                    else
                        bound.x = (bound.x + 5)%m_wbCanvas.getPreferredSize().width;
                    if(m_wbCanvas.getHeight() != 0)
                        bound.y = (bound.y + 5)%m_wbCanvas.getHeight();
                    else
                        bound.y = (bound.y + 5)%m_wbCanvas.getPreferredSize().height;
                    ((Shape)c).setBounds(bound);
                    ((Shape)o).setStatus(false);
                }
            }
            else {
                o = ((TextWriter)c).clone();
                if(o != null) {
                    bound = ((TextWriter)c).getBounds();
                    if(m_wbCanvas.getWidth() != 0)
                        bound.x = (bound.x + 5)%m_wbCanvas.getWidth();
                    else
                        bound.x = (bound.x + 5)%m_wbCanvas.getPreferredSize().width;
                    if(m_wbCanvas.getHeight() != 0)
                        bound.y = (bound.y + 5)%m_wbCanvas.getHeight();
                    else
                        bound.y = (bound.y + 5)%m_wbCanvas.getPreferredSize().height;
                    ((TextWriter)c).setBounds(bound);
                    ((TextWriter)o).setStatus(false);
                    ((TextWriter)o).addMouseListener(this);
                    ((TextWriter)o).addMouseMotionListener(this);
                    ((TextWriter)o).addKeyListener(new MyKeyListener((TextWriter)o));
                    ((TextWriter)o).setOpaque(false);

                    m_textAreaList.addElement(o);

                }
            }
            // The clone gets the next local ID and is broadcast as a new component, so other
            // participants see an independent copy.
            if(o != null) {
                addComponent(o,bound.x,bound.y,bound.width,bound.height,m_start);
                increComponentNum();
                m_myComponentCount++;
                String componentID = m_myUserID+"_"+m_myComponentCount;

                m_component2ComponentID.put(o,componentID);
                m_componentID2Component.put(componentID,o);

                m_wbCanvas.repaint(10);
                remotePasteComponent(componentID);
            }
        }
    }

    /**
     * Updates the popup items for the new position, reorders locally and broadcasts the command
     * with the component's ID.
     */
    private void moveToFrontOrBackAction(String commandType) {
        Component selectedComponent = m_myData.getSelectedComponent();
        if(selectedComponent != null) {
            String componentID = (String)m_component2ComponentID.get(selectedComponent);
            m_msgProperties.clear();
            m_msgProperties.put(MESSAGE_TYPE,commandType);
            m_msgProperties.put(COMPONENTID,componentID);

            if(commandType.equals(TOOL_MOVETOFRONT)) {
                m_wbCanvas.setPopupMenuItemEnabled("front",false);
                m_wbCanvas.setPopupMenuItemEnabled("back",true);
            }
            else {
                m_wbCanvas.setPopupMenuItemEnabled("front",true);
                m_wbCanvas.setPopupMenuItemEnabled("back",false);
            }
            moveToFrontOrBack(commandType,selectedComponent);
            broadcastMessage();
        }
    }

    /**
     * Re-inserts the component at m_start, topmost among drawings, or appends it at the end,
     * bottom-most, keeping its bounds; removing and re-adding also replaces its stored
     * constraints.
     */
    private void moveToFrontOrBack(String commandType,Component selectedComponent) {

        Rectangle r = selectedComponent.getBounds();
        m_wbCanvas.remove(selectedComponent);
        m_component2XYConstraints.remove(selectedComponent);

        if(commandType.equals(TOOL_MOVETOFRONT))
            addComponent(selectedComponent,r.x,r.y,r.width,r.height,m_start);
        else
            addComponent(selectedComponent,r.x,r.y,r.width,r.height,-1);
        m_wbCanvas.repaint(10);
    }

    /**
     * Under the text tool the change also becomes the default for new text. Whatever the tool, it
     * is applied to the current text area, if any, and broadcast as a single-attribute message.
     */
    private void fontAction(String commandType,String fontParameter) {
        if(m_myData.getCurrentTool().equals(TOOL_TEXT)) {
            if(commandType.equals(FONTNAME))
                m_myData.setFontType(fontParameter);
            if(commandType.equals(FONTSIZE))
                m_myData.setFontSize(Integer.parseInt(fontParameter));
            if(commandType.equals(FONTBOLD))
                m_myData.setBold(Integer.parseInt(fontParameter)>0 ? true:false);
            if(commandType.equals(FONTITALIC))
                m_myData.setItalic(Integer.parseInt(fontParameter)>0 ? true:false);
            if(commandType.equals(FONTUNDERLINE))
                m_myData.setUnderline(Integer.parseInt(fontParameter)>0 ? true:false);
        }

        TextWriter textArea = m_myData.getTextArea();
        if(textArea != null) {
            textArea.getCaretPosition();
            fontChanged(commandType,textArea,fontParameter);
            textArea.repaint(10);
            String componentID = (String)m_component2ComponentID.get(textArea);
            m_msgProperties.clear();
            m_msgProperties.put(MESSAGE_TYPE,commandType);
            m_msgProperties.put(COMPONENTID,componentID);
            m_msgProperties.put(MESSAGE_PARAMETER,fontParameter);
            broadcastMessage();
            if(textArea.getStatus() && m_myData.getCurrentTool().equals(TOOL_TEXT))
                textArea.requestFocus();
        }
    }

    /**
     * Rebuilds the text area's font from its current attributes with the one named by commandType
     * replaced; flag parameters count as set when they parse to more than 0.
     */
    private void fontChanged(String commandType,TextWriter textArea,String fontParameter) {
        Font f = textArea.getFont();
        String ftype = f.getName();
        int fsize = f.getSize();
        boolean fbold = f.isBold();
        boolean fitalic = f.isItalic();
        boolean funderline = TextAttribute.UNDERLINE_ON.equals(f.getAttributes().get(TextAttribute.UNDERLINE));
        if(commandType.equals(FONTNAME)){
            ftype = fontParameter;
        }
        if(commandType.equals(FONTSIZE)){
            fsize = Integer.parseInt(fontParameter);
        }
        if(commandType.equals(FONTBOLD)){
            fbold = Integer.parseInt(fontParameter)>0?true:false;
        }
        if(commandType.equals(FONTITALIC)){
            fitalic = Integer.parseInt(fontParameter)>0?true:false;
        }
        if(commandType.equals(FONTUNDERLINE)){
            funderline = Integer.parseInt(fontParameter)>0?true:false;
        }
        Font font = new Font(ftype,(fbold?Font.BOLD:0) + (fitalic?Font.ITALIC:0),fsize).deriveFont(
                          Collections.singletonMap(TextAttribute.UNDERLINE,funderline?TextAttribute.UNDERLINE_ON:null));
        textArea.setFont(font);

    }

    /**
     * Asks for confirmation before wiping the board; OK_OPTION has the same value as YES_OPTION,
     * so the OK button passes the check. A user who lost the capability meanwhile gets the control
     * panel disabled instead of a clear.
     */
    public void clearAction() {
        m_wbControl.setClearButtonSelected(true,false);
        int option = JOptionPane.showConfirmDialog(null,"Are you sure you want to clear all?",
                                "Warning",JOptionPane.OK_CANCEL_OPTION);
        if(option == JOptionPane.YES_OPTION) {
            if(m_controlable) {
                clearAll();
                m_wbControl.setSelectAndCutEnabled(false);
                m_wbControl.setClearButtonSelected(false,true);
                if(m_myData.getCurrentTool().equals(TOOL_SELECT) ||
                   m_myData.getCurrentTool().equals(TOOL_SELECTANDCUT))
                    m_myData.setCurrentTool("none");

                setCanvasCursor();
                m_msgProperties.clear();
                m_msgProperties.put(MESSAGE_TYPE, TOOL_CLEAR);
                // TOOL_CLEAR carries no component ID; receivers clear their whole board.
                broadcastMessage();
            }
            else
            {
                m_wbControl.setClearButtonSelected(false,false);
                m_wbControl.setControlEnabled(false);
            }
        }
        else {
            m_wbControl.setClearButtonSelected(false,false);
            if(!m_controlable)
                m_wbControl.setControlEnabled(false);
            TextWriter textArea = m_myData.getTextArea();
            if(textArea != null && textArea.getStatus() && m_myData.getCurrentTool().equals(TOOL_TEXT))
                textArea.requestFocus();
        }
    }

    /**
     * removeAll also removes the mouse-catching panel, so it is added back at index 0 when m_start
     * is 1, which makes the count 1; otherwise the count is 0. The local ID counter restarts at 0.
     */
    private void clearAll() {
        m_wbCanvas.removeAll();
        m_component2XYConstraints.clear();
        m_componentID2Component.clear();
        m_component2ComponentID.clear();
        m_textAreaList.removeAllElements();
        m_myComponentCount = 0;
        if(m_start == 1) {
            m_wbCanvas.add(m_mouseActionReceiver,new XYConstraints(0,0,m_wbCanvas.getWidth(),
                            m_wbCanvas.getHeight()),0);
            m_mouseActionReceiver.setBounds(0,0,m_wbCanvas.getWidth(),m_wbCanvas.getHeight());
            m_totalComponent = 1;}
        else
            m_totalComponent = 0;
        m_myData.clearSelectedComponent();
        m_myData.setTextArea(null);
        m_wbCanvas.repaint(10);

    }

    /**
     * Sets the same cursor on the canvas and the mouse-catching panel so it does not change when
     * the pointer crosses between them; a null tool gets the default cursor, and nothing changes
     * without the capability.
     */
    private void setCanvasCursor() {
        if(m_controlable) {
           String commandType =m_myData.getCurrentTool();
           if(commandType == null) {
               m_wbCanvas.setCursor(Cursor.getDefaultCursor());
               m_mouseActionReceiver.setCursor(Cursor.getDefaultCursor());

           }
           else if(commandType.equals(TOOL_SELECTANDCUT)) {
               m_wbCanvas.setCursor(new Cursor(Cursor.HAND_CURSOR));
               m_mouseActionReceiver.setCursor(new Cursor(Cursor.HAND_CURSOR));
           }
           else if(commandType.equals(TOOL_PEN) || commandType.equals(TOOL_LINE)
                   || commandType.equals(TOOL_RECT) || commandType.equals(TOOL_OVAL)||
                   commandType.equals(TOOL_FILLEDOVAL) || commandType.equals(TOOL_FILLEDRECT)) {
               m_wbCanvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
               m_mouseActionReceiver.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
           }
           else if(commandType.equals(TOOL_TEXT)){
               m_wbCanvas.setCursor(new Cursor(Cursor.TEXT_CURSOR));
               m_mouseActionReceiver.setCursor(new Cursor(Cursor.TEXT_CURSOR));
           }
           else {
               m_wbCanvas.setCursor(Cursor.getDefaultCursor());
               m_mouseActionReceiver.setCursor(Cursor.getDefaultCursor());
           }
        }
    }


    /**
     * Both stream names, "<this value>/public" and "/private", and the capability check are built
     * from this string.
     */
    public String getSharedletMIME(){
        return "application/x-sharedlet-whiteboard";
    }
    public void modeChanged(short newMode){

    }
    public void roleChanged(String newRole){

    }

    public void remoteCapabilityChanged(String capability,boolean enabled, UserID userid) {

    }

    /**
     * Reacts only to the "whiteboard" capability. A grant re-enables the controls and restores the
     * mouse-catching panel unless the text tool is active; a revocation locks the text areas,
     * clears the selection and text area, and brings the panel back.
     */
    public void capabilityChanged(String capability,boolean enabled) {
        if(capability.equals("whiteboard")) {
            m_controlable = enabled;
            m_wbControl.setControlEnabled(enabled);
            setTextAreasEditable(enabled);
            if(enabled) {
                // With no drawings present, select-and-cut stays disabled after the controls are
                // re-enabled.
                if(m_totalComponent == m_start)
                    m_wbControl.setSelectAndCutEnabled(false);
                if(m_myData.getCurrentTool().equals(TOOL_TEXT))
                    removeMouseActionReceiver();
                else
                    addMouseActionReceiver();
            }
            else {
                addMouseActionReceiver();
                m_myData.clearSelectedComponent();
                m_myData.setTextArea(null);
                m_wbControl.switchOffAdvancedPanel();
                m_wbCanvas.repaint(10);
            }
        }
    }

}
