/* Stand-in for the collaboration platform's naming context; not the whiteboard's own code. */
package com.zenvotro.naming;

import java.util.Hashtable;

/**
 * Names bound to objects by the host.
 */
public class Context {
	private Hashtable m_bindings = new Hashtable();

	/**
	 * @throws NamingException when nothing is bound under the name
	 */
	public Object lookup(String name) throws NamingException {
		Object o = m_bindings.get(name);
		if (o == null) throw new NamingException("Nothing bound under " + name);
		return o;
	}

	public void bind(String name, Object o) {
		m_bindings.put(name, o);
	}
}
