/*
 * Keeps WBLogic's mouse-receiving layer the same size as the canvas whenever the canvas is
 * resized.
 */
package com.zenvotro.whiteboardsharedlet;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class WBLogicResizeAdapter extends ComponentAdapter {
    private final WBLogic logic;

    WBLogicResizeAdapter(WBLogic logic) {
        this.logic = logic;
    }

    public void componentResized(ComponentEvent e) {
        // Nothing is resized until logic.m_start equals 1.
        if (logic.m_start == 1) {
			logic.m_mouseActionXYC.setWidth(logic.m_wbCanvas.getWidth());
			logic.m_mouseActionXYC.setHeight(logic.m_wbCanvas.getHeight());
			logic.m_mouseActionReceiver.setBounds(0,0,logic.m_wbCanvas.getWidth(),logic.m_wbCanvas.getHeight());
        }
    }
}
