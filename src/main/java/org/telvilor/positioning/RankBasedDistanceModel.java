/*
 * Replaces raw distances with their ranks. Every unordered pair of objects gets a distance, the
 * pairs are sorted in ascending order, and each pair is stored in a symmetric table under its
 * 1-based rank. Distances come either from a position model with a metric or from a square
 * distance matrix over datasets. Both constructors fill the table once, and getDistance and
 * getObjects only read it afterwards.
 */
package org.telvilor.positioning;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.telvilor.distances.DistanceMetric;
import org.telvilor.distances.DistanceModel;
import org.telvilor.distances.SparseSymmetricDistanceTable;
import org.telvilor.datasets.Dataset;
import org.telvilor.math.matrix.Matrix;

public class RankBasedDistanceModel<T extends Object> implements DistanceModel<T>{
	
	protected PositionModel positionModel;
	protected DistanceMetric distanceMetric;
	
	SparseSymmetricDistanceTable<T> sparseSymmetricDistanceTable;
		
	public RankBasedDistanceModel(PositionModel positionModel,DistanceMetric distanceMetric){
		this.positionModel = positionModel;
		this.distanceMetric = distanceMetric;
		sparseSymmetricDistanceTable = new SparseSymmetricDistanceTable<T>();
		generateRanksBasedOnPositionModel(positionModel,distanceMetric);
	}
	
	/**
	 * Only the position-model constructor sets positionModel and distanceMetric; this constructor
	 * leaves them null.
	 */
	public RankBasedDistanceModel(Matrix<Dataset,Dataset> distanceMatrix){
		sparseSymmetricDistanceTable = new SparseSymmetricDistanceTable<T>();
		generateRanksBasedOnDistanceMatrix(distanceMatrix);
	}
	
	private void generateRanksBasedOnDistanceMatrix(
			Matrix<Dataset, Dataset> distanceMatrix) {
		List<RankObject> rankedobjects = new ArrayList<RankObject>();
		// Each unordered pair of rows once, as for a position model; the matrix is read above its
		// diagonal.
		for (int i=0;i<distanceMatrix.getRowSpace().getDimensions();i++){
			Dataset dataset1 = distanceMatrix.getRowSpace().getKey(i);
			for (int j=i+1;j<distanceMatrix.getRowSpace().getDimensions();j++){
				Dataset dataset2 = distanceMatrix.getRowSpace().getKey(j);
				rankedobjects.add(new RankObject(dataset1, dataset2, distanceMatrix.get(dataset1, dataset2)));
			}
		}
		generateRanksFromListOfRankObject(rankedobjects);
	}

	/**
	 * One unordered pair with its raw distance; this is the unit that gets sorted and ranked.
	 */
	public class RankObject{
		public Object object1;
		public Object object2;
		public double value;
		
		public RankObject(Object object1,Object object2,double value){
			this.object1= object1;
			this.object2= object2;
			this.value= value;	
		}
	}

	private void generateRanksFromListOfRankObject(
			List<RankObject> rankedobjects) {
		// Sort the distances and assign value based on the ranking
		Collections.sort(rankedobjects,new Comparator<RankObject>(){
			public int compare(RankObject o1, RankObject o2) {
				if (o1.value <o2.value) return -1;
				if (o2.value ==o1.value) return 0;
				return 1;
			}
		});
		
		// Tied pairs share the rank of the first pair in their run, and the next distinct value
		// takes its own list position as its rank. For example, values 2.0, 3.0, 3.0, 5.0 become
		// ranks 1, 2, 2, 4.
		for(int i=0;i<rankedobjects.size();){
			RankObject rankObject = rankedobjects.get(i);
			sparseSymmetricDistanceTable.setDistance((T)rankObject.object1,(T)rankObject.object2,i+1);
			int j=i+1;
			while(j<rankedobjects.size())
				if (rankedobjects.get(j).value==rankObject.value){
					sparseSymmetricDistanceTable.setDistance((T)rankedobjects.get(j).object1,(T)rankedobjects.get(j).object2,i+1);
					j++;
				}
				else
					break;
			// Skips past the whole run of equal values, so each pair is written exactly once.
			i=j;
		}	
	}
	
	
	private void generateRanksBasedOnPositionModel(PositionModel positionModel,DistanceMetric distanceMetric){
		Object[] objects=positionModel.getObjects().toArray();
		List<RankObject> rankedobjects = new ArrayList<RankObject>();
		
		//Calculate the distance from each point to every other point
		for (int i=0;i<objects.length;i++){
			// Starting j at i+1 skips self-pairs and visits each unordered pair once, so n objects
			// give n(n-1)/2 entries; for example, 4 objects give 6.
			for (int j=i+1;j<objects.length;j++){
				double distance= distanceMetric.distanceBetween(positionModel.getPositionForObject(objects[i]),positionModel.getPositionForObject(objects[j]));
				rankedobjects.add(new RankObject(objects[i], objects[j], distance));
			}			
		}
			generateRanksFromListOfRankObject(rankedobjects);
	}
	
	@Override
	public double getDistance(T object1, T object2) {
		// Answers from the precomputed rank table instead of recomputing any distance.
		return sparseSymmetricDistanceTable.getDistance(object1, object2);
	}

	@Override
	public Collection<T> getObjects() {
		return sparseSymmetricDistanceTable.getObjects();
	}

	@Override
	public String toString() {
		return "Rank Based Distance Model";
	}


}
