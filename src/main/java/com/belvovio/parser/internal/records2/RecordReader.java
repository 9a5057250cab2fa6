package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.ILoadOptions;
import com.belvovio.parser.internal.drawing5.IWarningCallback;
import com.belvovio.parser.internal.drawing5.IWarningInfo;
import com.belvovio.parser.internal.drawing5.InvalidPasswordException;
import com.belvovio.parser.internal.drawing5.PptCorruptFileException;
import com.belvovio.parser.internal.drawing5.PptException;
import com.belvovio.parser.internal.drawing5.PptReadException;
import com.belvovio.parser.internal.drawing5.PptUnsupportedFormatException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.SignedPresentationWarning;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.WarningInfoException;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compound.CompoundFile;
import com.belvovio.parser.internal.compound.DirectoryEntry;
import com.belvovio.parser.internal.compound.RootEntry;
import com.belvovio.parser.internal.compound.StreamEntry;
import com.belvovio.parser.internal.drawing5.internal.text.Utf16Encoder;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 Presentation structure.

 Reads and writes the streams of a PowerPoint presentation: PowerPoint Document, Current User, Pictures,
 the summary information streams and the XML signatures.

 Principles of PowerPoint file structure reading:

 1 user.offsetToCurrentEdit  last UserEditAtom
 2 locate  PersistDirectoryAtom using offsetPersistDirectory
 3 load the persist objects listed in the PersistDirectoryAtom
 4 follow offsetLastEdit to the previous UserEditAtom and load the persist objects missing so far
 5 store all data in memory  for update
 */
public final class RecordReader
{
	public final byte[] getSummaryInformation()
	{
		return summaryInformation;
	}

	public final void setSummaryInformation(byte[] value)
	{
		this.summaryInformation = value;
	}

	public final byte[] getDocumentSummaryInformation()
	{
		return this.documentSummaryInformation;
	}

	public final void setDocumentSummaryInformation(byte[] documentSummaryInformation)
	{
		this.documentSummaryInformation = documentSummaryInformation;
	}

	public final PictureCollection getPictures()
	{
		return pictures;
	}

	public final CurrentUserAtom2 getPersistDirectory()
	{
		return persistDirectory;
	}

	public final PresentationRecordList getRecordStream()
	{
		return recordStream;
	}

	public final List<byte[]> getXmlSignatures()
	{
		return xmlSignatures;
	}

	public final void setXmlSignatures(List<byte[]> value)
	{
		this.xmlSignatures = value;
	}

	// It doesn't check password. It just determines if the presentation is encrypted.
	public static boolean isEncryptedDocument(CompoundFile compoundFile)
	{
		CurrentUserAtom currentUser = CurrentUserAtom.readCurrentUser(compoundFile);
		StreamEntry powerPointStream = (StreamEntry) compoundFile.getRoot().findChild("PowerPoint Document");
		byte[] powerPointDocumentData = powerPointStream.getData();
		MemoryStream2 powerPointDocument = new MemoryStream2(powerPointDocumentData);
		PresentationRecordList entries = new PresentationRecordList();
		UserEditAtom ua = (UserEditAtom) RecordReader.readRecordAt(powerPointDocument, currentUser.getOffsetToCurrentEdit() & 0xFFFFFFFFL, entries);
		PersistDirectory pd = (PersistDirectory) RecordReader.readRecordAt(powerPointDocument, ua.getOffsetPersistDirectory(), entries);
		for (RecordLink persistObject : pd.getEntries())
		{
			// read the record type from the record header
			int typeHeader = LittleEndianConverter.readUInt16LE(powerPointDocumentData, (int)((persistObject.getSecondOffset() & 0xFFFFFFFFL) + 2));
			if ((typeHeader & 0xFFFF) == 0x2F14) // record type 12052
			{
				return true;
			}
		}
		return false;
	}

