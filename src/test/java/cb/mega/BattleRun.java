/*
 * Starts the Robocode engine in-process on an 800 by 600 field and listens to the battle. Each
 * turn end appends the robot's printed output and, if painting is on, checks whether it drew.
 * Battle completion picks its result. run blocks until the battle is over, so every field is
 * filled when it returns.
 */
package cb.mega;

import java.io.File;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Runs cb.mega.Firestarter in the real engine, in-process, and keeps what it printed, its results
 * and, with painting switched on, how many turns it drew in.
 */
class BattleRun extends BattleAdaptor {
	
	/**
	 * This name picks the robot out of the repository, the snapshots and the results, so it must
	 * match the engine's name exactly, suffix included.
	 */
	static final String ROBOT = "cb.mega.Firestarter*";
	
	final StringBuilder output = new StringBuilder();
	BattleResults result;
	int drawnTurns;
	private final boolean paint;
	/**
	 * Looked up by reflection on the first painted turn and reused afterward.
	 */
	private Object battleManager;
	
	private BattleRun(boolean paint) {
		this.paint = paint;
	}
	
	static BattleRun run(int rounds, boolean paint, String enemies) {
		// Robocode looks for robots here: our classes and the samples jar that the build copies.
		System.setProperty("ROBOTPATH", new File("target/classes").getAbsolutePath());
		RobocodeEngine engine = new RobocodeEngine(new File("target"));
		BattleRun run = new BattleRun(paint);
		engine.addBattleListener(run);
		// true makes runBattle wait for the battle to end before returning.
		engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository(ROBOT + "," + enemies)), true);
		engine.close();
		return run;
	}
	
	@Override
	public void onTurnEnded(TurnEndedEvent e) {
		IRobotSnapshot[] robots = e.getTurnSnapshot().getRobots();
		// A robot's position in the snapshot array is the index passed on to setPaintEnabled.
		for(int i = 0; i < robots.length; i++) {
			if(robots[i].getName().equals(ROBOT)) {
				// Holds what the robot printed during this turn, so the buffer builds a log for
				// the whole battle.
				output.append(robots[i].getOutputStreamSnapshot());
				if(paint) {
					paint(e, robots[i], i);
				}
			}
		}
	}
	
	private void paint(TurnEndedEvent e, IRobotSnapshot robot, int index) {
		try {
			// Painting is switched on only once, on the first turn seen. Later turns just read the
			// recorded calls.
			if(battleManager == null) {
				// The engine's classes stand in a class loader of their own.
				ClassLoader engine = e.getTurnSnapshot().getClass().getClassLoader();
				Class<?> manager = engine.loadClass("net.sf.robocode.battle.IBattleManager");
				battleManager = engine.loadClass("net.sf.robocode.core.Container")
						.getMethod("getComponent", Class.class).invoke(null, manager);
				manager.getMethod("setPaintEnabled", int.class, boolean.class).invoke(battleManager, index, true);
			}
			// The drawing recorded this turn; a single byte when nothing was drawn.
			Object calls = robot.getClass().getMethod("getGraphicsCalls").invoke(robot);
			if(calls instanceof byte[] && ((byte[]) calls).length > 1) {
				drawnTurns++;
			}
		} catch(ReflectiveOperationException ex) {
			// Any reflection failure is rethrown unchecked and fails the test.
			throw new IllegalStateException(ex);
		}
	}
	
	@Override
	public void onBattleCompleted(BattleCompletedEvent e) {
		for(BattleResults r:e.getSortedResults()) {
			// Results come one per robot; ours is the one led by ROBOT.
			if(r.getTeamLeaderName().equals(ROBOT)) {
				result = r;
			}
		}
	}
}
