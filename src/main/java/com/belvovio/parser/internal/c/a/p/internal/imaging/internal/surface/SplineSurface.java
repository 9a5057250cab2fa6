/*
 * Holds a spline surface as a list of raw patch items. Its position is fixed at the origin and
 * each parsed line may add a patch. The ListItem given to the constructor is the context that
 * EntityParser needs to turn a line into an entity. Each readParameters call can append another
 * patch, so patches build up across calls and are never cleared. Equality compares the patch lists
 * on top of the base comparison.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.surface;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.acis.AcisKeywords;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.model.EntityParser;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.model.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brep.BrepEntity;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.brep.RawBytesItem;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.parsing.BitmapMask;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.parsing.FloatCollection;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.adapters.platform.internal.collections.ObjectList;

/**
 * Represents spline surface.
 */
public class SplineSurface extends SurfaceBase {

	/**
	 * Stores the context that readParameters passes to EntityParser. It is not used anywhere else
	 * in this class.
	 */
	public SplineSurface(ListItem context) {
		this.context = context;
	}
	
	/**
	 * @return the patches
	 */
	public final ObjectList<RawBytesItem> getPatches() {
		return patches;
	}

	/**
	 * @param patches the patches to set
	 */
	public final void setPatches(ObjectList<RawBytesItem> patches) {
		this.patches = patches;
	}
	
	/**
	 * Starts empty rather than null, so readParameters can append to it without a check.
	 * setPatches can replace it.
	 */
	private ObjectList<RawBytesItem> patches = new ObjectList<RawBytesItem>();	
	private ListItem context;

	@Override
	public String getTypeName() {
		return AcisKeywords.splineSurface;
	}
	
	@Override
	public void readParameters(String bulletinLine, BitmapMask isNull, FloatCollection tokens,
			ObjectList<String> bulletinLines) {
		super.readParameters(bulletinLine, isNull, tokens, bulletinLines);

		// The position is always set to the origin (0, 0, 0) with w = 1.0. None of the numeric
		// tokens are read for it.
		setPosition(new Matrix2((double)0, (double)0, (double)0, 1.0D));
		BrepEntity value = EntityParser.parseEntity(bulletinLine, context);
		// Only RawBytesItem results are kept. Any other parsed entity is dropped, and the surface
		// is left without a new patch.
		if (TypeUtils.isInstance(value, RawBytesItem.class)) {
			patches.addItem((RawBytesItem) value);
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		SplineSurface other = TypeUtils.as(o, SplineSurface.class);
		if (other == null)
			return false;
		// The patches are compared through listsEqual, so two splines that agree in their base
		// fields but have different patch lists are not equal.
		return listsEqual(patches, other.patches);
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();	
	}		
}
