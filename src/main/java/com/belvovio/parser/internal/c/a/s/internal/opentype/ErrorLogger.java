/*
 * Writes error messages and exceptions to the diagnostics log of the FontSettings singleton, but
 * only while logging is enabled. Plain messages go to writeMessage, and anything carrying an
 * exception goes to writeError.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class ErrorLogger implements ErrorLog {
	/**
	 * Settings are fetched on each call, so enabling or disabling logging takes effect on the next
	 * message.
	 */
	private LogSettings getLogSettings() {
		return FontSettings.getInstance().getDiagnostics().getLogSettings();
	}

	public ErrorLogger() {
	}

	@Override
	public final void logMessage(String message) {
		if (getLogSettings().isEnabled()) {
			getLogSettings().writeMessage(
					StringHelper.format("\r\nError has occured: \r\n{0}",
							new Object[] { message }));
		}
	}

	@Override
	public final void logMessageWithException(String message,
			RuntimeException exception) {
		if (getLogSettings().isEnabled()) {
			getLogSettings().writeError(
					StringHelper.format(
							"\r\nError has occured: \r\n{0};\r\nException:\r\n{1}",
							new Object[] { message, exception.toString() }));
		}
	}

	@Override
	public final void logException(RuntimeException exception) {
		if (getLogSettings().isEnabled()) {
			getLogSettings().writeError(
					StringHelper.format(
							"\r\nError has occured: \r\nException:\r\n{0}",
							new Object[] { exception.toString() }));
		}
	}
}
