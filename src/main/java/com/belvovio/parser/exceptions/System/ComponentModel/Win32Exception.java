/*
 * Exception holding a native error code whose message is looked up from that code and formatted
 * with caller-set arguments. Constructors without a code read it from
 * InteropErrors.getLastError(). getMessage fetches the code's text from ErrorMessages, rewrites
 * its placeholders into java.util.Formatter syntax through the static regex list, and fills them
 * from getArgs, so setArgs must come before getMessage when the text has placeholders.
 */
package com.belvovio.parser.exceptions.System.ComponentModel;

import com.belvovio.parser.exceptions.System.Runtime.InteropServices.ExternalException;
import com.belvovio.parser.internal.ported.dotnet.ms.System.Runtime.InteropServices.InteropErrors;
import com.belvovio.parser.internal.ported.dotnet.ms.core.Win32.ErrorMessages;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class Win32Exception extends ExternalException {

	private final int nativeErrorCode;
	private Object[] args;
	
	public Win32Exception() {
		this(InteropErrors.getLastError());
	}

	public Win32Exception(int error) {
		this.nativeErrorCode = error;
	}

	public Win32Exception(String message) {
		this(InteropErrors.getLastError(), message);
	}

	public Win32Exception(int error, String message) {
		super(message);
		this.nativeErrorCode = error;
	}

	public Win32Exception(String message, Throwable cause) {
		super(message, cause);
		this.nativeErrorCode = InteropErrors.getLastError();
	}
	@Override
	public String getMessage() {
		// The text comes from the error code, not from any string given to a constructor.
		return formatMessage(ErrorMessages.getErrorMessage(this.nativeErrorCode));
	}

	public int getNativeErrorCode() {
		return this.nativeErrorCode;
	}
	
	public void setArgs(Object... args) {
		this.args = args;
	}
	
	public Object[] getArgs() {
		// With an empty array, a message without placeholders formats unchanged, and one with
		// placeholders fails with MissingFormatArgumentException.
		if (args == null)
			args = new Object[0];
		return args;
	}

	String csToJavaFormat(String cs) {
		String s = cs;
		// Rules run in list order over the whole string, and each rewrite leaves '$' after the
		// number, so later rules do not match it again; for example %1!s! becomes %1$s and
		// 0x%1!8lx! becomes 0x%1$8X.
		for (FormatReplacement r : replacements)
			s = s.replaceAll(r.getKey(), r.getValue());
		return s;
	}

	String formatMessage(String message) {
		String s = csToJavaFormat(message);
		StringBuilder result = new StringBuilder();
		Formatter formatter = new Formatter(result);
		// Numbers are formatted for the default locale.
		formatter.format(Locale.getDefault(), s, getArgs());
		formatter.close();
		System.out.println("result string = " + result.toString());
		return result.toString();
	}

	private static List<FormatReplacement> replacements = null;

	static {

		replacements = FormatReplacement.buildReplacements(
				new String[] { "(\\%\\d+)(!s!|!hs!)", "$1\\$s", "(\\%\\d+)(!lx!)", "$1\\$x", "(\\%\\d+)(!d!|!ld!)",
						"$1\\$d", "(\\%\\d+)(]|\\))", "$1\\$s$2", "(\\%\\d+)(\\s|,|\\.)", "$1\\$s$2", "(\\%)(wZ)",
						"$1s", "(0x)(\\%\\d+)(!)(\\d+)(lx!|x!)", "$1$2\\$$4X", "(\\%\\d+)([^d^s^x^$\\]^\\)\\w])", "$1\\$s$2" });

	}

	static class FormatReplacement {
		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		// Takes alternating regex and replacement entries, kept in order.
		static List<FormatReplacement> buildReplacements(String[] pairs) {
			List<FormatReplacement> list = new ArrayList<FormatReplacement>();
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				FormatReplacement r = new FormatReplacement();
				r.key = pairs[i];
				r.value = pairs[i + 1];
				list.add(r);
			}
			return list;
		}

		String key;
		String value;
	}

}
