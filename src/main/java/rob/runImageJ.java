/*
 * Starts the ImageJ desktop application with its plugins folder set through the plugins.dir
 * property.
 */
package rob;

import ij.ImageJ;

public class runImageJ {

	public static void main(String[] args) {
			    
		  	
		   
			     System.getProperties().setProperty("plugins.dir", "/Users/user/Documents/imageJplugins/");
		            new ImageJ(null);
			}
	}
