/*
 * Holds at most one cut or copied object, with null meaning empty, so setObject(null) also empties
 * it.
 */
package com.zenvotro.whiteboardsharedlet;

import java.io.Serializable;

/**
 * Holds one cut or copied whiteboard component.
 */
public class Clipboard implements Serializable {
	private Object m_object = null;

	public void setObject(Object o) {
		m_object = o;
	}
	public Object getObject() {
		return m_object;
	}
	public void clearClipboard() {
		m_object = null;
	}
	public boolean isEmpty() {
		return m_object == null;
	}
}
