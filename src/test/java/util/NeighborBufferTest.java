/*
 * Each buffer holds 2-D points on the x axis with value 10*x, so a returned value shows which
 * point came back.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class NeighborBufferTest {
	
	private static NeighborBuffer buffer(int capacity, double... xs) {
		NeighborBuffer b = new NeighborBuffer(2, capacity);
		for(double x:xs) {
			b.add(new double[] {x, 0}, x*10);
		}
		return b;
	}
	
	@Test
	public void returnsTheNearestInOrderOfDistance() {
		// Points 1 and 2 both lie 0.5 from 1.5. Collections.sort is stable, so 1, added first,
		// comes first.
		List<Neighbor> n = buffer(10, 9, 1, 5, 2).nearestNeighbors(new double[] {1.5, 0}, 2, false);
		assertEquals(2, n.size());
		assertEquals(10, n.get(0).value, 0);
		assertEquals(20, n.get(1).value, 0);
		assertEquals(0.5, n.get(1).distance, 1e-9);
	}
	
	@Test
	public void dropsTheOldestPastCapacity() {
		NeighborBuffer b = buffer(2, 1, 2, 3);
		assertEquals(2, b.size());
		// Capacity 2 drops point 1 and keeps 2 and 3, so the nearest to the origin is 2 with value
		// 20.
		assertEquals(20, b.nearestNeighbors(new double[] {0, 0}, 1, false).get(0).value, 0);
	}
	
	@Test
	public void returnsAllWhenFewerThanK() {
		// Asking for 23 of 3 returns all 3.
		assertEquals(3, buffer(10, 1, 2, 3).nearestNeighbors(new double[] {0, 0}, 23, false).size());
	}
	
	@Test
	public void normalizesByTheLargestDistance() {
		List<Neighbor> n = buffer(10, 2, 4, 8).nearestNeighbors(new double[] {0, 0}, 2, true);
		// The two nearest lie 2 and 4 away, scaled by 4 to 0.5 and 1.
		assertEquals(0.5, n.get(0).distance, 1e-9);
		assertEquals(1, n.get(1).distance, 1e-9);
		// A lone point at distance 0 is left at 0 rather than divided by zero.
		assertEquals(0, buffer(10, 0).nearestNeighbors(new double[] {0, 0}, 1, true).get(0).distance, 0);
	}
}
