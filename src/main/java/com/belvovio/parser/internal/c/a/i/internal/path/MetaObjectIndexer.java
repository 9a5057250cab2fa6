/*
 * Gives WMF graphic objects slot indices and rewrites handle fields of EMF records. Indices are
 * handed out in list order: each graphic object takes a slot, and each delete record returns its
 * slot to a pool of free slots that later graphic objects draw from. A delete must therefore come
 * before the create that should reuse its slot. assignIndices runs this over a whole list with
 * fresh state, while applyObject handles one object at a time against an IndexState the caller
 * keeps across calls. nextIndex finds the first slot above those already used, and remapHandles
 * applies a slot mapping to the records' handles.
 */
package com.belvovio.parser.internal.c.a.i.internal.path;

import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.MetaObject;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.MetaObjectList;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfCreateBrushIndirect;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfCreateDibPatternBrushPt;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfCreatePalette;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfCreatePen;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfDeleteObject;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfExtCreateFontIndirectW;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfExtCreatePen;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfFillRgn;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfSelectObject;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfSetPaletteEntries;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.wmf.objects.WmfDeleteObject;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.wmf.objects.WmfGraphicObject;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.wmf.objects.WmfObject;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.collections.ComponentEntry;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.lang.TypeUtils;

import java.util.List;

public final class MetaObjectIndexer
{
	private MetaObjectIndexer()
	{
	}

	/**
	 * Incremental form of assignIndices: the free pool and the counter live in state, so objects
	 * fed one by one, starting from a new IndexState, get the same indices as one assignIndices
	 * pass over the same sequence. Every element is cast to WmfObject unconditionally.
	 */
	public static void applyObject(MetaObject metaObject, IndexState state)
	{
        state.nextIndex = assignIndex((WmfObject) metaObject, state.nextIndex, state.freeIndices);
	}

	/**
	 * Starts from slot 0 with an empty free pool on every call, so indices are never carried over
	 * between lists, and results are written into the objects rather than returned. Example:
	 * create, create, delete slot 0, create gives slots 0 and 1, then 0 again.
	 */
	public static void assignIndices(List<?> metaObjects)
	{
		ComponentEntry freeIndices = new ComponentEntry();
		int nextIndex = 0;

		for (MetaObject metaObject : (List<MetaObject>)metaObjects)
		{
			nextIndex = assignIndex((WmfObject)metaObject, nextIndex, freeIndices);
		}
	}

	/**
	 * Returns one more than the highest index among graphic objects and ignores all other
	 * elements. With no graphic objects, or only negative indices, it returns 1, because the
	 * running maximum starts at 0. Example: indices 0, 4 and 2 give 5.
	 */
	public static int nextIndex(List objects)
	{
		int nextIndex = 0;
		for (Object o : objects)
		{
			WmfGraphicObject wmfGraphicsObject = TypeUtils.as(o, WmfGraphicObject.class);
			if (wmfGraphicsObject != null)
			{
				if (wmfGraphicsObject.getIndex() > nextIndex)
				{
					nextIndex = wmfGraphicsObject.getIndex();
				}
			}
		}

		return nextIndex + 1;
	}

    /**
     * Array form of the same scan, using instanceof instead of TypeUtils.as; an empty array also
     * yields 1.
     */
    public static <T> int nextIndex(T[] objects)
	{
		int nextIndex = 0;
		for (T t : objects)
		{
			if (t instanceof WmfGraphicObject)
			{
				WmfGraphicObject wmfGraphicsObject = (WmfGraphicObject)t;
				if (wmfGraphicsObject.getIndex() > nextIndex)
				{
					nextIndex = wmfGraphicsObject.getIndex();
				}
			}
		}

		return nextIndex + 1;
	}

