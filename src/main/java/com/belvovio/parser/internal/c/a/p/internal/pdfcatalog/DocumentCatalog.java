/*
 * Wraps a PDF document catalog dictionary as an indirect object and exposes its entries through
 * get and set methods. Most getters look up a named entry and return null when it is absent.
 * Pages, the name tree and outlines are built from their entries on first use and cached in
 * fields. The XMP metadata collection is cached too: it is parsed from the Metadata stream when
 * one exists, and otherwise an empty collection is created and written back. Saving serializes the
 * collection in memory, reuses the existing stream or creates a new one, and repoints the Metadata
 * entry.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfcatalog;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.array.XmpMetadataCollection;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfNull;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfWriteContext;
import com.belvovio.parser.internal.c.a.p.internal.structure.StructureHelper;
import com.belvovio.parser.internal.c.a.p.internal.outline.OutlineNode;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptions;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.streaming.StreamHandle;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Cached fields are filled on first access and are not rebuilt when the underlying catalog entry
 * changes through other means; only removeOutlines clears a cache.
 */
public class DocumentCatalog extends PdfIndirectObject implements DocumentAccess {

	public DocumentCatalog(PdfObject dictionary) {
		// The object and generation numbers are taken from the given object. The dictionary view
		// is cached right away because every other method reads and writes through that field.
		super(dictionary, dictionary.getObjectNumber(), dictionary.getGenerationNumber());
		this.dictionary = super.getAsDictionary();
	}

	@Override
	public PdfDictionary2 getDictionary() {
		return this.dictionary;
	}

	@Override
	public IPdfName getVersion() {
		// A missing Version entry gives null rather than a default version.
		if (this.dictionary.hasEntry("Version")) {
			return this.dictionary.getEntry("Version").getAsName();
		} else {
			return null;
		}
	}

	@Override
	public void setVersion(IPdfName value) {
		// When Version already exists, the stored name object is renamed in place instead of the
		// entry being replaced.
		if (this.dictionary.hasEntry("Version")) {
			this.dictionary.findEntry("Version").getAsName().setName(value.getName());
		} else
			this.dictionary.putEntry("Version", value);
	}

	@Override
	public Pages getPages() {
		// The page tree is built from the Pages entry on the first call and reused afterwards.
		if (this.pages == null) {
			this.pages = PdfObjectFactory.createPageTree(this.dictionary.getEntry("Pages").getAsObject());
		}
		return this.pages;
	}

	@Override
	public int getPageMode() {
		if (this.dictionary.hasEntry("PageMode")) {
			// The name text is mapped to a PageMode constant; a missing entry gives PageMode.NONE
			// (0).
			return GeometryHelper.toPageModeIndex(this.dictionary.getEntry("PageMode").getAsName().getText());
		}
		return PageMode.NONE;
	}

	@Override
	public void setPageMode(int value) {
		IPdfName name = PdfObjectFactory.createName(GeometryHelper.toPageModeName(value));
		// For an indirect PageMode entry, the new name is registered on the referenced object so
		// the reference stays in place; otherwise the direct entry is added.
		if (this.dictionary.hasEntry("PageMode") && dictionary.getEntry("PageMode").isIndirect()) {
			this.dictionary.getEntry("PageMode").getAsObject().register(name);
		} else {
			this.dictionary.addEntry("PageMode", name);
		}
	}

	@Override
	public PdfDictionary2 getPerms() {
		if (this.dictionary.hasEntry("Perms")) {
			return this.dictionary.getEntry("Perms").getAsDictionary();
		} else {
			return null;
		}
	}

	@Override
	public PdfDictionary2 getViewerPreferences() {
		if (this.dictionary.hasEntry("ViewerPreferences")) {
			return this.dictionary.getEntry("ViewerPreferences").getAsDictionary();
		} else {
			return null;
		}
	}

	@Override
	public PdfArray3 getThreads() {
		if (this.dictionary.hasEntry("Threads")) {
			return this.dictionary.getEntry("Threads").getAsArray();
		} else {
			return null;
		}
	}

	public RenderingContext getOpenActionDest() {
		// A destination is built only when the OpenAction exists and is not a null object.
		if (this.getOpenAction() != null && !this.getOpenAction().isNull()) {
			// The OpenAction value is read as an array to build the destination.
			return PdfObjectFactory.createDestination(this.getOpenAction().getAsArray());
		}

		return null;
	}

	public void setOpenActionDest(RenderingContext value) {
		// The cast means a RenderingContext that is not a PdfObject2 throws ClassCastException.
		this.setOpenAction((PdfObject2) value);
	}

	@Override
	public PdfObject2 getOpenAction() {
		if (this.dictionary.hasEntry("OpenAction")) {
			return this.dictionary.getEntry("OpenAction");
		} else {
			return null;
		}
	}

