/*
 * Launches ImageJ with its plugins folder set to a fixed Windows path.
 */
package angela;

import ij.ImageJ;

public class runImageJ {
	public static void main(String[] args){
		System.getProperties().setProperty("plugins.dir", "C:\\ImageJ_plugin\\EMBL ImageJ\\plugins");
		new ImageJ(null);
		
	  }

}
