/*
 * Pairs the view ID "Whiteboard Canvas" with the class name of the canvas view, for the sharedlet
 * info to look up.
 */
package com.zenvotro.whiteboardsharedlet;

import com.zenvotro.sharedlet.SharedletViewInfo;

/**
 * Describes the whiteboard's drawing surface view.
 */
public class WBCanvasInfo implements SharedletViewInfo {
	public String getID() {
		return "Whiteboard Canvas";
	}
	public String getClassName() {
		return "com.zenvotro.whiteboardsharedlet.WBCanvas";
	}
}
