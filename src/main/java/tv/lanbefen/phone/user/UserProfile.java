package tv.lanbefen.phone.user;

import android.content.Context;

import tv.lanbefen.utils.prefs.PreferenceUtils;

/**
 * The signed-in user's profile, kept in the app's one preference store. gender true is male;
 * avatar is the position in the avatar grid; birthday is "yyyy-MM-dd", or "" when unset.
 */
public class UserProfile {

	public static int getUserId(Context context) {
		return PreferenceUtils.getInt(context, "userId");
	}

	public static void setUserId(Context context, int value) {
		PreferenceUtils.putInt(context, "userId", value);
	}

	public static int getCharacterId(Context context) {
		return PreferenceUtils.getInt(context, "characterId");
	}

	public static void setCharacterId(Context context, int value) {
		PreferenceUtils.putInt(context, "characterId", value);
	}

	public static int getAvatar(Context context) {
		return PreferenceUtils.getInt(context, "avatar");
	}

	public static void setAvatar(Context context, int value) {
		PreferenceUtils.putInt(context, "avatar", value);
	}

	public static int getHeight(Context context) {
		return PreferenceUtils.getInt(context, "height");
	}

	public static void setHeight(Context context, int value) {
		PreferenceUtils.putInt(context, "height", value);
	}

	public static int getWeight(Context context) {
		return PreferenceUtils.getInt(context, "weight");
	}

	public static void setWeight(Context context, int value) {
		PreferenceUtils.putInt(context, "weight", value);
	}

	public static void setAge(Context context, int value) {
		PreferenceUtils.putInt(context, "age", value);
	}

	public static int getLevel(Context context) {
		return PreferenceUtils.getInt(context, "level");
	}

	public static void setLevel(Context context, int value) {
		PreferenceUtils.putInt(context, "level", value);
	}

	public static void setLevelDetail(Context context, int value) {
		PreferenceUtils.putInt(context, "levelDetail", value);
	}

	public static int getLastCalories(Context context) {
		return PreferenceUtils.getInt(context, "lastCalories");
	}

	public static void setLastCalories(Context context, int value) {
		PreferenceUtils.putInt(context, "lastCalories", value);
	}

	public static int getLastCounts(Context context) {
		return PreferenceUtils.getInt(context, "lastCounts");
	}

	public static void setLastCounts(Context context, int value) {
		PreferenceUtils.putInt(context, "lastCounts", value);
	}

	public static int getLastTime(Context context) {
		return PreferenceUtils.getInt(context, "lastTime");
	}

	public static void setLastTime(Context context, int value) {
		PreferenceUtils.putInt(context, "lastTime", value);
	}

	public static String getNick(Context context) {
		return PreferenceUtils.getString(context, "nick");
	}

	public static void setNick(Context context, String value) {
		PreferenceUtils.putString(context, "nick", value);
	}

	public static String getMail(Context context) {
		return PreferenceUtils.getString(context, "mail");
	}

	public static void setMail(Context context, String value) {
		PreferenceUtils.putString(context, "mail", value);
	}

	public static String getBirthday(Context context) {
		return PreferenceUtils.getString(context, "birthday");
	}

	public static void setBirthday(Context context, String value) {
		PreferenceUtils.putString(context, "birthday", value);
	}

	public static boolean getGender(Context context) {
		return PreferenceUtils.getBoolean(context, "gender", true);
	}

	public static void setGender(Context context, boolean male) {
		PreferenceUtils.putBoolean(context, "gender", male);
	}
}
