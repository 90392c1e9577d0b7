/*
 * Drives the robot each turn by picking a target point and handing it to the Predictor. Status
 * events keep a short history of our position, heading and velocity, and drop waves that have
 * passed us. Scan events read an opponent's energy drop as a shot and build a Wave from that
 * history, and bullet events match a Wave and record the hit in its Enemy. onTurnStart surfs the
 * nearest waves in one-on-one; in melee it heads for the nearest corner, then away from enemies,
 * then to a randomly searched low-danger spot.
 */
package Z;

import util.RoboMath;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.util.Utils;

public class Surfer extends cb.mega.Component {
   /**
    * Up to three waves sorted by ticks until they reach us, refilled only by aimAtWaves;
    * onScannedRobot reads slot 0 for a new wave's matchFactor.
    */
   private Wave []nearestWaves;
   private double []nearestDistances;
   private double width;
   private double height;
   private Point2D.Double target;
   private Point2D.Double myPos;
   private Point2D.Double lastPos;
   /**
    * Position from two status updates back, after the shift in onStatus; new waves are aimed at
    * it.
    */
   private Point2D.Double prevPos;
   private double heading;
   private double prevHeading;
   /**
    * The second and third older headings and velocities are what onScannedRobot projects onto a
    * new wave's angle.
    */
   private double prevHeading2;
   private double prevHeading3;
   private double velocity;
   private double prevVelocity;
   private double prevVelocity2;
   private double prevVelocity3;
   /**
    * Ticks since our speed last decreased; onStatus resets it to 0 on any drop in absolute
    * velocity.
    */
   private double decelTicks;
   private double prevDecelTicks;
   private double prevDecelTicks2;
   private double energy;
   private Point2D.Double center;
   /**
    * Maps robot name to Enemy; the first event that names a robot creates its entry, which is
    * never removed, only marked dead.
    */
   private HashMap enemies;
   private Predictor predictor;
   private Point2D.Double []corners;
   private long time;
   private ArrayList waves;
   private Point2D.Double nearestCorner;
   private Enemy closestEnemy;
   private int others;
   /**
    * Positions predicted this turn by aimAtWaves, cleared at turn start and drawn by onPaint.
    */
   private ArrayList candidates;
   private boolean useAlt = false;
   private Enemy surfedEnemy;
   /**
    * Orbit direction around the closest enemy, +1 or -1, kept between turns.
    */
   private int direction;
      
