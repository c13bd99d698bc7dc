package org.telvilor.utilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.NormApi;

public class LVGNormaliser extends AbstractNormaliser implements Serializable{
	

	private NormApi norm;

	private String propertiesPath;
	/**
	 * Fixed serial version. Changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -7895782040241683680L;

	public LVGNormaliser(){
		throw new Error("Unresolved compilation problems: \n\tThe import gov cannot be resolved\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n");
	}
	
	public LVGNormaliser(String lvgPropertiesPath){
		throw new Error("Unresolved compilation problems: \n\tThe import gov cannot be resolved\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n");
	}

	@Override
	protected String externalnormalise(String s) {
		throw new Error("Unresolved compilation problem: \n\tNormApi cannot be resolved to a type\n");
	}


	@Override
	protected void finalize(){
		throw new Error("Unresolved compilation problem: \n\tNormApi cannot be resolved to a type\n");
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		throw new Error("Unresolved compilation problems: \n\tNormApi cannot be resolved to a type\n\tNormApi cannot be resolved to a type\n");
	}
	
}
