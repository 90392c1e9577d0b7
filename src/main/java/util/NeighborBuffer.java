/*
 * Keeps entries first in, first out, in two index-aligned lists. A query measures the Euclidean
 * distance from every entry over the first dimensions coordinates, sorts them all and returns the
 * k nearest. When asked, it scales those distances so the farthest of the k is 1.
 */
package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the newest (point, value) entries, at most capacity of them, and finds those nearest a point.
 */
public class NeighborBuffer {
	
	private final int dimensions;
	private final int capacity;
	/**
	 * points and values always share indexes, since add and eviction touch both lists together.
	 */
	private final ArrayList<double[]> points = new ArrayList<>();
	private final ArrayList<Double> values = new ArrayList<>();
	
	public NeighborBuffer(int dimensions, int capacity) {
		this.dimensions = dimensions;
		this.capacity = capacity;
	}
	
	public final void add(double[] point, double value) {
		// At capacity the oldest entry goes first. With capacity 2, adding 1, 2 and 3 keeps 2 and
		// 3.
		if(points.size() == capacity) {
			points.remove(0);
			values.remove(0);
		}
		points.add(point);
		values.add(value);
	}
	
	public final int size() {
		return points.size();
	}
	
	/**
	 * A full scan and sort on every call. k beyond the size returns everything, and an empty
	 * buffer returns an empty list. The result is a view of a new list, so scaling never changes
	 * the stored data.
	 */
	public final List<Neighbor> nearestNeighbors(double[] point, int k, boolean normalize) {
		List<Neighbor> all = new ArrayList<>();
		for(int i = 0; i < points.size(); i++) {
			double sum = 0;
			for(int d = 0; d < dimensions; d++) {
				double delta = points.get(i)[d] - point[d];
				sum += delta*delta;
			}
			all.add(new Neighbor(values.get(i), Math.sqrt(sum)));
		}
		Collections.sort(all, new Comparator<Neighbor>() {
			@Override
			public int compare(Neighbor a, Neighbor b) {
				return Double.compare(a.distance, b.distance);
			}
		});
		List<Neighbor> nearest = all.subList(0, Math.min(k, all.size()));
		// Sorted, so the last one is the farthest of the k.
		if(normalize && !nearest.isEmpty()) {
			double largest = nearest.get(nearest.size() - 1).distance;
			// When all k lie at distance 0 they stay 0 rather than being divided by zero.
			if(largest > 0) {
				for(Neighbor n:nearest) {
					n.distance /= largest;
				}
			}
		}
		return nearest;
	}
}
