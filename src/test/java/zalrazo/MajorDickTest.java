/*
 * Runs short Robocode battles of MajorDick against SittingDuck robots at fixed spots and checks
 * its play from the recorded turns. The battle helper builds one RobotSetup per x, y, heading
 * triple, records every turn snapshot through a listener, and returns them once the blocking run
 * ends. Robot indices follow the triple order, so index 0 is always MajorDick.
 */
package zalrazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSetup;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;

public class MajorDickTest {
	// One round of MajorDick (robot 0) against sitting ducks, given x, y, heading for each robot.
	private static List<ITurnSnapshot> battle(double... at) {
		List<ITurnSnapshot> turns = new ArrayList<>();
		RobotSetup[] setups = new RobotSetup[at.length / 3];
		String robots = "zalrazo.MajorDick*";
		for (int i = 0; i < setups.length; i++) {
			setups[i] = new RobotSetup(at[3 * i], at[3 * i + 1], at[3 * i + 2]);
			// The first triple is MajorDick's, and each further triple adds one duck, so robot
			// names and setups line up one to one.
			robots += i > 0 ? ",sample.SittingDuck" : "";
		}
		RobocodeEngine engine = new RobocodeEngine(new File("target"));
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent event) {
				turns.add(event.getTurnSnapshot());
			}
		});
		// The final true makes runBattle wait until the battle is over, so the list is complete
		// when it is returned.
		engine.runBattle(new BattleSpecification(new BattlefieldSpecification(800, 600), 1, 450, .1, 50,
				false, engine.getLocalRepository(robots), setups), true);
		engine.close();
		return turns;
	}

	@Test
	public void fightsUntilTheDuckDies() {
		List<ITurnSnapshot> turns = battle(637, 140, 269, 612, 378, 329);
		// The last snapshot shows who is still alive when the round ends.
		IRobotSnapshot[] end = turns.get(turns.size() - 1).getRobots();
		assertTrue(end[1].getState().isDead());
		assertFalse(end[0].getState().isDead());
	}

	@Test
	public void shootsTheNearestRobotFirst() {
		for (ITurnSnapshot turn : battle(400, 150, 0, 486, 273, 0, 530, 507, 0)) {
			IRobotSnapshot[] robots = turn.getRobots();
			// This is the first turn in which any duck has lost energy. The duck at 486, 273 is
			// about 150 away and the one at 530, 507 about 380, so only the nearer duck may be
			// hurt.
			if (robots[1].getEnergy() < 100 || robots[2].getEnergy() < 100) {
				assertEquals(100, robots[2].getEnergy(), 0);
				return;
			}
		}
		throw new AssertionError("no duck was hit");
	}

	@Test
	public void firesPowerThreeOnlyAtARobotWithin200() {
		Set<Integer> seen = new HashSet<>();
		for (ITurnSnapshot turn : battle(400, 100, 0, 400, 500, 0)) {
			IRobotSnapshot me = turn.getRobots()[0], duck = turn.getRobots()[1];
			for (IBulletSnapshot bullet : turn.getBullets()) {
				// A bullet appears in many turns, so seen lets each one be checked only at the
				// turn it first shows up.
				if (bullet.getOwnerIndex() == 0 && seen.add(bullet.getBulletId())) {
					assertEquals(3, bullet.getPower(), 0);
					assertFalse(duck.getState().isDead());
					// allows a robot's length for the turn
					assertTrue(Math.hypot(me.getX() - duck.getX(), me.getY() - duck.getY()) < 200 + 36);
				}
			}
		}
		// This fails the test if no bullet was ever fired.
		assertFalse(seen.isEmpty());
	}

	@Test
	public void backsStraightTowardsAFarRobotBehindIt() {
		List<ITurnSnapshot> turns = battle(300, 530, 0, 465, 63, 0);
		// with no target yet it circles: by turn 4 it has turned right 27.7 degrees
		assertEquals(Math.toRadians(27.7), turns.get(3).getRobots()[0].getBodyHeading(), .01);
		// turns 6 to 9, once the radar has found the duck 500 away, 45 degrees off its rear
		for (ITurnSnapshot turn : turns.subList(5, 9)) {
			IRobotSnapshot me = turn.getRobots()[0];
			// Negative velocity means it is driving backwards.
			assertTrue(me.getVelocity() < 0);
			assertEquals(Math.toRadians(26), me.getBodyHeading(), Math.toRadians(2));
		}
	}
}
