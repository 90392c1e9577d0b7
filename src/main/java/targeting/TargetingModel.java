/*
 * Describes one fired wave, meaning its origin, bullet speed, heading angle and direction, and
 * converts between firing angles and guess factors scaled by the maximum escape angle. loadSamples
 * must run first. It pulls the nearest neighbours for the current features from two buffers, and
 * getDensity then scores a position against either set of samples using a kernel that also
 * accounts for each neighbour's distance.
 */
package targeting;

import util.NeighborBuffer;
import util.Neighbor;
import util.RoboMath;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import robocode.util.Utils;

public class TargetingModel {
    
    GunStatistics stats;
    
    Point2D.Double origin;
    long fireTime;
    double bulletSpeed;
    double lateralSpeed;
    double headingAngle;
    double advancingVelocity;
    double enemyEnergy;
    double enemyVelocity;
    double enemyDistance;
    double timeSinceVelocityChange;
    double headingChange;
    double wallDistance;
    int direction;
    double flightTime;
    
    ArrayList nearSamples;
    ArrayList nearWeights;
    
    ArrayList farSamples;
    ArrayList farWeights;
    
    public final void loadSamples(NeighborBuffer nearBuffer, NeighborBuffer farBuffer) {
        nearSamples = new ArrayList();
        nearWeights = new ArrayList();

        // With a buffer of 8 entries, ceil(8/1.6) is 5, which lies inside the 3 and 10 bounds
        // passed to limit.
        int nearK = (int) RoboMath.limit(3, Math.ceil(nearBuffer.size()/1.6), 10);
        List<Neighbor> nearData = nearBuffer.nearestNeighbors(getFeatures(), nearK, true);
        
        for (Neighbor n : nearData) {
            nearSamples.add(n.value);
            nearWeights.add(n.distance);
        }
        
        // A placeholder head-on sample keeps the list from being empty, so getDensity never
        // divides by a zero size.
        if (nearSamples.isEmpty()) {
            nearSamples.add(0.0);
            nearWeights.add(1.0);
        }

        farSamples = new ArrayList();
        farWeights = new ArrayList();

        int farK = 23;
        List<Neighbor> farData = farBuffer.nearestNeighbors(getFeatures(), farK, false);
        for (Neighbor n : farData) {
                farSamples.add(n.value);
                farWeights.add(n.distance);
        }

        if (farSamples.isEmpty()) {
                farSamples.add(0.0);
                farWeights.add(1.0);
        }
    }
    
    public final double predictAngle(double guessFactor, double bulletVelocity) {
        // This is the inverse of getGuessFactor. The factor is multiplied by the maximum escape
        // angle and flipped by direction.
        return headingAngle + direction*guessFactor*RoboMath.maxEscapeAngle(bulletVelocity);
    }
    
    public final double getGuessFactor(Point2D.Double pos, double bulletVelocity) {
        double angle = RoboMath.absoluteBearing(origin, pos);
        // normalRelativeAngle keeps the offset within plus or minus pi, so a bearing that wraps
        // past the heading still gives a small factor.
        return direction*Utils.normalRelativeAngle(angle - headingAngle)/RoboMath.maxEscapeAngle(bulletVelocity);
    }
    
    public final double getDensity(Point2D.Double position, boolean isReal) {
        double density = 0.0;
        // The scale is the angle that 36 units span at the target's distance, expressed in
        // guess-factor units, so it narrows as the target moves away.
        double scale = Math.atan(36/position.distance(origin))/RoboMath.maxEscapeAngle(bulletSpeed);
        
        ArrayList samples;
        ArrayList weights;
        if (isReal) {
            samples = farSamples;
            weights = farWeights;
        } else {
            samples = nearSamples;
            weights = nearWeights;
        }
        
        for (int i = 0; i < samples.size(); i++ ) {
            double u = (((Double) samples.get(i)) - getGuessFactor(position, bulletSpeed))/scale;
            // When a sample sits exactly on the position, u is 0 and it adds 1/(0.5+weight). A
            // neighbour at distance 0 therefore adds 2, and more distant neighbours add less.
            density += 1/(1+u*u)/(0.5 + ((Double) weights.get(i)));
        }
        
        return density/samples.size();
    }
    
    public final double[] getFeatures() {
        double[] features = new double[7];
        
        features[0] = 1 * enemyEnergy;
        features[1] = 1.7 * enemyVelocity;
        // A distance of 0 gives 3 and a distance of 13.5 gives 1.5. Closer enemies dominate this
        // feature.
        features[2] = 3/(1 + enemyDistance/13.5);
        features[3] = 2.6 * timeSinceVelocityChange;
        features[4] = 1.5/(1 + advancingVelocity/180.0);
        features[5] = 3/(1 + wallDistance/250.0);
        features[6] = 4/flightTime;
        
        return features;
    }

}
