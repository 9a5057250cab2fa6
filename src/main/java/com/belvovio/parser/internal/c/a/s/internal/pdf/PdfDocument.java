/*
 * Keeps the object table of a parsed PDF or FDF file: a map from object key to reference, plus
 * byte offsets merged in from cross-reference sections. Load reads the version from the header,
 * and Merge adopts a trailer and its offsets. ResolveReferences then fills in objects stored
 * inside object streams, relying on the references already held in the table. getObject is the
 * only place entries enter the table, creating a reference on first request, and dispose releases
 * the stream targets.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdf;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.parsing.ReferenceResolver;

import java.util.Iterator;

public class PdfDocument extends PdfObject implements IDisposable
{
	/**
	 * An offset equal to the negated number of an object stream marks an object that
	 * ResolveReferences takes from that stream.
	 */
	private final Dictionary<ObjectKey, Long> objectOffsets = new Dictionary<ObjectKey, Long>();

	private boolean _fdf;
	public final boolean isFdf()
	{
		return _fdf;
	}
	private void setFdf(boolean value)
	{
		_fdf = value;
	}

	private final List<PdfStream> objectList = new List<PdfStream>();
	private float _verson;
	public final float getVersion()
	{
		return _verson;
	}

	private void setVersion(float value)
	{
		_verson = value;
	}

	private String _header;
	private void setHeader(String value)
	{
		_header = value;
	}

	private PdfDictionary _trailer;
	public final PdfDictionary getTrailer()
	{
		return _trailer;
	}

	public final void setTrailer(PdfDictionary value)
	{
		_trailer = value;
	}

	private boolean disposedField;
	public final boolean isDisposed()
	{
		return disposedField;
	}

	private void setDisposed(boolean value)
	{
		disposedField = value;
	}

	/**
	 * True only when a trailer is set and its Root entry resolves to a non-null object.
	 */
	public final boolean isHasCatalog()
	{
		return getTrailer() != null && getTrailer().resolve(PdfName.Root) != null;
	}

	private Dictionary<ObjectKey, PdfReference> objects;

	public PdfDocument()
	{
		objects = new Dictionary<ObjectKey, PdfReference>();
	}

	/**
	 * Data not starting with "%PDF-" is treated as FDF. The version is parsed with the invariant
	 * culture from up to three characters following the five-character marker.
	 */
	public final void Load(String data)
	{
		if (StringExtensions.startsWith(data, "%PDF-"))
		{
			// The length is capped at three and shrinks for short input: for "%PDF-1.7\n" it is
			// min(9, 8) - 5 = 3, giving "1.7", while "%PDF-1" gives min(6, 8) - 5 = 1, giving "1".
			int index = MathExtensions.min(data.length(), "%PDF-".length() + 3) - "%PDF-".length();
			setVersion(FloatExtensions.parse(StringExtensions.substring(data, "%PDF-".length(), index), Cultures.getInvariantCulture()));
		}
		else
		{
			setFdf(true);
			int index = MathExtensions.min(data.length(), "%FDF-".length() + 3) - "%FDF-".length();
			setVersion(FloatExtensions.parse(StringExtensions.substring(data, "%FDF-".length(), index), Cultures.getInvariantCulture()));
		}

		setHeader(data);
	}

	/**
	 * Replaces the trailer but keeps offsets already known, so for a key already present the
	 * earlier offset wins and the new one is ignored. It also clears the disposed flag.
	 */
	public final void Merge(PdfDictionary trailer, Dictionary<ObjectKey, Long> offsets)
	{
		setTrailer(trailer);

		Iterator iterator = offsets.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<ObjectKey, Long> pair = (KeyValuePair<ObjectKey, Long>) iterator.next();
				if (!objectOffsets.containsKey(pair.getKey()))
				{
					objectOffsets.addItem(pair.getKey(), pair.getValue());
				}
			}
		}
		finally
		{
			if (iterator instanceof IDisposable)
			{
				((IDisposable) iterator).dispose();
			}
		}
		setDisposed(false);
	}

	/**
	 * For every object stream in the table, a ReferenceResolver extracts the objects the stream
	 * contains, and each one is stored into the table's reference for its key.
	 */
	public final void ResolveReferences()
	{
		Iterator iterator = getObjectsByType(PdfName.ObjStm).iterator();
		try
		{
			while (iterator.hasNext())
			{
				PdfReference refObjStr = (PdfReference) iterator.next();
				PdfStream streamObject = (PdfStream) refObjStr.getTarget();
				ReferenceResolver resolver = new ReferenceResolver(streamObject, this);
				resolver.resolve();

				Iterator refIterator = resolver.getReferences().iterator();
				try
				{
					while (refIterator.hasNext())
					{
						PdfReference ref = (PdfReference) refIterator.next();
						ObjectKey key = new ObjectKey(ref);
						// The stream's object overwrites the current target in four cases: the key
						// has no entry, the entry is null, its target is null, or the offset map
						// records minus this stream's object number for the key, e.g. an offset of
						// -12 when the stream is object 12. Otherwise an object already loaded
						// elsewhere is kept.
						if (!objects.containsKey(key) || objects.get_Item(key) == null || objects.get_Item(key).getTarget() == null || objectOffsets.containsKey(key) && objectOffsets.get_Item(key) == -refObjStr.getObjectNumber().getInt())
						{
							// getObject creates the table entry when it is missing, so the target
							// is set on the reference held in the table.
							getObject(key).setTarget(ref.getTarget());
						}
					}
				}
				finally
				{
					if (refIterator instanceof IDisposable)
					{
						((IDisposable) refIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (iterator instanceof IDisposable)
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	/**
	 * Only dictionary targets whose Type entry is a name equal to value are returned; references
	 * with other kinds of target or no Type entry are left out.
	 */
	public final List<PdfReference> getObjectsByType(PdfName value)
	{
		List<PdfReference> results = new List<PdfReference>();
		Iterator iterator = objects.getValues().iterator();
		try
		{
			while (iterator.hasNext())
			{
				PdfReference reference = (PdfReference) iterator.next();
				PdfObject obj = reference.getTarget();
				if (obj instanceof PdfDictionary)
				{
					PdfDictionary dictionary = (PdfDictionary) ((obj instanceof PdfDictionary) ? obj : null);
					try
					{
						PdfObject type = dictionary.tryGet(PdfName.Type);
						if (type != null && type instanceof PdfName && ((PdfName) type).equals(value))
						{
							results.addItem(reference);
						}
					}
					catch (RuntimeException ex)
					{
						// Objects whose type cannot be read are skipped.
					}
				}
			}
		}
		finally
		{
			if (iterator instanceof IDisposable)
			{
				((IDisposable) iterator).dispose();
			}
		}
		return results;
	}

	/**
	 * Disposes each stream target while leaving the table itself in place, then sets the disposed
	 * flag, which a later Merge clears.
	 */
	@Override
	public final void dispose()
	{
		Iterator iterator = objects.getValues().iterator();
		try
		{
			while (iterator.hasNext())
			{
				PdfReference reference = (PdfReference) iterator.next();
				if (reference.getTarget() != null && reference.getTarget() instanceof PdfStream)
				{
					((PdfStream) ((reference.getTarget() instanceof PdfStream) ? reference.getTarget() : null)).dispose();
				}
			}
		}
		finally
		{
			if (iterator instanceof IDisposable)
			{
				((IDisposable) iterator).dispose();
			}
		}
		setDisposed(true);
	}

	/**
	 * A null key yields a new reference that is not added to the table. Any other key returns the
	 * same reference on every call, creating and registering one with the key's numbers on first
	 * use.
	 */
	public final PdfReference getObject(ObjectKey key)
	{
		if (key == null)
		{
			return new PdfReference(null);
		}

		if (objects.containsKey(key))
		{
			return objects.get_Item(key);
		}
		else
		{
			PdfReference reference = new PdfReference(key.getObjectNumber(), key.getGeneration());
			objects.addItem(key, reference);
			return reference;
		}
	}

	/**
	 * Returns a new list holding the table's references, so adding to or removing from it does not
	 * change the table. The table is recreated empty if it has been set to null.
	 */
	public final List<PdfObject> getObjects()
	{
		if (objects == null)
		{
			objects = new Dictionary<ObjectKey, PdfReference>();
		}

		List<PdfObject> result = new List<PdfObject>(objects.getValues().size());
		Iterator iterator = objects.getValues().iterator();
		try
		{
			while (iterator.hasNext())
			{
				result.addItem((PdfReference) iterator.next());
			}
		}
		finally
		{
			if (iterator instanceof IDisposable)
			{
				((IDisposable) iterator).dispose();
			}
		}
		return result;
	}
}
