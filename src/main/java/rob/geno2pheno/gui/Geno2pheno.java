/*
 * Entry point of the application: main calls init() and then builds the application from the
 * command-line arguments, and getApplicationPanel supplies a G2Ppanel as its content.
 */
package rob.geno2pheno.gui;

import org.telvilor.applications.Application;
import org.telvilor.applications.ApplicationPanel;
import org.telvilor.applications.ApplicationParameters;

public class Geno2pheno extends Application {

	public 	Geno2pheno( ApplicationParameters applicationParameters ) {
		super( applicationParameters );
	}

	public static void main( String[] args ) {
		init();
		new Geno2pheno(new ApplicationParameters(args));
	}

	protected ApplicationPanel getApplicationPanel( ApplicationParameters applicationParameters ) throws Exception {
		return new G2Ppanel();
	}
}
