/*
 * Builds a cone surface from a parsed ACIS record. readParameters first lets the base class read
 * its part, then reads the position, axis and radius from the numeric tokens. The label comes from
 * the fifth text line if there is one, and otherwise from the third TextRenderer among the
 * inherited items. appendParts uses the same third-TextRenderer rule when it builds output text,
 * so the two methods must agree on that index. Equality adds the label, radius and axis to the
 * base comparison.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.surface;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.acis.AcisKeywords;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.cad.EntityOwner;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.model.TextRenderer;
import com.belvovio.parser.internal.imaging.internal.encoding.EnumNames;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.common.CadPredicate;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.parsing.BitmapMask;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.parsing.FloatCollection;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.adapters.platform.internal.lang.Disposable;
import com.belvovio.parser.internal.core.adapters.platform.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * Represents Cone surface.
 */
public class ConeSurface extends SurfaceBase {

	/**
	 * @return the owner
	 */
	public final EntityOwner getOwner() {
		return owner;
	}
	/**
	 * @param owner the owner to set
	 */
	public final void setOwner(EntityOwner owner) {
		this.owner = owner;
	}
	/**
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}
	/**
	 * @return the radius
	 */
	public final float getRadius() {
		return radius;
	}
	/**
	 * @return the axis
	 */
	public final Matrix2 getAxis() {
		return axis;
	}

	/**
	 * Built with w = 1.0 from tokens 3 to 5, the same form used for the position.
	 */
	private Matrix2 axis;
	private String label;
	private float radius;
	private EntityOwner owner;
	
	@Override
	public String getTypeName() {
		return AcisKeywords.coneSurface;
	}

	@Override
	public void readParameters(String bulletinLine, BitmapMask isNull, FloatCollection tokens,
			ObjectList<String> bulletinLines) {
		super.readParameters(bulletinLine, isNull, tokens, bulletinLines);

		// Token layout: 0 to 2 are the position, 3 to 5 the axis and 6 the radius. A record with
		// fewer than 7 tokens cannot be read here.
		setPosition(new Matrix2(tokens.get(0), tokens.get(1), tokens.get(2), 1.0D));
		axis = new Matrix2(tokens.get(3), tokens.get(4), tokens.get(5), 1.0D);
		radius = tokens.get(6);

		// size() > 4 guarantees that index 4 exists. For example, five lines give the label from
		// line index 4.
		if (bulletinLines.size() > 4) {
			label = bulletinLines.get_Item(4);
		} else if (items != null) {
			ObjectList entities = items.findAll(new CadPredicate<Object>(){
				@Override
				public boolean test(Object entity) {
					return entity instanceof TextRenderer;
				}
			});

			// At least three TextRenderer entities are needed, and the one at index 2 supplies the
			// label.
			if (entities.size() > 2) {
				label = EnumNames.getEnumDescription((TextRenderer) entities.get_Item(2));
			}
		}
	}

	@Override
    protected String appendParts(String lineText, ObjectList<Object> entities) {
		int counter = 0;

		Iterator<Object> iterator = entities.iterator();
		try {
			while (iterator.hasNext()) {
				Object entity = iterator.next();
				String part;
				// Because && short-circuits, counter only advances for TextRenderer entities. So
				// this picks the third TextRenderer, the one seen when counter is 2 before the
				// increment, not the third entity.
				if (TypeUtils.isInstance(entity, TextRenderer.class) && counter++ == 2) {
					part = EnumNames.getEnumDescription((TextRenderer) entity);
				} else {
					part = getObjectName(entity);
				}

				// Null or empty parts are skipped so that no stray spaces are appended. Each kept
				// part is added with one leading space.
				if (!StringUtils.isNullOrEmpty(part)) {
					lineText = StringUtils.concat(lineText, StringUtils.format(" {0}", new Object[]{part}));
				}
			}
		} finally {
			// release the iterator if it holds resources
			if (TypeUtils.as(iterator, Disposable.class) != null) {
				((Disposable) iterator).dispose();
			}
		}

		return lineText;
	}

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		ConeSurface other = TypeUtils.as(o, ConeSurface.class);
		if (other == null)
			return false;
		// The owner is not part of equality, so two cones that differ only in owner compare equal.
		return StringUtils.areEqual(label, other.label)
			&& radius == other.radius &&
			Matrix2.isEqual(axis, other.axis);
	}
	
	@Override
	public int hashCode() {
		// Only the base fields are hashed. This stays consistent with equals because equal cones
		// must first pass super.equals, assuming the base class keeps its own pair consistent.
		return super.hashCode();	
	}		
}
