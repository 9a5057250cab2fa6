/*
 * Builds a sphere surface from a parsed ACIS record. After the base class reads its part, tokens 0
 * to 2 give the position, token 3 gives the radius and tokens 7 to 9 give the center. Equality
 * extends the base comparison with the center and radius, and hashing is left to the base class.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.surface;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.acis.AcisKeywords;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.parsing.BitmapMask;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.parsing.FloatCollection;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.adapters.platform.internal.collections.ObjectList;

/**
 * Represents Sphere surface.
 */
public class SphereSurface extends SurfaceBase {

	/**
	 * @return the radius
	 */
	public final float getRadius() {
		return radius;
	}

	/**
	 * @param radius the radius to set
	 */
	public final void setRadius(float radius) {
		this.radius = radius;
	}
	
	/**
	 * @return the center
	 */
	public final Matrix2 getCenter() {
		return center;
	}

	/**
	 * @param center the center to set
	 */
	public final void setCenter(Matrix2 center) {
		this.center = center;
	}

	private Matrix2 center;
	private float radius;	
	
	@Override
	public String getTypeName() {
		return AcisKeywords.sphereSurface;
	}
	
	@Override
	public void readParameters(String bulletinLine, BitmapMask isNull, FloatCollection tokens,
			ObjectList<String> bulletinLines) {
		super.readParameters(bulletinLine, isNull, tokens, bulletinLines);

		setPosition(new Matrix2(tokens.get(0), tokens.get(1), tokens.get(2), 1.0D));
		// Tokens 4 to 6 are skipped here and never stored.
		radius = tokens.get(3);

		// Reads the highest token index used in this file, so the record needs at least 10 tokens.
		center = new Matrix2(tokens.get(7), tokens.get(8), tokens.get(9), 1.0D);
	}
	
	@Override
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		SphereSurface other = TypeUtils.as(o, SphereSurface.class);
		if (other == null)
			return false;
		// The radius is compared with exact float equality, so radii that differ only by rounding
		// make the spheres unequal.
		return Matrix2.isEqual(center, other.center) && radius == other.radius;
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();	
	}			
}