	/**
	 Writes the presentation streams to the compound file.
	 */
	public final void write(CompoundFile compoundFile)
	{
		RootEntry root = compoundFile.getRoot();

		// Update the last user edit atom and the current user before the streams are written
		syncPersistDirectory();

		writePictures(compoundFile);
		writePowerPointDocument(compoundFile);
		writeSummaryInformation(compoundFile);
		writeCurrentUser(compoundFile);

		if (getXmlSignatures() != null && getXmlSignatures().size() > 0)
		{
			RootEntry xmlsignatures = new RootEntry("_xmlsignatures");
			root.addChild(xmlsignatures);
			for (byte[] signature : getXmlSignatures())
			{
				StreamEntry xmlsignature = new StreamEntry();
				xmlsignature.appendBytes(signature);
				xmlsignatures.addChild(xmlsignature);
			}
		}
	}

	private void syncPersistDirectory()
	{
		long persistIdSeq = this.getRecordStream().getTotalSize();

		this.getRecordStream().getUserEditAtom().setOffsetLastEdit(0);
		this.getRecordStream().getUserEditAtom().setLastSlideIdRef(this.getRecordStream().getPersistDirectoryOffset());
		this.getRecordStream().getUserEditAtom().setPersistIdSeq(((persistIdSeq & 0xFFFFFFFFL) + 2) & 0xFFFFFFFFL);

		//  Should point to (last) UserEditAtom.
		this.getPersistDirectory().getUser().setOffsetToCurrentEdit(this.getRecordStream().getUserEditOffset() & 0xFFFFFFFFL);
	}

	private void writePictures(CompoundFile compoundFile)
	{
		if (this.pictures.getPictureList().size() > 0)
		{
			byte[] destination = new byte[this.pictures.getSize()];
			MemoryStream2 stream = new MemoryStream2(destination);
			StreamWriter2 writer = new StreamWriter2(stream);
			for (int i = 0; i < this.pictures.getPictureList().size(); i++)
			{
				this.pictures.getPictureByIndex(i).writeTo(writer);
			}

			StreamEntry picturesStream = new StreamEntry("Pictures");
			picturesStream.appendBytes(destination);
			compoundFile.getRoot().addChild(picturesStream);
		}
	}

	private void writePowerPointDocument(CompoundFile compoundFile)
	{
		int size = this.recordStream.getSize();
		byte[] destination = new byte[size];
		MemoryStream2 stream = new MemoryStream2(destination);
		StreamWriter2 writer = new StreamWriter2(stream);
		this.recordStream.writeTo(writer);
		// Fill free space by zeroes.
		for (int i = (int) writer.getBaseStream().getPosition(); i < size; i++)
		{
			destination[i]= 0;
		}
		StreamEntry powerPointDocumentStream = new StreamEntry("PowerPoint Document");
		powerPointDocumentStream.appendBytes(destination);
		compoundFile.getRoot().addChild(powerPointDocumentStream);
	}

	private void writeSummaryInformation(CompoundFile compoundFile)
	{
		if (this.summaryInformation != null)
		{
			StreamEntry summaryInformationStream = new StreamEntry("\u0005SummaryInformation");
			summaryInformationStream.appendBytes(this.summaryInformation);
			compoundFile.getRoot().addChild(summaryInformationStream);
		}

		if (this.documentSummaryInformation != null)
		{
			StreamEntry documentSummaryInformationStream = new StreamEntry("\u0005DocumentSummaryInformation");
			documentSummaryInformationStream.appendBytes(this.documentSummaryInformation);
			compoundFile.getRoot().addChild(documentSummaryInformationStream);
		}
	}

	private void writeCurrentUser(CompoundFile compoundFile)
	{
		// write current user
		byte[] destination = new byte[8
				+ this.getPersistDirectory().getUser().size()
				+ this.getPersistDirectory().getUser().getUserName().length() * 2];

		MemoryStream2 stream = new MemoryStream2(destination);
		StreamWriter2 writer = new StreamWriter2(stream);
		this.getPersistDirectory().getUser().writeTo(writer);

		writer.writeBytes(new Utf16Encoder().getBytes(StringExtensions.toUnicodeString(this.getPersistDirectory().getUser().getUserName())));

		StreamEntry currentUserStream = new StreamEntry("Current User");
		currentUserStream.appendBytes(destination);

		compoundFile.getRoot().addChild(currentUserStream);
	}