	/**
	 * Rewrites in place the handle field of each record kind handled below, while records of other
	 * types pass through untouched. Each case casts the record to the class its type code is
	 * paired with here and routes the handle through remapHandle.
	 */
	public static void remapHandles(MetaObjectList metaObjects, int[] mapping)
	{
		EmfRecord record;
		for (EmfRecord emfRecord : (Iterable<EmfRecord>) metaObjects)
		{
			record = emfRecord;
			switch (record.getType())
			{
				case 0x27:
				{
					EmfCreateBrushIndirect emr = TypeUtils.as(record, EmfCreateBrushIndirect.class);
					emr.setIhBrush(remapHandle(mapping, emr.getIhBrush()));
					break;
				}

				case 0x52:
				{
                    EmfExtCreateFontIndirectW emr = TypeUtils.as(record, EmfExtCreateFontIndirectW.class);
					emr.setIhFonts(remapHandle(mapping, emr.getIhFonts()));
					break;
				}

				case 0x5f:
				{
					EmfExtCreatePen emr = TypeUtils.as(record, EmfExtCreatePen.class);
					emr.setIhPen(remapHandle(mapping, emr.getIhPen()));
					break;
				}

				case 0x05e:
				{
					EmfCreateDibPatternBrushPt emr = TypeUtils.as(record, EmfCreateDibPatternBrushPt.class);
					emr.setIhBrush(remapHandle(mapping, emr.getIhBrush()));
					break;
				}

				case 0x47:
				{
                    EmfFillRgn emr = TypeUtils.as(record, EmfFillRgn.class);
					emr.setIhBrush(remapHandle(mapping, emr.getIhBrush()));
					break;
				}

				case 0x032:
				{
                    EmfSetPaletteEntries emr = TypeUtils.as(record, EmfSetPaletteEntries.class);
					emr.setIhPal(remapHandle(mapping, emr.getIhPal()));
					break;
				}

			    case 0x025:
				{
                    EmfSelectObject emr = TypeUtils.as(record, EmfSelectObject.class);
					emr.setObjectHandle(remapHandle(mapping, emr.getObjectHandle()));
					break;
				}

			    case 0x031:
                {
					EmfCreatePalette emr = TypeUtils.as(record, EmfCreatePalette.class);
					emr.setIhPal(remapHandle(mapping, emr.getIhPal()));
					break;
				}

                case 0x028:
				{
					EmfDeleteObject emr = TypeUtils.as(record, EmfDeleteObject.class);
					emr.setObjectHandle(remapHandle(mapping, emr.getObjectHandle()));
					break;
				}

			    case 0x026:
				{
					EmfCreatePen emr = TypeUtils.as(record, EmfCreatePen.class);
					emr.setIhPen(remapHandle(mapping, emr.getIhPen()));
					break;
				}
			}
		}
	}

	/**
	 * Handles inside the mapping's range become mapping[handle] + 1, and all others stay as they
	 * are. Example: with mapping {4, 2}, handle 1 becomes 3 and handle 7 stays 7.
	 */
	private static int remapHandle(int[] mapping, int handle)
	{
		if (handle >= 0 && handle < mapping.length)
		{
			return mapping[handle] + 1;
		}
		else
		{
			return handle;
		}
	}

	// Graphic objects take the lowest freed index, otherwise the next unused one
	private static int assignIndex(WmfObject obj, int nextIndex, ComponentEntry freeIndices)
	{
		WmfGraphicObject wmfGraphicsObject = TypeUtils.as(obj, WmfGraphicObject.class);
		if (wmfGraphicsObject != null)
		{
            // Held in a one-element array, with -1 marking that no free slot has been seen yet;
            // the scan keeps the smallest value it finds. Example: free slots 3 and 1 give 1.
            int[] currentIndex = { -1 };
			int size = freeIndices.size();
			for (int i = 0; i < size; i++)
			{
				int freeIndex = freeIndices.get(i);
				if (freeIndex < currentIndex[0] || currentIndex[0] == -1)
				{
					currentIndex[0] = freeIndex;
				}
			}

			freeIndices.remove(currentIndex[0]);
			// With no free slot, the counter supplies the index and advances: nextIndex 5 gives
			// index 5 and the method returns 6. Reusing a freed slot leaves the counter unchanged.
			if (currentIndex[0] == -1)
			{
				currentIndex[0] = nextIndex;
				nextIndex++;
			}

			wmfGraphicsObject.setIndex(currentIndex[0]);
		}
		else
		{
			WmfDeleteObject wmfDeleteObject = TypeUtils.as(obj, WmfDeleteObject.class);
			if (wmfDeleteObject != null)
			{
				// Delete records only feed the pool; any other non-graphic object leaves both the
				// pool and the counter unchanged.
				freeIndices.add(wmfDeleteObject.getObjectIndex());
			}
		}

		return nextIndex;
	}

	/**
	 * Mutable state for applyObject: the pool of freed slots and the next never-used slot,
	 * starting empty and at 0.
	 */
	public static class IndexState
	{
		ComponentEntry freeIndices = new ComponentEntry();
        int nextIndex = 0;
	}
}
