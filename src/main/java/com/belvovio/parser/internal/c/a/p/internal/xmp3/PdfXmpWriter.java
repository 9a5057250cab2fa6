/*
 * Writes a full PDF body. It first drops the old cross-reference stream's own entry, then writes
 * the header and refreshes XMP metadata through the base class. Next it serializes each pending
 * cross-reference entry's object and records its byte offset in that entry. Entries whose objects
 * cannot be written may be queued and removed from the pending list. Finally it builds a trailer
 * dictionary with an ID array made from the ids that generateIds stores, and writes it last
 * through a wrapper.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp3;

import com.belvovio.parser.internal.c.a.p.SaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.PdfDocument;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.PdfSaveContext;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.xref.CrossReferenceTable;
import com.belvovio.parser.internal.c.a.p.internal.xref.PdfObjectReference;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObjectStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfNull;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfWrapper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.XRefTable;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.writer.PdfStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ObjectCollection;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfXmpWriter extends XmpWriterBase
{
	private static final Logger logger = LoggerFactory.getLogger(PdfXmpWriter.class.getName());

	/** 
	 Creates null objects for the entries missing from the pending list.
	 
	 @param context The save context.
	*/
	private void fillMissingObjects(PdfSaveContext context)
	{
		// Runs only when the table is not repairable. It walks object numbers 1 through
		// getEntryCount inclusive and looks each one up in the pending list with generation 0. For
		// a number with no pending entry it builds a PdfIndirectObject holding PdfNull.
		if (!context.getXrefTable().isRepairable())
		{
			for (int id = 1; id <= context.getXrefTable().getEntryCount(); id++)
			{
				PdfObjectReference objectReference = context.getXrefTable().getPending().findEntry(id, 0);

				if (objectReference == null)
				{
					com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject indirectObject = new PdfIndirectObject(TypeHelper.findByType(context.getDocument(), FontMetrics2.class), id, 0, new PdfNull());
				}
			}
			// The pending list is emptied after the scan, still inside the non-repairable branch.
			context.getXrefTable().getPending().clear();
		}
	}

	/** 
	 Saves the document.
	*/
	@Override
	public void save(PdfStreamWriter buffer, PdfSaveContext context, SaveOptions options)
	{
		// A value of -1 means no cross-reference stream was found; it is passed unchanged to
		// setStartObjectNumber at the end of save.
		int startId = -1;

		// Only the first trailer is inspected, and the cast requires it to be an XRefTable or
		// null.
		XRefTable xrefTable = (XRefTable) ((PdfDocument)context.getDocument()).getTrailers().get_Item(0);
		if (xrefTable != null && xrefTable.getXRefStreamObject() != null)
		{
			startId = xrefTable.getXRefStreamObject().getIndirectDocument().getObjectId();
		}

		if (startId != -1)
		{
			// The old cross-reference stream's entry is marked type 1 and taken out of pending, so
			// the write loop below does not serialize it.
			PdfObjectReference pobjRefToRemove = context.getXrefTable().getEntry(startId, 0);
			if (pobjRefToRemove != null)
			{
				pobjRefToRemove.setType(1);
				context.getXrefTable().getPending().remove(pobjRefToRemove);
			}
		}

		// write the header
		buffer.writeLong(0, 0);
		PdfSerializer serializer = PdfObjectFactory.getSerializer();

		serializer.serialize(buffer, context.getHeader());

		// remove old trailer dictionary from xref table
		if (context.isIncremental())
		{
			// Only incremental saves that know a previous trailer remove it from the table.
			if (context.getPreviousTrailer() != null)
			{
				context.getXrefTable().removeObject(context.getPreviousTrailer());
			}
		}

		// populateMetadata and serializeXmp both run before any pending object is loaded or
		// written.
		populateMetadata(context);
		serializeXmp(buffer);

		ObjectCollection<PdfObjectReference> pending = context.getXrefTable().getPending();

		// Every pending object is fetched once before the loop below unloads the object streams
		// belonging to the entries in getStreamOwners.
		loadObjects(context, pending);
		for (PdfObjectReference objectReference : context.getXrefTable().getStreamOwners())
		{
			PdfObjectStream objectStream = context.getXrefTable().getObjectStream(objectReference.getObjectNumber());
			if (objectStream != null)
			{
				objectStream.unload();
			}
		}
		// fillMissingObjects runs after unloading and before the write loop; in the non-repairable
		// case it empties the pending list.
		fillMissingObjects(context);

		//collect reference to delete from xref table
		GenericList<PdfObjectReference> deleteXRefList = new GenericList<PdfObjectReference>();
		// A pending entry with no matching table entry is skipped. The others are written with
		// their offset stored, skipped, or queued in deleteXRefList.
		for (PdfObjectReference objectReference : pending)
		{
			PdfObjectReference entry = context.getXrefTable().getEntry(objectReference.getObjectNumber(), objectReference.getGeneration());

			if (entry == null)
			{
				continue;
			}

			// An entry with generation 65535, type 1 and offset 0 is rewritten as type 0,
			// generation 0. For the object-0 free-list head this means the next check skips it
			// without queuing it, because its type is no longer 1.
			if (objectReference.getGeneration() == 65535 && objectReference.getType() == 1 && objectReference.getOffset() == 0)
			{
				objectReference.setType(0);
				objectReference.setGeneration(0);
			}
			// Because && binds tighter than ||, an entry is skipped when it is deleted with a
			// non-zero length, when its type is 1, or when it is object 0. Only the type-1 case is
			// queued for deletion.
			if (objectReference.getLength() != 0 && objectReference.isDeleted() || objectReference.getType() == 1 || objectReference.getObjectNumber() == 0)
			{
				if (objectReference.getType() == 1)
				{
					deleteXRefList.addItem(objectReference);
				}
				continue;
			}

			PdfObject obj = null;
			try
			{
				// If the lookup fails, the cross-reference table is repaired and the lookup
				// retried once; a second failure leaves obj null.
				obj = context.getXrefTable().getObjectById(objectReference.getObjectNumber(), objectReference.getGeneration());
			}
			catch (RuntimeException exc)
			{
				logger.log(Level.INFO,"Exception occur",exc);
				TypeHelper.findByType(context.getXrefTable(), CrossReferenceTable.class).repairXref();
				try
				{
					obj = context.getXrefTable().getObjectById(objectReference.getObjectNumber(), objectReference.getGeneration());
				}
				catch (RuntimeException innerexc)
				{
					logger.log(Level.INFO,"Exception occur",innerexc);
				}
			}

			if (obj != null)
			{
				long start = 0;
				long[] ls = new long[]{0};
				// The serializer reports the object's start position through ls[0], which becomes
				// the entry's offset.
				serializer.serialize(buffer, obj, ls);
				objectReference.setOffset(ls[0]);
			}
			else
			{
				// An unreadable object is queued for removal only when metadata writing is
				// enabled; otherwise its entry stays pending with its offset unchanged.
				if (context.isWriteMetadata())
				{
					deleteXRefList.addItem(objectReference);
				}
			}
		}

		// Queued entries are removed from pending only for repairable tables.
		if (context.getXrefTable().isRepairable())
		{
			for (PdfObjectReference objectReference : deleteXRefList)
			{
				context.getXrefTable().getPending().remove(objectReference);
			}
		}

		PdfDictionary2 rootDictionary = PdfObjectFactory.createRootDictionary(context);
		generateIds(context);

		// Without a document identifier in the context, any existing ID is dropped and replaced by
		// a two-element array. The instance id comes first and the document id second, both set by
		// generateIds just above.
		if (rootDictionary.get("ID") != null && context.getDocumentIdentifier() == null)
		{
			rootDictionary.remove("ID");
		}

		if (context.getDocumentIdentifier() == null)
		{
			rootDictionary.put("ID", new PdfArray2(context.getDocument(), new PdfObject2[]{new PdfStreamObject(context.getDocument(), getInstanceId()), new PdfStreamObject(context.getDocument(), getDocumentId())}));
		}
		PdfWrapper wTableObj = PdfObjectFactory.createWrapper(context, rootDictionary);

		((XRefTable) wTableObj).setStartObjectNumber(startId);
		// The wrapper is written last, after every object offset has been recorded.
		PdfObjectFactory.getSerializer().serialize(buffer, wTableObj);
	}

	/**
	 * Iterates over a copy of pending and calls getObjectById for each entry. The returned objects
	 * are not kept, and a RuntimeException for one entry is logged and the loop moves on.
	 */
	private void loadObjects(PdfSaveContext context, ObjectCollection<PdfObjectReference> pending)
	{
		GenericList<PdfObjectReference> referencesEntries = new GenericList<PdfObjectReference>();

		referencesEntries.addRange(pending);

		for (int index = 0; index < referencesEntries.size(); index++)
		{
			PdfObjectReference objectReference = referencesEntries.get_Item(index);

			PdfObject obj = null;
			try
			{
				obj = context.getXrefTable().getObjectById(objectReference.getObjectNumber(), objectReference.getGeneration());
			}
			catch (RuntimeException e)
			{
				logger.log(Level.INFO,"Exception occur",e);
			}
		}
	}
}
