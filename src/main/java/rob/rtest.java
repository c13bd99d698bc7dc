package rob;

/**
 * Running this class always throws an Error and does nothing else.
 */
public class rtest {
	public static void main(String[] args) {
		// The thrown message lists R types that are not available to this class.
		throw new Error("Unresolved compilation problems: \n\tRengine cannot be resolved\n\tRengine cannot be resolved to a type\n\tRengine cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tRVector cannot be resolved to a type\n\tRList cannot be resolved to a type\n\tRList cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n");
	}
}
