package org.obrarix.net.messages;

/** An object that writes itself into a server message. */
public interface SerializableObject {
	void serialize(ServerMessage msg);
}
