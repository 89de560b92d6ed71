package tv.lanbefen.phone.user;

/**
 * Kilocalories burnt by skipping: a jump costs 0.0015 kcal per kg of body weight (about 0.09 kcal
 * at 60 kg). An unset weight (0) counts as 50 kg, as the profile editor shows it. toEnergy and
 * fromEnergy are inverse.
 */
public class EnergyCalc {

	private static final float KCAL_PER_KG_JUMP = 0.0015f;

	private static float perJump(int weight) {
		return (weight > 0 ? weight : 50) * KCAL_PER_KG_JUMP;
	}

	/** Kilocalories for jumps. height is not needed. */
	public static int toEnergy(int height, int weight, int jumps) {
		return Math.round(jumps * perJump(weight));
	}

	/** Jumps needed for kcal. */
	public static int fromEnergy(int height, int weight, int kcal) {
		return Math.round(kcal / perJump(weight));
	}
}
