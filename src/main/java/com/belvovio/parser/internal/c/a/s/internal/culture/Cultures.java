/*
 * Provides a single statically created InvariantCulture instance, constructed with the name
 * "en-US".
 */
package com.belvovio.parser.internal.c.a.s.internal.culture;

import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;

/**
 * Culture constants.
 */
public class Cultures
{
	public static final InvariantCulture enUsCulture = new InvariantCulture("en-US");
}
