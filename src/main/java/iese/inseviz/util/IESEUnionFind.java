package iese.inseviz.util;

import java.util.HashMap;

public class IESEUnionFind {

	/**
	 * A negative entry marks a root, and its magnitude is the size of the set; a non-negative
	 * entry is the parent element. For example {1: -3, 2: 1, 3: 2} is one set of three rooted at
	 * 1. Elements must therefore be non-negative.
	 */
	private HashMap<Integer, Integer> Vor = new HashMap<Integer, Integer>();

	/*
	 * Creates a singleton set: x becomes a root, its negative value -1 stores
	 * the size 1 of the set
	 */
	public void Makeset(Integer x) {

		Vor.put(x, -1);
		System.out.println("[UNION FIND] [MAKESET] Erstelle neue Menge: " + x);
	}

	/*
	 * To find the set that an element pointed at (then j) belongs to we move up
	 * the tree until we find the set root here denoted by having a negative
	 * value
	 */
	public Integer Find(Integer x) {
		
		if(Vor.get(x) == null){
			
			// An unknown element becomes its own singleton set and is returned as its own root.
			Makeset(x);
			 
			System.out.println("[UNION FIND] [FIND] "
					+ "Anfrage von Element "
					+ x 
					+ " nicht gefunden. MAKESET aufgerufen.");
			
			return x;
		}
		
		Integer j = x;

		// find its root
		while (Vor.get(j) >= 0) {

			j = Vor.get(j);
		}

		// Path compression: every element on the path from x is pointed directly at the root j, so
		// later finds take one step.
		Integer i = x;
		// While there is still some "thing" to re root
		while (Vor.get(i) >= 0) {

			Integer temp = i;
			i = Vor.get(i);
			Vor.put(temp, j);
		}

		System.out.println("[UNION FIND] [FIND] "
				+ "Anfrage von Element "
				+ x 
				+ " gefunden in Menge "
				+ j);

		return j;
	}

	/*
	 * For this we first calculate the overall size z of the resulting set. After
	 * this we decide which of the two root nodes points to the other. If the
	 * first root node i is smaller (i.e. pointing to fewer elements) than the
	 * second root node j then we point i to j, otherwise we point j to i. After
	 * our decision we update i's (or j's) size to be z
	 */
	public void Union(Integer i, Integer j) {
		// i and j must be roots, as returned by Find, so that both entries are negative sizes.
		// Sizes 3 and 2 give z = -5. On equal sizes, j goes under i.
		Integer z = Vor.get(i) + Vor.get(j);
		if (Math.abs(Vor.get(i)) < Math.abs(Vor.get(j))) {
			Vor.put(i, j);
			Vor.put(j, z);

		} else {

			Vor.put(j, i);
			Vor.put(i, z);

		}

		System.out.println("[UNION FIND] [UNION] " + "Vereinige " + i
				+ " und " + j);
	}

}
