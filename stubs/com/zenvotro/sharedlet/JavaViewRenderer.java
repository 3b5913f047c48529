/* Stand-in for the collaboration platform's Java view renderer; not the whiteboard's own code. */
package com.zenvotro.sharedlet;

import java.awt.Component;

public class JavaViewRenderer implements SharedletViewRenderer {
	private Component m_component;
	private SharedletView m_view;

	public JavaViewRenderer(Component component, SharedletView view) {
		m_component = component;
		m_view = view;
	}

	public Component getComponent() {
		return m_component;
	}
}
