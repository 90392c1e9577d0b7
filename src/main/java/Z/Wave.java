/*
 * Describes one detected enemy shot as a circle expanding from where the enemy stood. Surfer sets
 * its fields, then init draws guess factors from the enemy's two neighbor buffers, using
 * getWeights as the query. guessFactor and angleFor convert between positions and factors in units
 * of the maximum escape angle, signed by direction. danger and surfScore rate a position against
 * those factors and need init to have run.
 */
package Z;

import util.Neighbor;
import util.NeighborBuffer;
import util.RoboMath;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import robocode.Rules;
import robocode.util.Utils;

public class Wave {
   Enemy        enemy;
   Point2D.Double origin;
   long   fireTime;
   double power;
   double bulletVelocity;
   double angle;
   double distance;
   double lateralVelocity;
   double advanceVelocity;
   double decelTicks;
   double hitCount;
   double others;
   double matchFactor;
   double weight;
   /**
    * Sign of our lateral motion at firing; multiplying by it makes a positive factor mean
    * continuing the same way.
    */
   int    direction;
   ArrayList factors;
   ArrayList factorWeights;
   ArrayList altFactors;
   ArrayList altWeights;
   
   public final void init(NeighborBuffer stats,NeighborBuffer altStats) {
      factors = new ArrayList();
      factorWeights = new ArrayList();
      // Neighbor count is ceil(size/1.6) limited to 3..10: 2 entries give 3, 8 give 5, 100 give
      // 10.
      List entries = stats.nearestNeighbors(getWeights(),(int)RoboMath.limit(3,Math.ceil(stats.size()/1.6),10),true);
      for(Iterator i=entries.iterator();i.hasNext();) {
         Neighbor entry = (Neighbor)i.next();
         factors.add(entry.value);
         // The neighbor distance is stored as its weight; danger divides by 0.5 plus it, so closer
         // neighbors count more.
         factorWeights.add(entry.distance);
      }
      if (factors.isEmpty()) {
         // With no data, a single factor 0 stands for a shot along the wave's own angle.
         factors.add(0.0);
         factorWeights.add(1.0);
      }
      altFactors = new ArrayList();
      altWeights = new ArrayList();
      entries = altStats.nearestNeighbors(getWeights(),23,false);
      for(Iterator i=entries.iterator();i.hasNext();) {
         Neighbor entry = (Neighbor)i.next();
         altFactors.add(entry.value);
         altWeights.add(entry.distance);
      }
      if (altFactors.isEmpty()) {
         altFactors.add(0.0);
         altWeights.add(1.0);
      }
   }
   
   /**
    * The max escape angle of a bullet of this power.
    */
   private static double escapeAngle(double power) {
      return RoboMath.maxEscapeAngle(Rules.getBulletSpeed(power)); }
   public final double angleFor(double factor,double power) {
      return angle + direction*factor*(escapeAngle(power)); }
   public final double angleFor(double factor) {
      return angle + direction*factor*(escapeAngle(power)); }
   public final double guessFactor(Point2D.Double where,double power) {
      double offset = RoboMath.absoluteBearing(origin,where);
      // Inverse of angleFor, with no clamping: an offset of 0.2 rad with escape angle 0.8 and
      // direction -1 gives -0.25.
      return (direction*Utils.normalRelativeAngle(offset - angle)/(escapeAngle(power))); }
   public final double danger(Point2D.Double where,boolean flatten) {
      double danger = 0;      
      // max is the angle a 36-wide robot spans, in factor units, so a stored factor one max away
      // adds half as much as an exact match.
      double max = Math.atan(36/origin.distance(where))/(escapeAngle(power));
      ArrayList factors, weights;
      if (flatten) { factors = altFactors; weights = altWeights; }
      else { factors = this.factors; weights = this.factorWeights; }
      for(int i=0;i<factors.size();i++) {
         double gf = ((Double)(factors.get(i))).doubleValue();
         double offset = (gf - guessFactor(where,power))/max;
         danger += (1.0 / (1 + (offset*offset)))/(0.5 + ((Double)(weights.get(i))).doubleValue()); }
      return danger/factors.size(); }
   public final double surfScore(Point2D.Double where,boolean flatten) {
      double error = Math.abs(Utils.normalRelativeAngle(RoboMath.absoluteBearing(origin,where) - angleFor(flatten ? 0.0 : ((Double)(factors.get(0))).doubleValue())));
      // Returns weight when the position lies on the chosen angle and weight/2 when it is off by
      // the body's half-angle asin(18/d); flatten uses factor 0.
      return weight/(1.0 + error/(Math.asin(18/origin.distance(where))));
   }
   /**
    * The order of these seven entries is the order of the seven dimensions each Enemy's NeighborBuffer is built
    * with. Examples: decelTicks 0 gives 3, 13.5 gives 1.5; others 1 gives 4, others 4 gives 1.
    */
   public final double []getWeights() {
      double []weights = new double[7];
      weights[0] = 1 * lateralVelocity;
      weights[1] = 1.7 * advanceVelocity;
      weights[2] = 3 / (1+decelTicks/13.5);
      weights[3] = 2.6 * matchFactor;
      weights[4] = 1.5 / (1 + distance/180);
      weights[5] = 3 / (1+hitCount/250);
      weights[6] = 4 / others;
      return weights;
   }   
}
