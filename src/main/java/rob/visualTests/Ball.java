/*
 * Builds a Java 3D scene and shows it in the window that SimpleUniverse opens. The scene holds a
 * sphere of radius 0.5 at the origin and a sphere of radius 0.15 moved to (0.7, 0.5, 0). Both
 * share one Appearance, which multiplies a texture loaded from textureFile by a lit red material.
 * Two directional lights, one white and one bluish, light the scene. main only calls the
 * constructor, which does all the work in one pass.
 */
package rob.visualTests;

import java.awt.Container;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Material;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Color4f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.image.TextureLoader;
import com.sun.j3d.utils.universe.SimpleUniverse;

/**
 * A textured red ball and a small one beside it, lit by two directional lights. The texture is
 * read from textureFile (any image ImageIO reads).
 */
public class Ball {
/**
 * Read once, by the TextureLoader in the constructor; the "RGB" format passed there leaves out any
 * alpha channel.
 */
static String textureFile = "/Users/someuser/Projects/visualTests/ball.jpg";

public Ball() {
	Color3f black = new Color3f(0f, 0f, 0f);
	Color3f white = new Color3f(1f, 1f, 1f);
	Color3f red = new Color3f(0.7f, 0.15f, 0.15f);

	TextureLoader loader = new TextureLoader(textureFile, "RGB", new Container());
	Texture texture = loader.getTexture();
	texture.setBoundaryModeS(Texture.WRAP);
	texture.setBoundaryModeT(Texture.WRAP);
	texture.setBoundaryColor(new Color4f(0f, 1f, 0f, 0f));
	TextureAttributes texAttr = new TextureAttributes();
	// MODULATE multiplies each texel by the lit material colour, so the lights' shading and
	// highlights show through the texture.
	texAttr.setTextureMode(TextureAttributes.MODULATE);
	Appearance ap = new Appearance();
	ap.setTexture(texture);
	ap.setTextureAttributes(texAttr);
	// The arguments are ambient, emissive, diffuse, specular and shininess: red ambient and
	// diffuse, no glow, white highlights, and a shininess of 64 on Java 3D's 1 to 128 scale.
	ap.setMaterial(new Material(red, black, red, white, 64f));
	// Lighting needs the normals and the texture needs the coordinates; both spheres use these
	// flags.
	int primflags = Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS;

	SimpleUniverse universe = new SimpleUniverse();
	BranchGroup group = new BranchGroup();
	Sphere sphere = new Sphere(0.5f, primflags, 50, ap);
	group.addChild(sphere);
	Sphere small = new Sphere(0.15f, primflags, 30, ap);
	TransformGroup tg = new TransformGroup();
	Transform3D transform = new Transform3D();
	Vector3f vector = new Vector3f(0.7f, 0.5f, 0f);
	// With centres 0.7 apart in x alone, the edges would be 0.7 - 0.5 - 0.15 = 0.05 apart; the
	// extra 0.5 in y widens the gap.
	transform.setTranslation(vector);
	tg.setTransform(transform);
	tg.addChild(small);
	group.addChild(tg);

	Color3f light1Color = new Color3f(1f, 1f, 1f);
	// A light reaches only shapes inside its influencing bounds, so without them it lights
	// nothing. A radius of 100 covers both spheres.
	BoundingSphere bounds = new BoundingSphere(new Point3d(0, 0, 0), 100);
	Vector3f light1Direction = new Vector3f(4f, -7f, -12f);
	DirectionalLight light1 = new DirectionalLight(light1Color, light1Direction);
	light1.setInfluencingBounds(bounds);
	group.addChild(light1);
	Color3f light2Color = new Color3f(0.4f, 0.4f, 0.6f);
	BoundingSphere bounds2 = new BoundingSphere(new Point3d(0, 0, 0), 100);
	Vector3f light2Direction = new Vector3f(-6f, 4f, -4f);
	DirectionalLight light2 = new DirectionalLight(light2Color, light2Direction);
	light2.setInfluencingBounds(bounds2);
	group.addChild(light2);

	// Moves the viewer back along z so that the region from -1 to 1 around the origin fills the
	// view, and both spheres are seen.
	universe.getViewingPlatform().setNominalViewingTransform();
	universe.addBranchGraph(group);
}



static public void main(String[] args) {
	new Ball();
}
}
