/*
 * Static helpers shared by the gun and the movement. absoluteBearing and project invert each
 * other: sin goes with x and cos with y, so a point straight to the right has bearing atan2(1, 0)
 * = pi/2.
 */
package util;

import java.awt.geom.Point2D;

import robocode.Rules;

/**
 * Geometry in Robocode's convention: angles in radians, 0 points up the screen and grows clockwise.
 */
public class RoboMath {
	
	public static double absoluteBearing(Point2D.Double from, Point2D.Double to) {
		return Math.atan2(to.x - from.x, to.y - from.y);
	}
	
	/**
	 * Clamps value into [min, max]; if min exceeds max the result is min.
	 */
	public static double limit(double min, double value, double max) {
		return Math.max(min, Math.min(value, max));
	}
	
	/**
	 * The largest angle a robot at full speed can cover while a bullet of this velocity flies.
	 */
	public static double maxEscapeAngle(double bulletVelocity) {
		// With bullet speed 14 this is asin(8/14), about 0.61 radians.
		return Math.asin(Rules.MAX_VELOCITY/bulletVelocity);
	}
	
	public static Point2D.Double project(Point2D.Double from, double angle, double distance) {
		return new Point2D.Double(from.x + Math.sin(angle)*distance, from.y + Math.cos(angle)*distance);
	}
}
