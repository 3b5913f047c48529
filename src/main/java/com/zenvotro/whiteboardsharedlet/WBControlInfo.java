/*
 * Pairs the view ID "Whiteboard" with the class name of the tool bar view, for the sharedlet info
 * to look up.
 */
package com.zenvotro.whiteboardsharedlet;

import com.zenvotro.sharedlet.SharedletViewInfo;

/**
 * Describes the whiteboard's tool bar view.
 */
public class WBControlInfo implements SharedletViewInfo {
	public String getID() {
		return "Whiteboard";
	}
	public String getClassName() {
		return "com.zenvotro.whiteboardsharedlet.WBControl";
	}
}
