package org.telvilor.webservice;

import java.rmi.RemoteException;

/**
 * The port of the workbench web service through which a remote ACS network is read in parts.
 */
public interface BioSemanticsPort {

	/**
	 * @return the number of bytes of the network not yet read
	 */
	public long available();

	public long skip(long n) throws RemoteException;

	/**
	 * @return the next bytes of the network, at most partSize; an empty array at its end
	 */
	public byte[] read(int partSize) throws RemoteException;
}
