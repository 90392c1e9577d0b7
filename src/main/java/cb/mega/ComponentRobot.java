/*
 * Robot base class that passes every Robocode event to a static list of Components, in the order
 * they were added. It times each call with System.currentTimeMillis and charges the time to that
 * component. The list stays null until the first onStatus builds it through the subclass's
 * initialize and addComponent, so every loop over it needs that event to have arrived first. On
 * each tick, run calls every onTurnStart and then execute, so the commands the components queue
 * take effect together. Wall hits and skipped turns are counted and printed with the times when
 * the battle ends.
 */
package cb.mega;

import java.awt.Graphics2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.BattleEndedEvent;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.StatusEvent;

public abstract class ComponentRobot extends AdvancedRobot {
	
	/**
	 * Static so that the components built in the first round survive, even though Robocode creates
	 * a new robot object each round.
	 */
	private static boolean initialized = false;
	private static ArrayList<Component> components;
	
	/**
	 * Static like the component list, so the report at the battle's end counts every round.
	 */
	private static int hitWalls = 0, skippedTurns = 0;
	
	@Override
	public final void run() {
		// Uncouples the gun from the body and the radar from the gun, so a turn queued on one part
		// is not added to by turns of the others.
		setAdjustRadarForGunTurn(true);
		setAdjustGunForRobotTurn(true);
		while(true) {
			for(Component comp:components) {
				// Wall-clock time at millisecond resolution, so a short call often adds 0 and a
				// pause in the JVM is charged to whichever component was running.
				long t = System.currentTimeMillis();
				comp.onTurnStart();
				comp.addExecutionTime(System.currentTimeMillis() - t);
			}
			// Sends this tick's queued commands and waits for the next turn; that turn's events
			// reach the handlers below before the loop repeats.
			execute();
		}
	}
	
	public abstract void initialize();
	
	//This method initializes the Robot & attaches components
	private final void setUp() {
		// Only the first status event of the battle gets past this check; later rounds reuse the
		// same static components, handed the round's robot in onStatus.
		if(!initialized) {
			components = new ArrayList<>();
			// The subclass fills the list here through addComponent; the order it adds them in is
			// the order of every later dispatch.
			initialize();
			for(Component comp:components) {
				long t = System.currentTimeMillis();
				// The robot is set before onAttach, so onAttach can already use the robot methods.
				comp.setRobot(this);
				comp.onAttach();
				comp.addExecutionTime(System.currentTimeMillis() - t);
			}
			initialized = true;
		}
	}
	
	public final void addComponent(Component component) {
		// Duplicates are not rejected, so a component added twice receives every event twice.
		components.add(component);
	}
	
	@Override
	public final void onStatus(StatusEvent e) {
		setUp();
		// Time 0 marks a round's first status event, so onRoundStart fires once per round, before
		// that tick's onStatus; each round has a new robot, which the components are handed here.
		if(e.getTime() == 0) {
			for(Component comp:components) {
				long t = System.currentTimeMillis();
				comp.setRobot(this);
				comp.onRoundStart();
				comp.addExecutionTime(System.currentTimeMillis() - t);
			}
		}
		for(Component comp:components) {
			long t = System.currentTimeMillis();
			comp.onStatus(e);
			comp.addExecutionTime(System.currentTimeMillis() - t);
		}
	}
	
	@Override
	public final void onScannedRobot(ScannedRobotEvent e) {
		for(Component comp:components) {
			long t = System.currentTimeMillis();
			comp.onScannedRobot(e);
			comp.addExecutionTime(System.currentTimeMillis() - t);
		}
	}
	
	@Override
	public final void onRobotDeath(RobotDeathEvent e) {
		for(Component comp:components) {
			long t = System.currentTimeMillis();
			comp.onRobotDeath(e);
			comp.addExecutionTime(System.currentTimeMillis() - t);
		}
	}
	
	@Override
	public final void onBulletHit(BulletHitEvent e) {
		for(Component comp:components) {
			long t = System.currentTimeMillis();
			comp.onBulletHit(e);
			comp.addExecutionTime(System.currentTimeMillis() - t);
		}
	}
	
	@Override
	public final void onBulletMissed(BulletMissedEvent e) {
		for(Component comp:components) {
			long t = System.currentTimeMillis();
			comp.onBulletMissed(e);
			comp.addExecutionTime(System.currentTimeMillis() - t);
		}
	}
	
	@Override
	public final void onBulletHitBullet(BulletHitBulletEvent e) {
		for(Component comp:components) {
			long t = System.currentTimeMillis();
			comp.onBulletHitBullet(e);
			comp.addExecutionTime(System.currentTimeMillis() - t);
		}
	}
	
	@Override
	public final void onHitByBullet(HitByBulletEvent e) {
		for(Component comp:components) {
			long t = System.currentTimeMillis();
			comp.onHitByBullet(e);
			comp.addExecutionTime(System.currentTimeMillis() - t);
		}
	}
	
	@Override
	public final void onPaint(Graphics2D g) {
		for(Component comp:components) {
			// A disabled component is neither painted nor charged for painting time.
			if(comp.isEnabled()) {
				long t = System.currentTimeMillis();
				comp.onPaint(g);
				comp.addExecutionTime(System.currentTimeMillis() - t);
			}
		}
	}
	
	@Override
	public final void onRoundEnded(RoundEndedEvent e) {
		for(Component comp:components) {
			long t = System.currentTimeMillis();
			comp.onRoundEnded(e);
			comp.addExecutionTime(System.currentTimeMillis() - t);
		}
	}
	
	@Override
	public final void onHitWall(HitWallEvent e) {
		hitWalls++;
	}
	
	@Override
	public final void onSkippedTurn(SkippedTurnEvent e) {
		skippedTurns++;
	}
	
	@Override
	public final void onBattleEnded(BattleEndedEvent e) {
		for(Component comp:components) {
			long t = System.currentTimeMillis();
			comp.onBattleEnded(e);
			comp.addExecutionTime(System.currentTimeMillis() - t);
		}
		// The counts and times cover every round, since the static counters and executionTime are
		// never reset.
		System.out.println();
		System.out.println("Skipped turns: "+skippedTurns);
		System.out.println("Hit walls: "+hitWalls);
		System.out.println();
		System.out.println("Execution times:");
		for(Component comp:components) {
			System.out.println(comp.getName()+": "+comp.getExecutionTime()+"ms");
		}
	}
}
