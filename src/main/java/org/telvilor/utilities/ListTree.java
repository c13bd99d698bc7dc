/*
 * Trie keyed by lists: each node maps one element to a child, and a non-null value marks a stored
 * list's end. put builds the path, get follows it, and terminatorSet gathers valued nodes.
 */
package org.telvilor.utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListTree<T,O>{
	public Map<T,ListTree<T,O>> subTree = new HashMap<T,ListTree<T,O>>();
	public O value = null;
	
	public boolean put(List<T> list, O value){
		ListTree<T,O> LT = this;
		for (T v : list) {
			ListTree<T,O> old = LT.subTree.get(v);
			if (old==null) {
				old = new ListTree<T,O>();
				LT.subTree.put(v,old);
			}
			LT =  old;
		}
		// Returns true only when the stored value changes.
		if (LT.value==null || !LT.value.equals(value)){
			LT.value = value;
			return true;
		} else return false;
	}
	
	public ListTree<T,O> get(List<T> list){
		ListTree<T,O> LT = this;
		for (T v : list) {
			LT = LT.subTree.get(v);
			if (LT==null) return null;
		}
		return LT;
	}
	
	public List<ListTree<T,O>> terminatorSet(){
		List<ListTree<T,O>> result = new ArrayList<ListTree<T,O>>();
		if (value!=null) result.add(this);
		// Order follows HashMap iteration, so it is unspecified.
		for (ListTree<T,O> listTree : subTree.values()) {
			result.addAll(listTree.terminatorSet());
		}
		return result;
	}
	
}
