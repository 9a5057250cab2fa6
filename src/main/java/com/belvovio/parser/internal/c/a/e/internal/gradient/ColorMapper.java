/*
 * Declares the per-point lookup that turns coordinates and a region into the ArgbColor for that
 * point.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.Region2;

/**
 * Internal interface.
 * Defines color algorithms.
 */
public interface ColorMapper<T extends Region2>
{
	ArgbColor sampleColor(float x, float y, T region);
}
