/*
 * Provides an entry point whose main method returns without doing anything.
 */
package rob.celineaging;

public class JudgingApplication {

	public static void main(String[] args) {
	}

}
