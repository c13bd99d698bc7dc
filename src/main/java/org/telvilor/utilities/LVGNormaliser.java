package org.telvilor.utilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import gov.nih.nlm.nls.lvg.Api.NormApi;

public class LVGNormaliser extends AbstractNormaliser implements Serializable{
	

	private NormApi norm;

	private String propertiesPath;
	/**
	 * Fixed serial version. Changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -7895782040241683680L;

	public LVGNormaliser(){
		norm = new NormApi();
	}
	
	public LVGNormaliser(String lvgPropertiesPath){
		propertiesPath = lvgPropertiesPath;
		norm = new NormApi(lvgPropertiesPath);
	}

	/**
	 * @return the first normalised form LVG gives, or an empty string if it gives none
	 */
	@Override
	protected String externalnormalise(String s) {
		try {
			Vector<String> result = norm.Mutate(s);
			return result.isEmpty() ? "" : result.get(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	protected void finalize(){
		norm.CleanUp();
	}

	/**
	 * LVG itself is not serialized: only the properties path, from which readObject opens it again.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(propertiesPath);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		propertiesPath = (String) in.readObject();
		norm = propertiesPath == null ? new NormApi() : new NormApi(propertiesPath);
	}
	
}
