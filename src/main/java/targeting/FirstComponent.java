/*
 * The gun tracks every scanned enemy in per-name GunStatistics but aims only at the closest active
 * one. Each scan of that enemy builds a TargetingModel wave, aims at the sampled angle of greatest
 * density and fires once the gun is cool and on target. onStatus later retires waves whose radius
 * reaches the enemy: waves backed by a real bullet go to recordWave, the others to
 * recordVirtualHit. The waves list and the bullets set share the same model objects, and bullets
 * marks those actually fired.
 */
package targeting;

import util.RoboMath;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import cb.mega.Component;
import robocode.Bullet;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.util.Utils;

/**
 * The gun: a wave for each scan of the closest enemy, aimed at the densest guess factor that its
 * GunStatistics suggests.
 */
public class FirstComponent extends Component {
	
	/**
	 * Power 2 gives bullets a speed of 20 - 3*2 = 14.
	 */
	private static final double POWER = 2;
	
	private HashMap<String, GunStatistics> enemies;
	private HashMap<String, ScannedRobotEvent> lastScans;
	/**
	 * The time of the latest scan whose velocity differed from the scan before it, per enemy.
	 */
	private HashMap<String, Long> velocityChangeTimes;
	private ArrayList<TargetingModel> waves;
	/**
	 * Holds only waves that had a real bullet; each is removed when its wave passes, so it is
	 * recorded once.
	 */
	private HashSet<TargetingModel> bullets;
	private Point2D.Double myPos;
	private long time;
	
	@Override
	public void onAttach() {
		setName("Targeting");
		enemies = new HashMap<>();
		lastScans = new HashMap<>();
		velocityChangeTimes = new HashMap<>();
		waves = new ArrayList<>();
		bullets = new HashSet<>();
	}
	
	@Override
	public void onStatus(StatusEvent e) {
		myPos = new Point2D.Double(e.getStatus().getX(), e.getStatus().getY());
		time = e.getTime();
		// Time 0 starts a new round: waves, bullets and scans are dropped, while the statistics
		// and velocity-change times carry over.
		if(time == 0) {
			waves.clear();
			bullets.clear();
			lastScans.clear();
		}
		for(Iterator<TargetingModel> i = waves.iterator(); i.hasNext();) {
			TargetingModel m = i.next();
			Point2D.Double target = m.stats.lastTarget;
			// Passed once the radius reaches the enemy's latest scanned position. A wave fired at
			// time 10 at speed 14 toward a target 280 away passes at time 30.
			if((time - m.fireTime)*m.bulletSpeed >= m.origin.distance(target)) {
				if(bullets.remove(m)) {
					m.stats.recordWave(m.getFeatures(), target, m);
				} else {
					m.stats.recordVirtualHit(m.getFeatures(), m.getGuessFactor(target, m.bulletSpeed));
				}
				i.remove();
			}
		}
	}
	
