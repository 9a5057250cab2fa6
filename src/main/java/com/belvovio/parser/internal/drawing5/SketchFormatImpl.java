/*
 * Stores a line sketch setting, made of a type, a key and a geometry, with a version counter.
 * setSketchType, reset, copyFrom and copyFromEffective raise the version, while setSketchKey,
 * setGeometry and copyFields don't. The default state is type -1 with key 1219033472, and
 * isDefault and equals look only at type and key, never at geometry. The parent presentation
 * component is found on first request and cached.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.thirdparty.office.presentation.exceptions.NotImplementedException;
import com.belvovio.parser.internal.thirdparty.office.presentation.ms.System.EnumHelper;
import com.belvovio.parser.internal.thirdparty.office.presentation.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class SketchFormatImpl implements ISketchFormat, Versioned
{
	/**
	 * This single shared instance is the geometry given to every object by reset, so all reset
	 * objects hold the same reference.
	 */
	static final ShapeGeometry2 DEFAULT_GEOMETRY = new ShapeGeometry2();
	private int sketchType;
	private long sketchKey;
	ShapeGeometry2 geometry;
	private long version;
	private final ParentContainer parent;
	private IPresentationComponent presentationComponent;

	/**
	 * The constructor doesn't raise the version, so a new object reports version 0.
	 */
	SketchFormatImpl(ParentContainer parent, ShapeGeometry2 shapeGeometry2)
	{
		this.parent = parent;
		sketchType = -1;
		sketchKey = 1219033472;
		geometry = shapeGeometry2;

	}

	@Override
	public final int getSketchType()
	{
		return sketchType;
	}

	@Override
	public final void setSketchType(int value)
	{
		sketchType = value;
		incrementVersion();
	}

	final long getSketchKey()
	{
		return sketchKey;
	}

	/**
	 * Unlike setSketchType, this setter and setGeometry leave the version unchanged.
	 */
	final void setSketchKey(long value)
	{
		sketchKey = value;
	}

	final ShapeGeometry2 getGeometry()
	{
		return geometry;
	}

	final void setGeometry(ShapeGeometry2 value)
	{
		geometry = value;
	}

	final void reset()
	{
		sketchType = -1;
		sketchKey = 1219033472;
		geometry = DEFAULT_GEOMETRY;
		incrementVersion();
	}

	/**
	 * Does the same as copyFields, then raises the version once. copyFields can be used when the
	 * change shouldn't count as a new version.
	 */
	final void copyFrom(ISketchFormat mainSketch)
	{
		copyFields(mainSketch);
		incrementVersion();
	}

	/**
	 * The casts require the source to be a SketchFormatImpl, and the geometry reference is shared
	 * rather than copied.
	 */
	final void copyFields(ISketchFormat mainSketch)
	{
		sketchType = mainSketch.getSketchType();
		sketchKey = ((SketchFormatImpl)mainSketch).getSketchKey();
		geometry = ((SketchFormatImpl)mainSketch).getGeometry();
	}

	/**
	 * Copies type and key from effective data but leaves geometry as it is. The cast requires an
	 * EffectiveSketchFormat.
	 */
	final void copyFromEffective(ISketchFormatEffectiveData sketch)
	{
		sketchType = sketch.getSketchType();
		sketchKey = ((EffectiveSketchFormat)sketch).sketchKey;
		incrementVersion();
	}

	@Override
	public final long getVersion()
	{
		return version;
	}

	private void incrementVersion()
	{
		version += 1;
	}

	@Override
	public final ParentContainer getParent_Immediate()
	{
		return parent;
	}

	/**
	 * The ancestor lookup runs until it finds a component. If none is found, the field stays null
	 * and the search is repeated on the next call.
	 */
	@Override
	public final IPresentationComponent getParent_IPresentationComponent()
	{
		if (presentationComponent == null)
		{
			IPresentationComponent[] tempVar = new IPresentationComponent[] { presentationComponent };
			AncestorFinder.findAncestor(IPresentationComponent.class, parent, tempVar);
			presentationComponent = tempVar[0];
		}
		return presentationComponent;
	}

	final boolean isDefault()
	{
		return sketchKey == 1219033472 && sketchType == -1;
	}

	/**
	 * An object that isn't an ISketchFormat is compared with Object.equals. Otherwise two formats
	 * are equal when key and type match, whatever their geometry.
	 */
	@Override
	public boolean equals(Object obj)
	{
		ISketchFormat other = ObjectCasts.castTo(obj, ISketchFormat.class);
		if (other == null)
		{
			return super.equals(obj);
		}
		return sketchKey == ((SketchFormatImpl)other).getSketchKey() && sketchType == other.getSketchType();
	}

	@Override
	public int hashCode()
	{
		throw new NotImplementedException();
	}

	@Override
	public String toString()
	{
		return StringHelper.concat(new String[] { "SketchFormat: ", EnumHelper.getName(LineSketchType.class, sketchType) });
	}
}
