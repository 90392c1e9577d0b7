/*
 * Checks the predictor on an 800 by 600 field: driveTo reversing toward a point behind, orbitPoint
 * staying inside the walls and going the chosen way, and predictPosition's tick-by-tick speed
 * changes against a wave fired from (100, 300).
 */
package Z;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Test;

import robocode.Rules;
import robocode.util.Utils;
import util.RoboMath;

public class PredictorTest {
	
	private final Predictor predictor = new Predictor(800, 600);
	
	@Test
	public void drivesBackwardToAPointBehind() {
		// Heading up the screen, the point lies below and a little to the right.
		double[] m = predictor.driveTo(new Point2D.Double(400, 300), new Point2D.Double(410, 200), 0);
		// The bearing to the point is about pi - 0.0997, past 90 degrees, so the turn flips to
		// -atan2(10, 100) and the distance goes negative.
		assertEquals(-Math.hypot(10, 100), m[1], 1e-9);
		assertEquals(-Math.atan2(10, 100), m[0], 1e-9);
		assertEquals(8*Math.cos(m[0]), m[2], 1e-9);
	}
	
	@Test
	public void orbitPointFitsBesideAWallAndFollowsDirection() {
		Point2D.Double enemy = new Point2D.Double(400, 300);
		// Beside the right wall: orbiting up the screen runs into the top wall and is smoothed.
		Point2D.Double from = new Point2D.Double(770, 500);
		double bearing = RoboMath.absoluteBearing(enemy, from);
		for(int direction = -1; direction <= 1; direction += 2) {
			Point2D.Double p = predictor.orbitPoint(from, direction, enemy, 350, 3);
			assertTrue(p.toString(), p.x >= 18 && p.x <= 782 && p.y >= 18 && p.y <= 582);
			// Direction 1 moves counterclockwise around the enemy, so the bearing from the enemy
			// shrinks; direction -1 makes it grow.
			assertEquals(-direction, Math.signum(Utils.normalRelativeAngle(RoboMath.absoluteBearing(enemy, p) - bearing)), 0);
		}
	}
	
	@Test
	public void predictionMovesByTheRulesUntilTheWavePasses() {
		Wave wave = new Wave();
		wave.origin = new Point2D.Double(100, 300);
		wave.fireTime = 0;
		wave.bulletVelocity = 14;
		Point2D.Double from = new Point2D.Double(400, 300);
		// At time 21 the wave is 294 out and passes the robot in one tick: from rest it speeds up by 1.
		Point2D.Double end = predictor.predictPosition(wave, 1, from, 0, 0, wave.origin, 21, 350, 8, 2);
		// The enemy sits at the wave origin, so the orbit point lies roughly ahead and the robot
		// drives forward.
		assertEquals(1, end.distance(from), 1e-9);
		// Going backward at full speed toward a point ahead, it brakes by 2.
		end = predictor.predictPosition(wave, 1, from, -8, 0, wave.origin, 21, 350, 8, 2);
		assertEquals(6, end.distance(from), 1e-9);
		// Heading up the screen, a backward step lowers y.
		assertTrue(end.y < from.y);
		// At time 20 the wave needs two ticks: 1 and then 2 more.
		end = predictor.predictPosition(wave, 1, from, 0, 0, wave.origin, 20, 350, 8, 2);
		// The heading can shift between the two ticks, so the straight-line distance may fall a
		// little short of 3.
		assertEquals(3, end.distance(from), 0.01);
	}
}
