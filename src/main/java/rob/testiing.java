/*
 * Prints one fixed word to standard output and exits.
 */
package rob;

public class testiing {

	
	
	public static void main(String[] args) throws Exception {
		System.out.println("funciona"); 

	}

}
