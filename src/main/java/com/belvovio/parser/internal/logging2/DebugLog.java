/*
 * Offers optional debug logging through log4j, found by reflection. Logging is on only when a
 * system property or environment variable equals "enabled" in any case and the logger resolved.
 * When it is off, or when an invocation fails, debug and debugWithError return quietly.
 */
package com.belvovio.parser.internal.logging2;

import java.lang.reflect.Method;

public final class DebugLog
{
	private static Object logger;
	private static Method getLoggerMethod;
	private static Method debugMethod;

	public abstract static class Holder
	{
	}
	
	private static boolean enabled = false;

	static
	{
		try
		{
			String prop = System.getProperty( "aspose.debug" );

			// The environment variable is read only when the system property is unset.
			if( prop == null )
				prop = System.getenv( "aspose.debug" );

			enabled = "enabled".equalsIgnoreCase( prop );
		}
		catch(Exception e)
		{
		}
				
		if( enabled )
		{
			try
			{
				Class<?> log4jLoggerClazz = Class.forName( "org.apache.log4j.Logger" );

				getLoggerMethod = log4jLoggerClazz.getMethod( "getLogger", String.class );

				debugMethod = log4jLoggerClazz.getMethod( "debug", Object.class );
				
				debugThrowableMethod = log4jLoggerClazz.getMethod( "debug", Object.class, Throwable.class );

				// logger is set last, so it stays null if any method lookup fails, and the line
				// below then turns logging off.
				logger = getLoggerMethod.invoke( null, "Aspose" );
			}
			catch( Exception ex )
			{
			}			
		}
		
		enabled &= logger != null;
	}
	
	public static boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Has no initializer, so the value the static block assigned stays; adding one would overwrite
	 * it after the block runs.
	 */
	private static Method debugThrowableMethod;

	public static void debug( String message )
	{		
		if( !isEnabled() )
			return;

		try
		{
			debugMethod.invoke( logger, message );
		}
		catch( Exception e )
		{
		}							
	}
	
	public static void debugWithError( String message, Throwable t )
	{
		if( !isEnabled() )
			return;

		try
		{
			debugThrowableMethod.invoke( logger, message, t );
		}
		catch( Exception e )
		{
		}							
	}
	
}
