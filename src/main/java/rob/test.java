/*
 * Runs two GetAxes routines on three fixed points in integer 3-D space, printing the distance
 * value, the returned closest point and that point's distance to x0.
 */
package rob;

import org.elderio.embryoViewer.GetAxes;
import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.vector.ArrayVector;

public class test {
	
	public static void main(String[] args)throws Exception{
		
		double[] x1A={1,0,3};	double[] x2A={0,1,1};	double[] x0A={0,0,1};
		ArrayVector<Integer> x1=new ArrayVector<Integer>(IntegerSpace.threeD,x1A);
		ArrayVector<Integer> x2=new ArrayVector<Integer>(IntegerSpace.threeD,x2A);
		ArrayVector<Integer> x0=new ArrayVector<Integer>(IntegerSpace.threeD,x0A);
		System.out.println(GetAxes.minDistancePointToLine(x1,x2,x0));
		ArrayVector<Integer> v=GetAxes.closestPointOnLine(x1, x2, x0);
		v.dump();
		
		System.out.println(v.distanceTo(x0));
		
	}

}
