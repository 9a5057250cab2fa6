package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
* Holds the shape ids and the document references used for the shapes.
*/
class ShapeRegistry
{
	/** @type boolean */
	private boolean dirty;

	/**
	 * The first constructor sets only document and the second only resources, so methods that need
	 * the other field fall back or throw.
	 */
	private Dictionary<IShape, Long> shapeIds;
	private WriterContext document;
	private WarningSink2 resources;


	/**
	* Initializes new instance of the ShapeRegistry class.
	*
	* @param document The document context.
	* @param shapeIds Shape ids.
	*/
	public ShapeRegistry(WriterContext document, Dictionary<IShape, Long> shapeIds)
	{
		this.shapeIds = shapeIds;
		this.document = document;
	}

	/**
	* Initializes new instance of the ShapeRegistry class.
	*
	* @param map Shape ids.
	* @param frame The resource storage.
	*/
	public ShapeRegistry(Dictionary<IShape, Long> map, WarningSink2 frame)
	{
		this.shapeIds = map;
		this.resources = frame;
	}

	/** @type Dictionary<IShape, Long>
	 */
	final Dictionary<IShape, Long> getShapeIds()
	{
		return shapeIds;
	}

	/** @type Dictionary<Long, AnimatedShapeBase>
	 */
	public final Dictionary<Long, AnimatedShapeBase> getLongIdMap()
	{
		// Throws NullPointerException when built with the document constructor, as resources is
		// then null.
		return this.resources.getMap();
	}

	/** @type boolean
	* @param shape IShape
	*/
	final boolean containsShape(IShape shape)
	{
		Iterator dcEnum = getShapeIds().getKeys().iterator();
		try
		{
			while (dcEnum.hasNext())
			{
				// Keys are compared by reference, not by equals, so an equal but separate shape is
				// not found.
				if (((IShape) dcEnum.next()) == shape)
					return true;
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(dcEnum, IDisposable.class))
			{
				((IDisposable) dcEnum).dispose();
			}
		}

		return false;
	}

	/** @type boolean
	* @param id long
	*/
	final boolean containsShapeId(long id)
	{
		Iterator dcEnum = getShapeIds().getKeys().iterator();
		try
		{
			while (dcEnum.hasNext())
			{
				// Every key is cast to Shape; a key of another IShape type throws
				// ClassCastException.
				if (((Shape)((IShape)dcEnum.next())).getShapeId() == id)
					return true;
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(dcEnum, IDisposable.class))
			{
				((IDisposable) dcEnum).dispose();
			}
		}

		return false;
	}

	/**
	* @param targetPart RelatedPart
	* @type Relationship
	*/
	public final com.belvovio.parser.internal.c.a.s.internal.opc.Relationship getEntry(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart targetPart)
	{
		if (this.document != null)
		{
			return this.document.getRelations().getRelationship(targetPart);
		}

		// Without a document context this lookup is unsupported and throws.
		throw new NotImplementedException();
	}

	/**
	* @param id String
	* @type Relationship
	*/
	public final com.belvovio.parser.internal.c.a.s.internal.opc.Relationship getEntryByName(String id)
	{
		return this.document != null ? this.document.getRelations().findRelationship(id, "NULL") : null;
	}

	/**
	* @param _shape IAudio
	* @type RelatedPart
	*/
	final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart getAudioEntry(IAudio _shape)
	{
		return this.document != null ? this.document.getRelatedPart(_shape) : null;
	}

	/**
	* @param shape IAudio
	* @type int
	*/
	final int getAudioIndex(IAudio shape)
	{
		// Returns 0 when no resource storage is present, the same as some found indexes may be.
		return this.resources != null ? AudioIndexResolver.indexOf(shape, this.resources) : 0;
	}

	/**
	* @param id String
	* @type int
	*/
	final int getAudioIndexByName(String id)
	{
		// Both document and resources are needed; either missing yields 0.
		if (this.resources == null || this.document == null)
		{
			return 0;
		}

		// findRelationship's result is dereferenced directly, so an unknown id depends on that
		// call returning non-null.
		com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart targetPart = this.document.getRelations().findRelationship(id).getTargetPart();
		if (targetPart != null)
		{
			IAudio media = this.document.getAudio(targetPart);
			return media == null ? 0 : AudioIndexResolver.indexOf(media, this.resources);
		}

		return 0;
	}

	/**
	* Returns a value indicating whether the registry content was modified.
	*/
	final boolean isDirty()
	{
		return this.dirty;
	}

	/** @type void */
	final void setDirty(boolean value)
	{
		this.dirty = value;
	}

	/**
	* Stores the specified parameter in the resource storage.
	*
	* @param name Key of the parameter.
	* @param value Value of the parameter.
	*/
	final void setParameter(String name, int value)
	{
		// Only the resource-storage constructor makes parameters storable.
		if (this.resources == null)
		{
			throw new InvalidOperationException();
		}

		this.resources.put(name, value);
	}
}
