package rob.visualTests;

/**
 * Every construction of Ball throws an Error, so no Ball instance can ever be obtained. Error is
 * not an Exception, so callers that catch only Exception will not stop it and it ends the calling
 * thread.
 */
public class Ball {public Ball() {throw new Error("Unresolved compilation problems: \n\tThe import javax.media cannot be resolved\n\tThe import javax.media cannot be resolved\n\tThe import javax.media cannot be resolved\n\tThe import javax.media cannot be resolved\n\tThe import javax.media cannot be resolved\n\tThe import javax.media cannot be resolved\n\tThe import javax.media cannot be resolved\n\tThe import javax.media cannot be resolved\n\tThe import javax.media cannot be resolved\n\tThe import javax.vecmath cannot be resolved\n\tThe import javax.vecmath cannot be resolved\n\tThe import javax.vecmath cannot be resolved\n\tThe import javax.vecmath cannot be resolved\n\tThe import com.sun.j3d cannot be resolved\n\tThe import com.sun.j3d cannot be resolved\n\tThe import com.sun.j3d cannot be resolved\n\tThe import com.sun.j3d cannot be resolved\n\tTextureLoader cannot be resolved to a type\n\tTextureLoader cannot be resolved to a type\n\tTexture cannot be resolved to a type\n\tTexture cannot be resolved to a variable\n\tTexture cannot be resolved to a variable\n\tColor4f cannot be resolved to a type\n\tTextureAttributes cannot be resolved to a type\n\tTextureAttributes cannot be resolved to a type\n\tTextureAttributes cannot be resolved to a variable\n\tAppearance cannot be resolved to a type\n\tAppearance cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tMaterial cannot be resolved to a type\n\tPrimitive cannot be resolved to a variable\n\tPrimitive cannot be resolved to a variable\n\tSimpleUniverse cannot be resolved to a type\n\tSimpleUniverse cannot be resolved to a type\n\tBranchGroup cannot be resolved to a type\n\tBranchGroup cannot be resolved to a type\n\tSphere cannot be resolved to a type\n\tSphere cannot be resolved to a type\n\tSphere cannot be resolved to a type\n\tSphere cannot be resolved to a type\n\tTransformGroup cannot be resolved to a type\n\tTransformGroup cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tVector3f cannot be resolved to a type\n\tVector3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tBoundingSphere cannot be resolved to a type\n\tBoundingSphere cannot be resolved to a type\n\tPoint3d cannot be resolved to a type\n\tVector3f cannot be resolved to a type\n\tVector3f cannot be resolved to a type\n\tDirectionalLight cannot be resolved to a type\n\tDirectionalLight cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tBoundingSphere cannot be resolved to a type\n\tBoundingSphere cannot be resolved to a type\n\tPoint3d cannot be resolved to a type\n\tVector3f cannot be resolved to a type\n\tVector3f cannot be resolved to a type\n\tDirectionalLight cannot be resolved to a type\n\tDirectionalLight cannot be resolved to a type\n");
}



/**
 * main only constructs a Ball, so running it always ends with the constructor's Error propagating
 * out of main.
 */
static public void main(String[] args) {
	new Ball();
}
}
