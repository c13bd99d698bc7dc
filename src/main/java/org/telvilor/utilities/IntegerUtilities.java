/*
 * Static hex-formatting and sorted-list search helpers.
 */
package org.telvilor.utilities;

import java.util.List;

public class IntegerUtilities {

	public static String intToTwoHexDigits(int i){

		String result = Integer.toHexString(i);
		while(result.length()<2){
			result ='0'+result;
		}

		return result;
	}
	
	/**
	 * Returns the first index whose element exceeds el in an ascending list: [1,3,3,5] with 3
	 * gives 3.
	 */
	public static int binarySearch(List<Integer> array,int el){
		int start = 0;
		int end = array.size();
		while(start<end){
			int mid = (start+end)/2;
			if(array.get(mid)>el) end=mid;
			else
				start=mid+1;
		}
		return start;
	}
}