	/**
	 Initializes a new instance of the <see cref="RecordReader"/> class.
	 */
	public RecordReader()
	{
		this.recordStream = new PresentationRecordList();
		this.recordStream.setNewDocument(true);
		this.pictures = new PictureCollection();
		this.persistDirectory = new CurrentUserAtom2();
		this.encrypted = false;
	}

	/**
	 Reads the presentation from the compound file.
	 @param compoundFile The compound file.
	 */
	public RecordReader(CompoundFile compoundFile, ILoadOptions options)
	{
		RootEntry root = compoundFile.getRoot();

		boolean encrypted = this.encrypted;
		boolean[] encryptedRef = new boolean[] { encrypted };
		checkFormat(compoundFile, options, encryptedRef);
		this.encrypted = encryptedRef[0];

		// read summaryInformations
		StreamEntry summaryInformationStream = (StreamEntry) root.findChild("\u0005SummaryInformation");

		if (summaryInformationStream != null)
		{
			this.summaryInformation = summaryInformationStream.getData();
		}

		StreamEntry documentSummaryInformationStream = (StreamEntry) root.findChild("\u0005DocumentSummaryInformation");

		if (documentSummaryInformationStream != null)
		{
			this.documentSummaryInformation = documentSummaryInformationStream.getData();
		}

		// encrypted presentations are not read further
		if (isEncrypted())
		{
			return;
		}

		this.pictures = new PictureCollection(compoundFile);

		//signed documents
		RootEntry signatures = ObjectCasts.castTo(root.findChild("_xmlsignatures"), RootEntry.class);

		if (signatures != null)
		{
			List<byte[]> list = null;
			for (DirectoryEntry directoryEntry : signatures.getChildren())
			{
				if (directoryEntry instanceof StreamEntry)
				{
					StreamEntry streamEntry = (StreamEntry)directoryEntry;
					byte[] data = streamEntry.getData();
					if (list == null)
					{
						list = new List<byte[]>();
					}
					list.addItem(data);
				}
			}
			this.setXmlSignatures(list);
		}


		if (signatures != null || root.findChild("_signatures") != null)
		{
			if (options != null && options.getWarningCallback() != null)
			{
				invokeWarning(options.getWarningCallback(), new SignedPresentationWarning());
			}

			// remove digital signature
			if (signatures != null)
			{
				root.removeChild(signatures);
			}

			DirectoryEntry storage = root.findChild("_signatures");
			if (storage != null)
			{
				root.removeChild(storage);
			}
		}

		this.loadRecords(compoundFile);

		this.linkPictureReferences();
	}

	public RecordReader(CompoundFile compoundFile)
	{
		this(compoundFile, null);
	}

	private static void checkFormat(CompoundFile compoundFile, ILoadOptions options, boolean[] encryptedRef)
	{
		boolean ppt97Dir = false;
		boolean dualStorage = false;

		// boolean init just to make sure ref vars are set to false prior to invoking the scanStorage
		boolean[] ppt97DirRef = new boolean[] { ppt97Dir };
		boolean[] dualStorageRef = new boolean[] { dualStorage };
		scanStorages(compoundFile, ppt97DirRef, dualStorageRef, encryptedRef);

		// populate updated refs values as they might have changed within the call to scanStorage
		ppt97Dir = ppt97DirRef[0];
		dualStorage = dualStorageRef[0];

		if (ppt97Dir)
		{
			if (dualStorage)
			{
				throw new PptUnsupportedFormatException("Dual Microsoft PowerPoint 97-2002 and 95 presentation format is not supported.");
			}
			throw new PptUnsupportedFormatException("Microsoft PowerPoint 95 presentation format is not supported.");
		}
		else if (encryptedRef[0] && options != null && !options.getOnlyLoadDocumentProperties())
		{
			throw new InvalidPasswordException("The password could not be null or empty");
		}

	}

