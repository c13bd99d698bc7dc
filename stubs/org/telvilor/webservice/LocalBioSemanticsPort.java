/*
 * Stand-in for the remote network port of the workbench web service (a server that cannot be had
 * here). It serves, part by part, the bytes of an ACS network it is given, as the server's port
 * served those of its network; RemoteACSNetworkInputStream reads them.
 */
package org.telvilor.webservice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.telvilor.network.RemoteACSNetwork;

public class LocalBioSemanticsPort implements BioSemanticsPort, RemoteACSNetwork {
	private byte[] network;
	private int position;

	public LocalBioSemanticsPort(byte[] network) {
		this.network = network;
	}

	public long available() {
		return network.length - position;
	}

	public long skip(long n) {
		long skipped = Math.max(0, Math.min(n, available()));
		position += skipped;
		return skipped;
	}

	public byte[] read(int partSize) {
		byte[] part = Arrays.copyOfRange(network, position, position + (int) Math.min(partSize, available()));
		position += part.length;
		return part;
	}

	public InputStream createInputStream() {
		return new ByteArrayInputStream(network);
	}
}
