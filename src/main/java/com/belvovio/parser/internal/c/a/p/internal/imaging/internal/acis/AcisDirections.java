/*
 * Holds the two ACIS direction keywords, reverse and forward, as string constants in a class that
 * cannot be instantiated.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.acis;

/**
 * The ACIS directions class
 */
public final class AcisDirections {
    public static final String reverseDirection = "reverse";
    public static final String forwardDirection = "forward";
	
	private AcisDirections()
	{
	}
}
