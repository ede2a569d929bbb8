/*
 * Keeps engine transaction values in one static map shared process-wide; setting a name again
 * replaces its value.
 */
package mirevel.engine.context;

import java.util.HashMap;
import java.util.Map;

/**
 * 引擎交易数据：名称到值
 */
public class Etf {
	private static final Map<String, String> values = new HashMap<String, String>();

	public static void setChildValue(String name, String value) {
		values.put(name, value);
	}

	public static String getChildValue(String name) {
		return values.get(name);
	}
}
