/*
 * Holds the template geometry and expected colours that ShapeDetector warps, samples and matches.
 */
package com.belvovio.parser.internal.c.a.b.internal.quad;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.Arrays;
import java.util.List;

public class ShapeTemplates {
	/**
	 * Eighteen points in six triples, each triple turned 60 degrees about the origin from the
	 * previous one, as with (4.75, 0) and (2.38, 4.11). This spacing makes a 3-sample shift in
	 * matchTemplate equal a 60-degree turn.
	 */
	public static List<PointF2> basePoints = Arrays.asList(new PointF2[] {
			new PointF2(4.75f, 0f),
			new PointF2(5.56f, 0f),
			new PointF2(5.15f, 0.7f),
			new PointF2(2.38f, 4.11f),
			new PointF2(2.78f, 4.81f),
			new PointF2(1.98f, 4.81f),
			new PointF2(-2.38f, 4.11f),
			new PointF2(-2.78f, 4.81f),
			new PointF2(-3.18f, 4.12f),
			new PointF2(-4.75f, 0.0f),
			new PointF2(-5.56f, 0.0f),
			new PointF2(-5.15f, -0.7f),
			new PointF2(-2.38f, -4.11f),
			new PointF2(-2.78f, -4.81f),
			new PointF2(-1.98f, -4.81f),
			new PointF2(2.38f, -4.11f),
			new PointF2(2.78f, -4.81f),
			new PointF2(3.18f, -4.12f),		
			});

	/**
	 * The same points pushed outward by about 1.18, as with 4.75 to 5.63. They must keep the order
	 * and count of basePoints, because interpolatePoints pairs the two lists by index.
	 */
	public static List<PointF2> expandedPoints = Arrays.asList(new PointF2[] {
			new PointF2(5.63f, 0f),
			new PointF2(6.58f, 0f),
			new PointF2(6.11f, 0.82f),
			new PointF2(2.82f, 4.87f),
			new PointF2(3.3f, 5.71f),
			new PointF2(2.34f, 5.71f),
			new PointF2(-2.82f, 4.87f),
			new PointF2(-3.3f, 5.71f),
			new PointF2(-3.78f, 4.88f),
			new PointF2(-5.63f, 0.0f),
			new PointF2(-6.58f, 0.0f),
			new PointF2(-6.11f, -0.82f),
			new PointF2(-2.82f, -4.87f),
			new PointF2(-3.3f, -5.71f),
			new PointF2(-2.34f, -5.71f),
			new PointF2(2.82f, -4.87f),
			new PointF2(3.3f, -5.71f),
			new PointF2(3.78f, -4.88f),		
			});

	/**
	 * One expected value per template point, 0xFF bright and 0 dark as samplePixels produces them.
	 * Its 18 entries match the modulus used in matchTemplate.
	 */
	public static final byte[] pattern = { 0x00, (byte) 0xFF, 0x00, 0x00, 0x00,
			(byte) 0xFF, (byte) 0xFF, 0x00, 0x00, 0x00, (byte) 0xFF, 0x00, 0x00,
			0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };

	/**
	 * Template-space rectangle that PerspectiveMatrix maps onto the search quad, corner for
	 * corner.
	 */
	public static PointQuad templateBounds = new PointQuad(
			new PointF2(-12.23f, -11.88f),
			new PointF2(13.11f, -11.88f),
			new PointF2(13.11f, 11.88f),
			new PointF2(-12.23f, 11.88f));
}
