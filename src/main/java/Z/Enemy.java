/*
 * Holds what Surfer tracks about one opponent: its last scanned energy, position and time, two
 * neighbor buffers of guess factors (one fed by matched enemy bullets, one by passing waves) and
 * two decaying scores that compare them.
 */
package Z;

import util.NeighborBuffer;

import java.awt.geom.Point2D;

public class Enemy {
   boolean alive;
   double          energy;
   double          firePower;
   Point2D.Double position;
   long            lastTime;
   NeighborBuffer stats;
   NeighborBuffer altStats;
   double          score;
   double          altScore;
   String          name;
   double          hits;

   public Enemy(String name) {
      this.stats = new NeighborBuffer(7,200);
      this.altStats = new NeighborBuffer(7,200);
      this.score = 0;
      this.altScore = 0;
      this.name = name;
      this.hits = 0;
   }
   public final void logHit(double []weights,Point2D.Double where,Wave wave) {
      double factor = wave.guessFactor(where,wave.power);
      score += wave.danger(where,false);
      altScore += wave.danger(where,true);
      stats.add(weights,factor);
   }
   public final void logFactor(double []weights,double factor) {
      altStats.add(weights,factor);
   }
   public final boolean altIsBetter() {
      // Example: score 2 and altScore 2.5 pass, since 2.5 > 2.2 and the sum 4.5 exceeds 4.
      return ((altScore > 1.1*score) && ((altScore + score) > 4)); }   
}
