package org.telvilor.network;

import java.io.InputStream;

/**
 * An ACS network held by a server, read as a stream of bytes.
 */
public interface RemoteACSNetwork {
	public InputStream createInputStream();
}