	/**
	 Checks whether the root storage contains an EncryptedSummary entry.
	 @param compoundFile The compound file.
	 */
	public static boolean hasEncryptedSummary(CompoundFile compoundFile)
	{
		if (compoundFile == null)
		{
			throw new ArgumentNullException("fileSystem");
		}

		String encryptedSummary = "EncryptedSummary";
		Iterator<DirectoryEntry> iterator = compoundFile.getRoot().getChildren().iterator();
		try
		{
			while (iterator.hasNext())
			{
				DirectoryEntry child = iterator.next();
				if (encryptedSummary.equals(child.getName()))
				{
					return true;
				}
			}
		}
		finally
		{
			if (iterator instanceof IDisposable)
			{
				((IDisposable)iterator).dispose();
			}
		}
		return false;
	}

	/**
	 Checks if CompoundFile contains encrypted session.
	 @param compoundFile The compound file.
	 @param contentStream Presentation stream.
	 */
	public static boolean hasEncryptSession(CompoundFile compoundFile, StreamEntry contentStream)
	{
		if (contentStream == null)
		{
			return false;
		}

		boolean[] encryptedRef = new boolean[] { false };

		checkFormat(compoundFile, null, encryptedRef);

		boolean isEncryptedSession;

		MemoryStream2 stream = new MemoryStream2(contentStream.getData());
		try
		{
			CurrentUserAtom user = CurrentUserAtom.readCurrentUser(compoundFile);
			UserEditAtom ua = (UserEditAtom)RecordReader.readRecordAt(stream, user.getOffsetToCurrentEdit() & 0xFFFFFFFFL, null);
			isEncryptedSession = (ua.getEncryptSessionPersistIdRef() & 0xFFFFFFFFL) != 0;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
		return isEncryptedSession;
	}

	/**
	 Scans the storages.
	 @param compoundFile The compound file.
	 @param ppt97Dir The ppt97dir.
	 @param dualStorage The dualstorage.
	 @param encrypted The encrypted.
	 */
	public static void scanStorages(CompoundFile compoundFile, boolean[] ppt97Dir, boolean[] dualStorage, boolean[] encrypted)
	{
		ppt97Dir[0] = false;
		dualStorage[0] = false;
		encrypted[0] = hasEncryptedSummary(compoundFile);

		Iterator<DirectoryEntry> iterator = compoundFile.getRoot().getChildren().iterator();
		try
		{
			while (iterator.hasNext())
			{
				DirectoryEntry child = iterator.next();
				if (child instanceof StreamEntry)
				{
					if ("PersistentStorage Directory".equals(child.getName()))
					{
						ppt97Dir[0] = true;
					}
				}

				if (child instanceof RootEntry)
				{
					if ("PP97_DUALSTORAGE".equals(child.getName()))
					{
						dualStorage[0] = true;
					}
				}

			}
		}
		finally
		{
			if (iterator instanceof IDisposable)
			{
				((IDisposable)iterator).dispose();
			}
		}

	}

	/**
	 Reads the record at an offset and store information from this record in optional argument.
	 @param stream The stream.
	 @param offset The offset.
	 @param optional The optional.
	 */
	public static AtomRecord readRecordAt(MemoryStream2 stream, long offset, AtomRecord optional)
	{
		StreamReader2 r = new StreamReader2(stream);
		r.getStream().setPosition(offset);
		return PptRecordFactory.readRecord(r, optional);

	}

	/**
	 Reads the record at an offset and store information from this record in optional argument.
	 Returns null for record types 1000, 1006 and 1016 unless readRepeated is set.
	 @param file The stream.
	 @param offset The offset.
	 @param readRepeated True if need to load record which already exist, false otherwise.
	 @param optional The optional.
	 */
	private AtomRecord readOptionalRecord(SeekableStream file, long offset, boolean readRepeated, AtomRecord optional)
	{
		file.setPosition(offset);
		LittleEndianConverter.readInt16LE(file);
		int type = LittleEndianConverter.readInt16LE(file);
		file.setPosition(file.getPosition() - 4);

		boolean hasCollision = type == 1000 || type == 1006 || type == 1016;

		return hasCollision && !readRepeated
				? null
				: PptRecordFactory.readRecord(new StreamReader2(file), null, optional);

	}

	/**
	 Loads the records.
	 @param compoundFile Compound file.
	 */
	private void loadRecords(CompoundFile compoundFile)
	{
		CurrentUserAtom currentUser = CurrentUserAtom.readCurrentUser(compoundFile);
		this.persistDirectory = new CurrentUserAtom2(currentUser);

		this.recordStream = new PresentationRecordList();
		List<AtomRecord> recordList = this.recordStream.getRecords();
		try
		{
			//                LINKED LIST OF USEREDITS
			MemoryStream2 stream = new MemoryStream2(((StreamEntry) compoundFile.getRoot().findChild("PowerPoint Document")).getData());

			// read the latest UserEditAtom
			UserEditAtom lastUserEditAtom = (UserEditAtom) RecordReader.readRecordAt(stream,
					currentUser.getOffsetToCurrentEdit() & 0xFFFFFFFFL, this.recordStream);

			// the process continues by locating the current PersistDirectoryAtom
			// structure using the offsetPersistDirectory of the current UserEditAtom
			PersistDirectory currentPersistDir = (PersistDirectory) RecordReader.readRecordAt(stream,
					lastUserEditAtom.getOffsetPersistDirectory(), this.recordStream);

			SortedList<Long, AtomRecord> persistObjectTable = new SortedList<>();

			List<RecordLink> persistEntries = currentPersistDir.getEntries();
			for (RecordLink persistEntry : persistEntries)
			{
				if (persistEntry.getSecondOffset() == 0xFFFFFFFFL)
				{
					continue;
				}
				AtomRecord record = RecordReader.readRecordAt(stream, persistEntry.getSecondOffset() & 0xFFFFFFFFL, this.recordStream);
				if (record instanceof LongAccessor)
				{
					((LongAccessor) record).setValue(persistEntry.getFirstOffset());
					persistEntry.setReferencedRecord((LongAccessor) record);
				}
				if (persistObjectTable.containsKey(persistEntry.getFirstOffset()))
				{
					persistObjectTable.removeItemByKey(persistEntry.getFirstOffset());
				}
				persistObjectTable.addItem(persistEntry.getFirstOffset(), record);
			}

			PresentationDocument document = (PresentationDocument) persistObjectTable.get_Item(lastUserEditAtom.getDocPersistIdRef());
			Dictionary<Long, Long> useful = new Dictionary<>();
			useful.set_Item(lastUserEditAtom.getDocPersistIdRef(), 0L);
			for (AtomRecord child : document.getChildren())
			{
				if (child instanceof ChartCellWriter)
				{
					List<ShapeRecord2> wrap = ((ChartCellWriter) child).getSeriesData().getCellList();

					if (wrap != null)
					{
						for (ShapeRecord2 id : wrap)
						{
							// update deeper levels
							useful.set_Item(id.getShapeId(), 0L);
						}
					}
				}
			}

			Set<Long> visitedEditOffsets = new HashSet<>();
			visitedEditOffsets.add(currentUser.getOffsetToCurrentEdit() & 0xFFFFFFFFL);
			UserEditAtom prevUser = lastUserEditAtom;
			while ((prevUser.getOffsetLastEdit() & 0xFFFFFFFFL) > 0)
			{
				UserEditAtom laterUser = prevUser;
				if (!visitedEditOffsets.add(laterUser.getOffsetLastEdit() & 0xFFFFFFFFL))
				{
					throw new PptCorruptFileException();
				}
				// set new prevUser
				// read the previous UserEditAtom
				prevUser = ((UserEditAtom) RecordReader.readRecordAt(stream, laterUser.getOffsetLastEdit() & 0xFFFFFFFFL, this.recordStream));

				// the process continues by locating the current PersistDirectoryAtom
				// structure using the offsetPersistDirectory of the current UserEditAtom
				PersistDirectory prevPersistDir =
						((PersistDirectory) RecordReader.readRecordAt(stream, prevUser.getOffsetPersistDirectory(), this.recordStream));

				for (RecordLink persist : prevPersistDir.getEntries())
				{
					if (currentPersistDir.findEntry(persist.getFirstOffset()) != null)
					{
						continue;
					}
					AtomRecord record = readOptionalRecord(stream, persist.getSecondOffset() & 0xFFFFFFFFL, useful.containsKey(persist.getFirstOffset()), this.recordStream);
					if (record != null && !(record instanceof BinaryDataRecord3))
					{
						RecordLink link = new RecordLink(persist.getFirstOffset(), persist.getSecondOffset());
						persistEntries.addItem(link);
						link.setReferencedRecord((LongAccessor) record);
						((LongAccessor) record).setValue(persist.getFirstOffset());

						persistObjectTable.addItem(persist.getFirstOffset(), record);
					}
				}

				if (laterUser.getOffsetLastEdit() == prevUser.getOffsetLastEdit())
				{
					throw new PptCorruptFileException();
				}
			}

			// Keep every persist object except documents, layout record lists and item tables not referenced above.
			for (KeyValuePair<Long, AtomRecord> pair : persistObjectTable)
			{
				if (!(pair.getValue() instanceof PresentationDocument)
						&& !(pair.getValue() instanceof LayoutRecordList)
						&& !(pair.getValue() instanceof ItemTable)
						)
				{
					useful.set_Item(pair.getKey(), 0L);
				}
			}

			for (KeyValuePair<Long, AtomRecord> v : persistObjectTable)
			{
				if (useful.containsKey(v.getKey()))
				{
					recordList.addItem(v.getValue());
				}
			}

			// Now this fields are will be populates with actual values on save only
			recordList.addItem(currentPersistDir);
			recordList.addItem(lastUserEditAtom);
		}
		catch (PptException e)
		{
			throw e;
		}
		catch (RuntimeException e)
		{
			throw new PptReadException("Couldn't read \"PowerPoint Document\" record.", e);
		}
	}

	/**
	 Sets the position of each context record from the location of its object container.
	 */
	private void linkPictureReferences()
	{
		PresentationDocument document = this.recordStream.getOrCreateDocumentContainer();
		if (document != null)
		{
			Iterator<AtomRecord> iterator = this.recordStream.getRecords().iterator();
			try
			{
				while (iterator.hasNext())
				{
					ContextRecord contextRecord = ObjectCasts.castTo(iterator.next(), ContextRecord.class);
					if (contextRecord != null)
					{
						ObjectContainer objectContainer = (ObjectContainer)document.getContainers(contextRecord.getPersistIdRef()).get_Item(0);
						contextRecord.setPosition5(objectContainer.getFrame().getLocation());
					}
				}
			}
			finally
			{
				if (iterator instanceof IDisposable)
				{
					((IDisposable)iterator).dispose();
				}
			}
		}
	}

	/**
	 Gets a value indicating whether this <see cref="RecordReader"/> is encrypted.

	 */
	public final boolean isEncrypted()
	{
		return encrypted;
	}

	private byte[] summaryInformation;
	private byte[] documentSummaryInformation;
	private PictureCollection pictures;
	private CurrentUserAtom2 persistDirectory;
	private PresentationRecordList recordStream;

	private List<byte[]> xmlSignatures;
	private boolean encrypted;

	private static void invokeWarning(IWarningCallback callback, IWarningInfo warningInfo)
	{
		boolean abortOperation = false;
		if (callback != null)
		{
			try
			{
				abortOperation = callback.warning(warningInfo) == 1;
			}
			catch (RuntimeException exception)
			{
				MiscUtils.ignoreException(exception);
			}
		}

		if (abortOperation)
		{
			throw new WarningInfoException(warningInfo);
		}
	}
}
