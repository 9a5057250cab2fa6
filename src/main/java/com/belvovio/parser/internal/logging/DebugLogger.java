/*
 * Debug logging that runs only when a system property, or failing that an environment variable, of
 * one fixed name equals "enabled" in any case, and Log4j's Logger class can be found. The static
 * initializer looks up getLogger and both debug overloads by reflection once and stores them in
 * static fields. If any lookup fails, logger stays null and enabled is forced to false, so every
 * log method does nothing. Each log method swallows every exception, so logging never breaks its
 * caller.
 */
package com.belvovio.parser.internal.logging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;

import java.lang.reflect.Method;

//With method that receives MessageFormatter
public final class DebugLogger {
	private static boolean enabled;

	// Log4j is reached through reflection
	private static Object logger;
	private static Method getLoggerMethod;
	private static Method debugMethod;
	private static Method debugThrowableMethod;

	static
	{
		try
		{
			String optVal = System.getProperty("aspose.debug");
			if (optVal == null)
			{
				optVal = System.getenv("aspose.debug");
			}
			// equalsIgnoreCase on a null argument returns false, so an unset option leaves logging
			// disabled.
			enabled = "enabled".equalsIgnoreCase(optVal);
		}
		catch (Exception ignore) { }

		if (enabled)
		{
			try
			{
				Class<?> clazz = Class.forName("org.apache.log4j.Logger");
				getLoggerMethod = clazz.getMethod("getLogger", String.class);
				debugMethod = clazz.getMethod("debug", Object.class);
				debugThrowableMethod = clazz.getMethod("debug", Object.class, Throwable.class);

				logger = getLoggerMethod.invoke(null, "Aspose");
			}
			catch (Exception ignore) { }
		}
		// Clears the flag when Log4j is absent or the lookup threw, so the log methods never
		// invoke a null Method or pass a null logger.
		enabled &= (logger != null);
	}

	public static boolean isEnabled()
	{
		return enabled;
	}

	public static void log(String message)
	{
		if (isEnabled())
		{
			try
			{
				debugMethod.invoke(logger, message);
			}
			catch (Exception ignore) { }
		}
	}

	/**
	 * The formatter runs only when logging is on, so building the message costs nothing otherwise;
	 * if format throws InvalidItemFormatException, that exception's text and stack trace are
	 * logged in place of the message.
	 */
	public static void logFormatted(MessageFormatter messageFormatter, String formatMessage, Object... values) {
		if (isEnabled())
			try {
				debugMethod.invoke(logger, messageFormatter.format(formatMessage, values));
			} catch (InvalidItemFormatException exc) {
				try {
					debugThrowableMethod.invoke(logger, exc.toString(), exc);
				} catch (Exception ignore) {
				}
			} catch (Exception ignore) {
			}
	}

	public static void logError(String message, Throwable e)
	{
		if (isEnabled())
		{
			try
			{
				debugThrowableMethod.invoke(logger, message, e);
			}
			catch (Exception ignore) { }
		}
	}

	/**
	 * Callers subclass this so that the text is built only inside logFormatted, after the enabled
	 * check.
	 */
	public static abstract class MessageFormatter {
		public abstract String format(String formatMessage, Object... values);
	}
}
