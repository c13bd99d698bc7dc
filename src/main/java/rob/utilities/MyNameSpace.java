/*
 * Implements the Biojavax Namespace interface with no behaviour: each getter returns null, each
 * setter and listener method ignores its argument, and no state is kept. Code reading a name, URI
 * or description from it must handle null.
 */
package rob.utilities;

import java.net.URI;

import org.biojava.utils.ChangeListener;
import org.biojava.utils.ChangeType;
import org.biojava.utils.ChangeVetoException;
import org.biojavax.Namespace;

/**
 * A stub implementation of the namespace definition of Biojavax.
 *
 */
public class MyNameSpace implements Namespace{
	
	@Override
	public String getAcronym() {
		return null;
	}

	@Override
	public String getAuthority() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public URI getURI() {
		return null;
	}

	@Override
	public void setAcronym(String acronym) throws ChangeVetoException {
		
	}

	@Override
	public void setAuthority(String authority) throws ChangeVetoException {
		
	}

	@Override
	public void setDescription(String description) throws ChangeVetoException {
		
	}

	@Override
	public void setURI(URI uri) throws ChangeVetoException {
		
	}

	/**
	 * Returning 0 makes any two namespaces compare equal, so a sorted set would treat them as
	 * duplicates.
	 */
	@Override
	public int compareTo(Object o) {
		return 0;
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		
	}

	@Override
	public void addChangeListener(ChangeListener listener, ChangeType type) {
		
	}

	/**
	 * Reports that any change type may occur, although no listener is ever stored or notified.
	 */
	@Override
	public boolean isUnchanging(ChangeType type) {
		return false;
	}

	@Override
	public void removeChangeListener(ChangeListener listener) {
		
	}

	@Override
	public void removeChangeListener(ChangeListener listener, ChangeType type) {
		
	}

}
