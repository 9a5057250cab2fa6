/*
 * Builds a plane surface from a parsed ACIS record. readParameters lets the base class read first,
 * then takes the position, normal and reference direction from the first nine numeric tokens, and
 * an optional label from the third text line. The parent, attributes, label and sense are also
 * settable through accessors. Equality adds the normal, reference direction and sense to the base
 * comparison and ignores the label, parent and attributes. The hash stays with the base class,
 * which is consistent as long as the base class's equals and hashCode agree.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.surface;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.acis.AcisKeywords;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ModelerGeometry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Surface3D;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.orientation.AnglePoint;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.parsing.BitmapMask;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.parsing.FloatCollection;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.adapters.platform.internal.collections.ObjectList;

/**
 * Represents Plane surface.
 */
public class PlaneSurface extends SurfaceBase {

	/**
	 * @return the parent
	 */
	public final Surface3D getParent() {
		return parent;
	}
	/**
	 * @param parent the parent to set
	 */
	public final void setParent(Surface3D parent) {
		this.parent = parent;
	}
	/**
	 * @return the attributes
	 */
	public final ModelerGeometry getAttributes() {
		return attributes;
	}
	/**
	 * @param attributes the attributes to set
	 */
	public final void setAttributes(ModelerGeometry attributes) {
		this.attributes = attributes;
	}
	/**
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}
	/**
	 * @param label the label to set
	 */
	public final void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @return the sense
	 */
	public final AnglePoint getSense() {
		return sense;
	}
	/**
	 * @param sense the sense to set
	 */
	public final void setSense(AnglePoint sense) {
		this.sense = sense;
	}
	
	/**
	 * Starts as a non-null default. equals calls sense.equals directly, so sense must not be set
	 * to null.
	 */
	private AnglePoint sense = AnglePoint.DEFAULT;
	private Matrix2 normal;
	private Matrix2 refDirection;
	private String label;
	private Surface3D parent;
	private ModelerGeometry attributes;
	
	@Override
	public String getTypeName() {
		return AcisKeywords.planeSurface;
	}
	
	@Override
	public void readParameters(String bulletinLine, BitmapMask isNull, FloatCollection tokens,
			ObjectList<String> bulletinLines) {
		super.readParameters(bulletinLine, isNull, tokens, bulletinLines);

		// Token layout: 0 to 2 are the position, 3 to 5 the normal and 6 to 8 the reference
		// direction, each with w = 1.0, so at least 9 tokens are required.
		setPosition(new Matrix2(tokens.get(0), tokens.get(1), tokens.get(2), 1.0D));
		normal = new Matrix2(tokens.get(3), tokens.get(4), tokens.get(5), 1.0D);
		refDirection = new Matrix2(tokens.get(6), tokens.get(7), tokens.get(8), 1.0D);

		// A missing or empty third line leaves label unchanged, so a value set earlier through
		// setLabel is kept.
		if (bulletinLines.size() > 2 && !StringUtils.isNullOrEmpty(bulletinLines.get_Item(2))) {
			label = bulletinLines.get_Item(2);
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		PlaneSurface other = TypeUtils.as(o, PlaneSurface.class);
		if (other == null)
			return false;
		// The label, parent and attributes are not compared, so planes that differ only in those
		// are equal.
		return Matrix2.isEqual(normal, other.normal) &&
				Matrix2.isEqual(refDirection, other.refDirection) &&
				sense.equals(other.sense);
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();	
	}		
}
