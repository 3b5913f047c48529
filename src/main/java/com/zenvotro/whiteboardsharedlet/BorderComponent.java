package com.zenvotro.whiteboardsharedlet;

import javax.swing.JComponent;

/**
 * A component drawn along the canvas border; WBCanvas keeps these first among its active
 * components.
 */
public class BorderComponent extends JComponent {
}
