/*
 * Reads and writes typed values in one private SharedPreferences file, named DEFAULT_SP_FILE
 * unless the caller passes another name. Java picks the overload from the type of the default or
 * value, so getValue("n", 0) reads an int while getValue("n", 0L) reads a long. Reading a key
 * through a different type from the one it was stored with throws ClassCastException.
 */
package pj.mobile.base.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPerferenceUtils {

	private static final String SP_FILE_NAME = "DEFAULT_SP_FILE";

	private Context mContext;
	private SharedPreferences mAppShared;

	public SharedPerferenceUtils(Context mContext) {
		this(mContext, SP_FILE_NAME);
	}

	public SharedPerferenceUtils(Context mContext, String sp_file_name) {
		this.mContext = mContext;
		this.mAppShared = mContext.getSharedPreferences(
				sp_file_name,
				Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) throws NullPointerException {
		return mAppShared.getString(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) throws NullPointerException {
		return mAppShared.getBoolean(key, defValue);
	}

	public int getValue(String key, int defValue) throws NullPointerException {
		return mAppShared.getInt(key, defValue);
	}

	public float getValue(String key, float defValue) throws NullPointerException {
		return mAppShared.getFloat(key, defValue);
	}

	public long getValue(String key, long defValue) throws NullPointerException {
		return mAppShared.getLong(key, defValue);
	}

	/**
	 * Each setter opens its own editor for one key and commits it synchronously. The value is on
	 * disk when the call returns, and the call blocks the calling thread until then.
	 */
	public void setValue(String key, String value) throws NullPointerException {
		mAppShared.edit().putString(key, value).commit();
	}

	public void setValue(String key, int value) throws NullPointerException {
		mAppShared.edit().putInt(key, value).commit();
	}

	public void setValue(String key, boolean value) throws NullPointerException {
		mAppShared.edit().putBoolean(key, value).commit();
	}

	public void setValue(String key, float value) throws NullPointerException {
		mAppShared.edit().putFloat(key, value).commit();
	}

	public void setValue(String key, long value) throws NullPointerException {
		mAppShared.edit().putLong(key, value).commit();
	}
}