	@Override
	public void setOpenAction(PdfObject2 value) {
		// Null removes the entry; only array or dictionary values are accepted, and any other
		// value throws ArgumentException3.
		if (value == null) {
			this.dictionary.removeEntry("OpenAction");
		} else if (value.getAsArray() != null || value.getAsDictionary() != null) {
			if (this.dictionary.hasEntry("OpenAction")) {
				this.dictionary.addEntry("OpenAction", value);
			} else {
				this.dictionary.putEntry("OpenAction", value);
			}
		} else {
			throw new ArgumentException3();
		}
	}

	@Override
	public PdfDictionary2 getAcroForm() {
		try {
			if (this.dictionary.hasEntry("AcroForm")) {
				return this.dictionary.getEntry("AcroForm").getAsDictionary();
			} else {
				return null;
			}
		} catch (PdfEncryptionException exception) {
			// An encryption failure while reading AcroForm is logged at INFO level and treated as
			// an absent form, returning null.
			LOGGER.log(Level.INFO, "Exception occur", exception);
		}
		return null;
	}

	@Override
	public NameTree getNameTree(boolean ensureExist) {
		if (this.nameTree == null) {
			// A Names entry counts only when it resolves to a dictionary.
			if (this.dictionary.hasEntry("Names") && this.dictionary.findEntry("Names").getAsDictionary() != null) {
				this.nameTree = PdfObjectFactory.loadNameTree(this.dictionary.getEntry("Names").getAsDictionary());
			} else if (ensureExist) {
				// With ensureExist, a new name tree is wrapped in an indirect object with a
				// freshly allocated object number and generation 0, then stored under Names.
				// Without ensureExist, null is returned and nothing is cached, so a later call
				// checks again.
				this.nameTree = PdfObjectFactory.createNameTree((FontMetrics2) this);
				PdfObject pdfObject = PdfObjectFactory.createIndirectObject(this, this.getXrefTable().allocateObjectNumber(), 0, this.nameTree);
				this.dictionary.putEntry("Names", pdfObject);
			} else
				return null;
		}
		return this.nameTree;
	}

	@Override
	public NameTree getOrCreateNameTree() {
		if (this.nameTree == null) {
			// A missing or non-dictionary Names entry is delegated to getNameTree(true), so this
			// method creates the tree rather than returning null.
			if (!this.dictionary.hasEntry("Names") || this.dictionary.findEntry("Names").getAsDictionary() == null)
				return getNameTree(true);

			this.nameTree = PdfObjectFactory.loadNameTree(this.dictionary.getEntry("Names").getAsDictionary());
		}

		return this.nameTree;
	}

	@Override
	public OutlineNode getOutlines() {
		// The outline item is cached only when Outlines resolves to a dictionary; otherwise null
		// is returned and the next call tries again.
		if (this.outlines == null && this.dictionary.hasEntry("Outlines") && this.dictionary.findEntry("Outlines").getAsDictionary() != null)
			this.outlines = PdfObjectFactory.createOutlineItem(this.dictionary.getEntry("Outlines").getAsObject());

		return this.outlines;
	}

	@Override
	public PdfDictionary2 getDests() {
		if (this.dictionary.hasEntry("Dests"))
			return this.dictionary.getEntry("Dests").getAsDictionary();

		return null;
	}

	@Override
	public PdfObject getStructTreeRoot() {
		if (this.dictionary.hasEntry("StructTreeRoot"))
			return this.dictionary.getEntry("StructTreeRoot").getAsObject();

		return null;
	}

	@Override
	public PdfStream getMetadata() {
		return this.dictionary.getMetadata();
	}

	@Override
	public void setMetadata(PdfStream value) {
		// A null stream is ignored. Otherwise only the cached collection is replaced by one parsed
		// from the stream, and the catalog's Metadata entry is left untouched.
		if (value == null)
			return;

		this.xmpMetadata = new XmpMetadataCollection(value.getStreamHandle().getStream());
	}

	@Override
	public void setXmpMetadata(XmpMetadataCollection metadata) {
		this.xmpMetadata = metadata;
		// The new collection is written straight away, without encryption sync.
		this.saveXmpMetadata(this.xmpMetadata, false);
	}

