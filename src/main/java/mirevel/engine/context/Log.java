/*
 * Writes one line per call; both prefixes are padded to the same width so INFO and ERROR messages
 * align.
 */
package mirevel.engine.context;

/**
 * 引擎日志：按 String.format 格式化，info 写标准输出，error 写标准错误
 */
public class Log {
	public static void info(String format, Object... args) {
		System.out.println("INFO  " + String.format(format, args));
	}

	public static void error(String format, Object... args) {
		System.err.println("ERROR " + String.format(format, args));
	}
}