	@Override
	public void onScannedRobot(ScannedRobotEvent e) {
		GunStatistics stats = enemies.get(e.getName());
		if(stats == null) {
			stats = new GunStatistics(e.getName());
			enemies.put(e.getName(), stats);
		}
		// The enemy's absolute bearing is our heading plus its relative bearing.
		double bearing = getHeadingRadians() + e.getBearingRadians();
		stats.active = true;
		stats.lastTarget = RoboMath.project(myPos, bearing, e.getDistance());
		stats.energy = e.getEnergy();
		stats.lastTime = time;
		ScannedRobotEvent last = lastScans.put(e.getName(), e);
		// The first scan of a name, or any change in its velocity, restarts its timer.
		if(last == null || last.getVelocity() != e.getVelocity()) {
			velocityChangeTimes.put(e.getName(), time);
		}
		// Other enemies only refresh their statistics; they get no wave and no aim.
		if(stats != closestActive()) {
			return;
		}
		
		TargetingModel m = new TargetingModel();
		m.stats = stats;
		m.origin = myPos;
		m.fireTime = time;
		m.bulletSpeed = Rules.getBulletSpeed(POWER);
		m.enemyEnergy = e.getEnergy();
		m.enemyVelocity = e.getVelocity();
		m.enemyDistance = e.getDistance();
		m.flightTime = e.getDistance()/m.bulletSpeed;
		// The entry always exists, because the first scan of a name puts it and the map is never
		// cleared.
		m.timeSinceVelocityChange = time - velocityChangeTimes.get(e.getName());
		m.headingAngle = bearing;
		// Velocity across the line of sight is positive when moving clockwise around us. Velocity
		// along it is positive when closing: an enemy heading straight at us gives sin(pi) = 0
		// lateral and -v*cos(pi) = v advancing.
		m.lateralSpeed = e.getVelocity()*Math.sin(e.getHeadingRadians() - bearing);
		m.advancingVelocity = -e.getVelocity()*Math.cos(e.getHeadingRadians() - bearing);
		// Zero lateral speed counts as direction 1.
		m.direction = m.lateralSpeed >= 0 ? 1 : -1;
		Point2D.Double p = stats.lastTarget;
		// Distance from the enemy's position to the nearest wall.
		m.wallDistance = Math.min(Math.min(p.x, getBattleFieldWidth() - p.x), Math.min(p.y, getBattleFieldHeight() - p.y));
		m.headingChange = last == null ? 0 : Utils.normalRelativeAngle(e.getHeadingRadians() - last.getHeadingRadians());
		m.loadSamples(stats.virtualStats, stats.realStats);
		
		boolean reliable = stats.isReliable();
		// Raw list because samples are cast to Double one by one. Reliable statistics use
		// farSamples and the reliable density, otherwise nearSamples.
		ArrayList samples = reliable ? m.farSamples : m.nearSamples;
		// With no samples the gun aims head-on. The first sample always beats negative infinity.
		double aim = m.headingAngle;
		double bestDensity = Double.NEGATIVE_INFINITY;
		for(Object sample:samples) {
			double angle = m.predictAngle((Double) sample, m.bulletSpeed);
			// Density is judged at the point on that angle at the enemy's current distance.
			double density = m.getDensity(RoboMath.project(myPos, angle, e.getDistance()), reliable);
			if(density > bestDensity) {
				bestDensity = density;
				aim = angle;
			}
		}
		
		// The remaining turn is the last aim's; within half a robot's width it is on target.
		if(getGunHeat() == 0 && Math.abs(getGunTurnRemainingRadians()) < Math.asin(18/e.getDistance())) {
			// The shot leaves before this scan's aim is set, so it follows the previous aim. At
			// 300 away the tolerance is asin(0.06), about 0.06 radians.
			Bullet bullet = fire(POWER);
			if(bullet != null) {
				bullets.add(m);
			}
		}
		turnGunRight(Utils.normalRelativeAngle(aim - getGunHeadingRadians()));
		// Every wave is kept, fired or not, so unfired ones still teach the virtual statistics.
		waves.add(m);
	}
	
	@Override
	public void onRobotDeath(RobotDeathEvent e) {
		GunStatistics stats = enemies.get(e.getName());
		if(stats != null) {
			// The statistics stay for later rounds; the next scan of that name sets active again.
			stats.active = false;
		}
	}
	
	/**
	 * Returns null when no enemy is active. In onScannedRobot the scanned enemy was just set
	 * active, so the result there is not null.
	 */
	private GunStatistics closestActive() {
		GunStatistics closest = null;
		double closestDistance = Double.POSITIVE_INFINITY;
		for(GunStatistics stats:enemies.values()) {
			double distance = myPos.distance(stats.lastTarget);
			if(stats.active && distance < closestDistance) {
				closestDistance = distance;
				closest = stats;
			}
		}
		return closest;
	}
}
