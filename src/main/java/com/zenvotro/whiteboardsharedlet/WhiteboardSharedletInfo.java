package com.zenvotro.whiteboardsharedlet;

import com.zenvotro.sharedlet.SharedletInfo;
import com.zenvotro.sharedlet.SharedletRCUtil;
import com.zenvotro.sharedlet.SharedletViewInfo;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Defines the Whiteboard sharedlet.
 */

public class WhiteboardSharedletInfo extends SharedletRCUtil implements SharedletInfo
{
	private Vector m_myViewInfos;
	private Vector m_myCapabilities;
	private Vector m_myLogicInfos;

	/**
	 * The name of the Sharedlet MIME type
	 */

	public static final String g_sharedletMIME =
		"application/x-sharedlet-whiteboard";

	private static String sSupportedDataTypes[] = {
		"application/x-sharedlet-whiteboard" };

	/**
	 * Creates the whiteboard info
	 */
	public WhiteboardSharedletInfo()
	{
		m_myViewInfos = new Vector();
		m_myCapabilities = new Vector();
		m_myLogicInfos = new Vector();
		// Views are added in this order, and getViewInfo searches them in the same order.
		m_myViewInfos.addElement(new WBControlInfo());
		m_myViewInfos.addElement(new WBCanvasInfo());
		m_myLogicInfos.addElement(new WhiteboardSessionLogicInfo());
		setCapabilities("whiteboard");
		setModeratable("Whiteboard","whiteboard"); 
		setRole("Host","whiteboard","Whiteboard,Whiteboard Canvas","Whiteboard");
		setRole("Moderator","whiteboard","Whiteboard,Whiteboard Canvas","Whiteboard");
		// Participants get an empty string where hosts and moderators get "whiteboard" and
		// "Whiteboard", yet they keep both views.
		setRole("Participant","","Whiteboard,Whiteboard Canvas","");
	}

	/**
	 * Returns the whiteboard description
	 * 
	 * @return description of whiteboard sharedlet.
	 */
	public String getDescription()
	{
		return "whiteboard";
	}

	/**
	 * 
	 * @return single version of whiteboard.
	 */
	public double getVersion()
	{
		// The float literal widens to the double return type; 1.0 converts exactly.
		return 1.0f;
	}

	/**
	 * Returns the type for the whiteboard
	 * 
	 * @return single MIME type for the whiteboard.
	 */
	public String getMIMEType()
	{
		return g_sharedletMIME;
	}

	/**
	 * Returns the supported data types
	 * 
	 * @return the list of supported data types.
	 */
	public String[] getSupportedDataTypes()
	{
		// The shared static array is returned directly, so a caller that writes into it changes
		// the result for every instance.
		return sSupportedDataTypes;
	}

	/**
	 * Returns the supported document types
	 * 
	 * @return A null list of supported document types.
	 */
	public String[] getSupportedDocumentTypes()
	{
		// Callers must handle null here, as no empty array is returned.
		return null;
	}

	/**
	 * Returns the viewinfo of the specific ID
	 * 
	 * @param id
	 *            The ID of the viewinfo to return
	 * @return the matching view info, or null if none matches.
	 */

	public SharedletViewInfo getViewInfo(String id)
	{
		SharedletViewInfo v;
		//iterate over all previously declared views
		Enumeration e = m_myViewInfos.elements();
		while (e.hasMoreElements())
		{
			v = (SharedletViewInfo) e.nextElement();
			// Matching is by exact, case-sensitive ID, and the first view in insertion order wins,
			// so two views with the same ID would hide the later one.
			if (v.getID().equals(id))
				return v; //return the view that has the correct ID			
		}
		return null;
	}

	/**
	 * Returns the logic infos
	 * 
	 * @return Whiteboard logic information.
	 */
	public Vector getLogicInfos()
	{
		// The live Vector is returned, so a caller that adds or removes elements changes this
		// info's logic set.
		return m_myLogicInfos;
	}

	/**
	 * Returns the view infos
	 * 
	 * @return View information.
	 */
	public Vector getViewInfos()
	{
		return m_myViewInfos;
	}
}
