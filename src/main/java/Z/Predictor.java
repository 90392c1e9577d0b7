/*
 * Simulates surfing movement one tick at a time. predictPosition asks orbitPoint for a target
 * point and driveTo for a turn, a distance and a speed cap. It then applies Robocode's turn-rate,
 * acceleration and braking limits until the wave's radius reaches the robot. The width and height
 * given at construction bound every point with an 18-pixel margin, both in the smoothing check and
 * in the clamp. Nothing is kept between calls, so each prediction starts only from its arguments.
 */
package Z;

import util.RoboMath;

import java.awt.geom.Point2D;

import robocode.Rules;
import robocode.util.Utils;

/**
 * Movement predictor: the commands that drive to a point, the orbit point around an enemy, and
 * where Robocode's movement rules take the robot by the time a wave passes it.
 */
public class Predictor {
   private double width;
   private double height;

   public Predictor(double width,double height) {
      this.width = width;
      this.height = height; }
   /**
    * {turn right, distance ahead, max velocity}; a point behind is driven to backward.
    */
   public final double []driveTo(Point2D.Double from,Point2D.Double to,double heading) {
      // The bearing to the point minus the heading, normalized to [-pi, pi), is how far the robot
      // must turn right.
      double turn = Utils.normalRelativeAngle(RoboMath.absoluteBearing(from,to) - heading);
      double distance = from.distance(to);
      // Past 90 degrees either way, reversing is the shorter turn. The turn swings by pi and the
      // distance goes negative, so the robot drives tail first.
      if (Math.abs(turn) > Math.PI/2) {
         turn = Utils.normalRelativeAngle(turn + Math.PI);
         distance = -distance; }
      // After the flip the turn is within 90 degrees, so the cap is never negative. It slows sharp
      // turns: a 60-degree turn caps speed at 8*0.5 = 4.
      return new double[] {turn,distance,Rules.MAX_VELOCITY*Math.cos(turn)}; }
   public final Point2D.Double orbitPoint(Point2D.Double from,int direction,Point2D.Double enemy,double range,double firePower) {
      double distance = from.distance(enemy);
      // Past 90 degrees from the enemy's bearing moves away from it, under 90 toward it.
      double angle = RoboMath.absoluteBearing(from,enemy) + direction*(Math.PI/2 + RoboMath.limit(-0.5,(range - distance)/range,0.5));
      // How far a robot at full speed moves while a bullet crosses the current gap. At 300 away
      // with power 3 (speed 11) that is 8*300/11, about 218.
      double reach = Rules.MAX_VELOCITY*distance/Rules.getBulletSpeed(firePower);
      Point2D.Double point = RoboMath.project(from,angle,reach);
      // Wall smoothing turns toward the enemy, a full turn at most.
      for(int i=0;i<126 && !inField(point);i++) {
         angle -= direction*0.05;
         point = RoboMath.project(from,angle,reach); }
      // If none of the 126 steps lands inside the field, the last tried point is returned even
      // though it lies outside.
      return point; }
   public final Point2D.Double predictPosition(Wave wave,int direction,Point2D.Double from,double velocity,double heading,Point2D.Double enemy,long time,double range,double maxVelocity,double firePower) {
      Point2D.Double position = new Point2D.Double(from.x,from.y);
      // Runs until the wave's radius reaches the predicted position. With fireTime 0, speed 14 and
      // a robot 300 from the origin, it loops while time is 21 or less, since 21*14 = 294.
      while((time - wave.fireTime)*wave.bulletVelocity < wave.origin.distance(position)) {
         // The orbit point is taken again from each new position, so the path bends around the
         // enemy.
         double []movement = driveTo(position,orbitPoint(position,direction,enemy,range,firePower),heading);
         // The turn rate comes from the velocity before this tick's change, as Robocode does: 10
         // degrees at rest, less at speed.
         double maxTurn = Rules.getTurnRateRadians(velocity);
         heading = Utils.normalAbsoluteAngle(heading + RoboMath.limit(-maxTurn,movement[0],maxTurn));
         double sign = movement[1] < 0 ? -1 : 1;
         // Speed measured along the wanted direction, negative when the robot still moves the
         // other way.
         double speed = velocity*sign;
         double max = Math.min(maxVelocity,movement[2]);
         // Above the cap it brakes by 2 per tick, never below the cap. Otherwise it brakes by 2
         // while still moving backward and speeds up by 1 going forward. For example, -8 becomes
         // -6.
         if (speed > max) { speed = Math.max(max,speed - Rules.DECELERATION); }
         else { speed = Math.min(max,speed + (speed < 0 ? Rules.DECELERATION : Rules.ACCELERATION)); }
         velocity = speed*sign;
         // The step uses the heading and velocity already updated for this tick.
         position = RoboMath.project(position,heading,velocity);
         // Clamped to stay 18 from every wall, half a robot's size, the same margin inField
         // checks.
         position.setLocation(RoboMath.limit(18,position.x,width-18),RoboMath.limit(18,position.y,height-18));
         time++; }
      return position; }
   private boolean inField(Point2D.Double point) {
      return point.x >= 18 && point.x <= width-18 && point.y >= 18 && point.y <= height-18; }
}
