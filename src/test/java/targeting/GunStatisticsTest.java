/*
 * Builds a wave with a fixed origin, bullet speed, direction and flight time. It checks that real
 * and virtual records go to their own buffers and where isReliable draws its line.
 */
package targeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Test;

import robocode.Rules;

public class GunStatisticsTest {
	
	/**
	 * Fields left unset keep their defaults, so the features depend only on the values set here.
	 */
	private static TargetingModel wave(GunStatistics stats) {
		TargetingModel m = new TargetingModel();
		m.stats = stats;
		m.origin = new Point2D.Double(100, 100);
		m.bulletSpeed = Rules.getBulletSpeed(2);
		m.direction = 1;
		m.flightTime = 20;
		m.loadSamples(stats.virtualStats, stats.realStats);
		return m;
	}
	
	@Test
	public void realWaveGoesIntoRealStatsAndBothScores() {
		GunStatistics stats = new GunStatistics("enemy");
		TargetingModel m = wave(stats);
		stats.recordWave(m.getFeatures(), new Point2D.Double(100, 400), m);
		assertEquals(1, stats.realStats.size());
		assertEquals(0, stats.virtualStats.size());
		// One real wave is enough to raise both scores.
		assertTrue(stats.realScore > 0 && stats.virtualScore > 0);
		
		stats.recordVirtualHit(m.getFeatures(), 0.5);
		assertEquals(1, stats.virtualStats.size());
		// The stored value is the guess factor given, 0.5.
		assertEquals(0.5, stats.virtualStats.nearestNeighbors(m.getFeatures(), 1, false).get(0).value, 0);
	}
	
	@Test
	public void reliableOnlyWhenRealLeadsByTenPercentPastFour() {
		GunStatistics stats = new GunStatistics("enemy");
		stats.realScore = 2.3;
		stats.virtualScore = 2.0;
		// 2.3 against 2.0 leads by 15 percent. 2.2 leads by exactly 10 percent and is rejected, so
		// the lead must exceed ten percent.
		assertTrue(stats.isReliable());
		stats.realScore = 2.2;
		assertFalse(stats.isReliable());
		stats.realScore = 1.2;
		stats.virtualScore = 1.0;
		// 1.2 against 1.0 leads by 20 percent yet is rejected, as the scores together reach only
		// 2.2.
		assertFalse(stats.isReliable());
	}
}
