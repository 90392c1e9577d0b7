/*
 * A three-round battle against SpinBot runs once before all tests and is shared. The melee test
 * runs its own two-round battle with painting off. The checks cover bullet damage, the absence of
 * "Exception" in printed output, per-round surf score lines, the end-of-battle report and turns
 * with debug drawing.
 */
package cb.mega;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

public class FirestarterTest {
	
	private static final int ROUNDS = 3;
	/**
	 * Shared by every test, which only read it.
	 */
	private static BattleRun oneOnOne;
	
	@BeforeClass
	public static void runOneOnOne() {
		oneOnOne = BattleRun.run(ROUNDS, true, "sample.SpinBot");
	}
	
	private static void assertFightsCleanly(BattleRun run) {
		assertTrue("deals bullet damage", run.result.getBulletDamage() > 0);
		// The printed output is the failure message, so any stack trace shows up.
		assertFalse(run.output.toString(), run.output.toString().contains("Exception"));
	}
	
	@Test
	public void oneOnOneBattleFiresAndHits() {
		assertFightsCleanly(oneOnOne);
	}
	
	@Test
	public void meleeBattleFiresAndHits() {
		BattleRun melee = BattleRun.run(2, false, "sample.SpinBot,sample.Walls,sample.Crazy,sample.Fire,sample.Tracker");
		assertFightsCleanly(melee);
	}
	
	@Test
	public void printsSurfScoresAtEachRoundsEnd() {
		Matcher m = Pattern.compile("Surf scores against sample\\.SpinBot\\s+GF surfing: \\S+\\s+Flattener: \\S+")
				.matcher(oneOnOne.output);
		int count = 0;
		while(m.find()) {
			count++;
		}
		// A round in which it dies on the same turn as its enemy ends without a RoundEndedEvent to it.
		assertTrue(count > 0 && count >= oneOnOne.result.getFirsts());
	}
	
	@Test
	public void reportsAtBattleEnd() {
		String out = oneOnOne.output.toString();
		// (?s) lets .* span the multi-line output.
		assertTrue(out, out.matches("(?s).*Skipped turns: \\d+\\s+Hit walls: \\d+\\s+Execution times:"
				+ "\\s+Targeting: \\d+ms\\s+Movement: \\d+ms\\s+Radar: \\d+ms.*"));
	}
	
	@Test
	public void paintsDebugDrawing() {
		assertTrue(oneOnOne.drawnTurns > 0);
		assertFalse(oneOnOne.output.toString().contains("Exception"));
	}
}
