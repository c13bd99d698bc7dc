package rob.visualTests;

/**
 * The constructor always throws an Error, so main never finishes normally.
 */
public class Hello3D {public Hello3D() {throw new Error("Unresolved compilation problems: \n\tThe import com.sun.j3d cannot be resolved\n\tThe import com.sun.j3d cannot be resolved\n\tThe import javax.media cannot be resolved\n\tSimpleUniverse cannot be resolved to a type\n\tSimpleUniverse cannot be resolved to a type\n\tBranchGroup cannot be resolved to a type\n\tBranchGroup cannot be resolved to a type\n\tColorCube cannot be resolved to a type\n");
}



static public void main(String[] args) {
	new Hello3D();
}
}