	@Override
	public Object getCollection() {
		if (this.dictionary.hasEntry("Collection")) {
			return this.dictionary.getEntry("Collection");
		}

		return null;
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(DocumentCatalog.class.getName());
	private PdfDictionary2 dictionary;
	private PageTree pages;
	private NameTree nameTree;
	private OutlineNode outlines;
	private XmpMetadataCollection xmpMetadata;
	private StructureHelper structureHelper;
	/**
	 * Guards creation of the structure helper in getStructureHelper.
	 */
	private final Object lock = new Object();

	/**
	 * Saves the XMP Metadata to the object stream.
	 */
	@Override
	public void saveXmpMetadata(XmpMetadataCollection metadata, boolean syncEncrypt) {

		PdfStream metadataDictionary = null;
		if (this.dictionary.hasEntry("Metadata")) {
			// An existing stream is reused for the write. If the entry resolves to an object
			// without a stream and syncEncrypt is set, that object is registered with the xref
			// table, and a new stream is created further down.
			PdfObject metadataObject = this.dictionary.getEntry("Metadata").getAsObject();
			if (metadataObject != null) {
				metadataDictionary = metadataObject.getStream();
				if (metadataDictionary == null && syncEncrypt) {
					getXrefTable().register(metadataObject);
				}
			}
		}

		MemoryStream2 memoryStream = new MemoryStream2();
		// The whole collection is serialized into memory first, so both branches below write from
		// the same bytes.
		metadata.saveToStream(memoryStream, 0);
		if (metadataDictionary == null) {
			metadataDictionary = PdfObjectFactory.createDocumentStream(this, 0, memoryStream.toArray(), true);
		} else {
			// The existing stream is rewritten through its handle, using compression options built
			// from 0 and a write context over that stream.
			CompressionOptions compressionOptions = CompressionOptionsFactory.create(0);
			PdfWriteContext writeContext = new PdfWriteContext((FontMetrics2) TypeHelper.castAs(metadataDictionary, FontMetrics2.class));
			metadataDictionary.getStreamHandle().saveToStream(compressionOptions, writeContext, memoryStream);
		}

		// The entry is always repointed at the stream's object, and Type and Subtype are set on
		// every save, so a reused stream ends with the same markers as a new one.
		this.dictionary.putEntry("Metadata", metadataDictionary.getObject());
		metadataDictionary.addEntry("Type", new PdfName("Metadata"));
		metadataDictionary.addEntry("Subtype", new PdfName("XML"));
	}

	private void syncMetadata(boolean syncEncrypt) {
		// Acts only when syncEncrypt is set and Metadata resolves to an object.
		if (syncEncrypt && this.dictionary.hasEntry("Metadata")) {
			PdfObject metadataObject = this.dictionary.getEntry("Metadata").getAsObject();
			if (metadataObject != null) {
				new PdfIndirectObject(TypeHelper.castAs(metadataObject, FontMetrics2.class), metadataObject.getObjectNumber(), metadataObject.getGenerationNumber(),
						new PdfNull());
			}
		}
	}

	@Override
	public void setMetadataBytes(byte[] values, boolean syncEncrypt) {
		// The raw bytes become a new stream as they are. The cached xmpMetadata collection is not
		// updated here, so a collection cached earlier by getXmpMetadata stays as it was.
		PdfStream metadataDictionary = PdfObjectFactory.createDocumentStream(this, 0, values, true);
		syncMetadata(syncEncrypt);

		this.dictionary.addEntry("Metadata", metadataDictionary.getObject());
		metadataDictionary.addEntry("Type", new PdfName("Metadata"));
		metadataDictionary.addEntry("Subtype", new PdfName("XML"));
	}

	@Override
	public void removeOutlines() {
		// Both the entry and the cache are cleared, so getOutlines returns null until an Outlines
		// dictionary is present again.
		this.getAsDictionary().removeEntry("Outlines");
		this.outlines = null;
	}

	/**
	 * Gets the XMP Metadata from the object stream.
	 * 
	 * @return the xmpMetadata
	 */
	@Override
	public XmpMetadataCollection getXmpMetadata() {

		// Parsing starts from position 0 of the stream, and the handle is disposed in the finally
		// block even if parsing throws. When the stream is null, the cache stays null and null is
		// returned, so the next call tries again.
		if (this.xmpMetadata == null) {
			if (this.getMetadata() != null) {
				StreamHandle streamHandle = this.getMetadata().getStreamHandle();
				try {
					Stream stream = this.getMetadata().getStreamHandle().getStream();
					if (stream != null) {
						stream.seek(0L, 0);
						this.xmpMetadata = new XmpMetadataCollection(stream);
					}
				} finally {
					streamHandle.dispose();
				}
			} else {
				// Without a Metadata stream, a getter call adds one: an empty collection is
				// created and saved into the catalog.
				this.xmpMetadata = new XmpMetadataCollection();
				this.saveXmpMetadata(this.xmpMetadata, false);
			}
		}
		return this.xmpMetadata;
	}

	/**
	 * Gets the structure helper.
	 * 
	 * @return the structureHelper
	 */
	@Override
	public StructureHelper getStructureHelper() {
		if (this.structureHelper == null) {
			synchronized (lock) {
				// Built once over the catalog dictionary and reused.
				this.structureHelper = new StructureHelper(getAsDictionary());
			}
		}

		return this.structureHelper;
	}

	@Override
	public void setPermission(String name, PdfObject2 permission) {
		// A null or empty name is ignored.
		if (StringHelper.isNullOrEmpty(name))
			return;

		PdfDictionary2 permissionsDict = this.getPerms();
		// A missing Perms dictionary is created holding the first entry and then stored. In an
		// existing dictionary, a present key goes through addEntry and a new key goes through
		// putEntry.
		if (permissionsDict == null) {
			permissionsDict = PdfObjectFactory.createDictionaryObject((FontMetrics2) this);
			permissionsDict.putEntry(name, permission);
			this.dictionary.putEntry("Perms", permissionsDict);
		} else if (permissionsDict.hasEntry(name)) {
			permissionsDict.addEntry(name, permission);
		} else
			permissionsDict.putEntry(name, permission);
	}

}
