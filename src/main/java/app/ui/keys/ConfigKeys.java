/*
 * Static helpers that write string values into ConfigStore, plus two sets of nine string
 * constants, each computed by StringDecoder when its class is initialised. The two put methods
 * differ only in the key they pass: one reuses the id, the other takes a separate key.
 */
package app.ui.keys;

import app.core.common.StringDecoder;

public class ConfigKeys {

	/**
	 * Passes id as both the identifier and the key, so this behaves like putKeyValue(id, id,
	 * value).
	 */
	public static void putValue(String id, String value) {
		ConfigStore.put(id, id, value);
	}

	public static void putKeyValue(String id, String key, String value) {
		ConfigStore.put(id, key, value);
	}

	/**
	 * Holds constants with the same names as the outer ones but initialised separately; because
	 * each is computed by a method call, none is a compile-time constant, so they cannot serve as
	 * switch labels.
	 */
	public class Keys {
		public static final String KEY_1 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String KEY_2 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String KEY_3 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String KEY_4 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String KEY_5 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String KEY_6 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String KEY_7 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String KEY_8 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String KEY_9 = StringDecoder.decode(new byte[]{}, new byte[]{});
	}

	/**
	 * Decoded once, when ConfigKeys is first initialised, not inlined by the compiler.
	 */
	public final static String KEY_1 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public final static String KEY_2 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public final static String KEY_3 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public final static String KEY_4 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public final static String KEY_5 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public final static String KEY_6 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public final static String KEY_7 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public final static String KEY_8 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public final static String KEY_9 = StringDecoder.decode(new byte[]{}, new byte[]{});
}
