/*
 * A JavaFX sphere with 40 divisions and a given material that carries a name returned by getName.
 */
package rob.javaFX;

import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Sphere;

public class NamedSphereFX extends Sphere {

	String iName;
	
	public NamedSphereFX(String name, float radius,PhongMaterial material){
		super(radius,40);
		iName = name;
		this.setMaterial(material);
	}
	
	public String getName(){
		return  iName;
	}
	
}
