package com.belvovio.parser.internal.c.a.i.internal.cdrreader;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.c.a.i.fileformats.cdr.objects.CdrBbox;
import com.belvovio.parser.internal.c.a.i.fileformats.cdr.objects.CdrDictionaryItem;
import com.belvovio.parser.internal.c.a.i.fileformats.cdr.objects.CdrDocument;
import com.belvovio.parser.internal.c.a.i.fileformats.cdr.objects.CdrFlgs;
import com.belvovio.parser.internal.c.a.i.fileformats.cdr.objects.CdrObject;
import com.belvovio.parser.internal.c.a.i.fileformats.cdr.objects.CdrObjectContainer;
import com.belvovio.parser.internal.c.a.i.fileformats.cdr.objects.CdrPage;
import com.belvovio.parser.internal.c.a.i.fileformats.cdr.objects.CdrPpdt;
import com.belvovio.parser.internal.c.a.i.imageloadoptions.CdrLoadOptions;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.i.internal.cdrfactory.CdrLoaderRegistry;
import com.belvovio.parser.internal.c.a.i.internal.cdrfactory.CdrObjectFactory;
import com.belvovio.parser.internal.c.a.i.internal.cdrloaders.ArrayHandler;
import com.belvovio.parser.internal.c.a.i.internal.cdrloaders.PageLoader;
import com.belvovio.parser.internal.c.a.i.internal.cdrprofiles.StreamContainerDictionary;
import com.belvovio.parser.internal.c.a.i.internal.collections.IntKeyDictionary;
import com.belvovio.parser.internal.c.a.i.internal.compression.PieceEntry;
import com.belvovio.parser.internal.c.a.i.internal.containers.ComponentEntry;
import com.belvovio.parser.internal.c.a.i.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.c.a.i.internal.runtime.TiffBaseObject;
import com.belvovio.parser.internal.c.a.i.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.BitConverter2;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.zip.ZipArchiveReader;
import com.belvovio.parser.internal.c.a.i.system.IDisposable;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.List;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;
import com.belvovio.parser.internal.c.a.i.system.io.StreamReader;

import java.util.Iterator;

/**
 * Corel document reader
 */
public final class CdrDocumentReader extends DisposableObject
{
	/** load options */
	private final CdrLoadOptions loadOptions;
	/** document object */
	private CdrDocument document;
	/** data file streams */
	private final List<CdrChunkStream> dataStreams = new List<CdrChunkStream>();
	/** page index */
	private final IntKeyDictionary<PageEntry> pageIndex = new IntKeyDictionary<PageEntry>();
	/** source stream */
	private final Stream source;
	/** document format */
	private final int format;
	/** Version */
	private int version;
	/** Color depth */
	private int colorDepth;
	/** CDR object factory */
	private final CdrObjectFactory objectFactory = new CdrObjectFactory();
	/** color profile streams */
	private final StreamContainerDictionary profileStreams = new StreamContainerDictionary();
	/** List of disposable objects */
	private final List<IDisposable> disposables = new List<IDisposable>();

	// ---------------------------------------------------------------------
	// Properties

	public final int getVersion()
	{
		return this.version;
	}
	public final void setVersion(int value)
	{
		this.version = value;
	}

	public final int getColorDepth()
	{
		return this.colorDepth;
	}
	public final void setColorDepth(int value)
	{
		this.colorDepth = value;
	}

	public final CdrDocument getDocument()
	{
		return this.document;
	}

	public final StreamContainerDictionary getProfileStreams()
	{
		return this.profileStreams;
	}

	public final CdrObjectFactory getObjectFactory()
	{
		return this.objectFactory;
	}

	public final CdrLoadOptions getLoadOptions()
	{
		return this.loadOptions;
	}

	// ---------------------------------------------------------------------
	// Constructors

	public CdrDocumentReader(Stream source, CdrLoadOptions loadOptions)
	{
		// Peeks the first four bytes to find the format; detectFormat restores the stream
		// position.
		this.format = detectFormat(source);
		this.source = source;
		this.loadOptions = loadOptions;
	}

	// ---------------------------------------------------------------------
	// Public methods

