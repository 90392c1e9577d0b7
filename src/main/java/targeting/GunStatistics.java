/*
 * Scores one gun from the waves it records. Each wave adds the model's near-sample density at the
 * enemy's actual position to virtualScore and its far-sample density to realScore, and stores the
 * feature vector with the observed guess factor in realStats. isReliable then compares the two
 * running totals.
 */
package targeting;

import util.NeighborBuffer;

import java.awt.geom.Point2D;

public class GunStatistics {
	
	boolean active;
	double score;
	double lastScore;
	Point2D.Double lastTarget;
	long lastTime;
	
	NeighborBuffer realStats = new NeighborBuffer(7, 200);
	NeighborBuffer virtualStats = new NeighborBuffer(7, 200);
	
	double virtualScore = 0.0;
	double realScore = 0.0;
	String name;
	double energy;
	
	public GunStatistics(String name) {
		this.name = name;
		energy = 0;
	}
	
	public final void recordWave(double[] features, Point2D.Double target, TargetingModel m) {
		// The guess factor is measured at the model's own bullet speed, so it lines up with the
		// model's densities.
		double guessFactor = m.getGuessFactor(target, m.bulletSpeed);
		virtualScore += m.getDensity(target, false);
		realScore += m.getDensity(target, true);
		realStats.add(features, guessFactor);
	}
	
	public final void recordVirtualHit(double[] features, double guessFactor){
		virtualStats.add(features, guessFactor);
	}

	// tells us if this gun is reliable enough for us to use
	public final boolean isReliable() {
		// For example, realScore 3 and virtualScore 2 gives 3 > 2.2 and a total of 5 > 4, so the
		// gun is reliable.
		return realScore > virtualScore*1.1 && realScore + virtualScore > 4.0;
	}

}
