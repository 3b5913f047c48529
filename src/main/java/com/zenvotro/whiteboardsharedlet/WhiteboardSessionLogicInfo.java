package com.zenvotro.whiteboardsharedlet;

import com.zenvotro.sharedlet.SharedletLogicInfo;

/**
 * Names the server-side session logic of the whiteboard.
 */
public class WhiteboardSessionLogicInfo implements SharedletLogicInfo {
	public String getClassName() {
		// Must name the session logic class with its full package.
		return "com.zenvotro.whiteboardsharedlet.WhiteboardSessionLogic";
	}
}
