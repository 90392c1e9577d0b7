/*
 * Plain holder with public fields; nearestNeighbors rescales distance in place when it normalizes.
 */
package util;

/**
 * One entry that NeighborBuffer.nearestNeighbors returns: the stored value and its distance.
 */
public class Neighbor {
	
	public double value;
	public double distance;
	
	public Neighbor(double value, double distance) {
		this.value = value;
		this.distance = distance;
	}
}
