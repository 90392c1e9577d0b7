/*
 * Base class for one robot behavior. ComponentRobot calls its event hooks, and each hook does
 * nothing unless a subclass overrides it. The milliseconds each call takes are added to
 * executionTime. The robot methods forward to the AdvancedRobot handed over through setRobot,
 * using Robocode's non-blocking set calls, so nothing moves until the owner's loop calls execute.
 * Any of them throws NullPointerException if it is called before setRobot.
 */
package cb.mega;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BattleEndedEvent;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;

public abstract class Component {
	
	/**
	 * ComponentRobot sets this at attach time and again at each round start, so calls go to
	 * whichever robot was set last.
	 */
	private AdvancedRobot robot;
	/**
	 * Sum of wall-clock milliseconds measured around every hook call; it is never reset, so it
	 * covers the whole battle.
	 */
	private long executionTime = 0;
	/**
	 * Only ComponentRobot.onPaint checks this flag; every other hook runs whatever its value.
	 */
	private boolean enabled = true;
	private String name = "Component";
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final int getRoundNum() {
		return robot.getRoundNum();
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final void addExecutionTime(long time) {
		executionTime += time;
	}

	public final long getExecutionTime() {
		return executionTime;
	}
	
	public final void setRobot(AdvancedRobot robot) {
		this.robot = robot;
	}
	
	//CALLED EVENTS
	public void onAttach() {}
	
	public void onRoundStart() {}
	
	public void onTurnStart() {}
	
	public void onStatus(StatusEvent e) {}
	
	public void onScannedRobot(ScannedRobotEvent e) {}
	
	public void onBulletHit(BulletHitEvent e) {}
	
	public void onBulletMissed(BulletMissedEvent e) {}
	
	public void onBulletHitBullet(BulletHitBulletEvent e) {}
	
	public void onHitByBullet(HitByBulletEvent e) {}
	
	public void onPaint(Graphics2D g) {}
	
	public void onRoundEnded(RoundEndedEvent e) {}
	
	public final void onBattleEnded(BattleEndedEvent e) {}
	
	public void onRobotDeath(RobotDeathEvent e) {}
	
	//ROBOT METHODS
	
	public final void turnGunRight(double turn) {
		// Radians, with positive values turning right; the turn is only queued until execute runs.
		robot.setTurnGunRightRadians(turn);
	}
	
	public final void turnRadarRight(double turn) {
		robot.setTurnRadarRightRadians(turn);
	}
	
	/**
	 * Returns the Bullet from setFireBullet, which Robocode gives as null when the robot cannot
	 * fire.
	 */
	public final Bullet fire(double power) {
		return robot.setFireBullet(power);
	}
	
	public final double getHeadingRadians() {
		return robot.getHeadingRadians();
	}
	
	public final double getGunHeadingRadians() {
		return robot.getGunHeadingRadians();
	}
	
	public final long getTime() {
		return robot.getTime();
	}
	
	public final void turnRight(double turn) {
		robot.setTurnRightRadians(turn);
	}
	
	public final void ahead(double dist) {
		robot.setAhead(dist);
	}
	
	public final void setMaxVelocity(double velocity) {
		robot.setMaxVelocity(velocity);
	}
	
	public final double getBattleFieldWidth() {
		return robot.getBattleFieldWidth();
	}
	
	public final double getBattleFieldHeight() {
		return robot.getBattleFieldHeight();
	}
	
	public final double getGunTurnRemainingRadians() {
		return robot.getGunTurnRemainingRadians();
	}
	
	public final double getGunHeat() {
		return robot.getGunHeat();
	}
	
	public final int getOthers() {
		return robot.getOthers();
	}
}