	public final boolean parsePage(int pageId) 
	{
		if (!pageIndex.containsKey(pageId))
		{
			throw new ArgumentException(StringUtils.format("PageId={0} not existing", new Object[] { Integer.valueOf(pageId) }));
		}
		PageEntry entry = pageIndex.get(pageId);
		CdrPage page = entry.getPage();

		if (page == null)
			return false;

		// A page is read only while it has no children, so repeated calls do not load its objects
		// twice.
		if (page.getChildObjects().isEmpty())
		{
			// Rewinds to where the page data was skipped during the first pass, so the page's
			// objects are read on demand.
			entry.getStream().getBaseStream().setPosition(entry.getDataPosition());
			this.document.setLastChild(page);
			this.readChildStream(page, entry.getStream(), entry.getState());
			return true;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Detects if stream contains a CDR document
	 *
	 * @param stream Source
	 * @return TRUE if success
	 */
	public static boolean isCdrFile(Stream stream) 
	{
		try
		{
			int format = detectFormat(stream);

			// Anything that is not ZIP or RIFF is rejected before any reading.
			if (format < 0)
				return false;

			CdrChunkStream formated = openSource(format, stream, true);
			try
			{
				int[] states = new int[] { 0 };
				boolean failed = !readVersionInfo(formated, states);
				int version = states[0];

				if (failed)
					return false;

				// A version of 0 means the version byte was outside the known ranges.
				if (version > 0)
					return true;
				else
					return false;
			}
			finally
			{
				if (formated != null)
					formated.dispose();
			}
		}
		catch (RuntimeException err)
		{
		}
		return false;
	}

	/**
	 * Loads a CDR document from a stream
	 *
	 * @return TRUE if success
	 */
	public final boolean loadDocument()
	{
		if (this.format == 0)
		{
			// For the ZIP format, the data files and color profiles are loaded before the root
			// content stream is opened.
			this.loadEmbeddedFiles();
		}

		CdrChunkStream formated = openSource(this.format, this.source, false);
		try
		{
			if (formated == null) return false;

			int[] states = new int[] { 0 };
			boolean failed = !readVersionInfo(formated, states);
			int version = states[0];

			if (failed)
				return false;
			this.version = version;
			boolean retVal = this.readDocument(formated);

			// For a ZIP source, the unpacked root stream is owned by this reader and is disposed
			// with it.
			if (this.source != formated.getBaseStream())
				this.disposables.addItem(formated.getBaseStream());
			return retVal;
		}
		finally
		{
			if (formated != null)
				formated.dispose();
		}
	}

	/**
	 * Reads whole document
	 *
	 * @param stream Chunks stream
	 * @return True if success
	 */
	public final boolean readDocument(CdrChunkStream stream)
	{
		// Version 0 means the header gave no known version.
		if (this.version == 0)
			return false;

		// Goes back to offset 0 so that the RIFF header read by readVersionInfo is parsed again as
		// the root chunk.
		stream.getBaseStream().seek(0, 0);
		this.document = CdrDocument.create(this.loadOptions, this.profileStreams);
		return this.readChildren(stream, this.document, null);
	}

	/**
	 * Reads the container children
	 *
	 * @param stream the source stream
	 * @param container target container
	 * @return true if success
	 */
	public final boolean readChildren(CdrChunkStream stream, CdrObjectContainer container, int[] states) 
	{
		// Reads objects one after another until the stream ends; it stops at the first object that
		// fails.
		while (!stream.isEndOfStream())
		{
			if (!this.readObject(stream, container, states))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads next object
	 *
	 * @param stream the source stream
	 * @param parent the parent container
	 * @return true if success
	 */
	public final boolean readObject(CdrChunkStream stream, CdrObject parent, int[] states)
	{
		// Objects that are not containers put their children into the parent's container.
		CdrObjectContainer container = (CdrObjectContainer) (TypeUtils.isInstanceOf(parent, CdrObjectContainer.class) ? parent : parent.getParent());
		// eat zeros
		try
		{
			// Zero padding bytes between chunks are skipped.
			while (!stream.isEndOfStream() && (stream.readByte() & 0xFF) == 0)
			{

			}
		}
		catch (RuntimeException ex)
		{
			DiagnosticLog.logException(ex);
			throw ex;
		}

		if (stream.isEndOfStream())
			return true;

		// Steps back over the first non-zero byte, which belongs to the chunk type.
		stream.getBaseStream().seek(-1, 1);
		// read object header
		int type1 = stream.readInt32();
		int size1 = stream.readInt32();

		if (states != null && states.length > 0)
		{
			// With a state table, the size field is an index into that table; an index outside the
			// table fails the read.
			if (size1 < 0 || size1 >= states.length)
				return false;
			size1 = states[size1];
		}

		if (size1 < 0)
			return false;

		// Every branch ends by seeking to startPosition + size1, so the next chunk is found even
		// when a loader reads less or more.
		long startPosition = stream.getBaseStream().getPosition();

		int type2 = 0;
		if (type1 == 0x46464952 || type1 == 0x5453494C)
		{
			// header is a chunk table
			type2 = stream.readInt32();
			// In version 700 and later, a list tagged with this type is handled as a plain chunk
			// rather than a container.
			if (type2 == 0x746C7473 && version >= 700)
				type1 = type2;
		}

		if (type1 == 0x46464952 || type1 == 0x5453494C)
		{
			CdrObjectContainer lastContainer = container.getLastChild();

			if (lastContainer != null)
				container = lastContainer;

			// The size includes the four-byte list type that was already read.
			int headerSize = size1 - 4;
			if (type2 == 0x72706D63)
			{
				// Compressed lists carry their own compressed size, followed by a 12-byte gap and
				// a fixed name and two check values; any mismatch fails the read.
				headerSize = stream.readInt32();
				stream.getBaseStream().seek(12, 1);
				int name = stream.readInt32();
				if (name != 0x676E5043)
				{
					return false;
				}
				if (stream.readInt16() != 1)
					return false;
				if (stream.readInt16() != 4)
					return false;
			}
			else if (type2 == 0x65676170)
			{
				// page header
				CdrPage page = new CdrPage();
				new PageLoader().load(stream, this, page, 0);
				this.document.addChildObject(page);
				PageEntry pageEntry = new PageEntry();
				pageEntry.setStream(stream);
				pageEntry.setLength(headerSize);
				pageEntry.setDataPosition(stream.getBaseStream().getPosition());
				pageEntry.setPage(page);
				pageEntry.setState(states);
				this.pageIndex.add(page.getId(), pageEntry.duplicate());
				this.document.setPageCount(document.getPageCount() + 1);
				// Only page 0 is parsed right away; other pages are recorded in the index and
				// skipped.
				if (page.getId() > 0)
				{
					// Don't read page now, read it only on demand
					stream.getBaseStream().seek(startPosition + size1, 0);
					return true;
				}
			}
			// objects of the last page
			else if (type2 == 0x206A626F)
			{
				container = document.getLastChild();
			}
			// groups and links
			else if (type2 == 0x20707267 || type2 == 0x676B6E6C)
			{
				DiagnosticLog.logMessage("group");
			}
			// version tables: the high byte holds the version code
			else if ((type2 & 0xFFFFFF) == 0x524443 || (type2 & 0xFFFFFF) == 0x726463 || (type2 & 0xFFFFFF) == 0x724443)
			{
				// The high byte of the tag is the version character; for example 0x58 gives
				// (0x58-0x37)*100 = 3300.
				int versionCode = (int) ((long) (type2 & 0xFF000000) >> 24);
				this.version = decodeVersionByte((byte) versionCode);
				// Versions below 600 use 16-bit color depth, later versions use 32-bit.
				this.colorDepth = (this.version < 600 ? 16 : 32);
			}
			// vector data
			else if (type2 == 0x74636576 || type2 == 0x74706C63)
			{
				DiagnosticLog.logMessage("Vector");
			}

			boolean compressed = type2 == 0x72706D63;
			Stream subStream = extractStream(stream, headerSize, compressed);
			this.disposables.addItem(subStream);
			// Unpacked streams stay open, since an outer list or a page entry may still read them,
			// and are disposed with the reader.
			CdrChunkStream substream = new CdrChunkStream(subStream);

			try
			{
				if (!compressed)
				{
					this.readChildStream(container, substream, states);
				}
				else
				{
					// For compressed lists, the bytes left in the chunk after the compressed data
					// hold a compressed table of four-byte values that replaces sizes in the child
					// chunks.
					long newSize = size1 + startPosition - stream.getBaseStream().getPosition();
					ComponentEntry subStates = new ComponentEntry();

					Stream contextStream = extractStream(stream, (int) newSize, true);
					try
					{
						byte[] state = new byte[4];
						// A trailing piece shorter than four bytes is dropped.
						while (contextStream.read(state, 0, state.length) == state.length)
						{
							int i = BitConverter2.toInt32(state, 0);
							subStates.add(i);
						}
					}
					finally
					{
						contextStream.dispose();
					}
					this.readChildStream(container, substream, subStates.toArray());
				}
			}
			finally
			{
				substream.close();
			}
		}
		else
		{
			CdrObject cdrObj = this.createObject(stream, type1, size1);

			if (isLoadable(cdrObj))
			{

				// special case for 'bbox'
				if (TypeUtils.isInstanceOf(cdrObj, CdrBbox.class))
				{
					// Bounding boxes are put in through insertObject rather than appended.
					container.insertObject(cdrObj);
				}
				// special case for 'PPDT'
				else if (TypeUtils.isInstanceOf(cdrObj, CdrPpdt.class) && addToChildContainer(container, cdrObj))
				{
				}
				else
				{
					// A PPDT object goes to the first child that asks for the next child; if none
					// asks, it is appended here.
					container.addChildObject(cdrObj);
				}
			}
		}
		stream.getBaseStream().seek(startPosition + size1, 0);
		return true;
	}


	/**
	 * Releases the managed resources
	 */
	@Override
	protected void releaseManagedResources()
	{
		// dispose the profile streams
		Iterator profileIterator = this.profileStreams.iterator();
		while (profileIterator.hasNext())
		{
			KeyValuePair item = (KeyValuePair) profileIterator.next();
			((StreamContainer) item.getValue()).getStream().dispose();
			((StreamContainer) item.getValue()).dispose();
		}
		this.profileStreams.clear();

		// dispose the data streams
		Iterator dataIterator = this.dataStreams.iterator();
		try
		{
			while (dataIterator.hasNext())
			{
				CdrChunkStream item = (CdrChunkStream) dataIterator.next();
				item.getBaseStream().dispose();
				item.dispose();
			}
		}
		finally
		{
			if (TypeUtils.canCastTo(dataIterator, IDisposable.class))
				((IDisposable) dataIterator).dispose();
		}
		this.dataStreams.clear();

		// dispose the page streams
		Iterator pageIterator = this.pageIndex.iterator();
		try
		{
			while (pageIterator.hasNext())
			{
				IntKeyDictionary.Entry item = (IntKeyDictionary.Entry) pageIterator.next();
				((PageEntry) item.getValue()).getStream().getBaseStream().dispose();
				((PageEntry) item.getValue()).getStream().dispose();
			}
		}
		finally
		{
			if (TypeUtils.canCastTo(pageIterator, IDisposable.class))
				((IDisposable) pageIterator).dispose();
		}
		this.pageIndex.clear();

		// dispose the other streams
		Iterator disposableIterator = this.disposables.iterator();
		try
		{
			while (disposableIterator.hasNext())
			{
				IDisposable item = (IDisposable) disposableIterator.next();
				if (item != null)
					item.dispose();
			}
		}
		finally
		{
			if (TypeUtils.canCastTo(disposableIterator, IDisposable.class))
				((IDisposable) disposableIterator).dispose();
		}

		this.disposables.clear();

		// dispose document
		if (this.document != null)
		{
			this.document.dispose();
			this.document = null;
		}
		super.releaseManagedResources();
	}

	// ---------------------------------------------------------------------
	// Initialization methods

	private static boolean readVersionInfo(CdrChunkStream stream, int[] version)
	{
		// -1 is the result left in place when the header is not valid.
		version[0] = -1;

		// check RIFF header name
		int sig = stream.readInt32();
		if (sig != 0x46464952)
			return false;

		// check file type
		stream.readInt32(); // Chunk data size. Drop it.
		// The file type takes three bytes and the fourth byte holds the version character.
		int type = stream.readInt24();

		if (type == 0x524443 || type == 0x724443)
		{
			version[0] = decodeVersionByte(stream.readByte());
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Decodes version from version byte in a file header
	 *
	 * @param ver version byte
	 * @return Human-readable version
	 */
	private static int decodeVersionByte(byte ver)
	{
		// Characters '1' to '9' map to 100 to 900, and 'A' and above map to 1000 and up; 0x20 maps
		// to 300, and the other values map to 0.
		if ((ver & 0xFF) == 0x20)
			return 300;
		else if ((ver & 0xFF) < 0x31)
			return 0;
		else if ((ver & 0xFF) < 0x3A)
			return (((ver & 0xFF) - 0x30) * 100);
		else if ((ver & 0xFF) < 0x41)
			return 0;
		else
			return (((ver & 0xFF) - 0x37) * 100);
	}

	// -----------------------------------------------------------------------
	// Utility methods

	/**
	 * Gets the location of root file in a CDR ZIP archive
	 *
	 * @param zip archive
	 * @return the path
	 */
	private static String getContentPath(ZipArchiveReader zip)
	{
		// The root content is in root.dat when present, otherwise in riffdata.cdr.
		String rootFile = "content\\root.dat";
		if (!zip.containsEntry(rootFile))
			rootFile = "content\\riffdata.cdr";
		return rootFile;
	}

	/**
	 * Extracts a child stream from a parent chunks stream
	 *
	 * @param parent parent stream
	 * @param length length of the chunk
	 * @param unpack need to unpack
	 * @return the extracted stream object
	 */
	private static Stream extractStream(CdrChunkStream parent, int length, boolean unpack) 
	{
		Stream baseStream = parent.getBaseStream();
		long position = baseStream.getPosition();
		SliceStream newStream = new SliceStream(baseStream, position, length);
		if (!unpack)
			return newStream;

		MemoryStream stream = new MemoryStream();
		try
		{
			byte[] buffer = new byte[1024];
			PieceEntry ds = new PieceEntry(newStream, 1);
			try
			{
				int readCount;
				while ((readCount = ds.read(buffer, 0, buffer.length)) > 0)
				{
					stream.write(buffer, 0, readCount);
				}
			}
			finally
			{
				ds.dispose();
			}
		}
		finally
		{
			newStream.dispose();
		}
		// After unpacking, the parent is moved past the whole chunk, since the decompressor may
		// not end exactly there.
		baseStream.setPosition(position + length);
		stream.setPosition(0);
		return stream;
	}

	/**
	 * Detects if a stream contains RIFF or ZIP file.
	 * Does NOT detect anything else.
	 *
	 * @param source stream
	 * @return 0 if ZIP, 1 if RIFF, -1 otherwise.
	 */
	private static int detectFormat(Stream source)
	{
		// ZIP: 0x04034B50
		// RIFF: 0x46464952

		byte[] buffer = new byte[4];
		source.read(buffer, 0, 4);
		// Steps back four bytes after the peek; this assumes all four bytes were read.
		source.setPosition(source.getPosition() - 4);
		// The bytes are read little-endian, so "RIFF" gives 0x46464952 and "PK\3\4" gives
		// 0x04034B50.
		int v = ((buffer[3] & 0xFF) << 24) | ((buffer[2] & 0xFF) << 16) | ((buffer[1] & 0xFF) << 8) | (buffer[0] & 0xFF);

		if (v == 0x04034B50)
			return 0;
		else if (v == 0x46464952)
			return 1;
		else
			return -1;
	}

	/**
	 * Creates chunks reader depending on source format
	 *
	 * @param format source format
	 * @param source source stream
	 * @param decompress need to decompress
	 * @return Ready to use chunks reader
	 */
	private static CdrChunkStream openSource(int format, Stream source, boolean decompress)
	{
		if (format < 0)
			return null;

		if (format == 0)
		{
			ZipArchiveReader zip = new ZipArchiveReader(source);
			try
			{
				MemoryStream stream = zip.extractEntry(getContentPath(zip));
				// The extracted entry is a memory stream, so it stays usable after the archive is
				// disposed.
				return new CdrChunkStream(stream, decompress);
			}
			finally
			{
				zip.dispose();
			}
		}
		else if (format == 1)
		{
			return new CdrChunkStream(source);
		}
		else
		{
			return null;
		}
	}

	private static boolean addToChildContainer(CdrObjectContainer container, CdrObject item)
	{
		List children = container.getChildObjects();
		for (int i = 0, size = children.size(); i < size; i++)
		{
			CdrObjectContainer childNeedsAChild = TypeUtils.asType(children.get_Item(i), CdrObjectContainer.class);
			// Only the first child marked this way gets the item, and the mark is then cleared.
			if (childNeedsAChild != null && childNeedsAChild.getLoadToLastChild())
			{
				childNeedsAChild.addChildObject(item);
				childNeedsAChild.setLoadToLastChild(false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Determines if object is loadable
	 *
	 * @param obj Object instance to load
	 * @return True if loadable
	 */
	private static boolean isLoadable(CdrObject obj)
	{
		if (obj == null)
			return false;
		// Dictionary items and flag records are loaded for their side effects only and are not
		// added to the tree.
		if (TypeUtils.isInstanceOf(obj, CdrDictionaryItem.class))
			return false;
		if (TypeUtils.isInstanceOf(obj, CdrFlgs.class))
			return false;
		return true;
	}

	private boolean readChildStream(CdrObjectContainer container, CdrChunkStream substream, int[] states)
	{
		return this.readChildren(substream, container, states);
	}

	private void loadEmbeddedFiles()
	{
		// parse possible embedded files
		long pos = this.source.getPosition();
		ZipArchiveReader zip = new ZipArchiveReader(this.source);

		try
		{
			String name = "content\\dataFileList.dat";
			if (zip.containsEntry(name))
			{
				MemoryStream stream = zip.extractEntry(name);

				try
				{
					StreamReader reader = new StreamReader(stream);

					try
					{
						while (!reader.getEndOfStream())
						{
							// Each line of the list names one data file under content\data; the
							// list index is the stream number used by resolveStream.
							name = StringUtils.concat(new String[] { "content\\data\\", reader.readLine() });
							this.dataStreams.addItem(new CdrChunkStream(zip.extractEntry(name)));
						}
					}
					finally
					{
						reader.dispose();
					}
				}
				finally
				{
					stream.dispose();
				}
			}

			// parse color profiles
			String rootPath = "color/profiles/";

			Iterator subDirectories = zip.listEntries(rootPath, true).iterator();

			try
			{
				while (subDirectories.hasNext())
				{
					String subDir = (String) subDirectories.next();
					List files = zip.listEntries(StringUtils.concat(new String[] { rootPath, subDir, "/" }), false);

					if (!files.isEmpty())
					{
						// Only the first file of each profile directory is kept, and an existing
						// key is not replaced.
						if (!this.profileStreams.containsKey(subDir))
							this.profileStreams.addItem(subDir, new StreamContainer(zip.extractEntry(StringUtils.concat(new String[] { rootPath, subDir, "/", (String) files.get_Item(0) }))));
					}
				}
			}
			finally
			{
				if (TypeUtils.canCastTo(subDirectories, IDisposable.class))
					((IDisposable) subDirectories).dispose();
			}
		}
		finally
		{
			zip.close();
		}

		// return original position
		this.source.setPosition(pos);
	}


	private CdrObject createObject(CdrChunkStream stream, int type, int size)
	{
		long position = stream.getBaseStream().getPosition();

		CdrObject obj = this.objectFactory.createObject(type);
		if (obj != null)
		{
			obj.setDocument(this.document);
			ArrayHandler loader = CdrLoaderRegistry.getLoader(obj);
			if (loader != null)
			{
				int[] newSize = new int[] { size };
				CdrChunkStream userStream = this.resolveStream(stream, newSize);
				loader.load(userStream, this, obj, newSize[0]);
			}
		}
		// This seek is relative to the current position, not absolute; readObject later seeks to
		// the absolute chunk end anyway.
		stream.getBaseStream().seek(position + size, 1);
		return obj;
	}

	private CdrChunkStream resolveStream(CdrChunkStream parent, int[] size) 
	{
		// From version 1600 on, a 16-byte body is a locator: a stream index, the real size and an
		// offset into that data stream.
		if (this.version < 1600 || size[0] != 0x10)
			return parent;

		int stream = parent.readInt32();
		size[0] = parent.readInt32();

		if (stream >= 0 && stream < this.dataStreams.size())
		{
			int locatorSize = parent.readInt32();

			// setup substream of the data stream
			CdrChunkStream subStream = this.dataStreams.get_Item(stream);
			// The shared data stream is moved to the locator offset; callers use it right away
			// before another locator moves it again.
			subStream.getBaseStream().seek(locatorSize, 0);

			return subStream;
		}
		else if (stream == -1)
		{
			// An index of -1, or any index out of range, keeps reading from the parent stream.
			return parent;
		}

		return parent;
	}
	
	/**
	 * Page entry stored in CDR document page index
	 */
	public static class PageEntry extends TiffBaseObject
	{
		/**
		 * Gets or sets the stream
		 */
						private CdrChunkStream stream;
						public final CdrChunkStream getStream()
						{
								return this.stream;
						}
						public final void setStream(CdrChunkStream value)
						{
								this.stream = value;
						}
		/**
		 * Gets or sets the length
		 */
						private int length;
						public final int getLength()
						{
								return this.length;
						}
						public final void setLength(int value)
						{
								this.length = value;
						}
		/**
		 * Gets or sets the position
		 */
						private long position;
						public final long getDataPosition()
						{
								return this.position;
						}
						public final void setDataPosition(long value)
						{
								this.position = value;
						}
		/**
		 * Gets or sets the page
		 */
						private CdrPage page;
						public final CdrPage getPage()
						{
								return this.page;
						}
						public final void setPage(CdrPage value)
						{
								this.page = value;
						}
		/**
		 * Gets or sets component states
		 */
						private int[] state;
						public final int[] getState()
						{
								return this.state;
						}
						public final void setState(int[] value)
						{
								this.state = value;
						}
		/**
		 * Copies this instance to the target
		 * 
		 * @param target The target
		 */
		public void copyTo(PageEntry target)
		{
			target.stream = this.stream;
			target.length = this.length;
			target.position = this.position;
			target.page = this.page;
			target.state = this.state;
		}

		/**
		 * Duplicate the object
		 * 
		 * @return The duplicated object
		 */
		public PageEntry duplicate()
		{
			PageEntry clone = new PageEntry();
			this.copyTo(clone);
			return clone;
		}

		/**
		 * Determines whether this instance is same as the specified.
		 * 
		 * @param other The other.
		 * @return true if same.
		 */
		private boolean isSameAs(PageEntry other)
		{
			// Streams, pages and state arrays are compared by reference.
			return other.stream == this.stream
					&& other.length == this.length
					&& other.position == this.position
					&& other.page == this.page
					&& other.state == this.state;
		}

		/**
		 * Determines whether two objects are equal.
		 * 
		 * @param obj The another object.
		 * @return true if objects are equal.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (!(obj instanceof PageEntry))
			{
				return false;
			}
			return this.isSameAs((PageEntry) obj);
		}

		/**
		 * Returns hash code for this object.
		 * 
		 * @return The hash code.
		 */
		@Override
		public int hashCode()
		{
			// Uses only the length and the position, which agrees with equals.
			return this.length ^ (int)this.position;
		}

		/**
		 * Determines whether two objects are equal.
		 * 
		 * @param value1 The first object.
		 * @param value2 The second object.
		 * @return true if objects are equal.
		 */
		public static boolean areEqual(PageEntry value1, PageEntry value2)
		{
			return value1.equals(value2);
		}

		/**
		 * Clones this instance.
		 * 
		 * @return The cloned value.
		 */
		@Override
		public Object Clone()
		{
			return this.duplicate();
		}

		/**
		 * Clones this instance to target object.
		 * 
		 * @param clone The target object.
		 */
		@Override
		public void CloneTo(Object clone)
		{
			this.copyTo((PageEntry)clone);
		}

	}
}
