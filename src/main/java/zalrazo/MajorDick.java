/*
 * A Robocode robot that locks onto the nearest robot it scans, drives toward it and fires
 * full-power shots at close range. Each turn the loop in run aims the radar, gun and body from
 * targetHeading and targetDistance, which onScannedRobot sets and onStatus decays; the collision
 * handlers flip velocity and rotation.
 */
package zalrazo;

import robocode.AdvancedRobot;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.util.Utils;

public class MajorDick extends AdvancedRobot {
	private static final double RADAR_OVERSWEEP = Math.PI / 8;
	private static final double WALL_BUFFER = 50;

	private double maxTargetError;

	private double targetHeading = Double.NaN;
	private double targetDistance = Double.NaN;

	private double velocity = 1;
	private double rotation = 1;

	public void run() {
		// The lateral aiming tolerance is a quarter of the robot's smaller side.
		maxTargetError = Math.min(getWidth(), getHeight()) / 4.;

		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		setAdjustRadarForRobotTurn(true);

		setTurnLeftRadians(getHeadingRadians());

		execute();

		do {
			double radarTurn = Utils.normalRelativeAngle(
					targetHeading - getRadarHeadingRadians());
			// Turning past the target keeps the radar sweeping back across it, so it is scanned
			// again.
			radarTurn += Math.signum(radarTurn) * RADAR_OVERSWEEP;

			double gunTurn = Utils.normalRelativeAngle(
					targetHeading - getGunHeadingRadians());
			double tankTurn = rotation * Math.PI;

			// When near a wall, velocity is reversed once and turning stops; turning resumes once
			// clear of the wall.
			if (nearWall()) {
				if (rotation != 0) {
					velocity = -velocity;
					rotation = 0;
				}
			} else if (rotation == 0) {
				rotation = 1;
			}

			// With no target, an infinite turn keeps the radar spinning to search.
			if (Double.isNaN(targetHeading)) {
				radarTurn = Double.POSITIVE_INFINITY;
			}

			// steer towards the target when far away
			if (!nearWall() && targetDistance > 300) {
				tankTurn = Utils.normalRelativeAngle(
						targetHeading - getHeadingRadians());

				if (Math.abs(tankTurn) <= Math.PI / 2) {
					velocity = 1;
				} else {
					velocity = -1;
					// Adding 3π turns the body around, so driving backward still heads toward the
					// target; 2.5 becomes about -0.64.
					tankTurn = Utils.normalRelativeAngle(3 * Math.PI + tankTurn);
				}

				tankTurn -= Math.signum(tankTurn) * Math.PI / 4;
			}

			if (getGunHeat() == 0
					&& targetDistance < 200
					&& targetDistance * Math.abs(Math.tan(gunTurn)) < maxTargetError) {
				setFire(3);
			}

			setAhead(1000 * velocity);
			setTurnRightRadians(tankTurn);
			setTurnGunRightRadians(gunTurn);
			setTurnRadarRightRadians(radarTurn);

			execute();
		} while (true);
	}

	private boolean nearWall() {
		return Math.min(getX(), getBattleFieldWidth() - getX()) < WALL_BUFFER
				|| Math.min(getY(), getBattleFieldHeight() - getY()) < WALL_BUFFER;
	}

	public void onStatus(StatusEvent e) {
		// The decay lets farther scans replace an old reading; 300 drops to 270, and NaN stays
		// NaN.
		targetDistance *= .9;
		if (targetDistance < 200) {
			targetDistance = Double.NaN;
			targetHeading = Double.NaN;
		}
	}

	public void onScannedRobot(ScannedRobotEvent event) {
		double heading = Utils.normalAbsoluteAngle(getHeadingRadians()
				+ event.getBearingRadians());
		double distance = event.getDistance();

		if (Double.isNaN(targetDistance) || distance < targetDistance) {
			targetHeading = heading;
			targetDistance = distance;
		}
	}

	public void onHitWall(HitWallEvent event) {
		velocity = -velocity;
		rotation = 0;
	}

	public void onHitRobot(HitRobotEvent event) {
		velocity = -velocity;
	}

	public void onHitByBullet(HitByBulletEvent event) {
		rotation = -rotation;
	}
}
