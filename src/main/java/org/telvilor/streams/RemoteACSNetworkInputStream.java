package org.telvilor.streams;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import org.telvilor.webservice.BioSemanticsPort;
import org.telvilor.network.RemoteACSNetwork;

/**
 * This inputstream takes a remoteACSNetwork and emulates the acsNetwork
 */
public class RemoteACSNetworkInputStream extends InputStream {
    /**
     * Only consulted by available() and skip(); reading always goes through bioSemanticsPort.
     */
    private RemoteACSNetwork remoteACSNetwork;
    private BioSemanticsPort bioSemanticsPort;

    private byte[] buffer;
    private int offset;
    private int partSize;
    /**
     * Number of bytes at the end of buffer not yet returned; it stays 0 until the first refill, so
     * buffer is never touched while still null.
     */
    private int offsetInBuffer;

    /**
     * attaches the remotACSNetwork but does not set the bioSemanticsPort
     * 
     * @param remoteACSNetwork:
     *            the remote ACS network to read from
     */
    public void setRemoteACSNetwork(RemoteACSNetwork remoteACSNetwork) {
        this.remoteACSNetwork = remoteACSNetwork;
    }

    public void setPartSize(int partSize) {
        // Passed to bioSemanticsPort.read on each refill; it stays 0 until this is called.
        this.partSize = partSize;
    }

    /**
     * attaches the bioSemanticsPort
     * 
     * @param bioSemanticsPort:
     *            the bioSemantics Port to send information to
     */
    public void setBioSemanticsPort(BioSemanticsPort bioSemanticsPort) {
        this.bioSemanticsPort = bioSemanticsPort;
    }

    /**
     * Reads in the next byte, gets a new buffer if necessary
     * 
     * @return the next byte in 0..255 or -1 if no data was available
     */
    @Override
    public int read() throws IOException {
        // The counter falls to 0 as the buffer is used up, front to back.
        if (offsetInBuffer > 0 && offsetInBuffer <= buffer.length) {
            offsetInBuffer--;
            // Masking maps the signed byte into 0..255 as InputStream requires, e.g. byte -1
            // becomes 255.
            return buffer[buffer.length - 1 - offsetInBuffer] & 0xFF;

        }
        // offset is the count the port last reported as available, so a refill is tried first and
        // then while it was positive.
        if (buffer == null || offset > 0) {
            readNewBuffer();
            // The port can hand back an empty array, which ends the stream with -1.
            if (offsetInBuffer > 0) {
                offsetInBuffer--;
                return buffer[buffer.length - 1 - offsetInBuffer] & 0xFF;
            }
            return -1;
        }
        return -1;
    }

    /**
     * If a bioUpdater is set then a remote acsNetwork is read, otherwise remoteACSNetwork is emulated using a different stream.
     * 
     * @return number 0..2147483647 from the bioSemanticsPort if the bioSemanticsPort!=null, otherwise from a new
     *         InputStream created with RemoteACSNetwork
     */
    @Override
    public int available() {
        IOException failure = null;
        if (bioSemanticsPort != null) {
            // The port's long count is cast to int, so values above 2147483647 do not survive the
            // cast.
            return (int) bioSemanticsPort.available();
        } else {
            // A new stream is created on every call, so the count is for a fresh stream, not for
            // what this stream has left.
            InputStream inputStream = remoteACSNetwork.createInputStream();
            try {
                return inputStream.available();
            } catch (IOException e) {
                failure = e;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only when the fallback stream throws IOException, which is kept as the cause.
        throw new Error("Cannot determine availability of the remoteACSNetwork stream", failure);
    }

    /**
     * Forwards the skip request to skip to the bio semantics port.
     * else creates a new InputStream with RemoteACSNetwork.createInputStream and skips the bytes in there.
     */
    @Override
    public long skip(long skip) throws IOException {
        if (bioSemanticsPort != null) {
            long fromBuffer = Math.max(0, Math.min(skip, offsetInBuffer));
            offsetInBuffer -= (int) fromBuffer;
            if (fromBuffer > 0 && fromBuffer == skip) {
                return fromBuffer;
            }
            return fromBuffer + bioSemanticsPort.skip(skip - fromBuffer);
        } else {
            // Bytes are skipped on a newly created stream, so this stream's buffer and counters
            // stay as they are.
            InputStream inputStream = remoteACSNetwork.createInputStream();
            try {
                return inputStream.skip(skip);
            } finally {
                inputStream.close();
            }
        }
    }

    /**
     * Reads in a new buffer from the bioSemanticsPort
     * 
     * @throws RemoteException
     */
    private void readNewBuffer() throws RemoteException {
        if (bioSemanticsPort != null) {
            buffer = bioSemanticsPort.read(partSize);
            offsetInBuffer = buffer.length;
            // Refreshed after the read so that read() can decide whether another refill is worth
            // trying.
            offset = (int) bioSemanticsPort.available();
        } else {
            // An Error rather than RemoteException, so callers catching IOException do not see it.
            throw new Error("remoteACSNetwork does not implement : BioSemanticsPort");
        }
    }
}
