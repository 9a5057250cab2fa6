package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.acis;

/**
 * The ACIS curve types class
 */
public final class AcisCurveTypes {
    /**
     * Subtype name used when reading intersection curves; matched as exact text.
     */
    public static final String exactIntCurve = "exact_int_cur";
	
	private AcisCurveTypes()
	{
	}
}
