/* Stand-in for the collaboration platform's capability listener; not the whiteboard's own code. */
package com.zenvotro.sharedlet;

import com.zenvotro.concepts.UserID;

public interface CapabilityListener {
	public void capabilityChanged(String capability, boolean enabled);

	public void remoteCapabilityChanged(String capability, boolean enabled, UserID userid);

	public void modeChanged(short newMode);

	public void roleChanged(String newRole);
}