   @Override
   public final void onAttach() {
      setName("Movement");
      width = getBattleFieldWidth();
      height = getBattleFieldHeight();
      target = new Point2D.Double();
      myPos = new Point2D.Double();
      center = new Point2D.Double();
      center.setLocation(width/2,height/2);
      enemies = new HashMap();
      predictor = new Predictor(width,height);
      corners = new Point2D.Double[4];
      for(int i=0;i<4;i++) {
         corners[i] = new Point2D.Double();
         // Corners are inset 18 on each axis, half the 36-pixel robot box drawn in onPaint: index
         // 0 is (18,18), 1 is (width-18,18), 2 is (18,height-18), 3 is (width-18,height-18).
         corners[i].setLocation(18+(i%2)*(width-36),i > 1 ? height-18 : 18); }
      waves = new ArrayList();
      nearestCorner = new Point2D.Double();
      direction = 1;
      candidates = new ArrayList();
      nearestWaves = new Wave[3];
      nearestDistances = new double[3]; }
   @Override
   public final void onTurnStart() {
      candidates.clear();
      // One or zero opponents left means wave surfing; melee goes by time: the nearest corner for
      // the first 7 ticks, repulsion from enemies until tick 40, then the safe-spot search.
      if (others <= 1) { aimAtWaves(); }
      else {
         if (time < 7) { target.setLocation(nearestCorner); }
         else {
            if (time < 40) { aimWeighted(); }
            else {
               if (others > 1) { aimSafeSpot(); } } }
      }      
      // driveTo's result is used as turn angle, distance and maximum velocity, in that order.
      double []movement = predictor.driveTo(myPos,target,heading);
      turnRight(movement[0]);
      ahead(movement[1]);
      setMaxVelocity(movement[2]);
   }
   /**
    * Keeps the current target unless a new one is wanted: the target is over 200 away, we are
    * within max(width,height)/2.5 of the center on a 20% chance, or some wave's aim line passes
    * within our angular half-width of the target and reaches it in 10 ticks or fewer.
    */
   private void aimSafeSpot() {
      useAlt = false;
      double bestDanger = Double.POSITIVE_INFINITY;
      boolean doSpreads = false;
      if (myPos.distance(target) > 200 
             || (myPos.distance(center) < Math.max(width/2.5,height/2.5) 
                    && Math.random() < 0.2)) { doSpreads = true; }
      else {
         for(int i=0;i<waves.size();i++) {
            Wave wave = (Wave)waves.get(i);
            // asin(18/d) is the half-angle our body covers at distance d, about 0.06 rad at d=300;
            // below 18 it is NaN, so that wave never triggers a search.
            double margin = Math.asin(18/wave.origin.distance(target));
            double error = Math.abs(Utils.normalRelativeAngle(RoboMath.absoluteBearing(wave.origin,target) - wave.angle));
            if (error < margin && (target.distance(wave.origin) 
                      - (time -wave.fireTime)*wave.bulletVelocity)/wave.bulletVelocity <= 10) {
               doSpreads = true; } } }
      if (doSpreads) {
         double dist = 120;
         // Search radius is the enemy distance divided by 2.5, bounded below by 40 and above by a
         // random 40 to 200; with no closest enemy it stays 120.
         if (closestEnemy != null) { dist = RoboMath.limit(40,myPos.distance(closestEnemy.position)/2.5,40+160*Math.random()); }

         // Repulsion sum: each live enemy pushes away from itself with strength 100/distance²,
         // e.g. 0.0025 at distance 200; only the resulting direction is used.
         Point2D.Double force = myPos;
         for(Iterator i = enemies.keySet().iterator();i.hasNext();) {
            Enemy enemy = ((Enemy)enemies.get(i.next()));
            if (enemy.alive) { force = RoboMath.project(force,RoboMath.absoluteBearing(enemy.position,myPos),100/myPos.distanceSq(enemy.position)); } }
         // The probe lies dist along that direction, kept 18 from the walls and at least 100 from
         // the nearest corner.
         Point2D.Double probe = limit(clamp(RoboMath.project(myPos,RoboMath.absoluteBearing(myPos,force),dist),18),nearestCorner,100);
         // Random angle steps in [0,1) from a random start until 6π, about three turns of the
         // circle and roughly 37 samples on average.
         double sliceAngle = Math.random();
         while(sliceAngle < 6 * Math.PI) {
            Point2D.Double spot = limit(clamp(RoboMath.project(probe,sliceAngle,dist),18+1.5),nearestCorner,100);
            // Only spots farther than dist/1.1 from us are scored, so the chosen target is a real
            // move; if none qualifies, target keeps its old value.
            if (myPos.distance(spot) > (dist/1.1)) {
               double danger = 0;
               for(Iterator i = enemies.keySet().iterator();i.hasNext();) {
                  Enemy enemy = ((Enemy)enemies.get(i.next()));
                  if (enemy.alive) {
                     double distSq = spot.distanceSq(enemy.position);
                     // Each live enemy adds (0.5 + energy/100 + 1.5|cos|)/distance², where the
                     // cosine term is 1.5 when the spot, that enemy and our position lie on one
                     // line and 0 at a right angle, so stronger, closer and in-line enemies count
                     // more.
                     danger += (0.5 + (enemy.energy/100) + 1.5*Math.abs(Math.cos(Utils.normalRelativeAngle(RoboMath.absoluteBearing(enemy.position,myPos) - RoboMath.absoluteBearing(spot,enemy.position)))))/distSq; } } 
               for(Iterator i = waves.iterator();i.hasNext();) {
                  Wave wave = (Wave)i.next();
                  // Waves add a small term scaled by power; surfScore is asked for the head-on
                  // angle while getRoundNum() is at most 5 and for the first stored factor after
                  // that.
                  danger += 0.0001*wave.power*wave.surfScore(spot,(getRoundNum() <= 5)); }
               if (danger < bestDanger) {
                  bestDanger = danger;
                  target = spot; } }
            sliceAngle += Math.random(); } } }
   /**
    * Steps 80 along the same repulsion direction aimSafeSpot uses, with the same wall and corner
    * limits.
    */
   private void aimWeighted() {
      Point2D.Double force = myPos;
      for(Iterator i = enemies.keySet().iterator();i.hasNext();) {
         Enemy nearbyEnemy = ((Enemy)enemies.get(i.next()));
         if (nearbyEnemy.alive) { force = RoboMath.project(force,RoboMath.absoluteBearing(nearbyEnemy.position,myPos),100/myPos.distanceSq(nearbyEnemy.position)); } }
      target = limit(clamp(RoboMath.project(myPos,RoboMath.absoluteBearing(myPos,force),80),18),nearestCorner,100); }
   private void aimAtWaves() {
      // Resets the three slots so waves from earlier turns do not linger.
      for(int i=0;i<3;i++) { nearestWaves[i] = null; nearestDistances[i] = Double.POSITIVE_INFINITY; }
      for(int i=0;i<waves.size();i++) {
         Wave wave = (Wave)waves.get(i);
         // Ticks until this wave's front reaches our center: an origin 400 away, fired 10 ticks
         // ago at 14 per tick, gives (400-140)/14 ≈ 18.6.
         double distance = (myPos.distance(wave.origin) 
                                   - (time - wave.fireTime)*wave.bulletVelocity)/wave.bulletVelocity;
         int ptr = 0;
         // Insertion into the sorted top three; with >= an equal time goes after the existing
         // entry, and a wave arriving later than all three is dropped.
         while(ptr < 3 && distance >= nearestDistances[ptr]) { ptr++; }
         if (ptr < 3) {
            for(int j=2;j>ptr;j--) { 
               nearestDistances[j] = nearestDistances[j-1]; 
               nearestWaves[j] = nearestWaves[j-1]; }
            nearestDistances[ptr] = distance;
            nearestWaves[ptr] = wave; } }
      // Surfing needs both a wave and a live closest enemy; the nearest wave's owner decides
      // whether its flattener buffer is used.
      if (nearestWaves[0] != null && closestEnemy != null) {
         surfedEnemy = nearestWaves[0].enemy;
         useAlt = surfedEnemy.altIsBetter();
         double bestDanger = Double.POSITIVE_INFINITY;
         // Each direction's stop point is predicted against the nearest wave, then scored over up
         // to three waves as weight × danger / (10 + ticks), so with equal danger a wave 5 ticks
         // out counts 40/15 ≈ 2.7 times one 30 ticks out; on a tie the first direction, -1, is
         // kept.
         for(int dir=-1;dir<=1;dir+=2) {
            Point2D.Double spot = predictor.predictPosition(nearestWaves[0],dir,myPos,velocity,heading,closestEnemy.position,time,searchRange(),Rules.MAX_VELOCITY,closestEnemy.firePower);
            candidates.add(spot);
            double danger = 0;
            for(int i=0;i<3 && nearestWaves[i] != null;i++) {
               danger += nearestWaves[i].weight*nearestWaves[i].danger(spot,useAlt)/(10 + nearestDistances[i]); }
            if (danger < bestDanger) { bestDanger = danger; direction = dir; } }
         // Within 150 of the closest enemy, the direction flips when orbiting forward would end
         // nearer the enemy than us while orbiting back would not, so we do not drive into it.
         if (myPos.distance(closestEnemy.position) < 150) {
            Point2D.Double frontSpot = predictor.orbitPoint(myPos,direction,closestEnemy.position,searchRange(),closestEnemy.firePower);
            Point2D.Double backSpot = predictor.orbitPoint(myPos,-direction,closestEnemy.position,searchRange(),closestEnemy.firePower);
            if (closestEnemy.position.distance(frontSpot) < myPos.distance(frontSpot) && closestEnemy.position.distance(backSpot) > myPos.distance(backSpot)) {
               direction = -direction; } }
         target = predictor.orbitPoint(myPos,direction,closestEnemy.position,searchRange(),closestEnemy.firePower); }
      else {
         // With no wave, keep orbiting under the same flip test; with no live enemy, hold the
         // current position.
         if (closestEnemy != null) {
            target = predictor.orbitPoint(myPos,direction,closestEnemy.position,searchRange(),closestEnemy.firePower);
            Point2D.Double other = predictor.orbitPoint(myPos,-direction,closestEnemy.position,searchRange(),closestEnemy.firePower);
            if (closestEnemy.position.distance(target) < myPos.distance(target) && closestEnemy.position.distance(other) > myPos.distance(other)) {
               direction = -direction; target = other; } }
         else { target.setLocation(myPos.x,myPos.y); } } }
   /**
    * Orbit search range is 350, or our distance to the closest enemy plus 80 when that enemy has
    * more energy, e.g. 480 at distance 400.
    */
   private double searchRange() {
      double range = 350;
      if (closestEnemy != null && closestEnemy.energy > energy) { 
         range = Math.max(myPos.distance(closestEnemy.position) + 80,350); }
      return range; }
   /**
    * Returns null when no tracked enemy is alive.
    */
   private Enemy findClosestEnemy() {
      double closestDistance = Double.POSITIVE_INFINITY;
      Enemy closest = null;
      for(Iterator i = enemies.keySet().iterator();i.hasNext();) {
         Enemy enemy = ((Enemy)enemies.get(i.next()));
         if (enemy.alive) {
            double distance = myPos.distance(enemy.position);
            if (distance < closestDistance) { closestDistance = distance; closest = enemy; } } }
      return closest; }
   @Override
   public final void onStatus(StatusEvent e) {
      // Each history field moves one step back before the new status is read: lastPos and
      // prevVelocity are one update old, prevPos and prevVelocity2 two, prevVelocity3 three.
      prevPos = lastPos;
      lastPos = myPos;
      myPos = new Point2D.Double(e.getStatus().getX(),e.getStatus().getY());
      prevVelocity3 = prevVelocity2;
      prevVelocity2 = prevVelocity;
      prevVelocity = velocity;
      velocity = e.getStatus().getVelocity();
      prevHeading3 = prevHeading2;
      prevHeading2 = prevHeading;
      prevHeading = heading;
      heading = e.getStatus().getHeadingRadians();
      energy = e.getStatus().getEnergy();
      time = e.getStatus().getTime();
      double closest = Double.POSITIVE_INFINITY;
      nearestCorner = new Point2D.Double();
      // Picks the nearest of the four inset corners; on a tie the lower index wins.
      for(int i=0;i<4;i++) {
         double distance = corners[i].distance(myPos);
         if (distance < closest) {
            closest = distance;
            nearestCorner.setLocation(corners[i]); } }
      // Time 0 marks a new round, so all waves from the last round are dropped.
      if (time == 0) { waves.clear(); }
      for(int i=0;i<waves.size();i++) {
         Wave wave = (Wave)waves.get(i);
         // A wave is dropped once its front has passed our center, or when its fire time is later
         // than now, which clears stale waves after the clock restarts.
         if ((myPos.distance(wave.origin) - (time - wave.fireTime)*wave.bulletVelocity)/wave.bulletVelocity < 0 || time < wave.fireTime) {
            // In one-on-one, a passing wave teaches the flattener buffer the guess factor of our
            // position as it passes.
            if (others == 1) { wave.enemy.logFactor(wave.getWeights(),wave.guessFactor(myPos,wave.power)); }
            // i-- keeps the loop from skipping the element that shifts into the removed slot.
            waves.remove(i--); } }
      closestEnemy = findClosestEnemy();
      others = e.getStatus().getOthers();
      prevDecelTicks2 = prevDecelTicks;
      prevDecelTicks = decelTicks;
      // Example: speeds 8, 8, 6 count decelTicks up, then reset it to 0 on the 6; holding at 0
      // also counts up.
      if (Math.abs(velocity) < Math.abs(prevVelocity)) { decelTicks = 0; }
      else { decelTicks++; } }
   @Override
   public final void onScannedRobot(ScannedRobotEvent e) {
      if (!enemies.containsKey(e.getName())) {
         enemies.put(e.getName(),new Enemy(e.getName())); }
      Enemy enemy = (Enemy)enemies.get(e.getName());
      enemy.alive = true;
      // A new Enemy's energy starts at 0, so its first scan gives a negative drop and no wave;
      // that also keeps its unset position from being read here.
      double drop = enemy.energy - e.getEnergy();
      // A drop between 0.1 and 3, Robocode's bullet power range, is taken as a shot of that power.
      if (drop > 0.099 && drop < 3.01) {
         enemy.firePower = drop;
         double minimumOtherDistance = Double.POSITIVE_INFINITY;
         for(Iterator i = enemies.keySet().iterator();i.hasNext();) {
            Enemy otherEnemy = ((Enemy)enemies.get(i.next()));
            if (enemy != otherEnemy && otherEnemy.alive) {
               // Only live enemies are measured; alive is set only by a scan, which also sets
               // position.
               minimumOtherDistance = Math.min(minimumOtherDistance,enemy.position.distance(otherEnemy.position)); } }
         Wave wave = new Wave();
         // weight = (1 + tanh((nearest other robot to the shooter − our distance)/200))/2: 0.5
         // when equal, about 0.98 for 600 against 200, and 1 with no other live enemy, since that
         // distance is infinite.
         wave.weight = (1 + Math.tanh((minimumOtherDistance - enemy.position.distance(myPos))/200))/2;
         if (others == 1) { enemy.hits++; }
         wave.enemy = enemy;
         wave.origin = new Point2D.Double();
         wave.origin.setLocation(enemy.position);
         // The shot is dated to the enemy's previous scan and its origin is the position recorded
         // then, because enemy.position is updated only at the end of this method.
         wave.fireTime = enemy.lastTime;
         wave.power = drop;
         wave.bulletVelocity = Rules.getBulletSpeed(drop);
         wave.angle = RoboMath.absoluteBearing(enemy.position,prevPos);
         wave.distance = e.getDistance();
         // Lateral velocity projects our velocity from two updates back onto the wave's angle;
         // advanceVelocity is the same projection from three updates back, minus it.
         double lateralVelocity = prevVelocity2*Math.sin(prevHeading2 - wave.angle);
         double advanceVelocity = prevVelocity3*Math.sin(prevHeading3 - wave.angle) - lateralVelocity;
         // direction is the sign of lateral velocity, 1 when it is zero, and both stored
         // velocities are multiplied by it, so a lateral -5 is kept as 5.
         wave.direction = lateralVelocity >= 0 ? 1 : -1;
         wave.lateralVelocity = lateralVelocity * wave.direction;
         wave.advanceVelocity = advanceVelocity * wave.direction;
         wave.decelTicks = prevDecelTicks2;
         wave.hitCount = enemy.hits;
         wave.others = others;
         double matchFactor = 0;
         // matchFactor is the guess factor of prevPos on the nearest surfed wave, put into this
         // wave's orientation by both directions; it is 0 when there is none.
         if (nearestWaves[0] != null) 
         { matchFactor = nearestWaves[0].guessFactor(prevPos,nearestWaves[0].power)*nearestWaves[0].direction*wave.direction; }
         wave.matchFactor = matchFactor;
         // init needs the fields above set, since getWeights builds its query from them.
         wave.init(enemy.stats,enemy.altStats);
         waves.add(wave); }
      // These updates come after the wave, so the drop and origin use the previous scan; the
      // position is projected from myPos along our heading plus the scan bearing.
      enemy.energy = e.getEnergy();
      double bearing = heading + e.getBearingRadians();
      enemy.position = RoboMath.project(myPos,bearing,e.getDistance());
      enemy.lastTime = time; }
   @Override
   public final void onRobotDeath(RobotDeathEvent e) {
      // Creates the entry if needed, so a death seen before any scan is still recorded.
      if (!enemies.containsKey(e.getName())) {
         enemies.put(e.getName(),new Enemy(e.getName())); }
      ((Enemy)(enemies.get(e.getName()))).alive = false; }
   @Override
   public final void onBulletHit(BulletHitEvent e) {
      // Our bullet's damage is subtracted so it is not later read as the enemy firing.
      if (!enemies.containsKey(e.getName())) {
         enemies.put(e.getName(),new Enemy(e.getName())); }
      ((Enemy)(enemies.get(e.getName()))).energy -= Rules.getBulletDamage(e.getBullet().getPower()); }
   @Override
   public final void onHitByBullet(HitByBulletEvent e) {
      // The shooter gains the hit bonus so its next scanned energy does not hide a drop; then the
      // bullet is matched to a wave of the same power whose radius is within 1.1 ticks of travel
      // of the bullet's distance from the origin.
      if (!enemies.containsKey(e.getName())) {
         enemies.put(e.getName(),new Enemy(e.getName())); }
      ((Enemy)(enemies.get(e.getName()))).energy += Rules.getBulletHitBonus(e.getBullet().getPower());
      Point2D.Double bulletPos = new Point2D.Double(e.getBullet().getX(),e.getBullet().getY());
      for(int i=0;i<waves.size();i++) {
         Wave wave = (Wave)waves.get(i);
         if (Math.abs(e.getPower() - wave.power) < 0.01 && Math.abs((time - wave.fireTime)*wave.bulletVelocity - wave.origin.distance(bulletPos)) < wave.bulletVelocity*1.1) {
            // Only waves weighted over 0.4 are logged; the first match is removed and the owner's
            // other waves rerun init against the updated buffers.
            if (wave.weight > 0.4) { wave.enemy.logHit(wave.getWeights(),bulletPos,wave); }
            waves.remove(i);
            for(Iterator j = waves.iterator();j.hasNext();) {
               Wave otherWave = (Wave)j.next();
               if (otherWave.enemy == wave.enemy) { otherWave.init(otherWave.enemy.stats,otherWave.enemy.altStats); } }
            break; } } }
   @Override
   public final void onBulletHitBullet(BulletHitBulletEvent e) {      
      Point2D.Double bulletPos = new Point2D.Double(e.getHitBullet().getX(),e.getHitBullet().getY());
      for(int i=0;i<waves.size();i++) {
         Wave wave = (Wave)waves.get(i);
         if (Math.abs(e.getHitBullet().getPower() - wave.power) < 0.01 && Math.abs((time - wave.fireTime)*wave.bulletVelocity - wave.origin.distance(bulletPos)) < wave.bulletVelocity*1.1) {
            // Same matching as onHitByBullet, with a 0.5 weight threshold and no energy change.
            if (wave.weight > 0.5) { wave.enemy.logHit(wave.getWeights(),bulletPos,wave); }
            waves.remove(i);
            for(Iterator j = waves.iterator();j.hasNext();) {
               Wave otherWave = (Wave)j.next();
               if (otherWave.enemy == wave.enemy) { otherWave.init(otherWave.enemy.stats,otherWave.enemy.altStats); } }
            break; } } }
   @Override
   public final void onRoundEnded(RoundEndedEvent e) {
      if (surfedEnemy != null) {
         System.out.println("Surf scores against " + surfedEnemy.name);
         System.out.println("GF surfing: " + surfedEnemy.score);
         System.out.println("Flattener: " + surfedEnemy.altScore); }
      for(Iterator i=enemies.keySet().iterator();i.hasNext();) {
         Enemy enemy = (Enemy)(enemies.get(i.next()));
         // Scores shrink by 5% each round so recent rounds count more: 10 becomes 9.5, and about
         // 3.6 after 20 rounds.
         enemy.score *= 0.95; 
         enemy.altScore *= 0.95; } }
   @Override
   public final void onPaint(Graphics2D g) {
      g.setColor(Color.GRAY);
      for(Iterator i = candidates.iterator();i.hasNext();) {
         Point2D.Double point = (Point2D.Double)i.next();
         // Each candidate, and then the target, is drawn as a 36-pixel box centered on the point.
         g.drawRect((int)point.getX() - 18,(int)point.getY() - 18, 36,36); }
      g.setColor(Color.GREEN);      
      if (target != null) { g.drawRect((int)target.getX() - 18,(int)target.getY() - 18, 36,36); }
      g.setColor(Color.DARK_GRAY);
      for(Iterator i = waves.iterator();i.hasNext();) {
         Wave wave = (Wave)i.next();
         double radius = (time - wave.fireTime)*Rules.getBulletSpeed(wave.power);
         g.drawOval((int)(wave.origin.x-radius),(int)(wave.origin.y-radius),(int)(2*radius),(int)(2*radius));
         Point2D.Double endPoint = RoboMath.project(wave.origin,wave.angle,radius);
         g.drawLine((int)wave.origin.x,(int)wave.origin.y,(int)endPoint.x,(int)endPoint.y);	    	 } 
      for(Iterator i = waves.iterator();i.hasNext();) {
         Wave wave = (Wave)i.next();
         double size = 3;
         g.setColor(Color.LIGHT_GRAY);
         g.drawString("Flattener: ",10,(int)getBattleFieldHeight()-20);
         ArrayList factors;
         // The flattener label and the factor list follow useAlt; one-on-one draws every factor,
         // melee only the first, each on the wave's current circle.
         if (useAlt) {
            g.setColor(Color.GREEN);
            g.drawString("ON",90,(int)getBattleFieldHeight()-20);
            factors = wave.altFactors; }
         else {
            g.setColor(Color.RED);
            g.drawString("OFF",90,(int)getBattleFieldHeight()-20);
            factors = wave.factors; }
         
         if (factors == null) { continue; }
         if (others <= 1) {
            for(Iterator j = factors.iterator();j.hasNext();) {
               double gf = ((Double)j.next()).doubleValue();
               Point2D.Double position = RoboMath.project(wave.origin,wave.angleFor(gf,wave.power),(time - wave.fireTime)*Rules.getBulletSpeed(wave.power));
               g.drawOval((int)(position.x-size),(int)(position.y-size),(int)(2*size),(int)(2*size)); } }
         else {
            Point2D.Double position = RoboMath.project(wave.origin,wave.angleFor(((Double)(factors.get(0))).doubleValue(),wave.power),(time - wave.fireTime)*Rules.getBulletSpeed(wave.power));
            g.drawOval((int)(position.x-size),(int)(position.y-size),(int)(2*size),(int)(2*size)); } } }
   /**
    * Returns a new point with each coordinate limited to [margin, size − margin].
    */
   public Point2D.Double clamp(Point2D.Double where,double margin) {
      return new Point2D.Double(RoboMath.limit(margin,where.x,width-margin),RoboMath.limit(margin,where.y,height-margin)); }   
   // Keeps a point at least epsilon away from the given corner, projecting along the diagonal toward the field center.
   private Point2D.Double limit(Point2D.Double p,Point2D.Double corner,double epsilon) {
      if (p.distance(corner) < epsilon) {
         // Picks a diagonal angle from the bearing toward the center; projectedBase lies
         // √2·epsilon out from the corner along it.
         int baseOctant = (int)Math.round((Math.PI/4 + ((RoboMath.absoluteBearing(corner,center))/Math.PI)*4));  
         Point2D.Double projectedBase = RoboMath.project(corner,baseOctant*Math.PI/4 - Math.PI/4,Math.sqrt(2.0)*epsilon);
         // A point within epsilon of the corner but more than epsilon from that base is moved to
         // exactly epsilon from the base in the same direction; otherwise it is returned as is.
         if (projectedBase.distance(p) > epsilon) { return RoboMath.project(projectedBase,RoboMath.absoluteBearing(projectedBase,p),epsilon); }
         else { return p; } }
      else { return p; } 
   }
}
