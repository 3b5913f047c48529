package com.zenvotro.whiteboardsharedlet;

import java.util.EventListener;

/**
 * Receives the colour choices made on WBControl.
 */
public interface ColorSelectionListener extends EventListener {
	/**
	 * ce carries the picked colour, read with getColor.
	 */
	public void colorSelected(ColorSelectionEvent ce);
}
