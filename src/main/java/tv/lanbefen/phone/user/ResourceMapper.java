package tv.lanbefen.phone.user;

import tv.lanbefen.phone.R;

/**
 * Resource ids for profile values.
 */
public class ResourceMapper {

	/** The pictures of the avatar grid (AvatarAdapter), by grid position. */
	private static final int[] AVATARS = { R.drawable.useravatar1, R.drawable.useravatar2,
			R.drawable.useravatar3, R.drawable.useravatar4 };

	/** The avatar picture for an avatar index. */
	public static int avatarResource(int avatar) {
		return AVATARS[avatar];
	}

	/** The body picture for a gender (true is male). */
	public static int bodyIconResource(boolean male) {
		return male ? R.drawable.body_male : R.drawable.body_female;
	}

	/** The description text for a gender (true is male). */
	public static int descriptionResource(boolean male) {
		return male ? R.string.male_description : R.string.female_description;
	}

	/** The text saying what kcal kilocalories equal in food. */
	public static int foodStringResource(int kcal) {
		if (kcal <= 0) {
			return R.string.food_nothing;
		} else if (kcal < 100) {
			return R.string.food_apple;
		} else if (kcal < 250) {
			return R.string.food_rice;
		} else if (kcal < 500) {
			return R.string.food_hamburger;
		}
		return R.string.food_meal;
	}
}
