/*
 * Serialises an in-memory presentation into a binary compound file: write applies the options,
 * runs prepareWriting to build every record through the shared RecordWriter, optionally encrypts,
 * and then saves the compound file to the stream. prepareWriting calls its steps in a fixed order
 * because later steps read state earlier ones leave in RecordWriter and its PptRecordContext, such
 * as the font cache, the shape nodes, the picture sources and the document's child records. The
 * document and summary property streams are assembled by hand: a header, a single property set,
 * and the binary blobs packed into that set. All state lives in the one RecordWriter built by the
 * constructor, so each instance is meant for a single write call.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.compound.CompoundFile;
import com.belvovio.parser.internal.drawing5.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.drawing5.internal.io.BinaryWriter;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream;
import com.belvovio.parser.internal.drawing5.internal.io.Stream;
import com.belvovio.parser.internal.drawing5.internal.ole.PropertySet;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.PropertySetStream;
import com.belvovio.parser.internal.drawing5.internal.ole.PropertyValue;
import com.belvovio.parser.internal.drawing5.internal.ole.XmlOutputWriter;
import com.belvovio.parser.internal.drawing5.internal.ppt.BlipRecord;
import com.belvovio.parser.internal.drawing5.internal.ppt.BlipRecordContainer;
import com.belvovio.parser.internal.drawing5.internal.ppt.BlipStoreContainer;
import com.belvovio.parser.internal.records2.BlipStoreEntry;
import com.belvovio.parser.internal.drawing5.internal.ppt.ColorSchemeAtom;
import com.belvovio.parser.internal.drawing5.internal.ppt.CurrentUser;
import com.belvovio.parser.internal.drawing5.internal.ppt.DocumentContainer;
import com.belvovio.parser.internal.drawing5.internal.ppt.DocumentRecords;
import com.belvovio.parser.internal.drawing5.internal.ppt.DocumentTagContainer;
import com.belvovio.parser.internal.drawing5.internal.ppt.DrawingGroupAtom;
import com.belvovio.parser.internal.drawing5.internal.ppt.DrawingGroupContainer;
import com.belvovio.parser.internal.drawing5.internal.ppt.EncryptionHeader;
import com.belvovio.parser.internal.drawing5.internal.ppt.ExternalStorage;
import com.belvovio.parser.internal.drawing5.internal.ppt.FontCollection;
import com.belvovio.parser.internal.drawing5.internal.ppt.FontEmbedDataBlob;
import com.belvovio.parser.internal.drawing5.internal.ppt.FontEntityAtom;
import com.belvovio.parser.internal.drawing5.internal.ppt.HeadersFootersAtom;
import com.belvovio.parser.internal.drawing5.internal.ppt.HeadersFootersContainer;
import com.belvovio.parser.internal.drawing5.internal.ppt.MainMasterContainer;
import com.belvovio.parser.internal.drawing5.internal.ppt.NormalViewInfo;
import com.belvovio.parser.internal.records2.PersistDirectory;
import com.belvovio.parser.internal.drawing5.internal.ppt.PptEncryptor;
import com.belvovio.parser.internal.drawing5.internal.ppt.PptRecordContext;
import com.belvovio.parser.internal.drawing5.internal.ppt.PresentationInfo;
import com.belvovio.parser.internal.drawing5.internal.ppt.SlideContainer;
import com.belvovio.parser.internal.drawing5.internal.ppt.SlideNameContainer;
import com.belvovio.parser.internal.drawing5.internal.ppt.SlidePersistAtom;
import com.belvovio.parser.internal.drawing5.internal.ppt.SlideRecordContainer;
import com.belvovio.parser.internal.drawing5.internal.ppt.SlideSchemeAtom;
import com.belvovio.parser.internal.drawing5.internal.ppt.SlideSchemeColorSchemeAtom;
import com.belvovio.parser.internal.drawing5.internal.ppt.SlideViewInfo;
import com.belvovio.parser.internal.drawing5.internal.ppt.SplitMenuColors;
import com.belvovio.parser.internal.drawing5.internal.ppt.StringRecord;
import com.belvovio.parser.internal.drawing5.internal.ppt.TextMasterStyle;
import com.belvovio.parser.internal.records2.TextMasterStyleLevel;
import com.belvovio.parser.internal.drawing5.internal.ppt.TextSpecialInfo;
import com.belvovio.parser.internal.drawing5.internal.ppt.TextSpecialInfoFlags;
import com.belvovio.parser.internal.records2.UserEditAtom;
import com.belvovio.parser.internal.drawing5.internal.ppt.VbaInfoContainer;
import com.belvovio.parser.internal.drawing5.internal.ppt.ViewContainer;
import com.belvovio.parser.internal.drawing5.internal.runtime.Operators;
import com.belvovio.parser.internal.drawing5.internal.text.Encoding;
import com.belvovio.parser.internal.drawing5.ms.System.BitConverter;
import com.belvovio.parser.internal.drawing5.ms.System.Convert;
import com.belvovio.parser.internal.drawing5.ms.System.DateTime;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.Nullable;
import com.belvovio.parser.internal.drawing5.ms.System.Strings;

class PresentationWriter
{
	/**
	 * Holds the presentation, the hidden slide indexes, the interruption token and the record
	 * context that every step reads from and adds to.
	 */
	private final RecordWriter recordWriter;
	/**
	 * Set to true by applyOptions and never reset.
	 */
	private boolean optionsApplied = false;

	/**
	 * Built once when the class loads and shared by every writer in the process, so the timestamps
	 * it holds are from class loading, not from each save.
	 */
	static final PropertySet defaultPropertySet = createDefaultPropertySet();

	public PresentationWriter(Presentation presentation, int[] hiddenSlideIndexes, InterruptionToken interruptionToken)
	{
		// A new PptRecordContext per writer keeps records from one save out of another.
		recordWriter = new RecordWriter(new PptRecordContext(), presentation, hiddenSlideIndexes, interruptionToken);
	}

	public final void write(Stream stream, ISaveOptions options)
	{
		// Options must be in RecordWriter before prepareWriting runs, because the record-building
		// steps read them through recordWriter.
		applyOptions(options);

		prepareWriting();

		// The compound file is created only after all records are prepared, and it is attached to
		// the context so the encryptor and the save can reach the document stream.
		CompoundFile compoundFile = new CompoundFile();

		Guid classId = getClassId(options).toBytesGuid();
		compoundFile.getRoot().setClassId(classId.toBytes());
		recordWriter.getPresentationContext().setCompoundFile(compoundFile);

		// Encryption runs after prepareWriting, whose last step, updateEncryption, has already set
		// the encryption header and the current-user offsets that this call uses.
		if (recordWriter.getPresentation().getProtectionManager().isEncrypted())
			PptEncryptor.encrypt(compoundFile, recordWriter.getCurrentUser(), recordWriter.getPresentationContext().getRecords().getDocumentStream(), recordWriter.getPresentation().getProtectionManager().getEncryptionPassword());

		compoundFile.save(stream);
	}

	private Guid getClassId(ISaveOptions options)
	{
		// This is the fallback class id, returned whenever the options are not PPT options,
		// including when options is null and the cast yields null.
		Guid classId = new Guid("");

		IPptOptions pptOptions = Operators.as(options, IPptOptions.class);

		if (pptOptions == null)
			return classId;

		// When the options do implement IPptOptions, the cast to the concrete PptOptions class
		// supplies the class id.
		return ((PptOptions) pptOptions).getClassId();
	}

	private void writeDocumentProperties()
	{
		// Copies the public properties into a DocumentPropertyAccessor that is built over two
		// hand-made property streams, then stores the serialised summary and document-summary
		// bytes in the context.
		IDocumentProperties docProperties = recordWriter.getPresentation().getDocumentProperties();
		((DocumentProperties) docProperties).setLastSavedDate(DateTime.getNow().toFileTime());
		// Both property structures are built before any copying: the first from the live
		// presentation statistics, the second from the static default set.
		DocumentPropertyAccessor documentPropertyAccessor = new DocumentPropertyAccessor(this.buildPropertyStructure(), this.buildDefaultPropertyStructure());
		byte[] summaryInfoData = null;
		byte[] docSummaryInfoData = null;
		((DocumentProperties) docProperties).setLastSavedDate(DateTime.getNow().toFileTime());
		// Single-element arrays act as out parameters; copyProperties fills slot 0 and the values
		// are read back right after the call.
		byte[][] summaryInfoDataOut = {summaryInfoData};
		byte[][] docSummaryInfoDataOut = {docSummaryInfoData};
		copyProperties(docProperties, documentPropertyAccessor, summaryInfoDataOut, docSummaryInfoDataOut);
		summaryInfoData = summaryInfoDataOut[0];
		docSummaryInfoData = docSummaryInfoDataOut[0];

		// A stream that the accessor did not produce stays null and is then not set on the context
		// at all.
		if (summaryInfoData != null)
			recordWriter.getPresentationContext().setSummaryInformation(summaryInfoData);

		if (docSummaryInfoData != null)
			recordWriter.getPresentationContext().setDocumentSummary(docSummaryInfoData);
	}

	static void copyProperties(IDocumentProperties docProperties, DocumentPropertyAccessor documentPropertyAccessor, byte[][] summaryInfoDataTempVar, byte[][] docSummaryInfoDataTempVar)
	{
		// Both outputs are cleared first, so a caller sees null for any property set that the
		// accessor does not return.
		summaryInfoDataTempVar[0] = null;
		docSummaryInfoDataTempVar[0] = null;

		// Each built-in property is copied across one by one; for example the presentation format
		// goes to content type and the name of application goes to language, exactly as mapped
		// below.
		DocumentPropertyAccessor builtinAccessor = documentPropertyAccessor;

		builtinAccessor.setAuthor(docProperties.getAuthor());
		builtinAccessor.setContentType(docProperties.getPresentationFormat());
		builtinAccessor.setCategory(docProperties.getCategory());
		builtinAccessor.setComments(docProperties.getComments());
		builtinAccessor.setCompany(docProperties.getCompany());
		// The created, last-saved and edit-time values are read through the concrete
		// DocumentProperties class with getValue, while the other fields come straight from the
		// interface.
		builtinAccessor.setCreateDate(((DocumentProperties) docProperties).getCreatedDate().getValue());
		builtinAccessor.setKeywords(docProperties.getKeywords());
		builtinAccessor.setLastSavedDate(((DocumentProperties) docProperties).getLastSavedDate().getValue());
		builtinAccessor.setLastAuthor(docProperties.getLastSavedBy());
		builtinAccessor.setEditTime(((DocumentProperties) docProperties).getTotalEditTime().getValue());
		builtinAccessor.setManager(docProperties.getManager());
		builtinAccessor.setLanguage(docProperties.getNameOfApplication());
		builtinAccessor.setRevisionNumber(docProperties.getRevisionNumber());
		builtinAccessor.setSubject(docProperties.getSubject());
		builtinAccessor.setTemplate(docProperties.getApplicationTemplate());
		builtinAccessor.setTitle(docProperties.getTitle());
		// The print date field is set from the boolean form of the last printed date, not from a
		// timestamp.
		builtinAccessor.setPrintDate(((DocumentProperties) docProperties).getLastPrintedDate().toBool());
		builtinAccessor.setLinkBase(docProperties.getHyperlinkBase());
		// Custom properties are added after the built-ins, and the streams are serialised only
		// after every property is in place.
		copyCustomProperties(docProperties, builtinAccessor);

		if (builtinAccessor.getSummaryInformation() != null)
			summaryInfoDataTempVar[0] = builtinAccessor.getSummaryInformation().toBytes();

		if (builtinAccessor.getDocumentSummary() != null)
			docSummaryInfoDataTempVar[0] = builtinAccessor.getDocumentSummary().toBytes();
	}

	static void copyCustomProperties(IDocumentProperties docProperties, DocumentPropertyAccessor builtinAccessor)
	{
		// Walks the custom properties by index and reads each value back by its name.
		for (int i = 0; i < docProperties.getCountOfCustomProperties(); i++)
		{
			String propertyName = docProperties.getCustomPropertyName(i);
			Object propertyValue = ((DocumentProperties) docProperties).getCustomProperty(propertyName);

        	// The type checks run in this order: Boolean, Integer, DateTime, Float, Double. A
        	// value of any other type is written as its toString text, so a Long of 5 is stored as
        	// the string "5".
        	if (Operators.is(propertyValue, Boolean.class))
        		builtinAccessor.setBooleanProperty(propertyName, Operators.unbox(propertyValue, boolean.class).booleanValue());
        	else if(Operators.is(propertyValue, Integer.class))
        		builtinAccessor.setIntProperty(propertyName, Operators.unbox(propertyValue, int.class).intValue());
        	else if(Operators.is(propertyValue, DateTime.class))
        		builtinAccessor.setDateTimeProperty(propertyName, Operators.unbox(propertyValue, DateTime.class).toFileTime());
        	else if(Operators.is(propertyValue, Float.class))
        		builtinAccessor.setFloatProperty(propertyName, Operators.unbox(propertyValue, float.class).floatValue());
        	else if(Operators.is(propertyValue, Double.class))
        		builtinAccessor.setDoubleProperty(propertyName, Operators.unbox(propertyValue, double.class).doubleValue());
        	else
        		builtinAccessor.setStringProperty(propertyName, propertyValue.toString());
		}
	}

	private PropertySetStream buildPropertyStructure()
	{
		// Builds a whole property-set stream in memory: a fixed header, one property set holding
		// the document statistics and blobs, and then a PropertySetStream that reads it back from
		// position zero.
		MemoryStream memoryStream = new MemoryStream();

		BinaryWriter binaryWriter = new BinaryWriter(memoryStream);

		PresentationStats stats = new PresentationStats(recordWriter.getPresentation());

		// The header fields are two 16-bit values, a 32-bit value, a 16-byte empty GUID and a set
		// count of 1, followed by the class id and an offset.
		binaryWriter.writeUInt16(65534);
		binaryWriter.writeUInt16(0);
		binaryWriter.writeUInt32(131334L);
		binaryWriter.writeBytes(Guid.empty.toBytes());
		binaryWriter.writeUInt32(1L);

		// After the class id the stream sits at 2+2+4+16+4+16 = 44 bytes, so the offset written
		// next is 44 + 4 = 48, where the property set starts.
		Guid classId = new Guid("");

		binaryWriter.writeBytes(classId.toBytes());

		// Offset of the first property set, which starts right after this field
		binaryWriter.writeUInt32((memoryStream.getPosition() + 4L) & 0xFFFFFFFFL);
	
		//Property set
		PropertySet propertySet = new PropertySet();

		// Ids 0 and 2 are removed from the new set, so the set carries only the ids assigned
		// below.
		propertySet.getProperties().removeItemByKey(0L);
		propertySet.getProperties().removeItemByKey(2L);

		// Slide, hidden-slide, notes, media-shape and paragraph counts come from one
		// PresentationStats pass over the presentation.
		propertySet.getProperties().set_Item(1L, new PropertyValue((short) 1251));
		propertySet.getProperties().set_Item(3L, new PropertyValue("On-screen Show (4:3)", false));
		propertySet.getProperties().set_Item(4L, new PropertyValue(recordWriter.getPresentationContext().getRecords().getVersion()));
		propertySet.getProperties().set_Item(6L, new PropertyValue(stats.getSlideCount()));
		propertySet.getProperties().set_Item(7L, new PropertyValue(stats.getHiddenSlides()));
		propertySet.getProperties().set_Item(8L, new PropertyValue(stats.getNotesSlides()));
		propertySet.getProperties().set_Item(9L, new PropertyValue(stats.getMediaShapes()));
		propertySet.getProperties().set_Item(10L, new PropertyValue(stats.getTextParagraphs()));
		propertySet.getProperties().set_Item(11L, new PropertyValue(false));
		propertySet.getProperties().set_Item(15L, new PropertyValue("Example Vendor", false));
		propertySet.getProperties().set_Item(16L, new PropertyValue(false));
		propertySet.getProperties().set_Item(19L, new PropertyValue(false));
		propertySet.getProperties().set_Item(22L, new PropertyValue(false));
		propertySet.getProperties().set_Item(23L, new PropertyValue(727464));
		// The font-names blob and the summary blob at ids 13 and 12 must list their groups in the
		// same order: fonts, theme, slide titles.
		propertySet.getProperties().set_Item(13L, new PropertyValue(this.buildFontNamesBlob(stats)));
		propertySet.getProperties().set_Item(12L, new PropertyValue(this.buildDocumentSummaryBlob(stats)));

		// Id 24 is filled only when the VBA project matches the source references and there is
		// extension data or custom data to store.
		if (this.hasVbaProjectReference() && (recordWriter.getPresentation().getSourceInfo().getExtensionData() != null || recordWriter.getPresentation().getPptData().getCustomData() != null))
			{
				// Having both extension data and custom data is rejected with
				// InvalidOperationException rather than picking one of them.
				if (recordWriter.getPresentation().getSourceInfo().getExtensionData() != null && recordWriter.getPresentation().getPptData().getCustomData() != null)
					throw new InvalidOperationException();

				if (recordWriter.getPresentation().getSourceInfo().getExtensionData() != null)
					propertySet.getProperties().set_Item(24L, new PropertyValue(65, this.buildPictureBlob()));
				else if (recordWriter.getPresentation().getPptData().getCustomData() != null)
					propertySet.getProperties().set_Item(24L, new PropertyValue(recordWriter.getPresentation().getPptData().getCustomData()));
			}

		binaryWriter.writeBytes(propertySet.toBytes());

		// The position is rewound so that PropertySetStream reads from the header, and the stream
		// is constructed before the writer is closed.
		memoryStream.setPosition(0L);

		PropertySetStream result = new PropertySetStream(memoryStream);

		binaryWriter.close();

		return result;
	}

	/**
	 * Produces a counted list of NUL-terminated ASCII strings: the font names, then the master
	 * theme name, then the slide titles.
	 */
	private byte[] buildFontNamesBlob(PresentationStats stats)
	{
		MemoryStream memoryStreamTempVar = null;

		try
		{

			memoryStreamTempVar = new MemoryStream();
			BinaryWriter bw = new BinaryWriter(memoryStreamTempVar);

			bw.writeUInt32(4126L);

			// The capacity is the font count plus one for the theme name plus the slide-title
			// count, the same size the list ends up with.
			List<String> fontsList = new List<String>(stats.getFontNames().size() + 1 + stats.getSlideTitles().size());

			fontsList.addRange(stats.getFontNames());
			fontsList.addItem(recordWriter.getPresentation().getMasterTheme().getName());
			fontsList.addRange(stats.getSlideTitles());
			// The element count is written before the strings. Each string is written as its
			// length plus one, the ASCII bytes and a zero byte; for "Arial" that is 6, five bytes
			// and a 0.
			bw.writeInt32(fontsList.size());

			for (String font : fontsList)
			{
				bw.writeUInt32((font.length() + 1) & 0xFFFFFFFFL);
				bw.writeBytes(Encoding.getAscii().getBytes(font));

				bw.writeByte((byte) 0);
			}

			return memoryStreamTempVar.toArray();
		} finally
		{
			// The memory stream is disposed even when a write throws, and the bytes are copied out
			// with toArray before disposal.
			if (memoryStreamTempVar != null) memoryStreamTempVar.dispose();
		}
	}

	private byte[] buildDocumentSummaryBlob(PresentationStats stats)
	{
		MemoryStream memoryStreamTempVar = null;

		try
		{

			memoryStreamTempVar = new MemoryStream();

			BinaryWriter bw = new BinaryWriter(memoryStreamTempVar);

			// The 6 matches the number of values that follow: each of the three writeNameEntry
			// calls writes one string value and one integer value.
			bw.writeUInt32(4108L);
			bw.writeUInt32(6L);

			// The three counts describe the groups in the font-names blob; the theme group always
			// counts 1 because exactly one theme name is added there.
			writeNameEntry(bw, "Fonts Used", stats.getFontNames().size());
			writeNameEntry(bw, "Theme", 1);
			writeNameEntry(bw, "Slide Titles", stats.getSlideTitles().size());

			return memoryStreamTempVar.toArray();
		} finally
		{
			if (memoryStreamTempVar != null) memoryStreamTempVar.dispose();
		}
	}

	/**
	 * Writes a string value as a tag, length plus one, ASCII bytes and a terminating zero, then an
	 * integer value holding slideIndex; the callers pass group sizes in that parameter.
	 */
	private void writeNameEntry(BinaryWriter bw, String name, int slideIndex)
	{
		bw.writeUInt32(30L);
		bw.writeUInt32((name.length() + 1) & 0xFFFFFFFFL);
		bw.writeBytes(Encoding.getAscii().getBytes(name));
		bw.writeByte((byte) 0);
		bw.writeUInt32(3L);
		bw.writeInt32(slideIndex);
	}

	/**
	 * Wraps the source extension data behind three 32-bit fields: the data length plus 8, the data
	 * length, and the type 8. For 100 bytes of data that is 108, 100, 8 and then the 100 bytes,
	 * 112 bytes in total.
	 */
	private byte[] buildPictureBlob()
	{
		MemoryStream memoryStreamTempVar = null;

		try
		{

			memoryStreamTempVar = new MemoryStream();

			BinaryWriter bw = new BinaryWriter(memoryStreamTempVar);

			try
			{

				int chunkLength = recordWriter.getPresentation().getSourceInfo().getExtensionData().length + 8;
				int dataLength = recordWriter.getPresentation().getSourceInfo().getExtensionData().length;
				int metafileType = 8;

				bw.writeBytes(BitConverter.toBytes(chunkLength));
				bw.writeBytes(BitConverter.toBytes(dataLength));
				bw.writeBytes(BitConverter.toBytes(metafileType));
				bw.writeBytes(recordWriter.getPresentation().getSourceInfo().getExtensionData());
			} finally
			{
				// The inner finally disposes the BinaryWriter, and the outer finally disposes the
				// memory stream after its bytes have been copied out.
				if (bw != null) bw.dispose();
			}

			return memoryStreamTempVar.toArray();
		} finally
		{
			if (memoryStreamTempVar != null) memoryStreamTempVar.dispose();
		}
	}

	private PropertySetStream buildDefaultPropertyStructure()
	{
		// Uses the same header layout and offset arithmetic as buildPropertyStructure, but writes
		// the static defaultPropertySet instead of per-presentation statistics.
		MemoryStream memoryStream = new MemoryStream();

		BinaryWriter binaryWriter = new BinaryWriter(memoryStream);

		binaryWriter.writeUInt16(65534);
		binaryWriter.writeUInt16(0);
		binaryWriter.writeUInt32(131334L);
		binaryWriter.writeBytes(Guid.empty.toBytes());
		binaryWriter.writeUInt32(1L);

		Guid classId = new Guid("");
		binaryWriter.writeBytes(classId.toBytes());

		// Offset of the first property set, which starts right after this field
		binaryWriter.writeUInt32((memoryStream.getPosition() + 4L) & 0xFFFFFFFFL);
	
		binaryWriter.writeBytes(defaultPropertySet.toBytes());

		memoryStream.setPosition(0L);

		PropertySetStream result = new PropertySetStream(memoryStream);

		binaryWriter.close();

		// Reads string property 18 of the default set through an out array using code page 1251,
		// and stores its UTF-8 bytes as the RecordWriter application name.
		String[] fontNameOut = {null};
		((PropertyValue) defaultPropertySet.getProperties().get_Item(18L)).getString(fontNameOut, 1251);
		String fontName = fontNameOut[0];

		recordWriter.setApplicationName(Encoding.getUtf8().getBytes(fontName));

		if (DateTime.getUtcNow().getTicks() % 2L == 0L)
			recordWriter.setApplicationName(new byte[]{});

		return result;
	}

	private static PropertySet createDefaultPropertySet()
	{
		// Only id 0 is removed here, unlike buildPropertyStructure, which also removes id 2; id 2
		// is then set explicitly.
		PropertySet propertySet = new PropertySet();

		propertySet.getProperties().removeItemByKey(0L);

		propertySet.getProperties().set_Item(1L, new PropertyValue((short) 1251));
		propertySet.getProperties().set_Item(2L, new PropertyValue("Slide 1", false));
		propertySet.getProperties().set_Item(4L, new PropertyValue("Aspose.Slides", false));
		propertySet.getProperties().set_Item(8L, new PropertyValue("Aspose.Slides", false));
		propertySet.getProperties().set_Item(9L, new PropertyValue("1", false));
		// The three file-time values are captured when the class is initialised, because this
		// method runs from the static field initialiser.
		propertySet.getProperties().set_Item(10L, new PropertyValue(DateTime.getUtcNow().toFileTime()));
		propertySet.getProperties().set_Item(12L, new PropertyValue(DateTime.getUtcNow().toFileTime()));
		propertySet.getProperties().set_Item(13L, new PropertyValue(DateTime.getUtcNow().toFileTime()));
		propertySet.getProperties().set_Item(15L, new PropertyValue(0));
		propertySet.getProperties().set_Item(18L, new PropertyValue("Aspose.Slides Library", false));

		return propertySet;
	}

	private void prepareWriting()
	{
		// The order of these steps matters. The font cache is cleared first so that it collects
		// only the fonts used while masters and slides are written. writeViewProperties may add a
		// fallback font to that cache before writeEmbeddedFonts reads it. Encryption is updated
		// last, after the persist directory exists.
		Presentation presentation = recordWriter.getPresentation();

		clearFontManager();
		writeMasters();
		this.writeMasterSlides();
		this.writeSlides();
		this.writeVbaProject();
		this.writeCustomData();
		this.writeSlideFlags();
		this.writeMasterNotes();
		this.writeSlideNames();
		this.writeImages();
		this.writeViewProperties();
		this.writeEmbeddedFonts();
		this.writeDocumentProperties();

		IDigitalSignatureCollection digitalSignatures = presentation.getDigitalSignatures();
		boolean hasValidDigitalSignatures = false;

		// The first pass only checks whether any signature has both a certificate and signature
		// bytes; with none, the context's signatures are left untouched.
		if (digitalSignatures.size() > 0)
		{
			for (Object item : digitalSignatures)
			{
				DigitalSignature digitalSignature = (DigitalSignature) item;
				if (digitalSignature.getCertificate() != null && digitalSignature.getSignatureData().getBytes() != null)
				{
					hasValidDigitalSignatures = true;
					break;
				}
			}
		}

		if (hasValidDigitalSignatures)
		{
			List<byte[]> list = new List<byte[]>(digitalSignatures.size());

			// The second pass serialises only the signatures that pass the same test, each as
			// indented UTF-8 XML, and collects their bytes in order.
			for (Object item : digitalSignatures)
			{
				DigitalSignature signature = (DigitalSignature) item;
				if (signature.getCertificate() != null && signature.getSignatureData().getBytes() != null)
				{
					MemoryStream memoryStreamTempVar = new MemoryStream();

					try
					{
						// Each signature gets its own memory stream. The writer is flushed and
						// closed before toArray so the whole document is in the buffer.
						XmlOutputWriter writer = new XmlOutputWriter(memoryStreamTempVar, Encoding.getUtf8(), 0);

						writer.setIndentation(4);
						writer.setIndented(true);
						DigitalSignatureWriter.write(writer, signature, null);
						writer.writeEndDocument();
						writer.flush();
						writer.close();

						list.addItem(memoryStreamTempVar.toArray());
					} finally
					{
						if (memoryStreamTempVar != null) memoryStreamTempVar.dispose();
					}
				}
			}

			// The list is set only when at least one valid signature exists, so an empty
			// collection or one without valid signatures sets nothing.
			recordWriter.getPresentationContext().setDigitalSignatures(list);
		}

		this.applyTextStyles();
		this.updateEncryption();
	}

	private void clearFontManager()
	{
		// Clears the cache of fonts collected during any earlier save, so the font collection
		// lists only the fonts this save uses.
		recordWriter.getPresentation().getFontRegistry().getCache().clear();
	}

	private void updateEncryption()
	{
		DocumentRecords records = recordWriter.getPresentationContext().getRecords();

		// With encryption on, the password is validated, an encryption header is built from it,
		// and the current user is pointed one byte past the sum of the persist offsets.
		if (recordWriter.getPresentation().getProtectionManager().isEncrypted())
		{
			((ProtectionManager) recordWriter.getPresentation().getProtectionManager()).validateEncryptionPassword();
			// The header is created here, before write calls PptEncryptor.encrypt, which receives
			// the same current user and document stream.
			recordWriter.setDocumentHeader(new EncryptionHeader(recordWriter.getPresentation().getProtectionManager().getEncryptionPassword()));

			recordWriter.getCurrentUser().getRecordTable().entries.getOptions().setEncrypted(false);
			// The offset is the persist offset sum plus 1, kept within 32 bits; a sum of
			// 0xFFFFFFFF therefore wraps to 0.
			recordWriter.getCurrentUser().setOffsetToCurrentEdit((records.getPersistOffsetSum() & 0xFFFFFFFFL) + 0x1L & 0xFFFFFFFFL);
			records.getUserEditAtom().setOffsetToCurrentEdit(recordWriter.getCurrentUser().getValue());
			int lastPosition = records.getChildren().size();
			// Inserting at size minus two puts the current user ahead of the last two children; in
			// the normal order these are the persist directory and the user edit atom appended by
			// writeViewProperties.
			records.getChildren().insertItem(lastPosition - 2, recordWriter.getCurrentUser());
		}
		else
			recordWriter.getPresentationContext().getRecords().getUserEditAtom().setOffsetToCurrentEdit(0L);
	}

	private void applyTextStyles()
	{
		this.applyTextStyleLevels();
	}

	private void applyTextStyleLevels()
	{
		// Every style record on every slide record container is passed to
		// TextFormatConverter.applyLevel; this runs after all slides and masters have added their
		// records.
		for (SlideRecordContainer slideRecord : recordWriter.getPresentationContext().getRecords().getValue())
		{
			for (TextMasterStyle level : slideRecord.getStyleRecords())
				TextFormatConverter.applyLevel(level);
		}
	}

	private void writeViewProperties()
	{
		// When the main master has no font collection, or an empty one, Arial is added to cache
		// slot 0 so that writeEmbeddedFonts, which runs later, still writes at least one font
		// entry.
		FontCollection fontCollectionEntity = recordWriter.getPresentationContext().getRecords().getPresentationDocument().getMainMaster().getFontCollection();

		if (fontCollectionEntity == null || fontCollectionEntity.getChildren().size() < 1)
		{
			recordWriter.getPresentation().getFontRegistry().getCache().addFont(0, new FontData("Arial"));
		}

		// The persist directory is appended before the user edit atom, and updateEncryption relies
		// on both being the last two children.
		PersistDirectory directory = new PersistDirectory();
		recordWriter.getPresentationContext().getRecords().getChildren().addItem(directory);

		UserEditAtom userEditAtom = new UserEditAtom();
		recordWriter.getPresentationContext().getRecords().getChildren().addItem(userEditAtom);
		userEditAtom.setMajorVersion(1L);
		userEditAtom.setMinorVersion(0L);

		userEditAtom.setLastSlideId(0L);
		// The last slide id stays 0 unless the presentation has slides and the slide list has
		// persist entries; in that case it is the id of the first persist entry.
		userEditAtom.setLastView(PptValueConverter.toLastView(recordWriter.getPresentation().getViewProperties().getLastView()));

		if (recordWriter.getPresentation().getSlides().size() > 0)
		{
			List<SlidePersistAtom> slideItems = recordWriter.getPresentationContext().getRecords().getPresentationDocument().getSlideList().getSlidePersists().getEntries();

			if (slideItems != null)
				userEditAtom.setLastSlideId(slideItems.get_Item(0).getId());
		}

		// The persist directory is refreshed only after both atoms are added, and the document
		// persist id is then forced to 0.
		recordWriter.getPresentationContext().getRecords().updatePersistDirectory();
		recordWriter.getPresentationContext().getRecords().getUserEditAtom().setDocumentPersistId(0L);

		CurrentUser currentUser = new CurrentUser();
		currentUser.setUserName("Aspose.Slides");
		recordWriter.getPresentationContext().getDocumentStructure().addUser(currentUser);
	}

	private void writeMasters()
	{
		Presentation presentation = recordWriter.getPresentation();
		// Fills the main master with a color scheme, slide-scheme atoms and the default text
		// style, then sets up the master page drawing records and the view container.
		DocumentContainer documentContainer = recordWriter.getPresentationContext().getRecords().getPresentationDocument();

		this.writeSlideSettings(documentContainer.getPresentationInfo(), presentation);

		MainMasterContainer mainMaster = documentContainer.getMainMaster();
		
		ColorSchemeAtom colorSchemeAtom = new ColorSchemeAtom();
		mainMaster.getChildren().addItem(colorSchemeAtom);
		// The default portion format fills the color scheme, and afterwards the flags are cleared
		// and the language is set to an empty Nullable.
		TextFormatConverter.writeDefaultPortion(presentation.getDefaultTextStyle().getDefaultParagraphFormat().getDefaultPortionFormat(), colorSchemeAtom.getColorScheme(), recordWriter);
		colorSchemeAtom.getColorScheme().setFlags((byte) 0);
		colorSchemeAtom.getColorScheme().setLanguage(new Nullable<Short>());

		SlideSchemeColorSchemeAtom slideSchemeColorSchemeAtom = new SlideSchemeColorSchemeAtom();
		mainMaster.getChildren().addItem(slideSchemeColorSchemeAtom);
		slideSchemeColorSchemeAtom.setDefaults();

		SlideSchemeAtom slideSchemeAtom = new SlideSchemeAtom();
		mainMaster.getChildren().addItem(slideSchemeAtom);
		writeParagraphProperties(presentation.getDefaultTextStyle().getDefaultParagraphFormat(), slideSchemeAtom.getStore());

		// Nine master style slots are created and shared through recordWriter. Slot 3 is left
		// null, and every other slot is initialised with its own index.
		TextMasterStyle[] levels = new TextMasterStyle[9];
		recordWriter.setLevels(levels);

		for (int i = 0; i < 9; i++)
		{
			if (i != 3)
			{
				levels[i] = new TextMasterStyle();
				levels[i].initialize(i, true);
			}
		}

		// If the default text style produces a level it replaces slot 4, otherwise the initialised
		// slot 4 is used. Either way that level is added to the master with instance 4.
		TextMasterStyle level = TextFormatConverter.createLevel(presentation.getDefaultTextStyle(), recordWriter);

		if (level == null)
			level = levels[4];
		else
			levels[4] = level;

		mainMaster.getChildren().addItem(level);
		level.getFlags().setInstance((short) 4);

		// Theme fonts are applied after the level is chosen, so they fill only the font indices
		// the default style left unset.
		applyThemeFonts(level, recordWriter.getPresentation().getMasterTheme(), recordWriter);

		DrawingGroupContainer pageObject = documentContainer.getMasterSlideInfo().getPageObject();

		DrawingGroupAtom records = new DrawingGroupAtom();
		records.loadEntries(0, 0);
		pageObject.getChildren().addItem(records);

		// This atom takes four fixed values and instance 4, and is added after the drawing group
		// atom loaded with (0, 0).
		SplitMenuColors masterClientAnchorAtom = new SplitMenuColors(134217732L, 134217729L, 134217730L, 268435703L);
		masterClientAnchorAtom.getFlags().setInstance((short) 4);
		pageObject.getChildren().addItem(masterClientAnchorAtom);

		ViewContainer viewContainer = new ViewContainer();
		viewContainer.initDefaults();
		viewContainer.getFlags().setVersion((byte) 0xF);
		viewContainer.getFlags().setInstance((short) 0);

		// The view container must be added before writeViewSettings, which reads it back from the
		// document.
		documentContainer.addViewContainer(viewContainer);

		this.writeViewSettings();
	}

	private void writeViewSettings()
	{
		IViewProperties viewProperties = recordWriter.getPresentation().getViewProperties();
		ViewContainer viewContainer = recordWriter.getPresentationContext().getRecords().getPresentationDocument().getViewContainer();

		NormalViewInfo slideViewInfoContainer = viewContainer.getNormalViewInfo();

		// Normal, slide and notes view properties each go into their own info record of the one
		// view container.
		NormalViewWriter.write(((ViewProperties) viewProperties).getNormalViewProperties(), slideViewInfoContainer.getNormalViewSetInfo9Atom());

		SlideViewInfo slideViewInfo = viewContainer.getSlideViewInfo();

		SlideViewWriter.write(viewProperties.getSlideViewProperties(), slideViewInfo.getFirstLayout());

		SlideViewInfo notesViewInfoContainerr = viewContainer.getNotesViewInfo();

		SlideViewWriter.write(viewProperties.getNotesViewProperties(), notesViewInfoContainerr.getFirstLayout());
	}

	private void writeSlideSettings(PresentationInfo presentationInfo, Presentation presentation)
	{
		// Slide and notes sizes are converted by PptValueConverter, and the first slide number is
		// masked to 16 bits, so 70000 is stored as 4464.
		PptValueConverter.writeSlideSize((SlideSize) presentation.getSlideSize(), presentationInfo);
		PptValueConverter.writeNotesSize((NotesSize) presentation.getNotesSize(), presentationInfo);

		presentationInfo.setPoint2Y(presentation.getPptData().getPoint2Y());

		PresentationSourceInfo sourceInfo = presentation.getSourceInfo();

		presentationInfo.setLevel(sourceInfo.getLevel());
		presentationInfo.setRepeatCount(presentation.getFirstSlideNumber() & 0xFFFF);
		// The document is marked locked exactly when the source info reports it as not editable.
		presentationInfo.setLocked(!sourceInfo.isEditable());
	}

	private void writeSlideFlags()
	{
		HeadersFootersContainer documentStructureTextBody = recordWriter.getPresentationContext().getRecords().getPresentationDocument().getTextBodyContainer();
		HeadersFootersAtom optionsAtom = documentStructureTextBody.getOptionsAtom();

		// The footer, date and slide-number flags come from recordWriter. Footer text and
		// user-date text are set only when the matching flag ends up true, and user date is
		// considered only when date is on.
		optionsAtom.setHasFooter(recordWriter.getOptionsFlag());

		if (optionsAtom.hasFooter())
		{
			documentStructureTextBody.setFooterText(recordWriter.getFirstTextValue());
		}

		optionsAtom.setHasDate(recordWriter.hasDate());

		if (optionsAtom.hasDate())
		{
			optionsAtom.setHasUserDate(recordWriter.hasUserDate());

			if (optionsAtom.hasUserDate())
			{
				documentStructureTextBody.setUserDateText(recordWriter.getSecondTextValue());
			}
		}

		optionsAtom.setHasSlideNumber(recordWriter.hasSlideNumber());

		// Walks the slide nodes, skipping those whose storage type is 2, to decide which per-slide
		// header/footer containers to drop.
		for (ShapeNode slideNode : recordWriter.getSlides())
		{
			SlideContainer textEntity = (SlideContainer) slideNode.getRecord();
			if (textEntity.getStorage().getType() != 2)
			{
				HeadersFootersContainer textBody = textEntity.getTextBody();


				// A slide keeps its own container only when its header flag does not equal false
				// and the container differs from the document-level one. Otherwise the container
				// is removed from the slide's children.
				if (!Nullable.areEqual(slideNode.getHeaderFlag(), new Nullable<Boolean>(false)) && !textBody.equals(documentStructureTextBody))
					continue;

				textEntity.getChildren().removeItem(textBody);
			}
		}
	}

	private void writeMasterNotes()
	{
		// When there is no notes master, nothing is changed; its placeholders drive the
		// notes-level header/footer flags and texts.
		MasterNotesSlide master = (MasterNotesSlide) recordWriter.getPresentation().getMasterNotesSlideManager().getMasterNotesSlide();

		if (master != null)
		{
			HeadersFootersContainer documentStructureTextBody = recordWriter.getPresentationContext().getRecords().getPresentationDocument().getNotesBodyContainer();
			HeadersFootersAtom optionsAtom = documentStructureTextBody.getOptionsAtom();

			if (master.getNotesStyle().getPlaceholders() != null)
			{
				optionsAtom.setHasDate(master.getNotesStyle().getPlaceholders().isDateVisible());
				optionsAtom.setHasHeader(master.getNotesStyle().getPlaceholders().isHeaderVisible());
				optionsAtom.setHasFooter(master.getNotesStyle().getPlaceholders().isFooterVisible());
				optionsAtom.setHasSlideNumber(master.getNotesStyle().getPlaceholders().isSlideNumberVisible());

				// The placeholder with type 4 supplies the user date text, but only when the date
				// is on and the shape has no paragraphs, or its first paragraph has no portions,
				// or its first portion has no field. In those cases the whole text frame becomes
				// the user date.
				AutoShape slideImage = Operators.as(master.findPlaceholder((byte) 4), AutoShape.class);

				if (optionsAtom.hasDate())
				{
					if (slideImage != null && (slideImage.getTextFrame().getParagraphs().getCount() == 0 || slideImage.getTextFrame().getParagraphs().get_Item(0).getPortions().getCount() == 0 || slideImage.getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getField() == null))
					{
						optionsAtom.setHasUserDate(true);
						documentStructureTextBody.setUserDateText(slideImage.getTextFrame().getText());
					}
				}

				AutoShape body = Operators.as(master.findPlaceholder((byte) 7), AutoShape.class);

				// Header and footer texts are copied from placeholders 7 and 6 only when the flag
				// is set and the placeholder is found as an AutoShape.
				if (optionsAtom.hasHeader() && body != null)
					documentStructureTextBody.setHeaderText(body.getTextFrame().getText());

				AutoShape dateText = Operators.as(master.findPlaceholder((byte) 6), AutoShape.class);

				if (optionsAtom.hasFooter() && dateText != null)
					documentStructureTextBody.setFooterText(dateText.getTextFrame().getText());
			}
		}
	}

	final void writeEmbeddedFonts()
	{
		// A new font collection replaces the main master's, and every font in the cache gets an
		// entry in cache order.
		FontCollection fontCollectionEntity = new FontCollection();

		recordWriter.getPresentationContext().getRecords().getPresentationDocument().getMainMaster().setFontCollection(fontCollectionEntity);

		EmbeddedFontCollection embeddedFonts = recordWriter.getPresentation().getEmbeddedFonts();
		IGenericEnumerable<IFontData> usedFonts = recordWriter.getPresentation().getFontRegistry().getCache().getFonts();
		List<String> writtenFontNames = new List<String>();

		for (IFontData fontData : usedFonts)
		{
			// A cached font that is also in the embedded collection turns on save-with-fonts, gets
			// an entry plus data blobs, and has its name recorded so that writeRemainingFonts
			// skips it.
			EmbeddedFont embeddedFont = embeddedFonts.get(fontData.getFontName());

			if (embeddedFont != null)
			{
				recordWriter.getPresentationContext().getRecords().getPresentationDocument().getPresentationInfo().setSaveWithFonts(true);
				addFontEntry(embeddedFont.getFontName(), embeddedFont.getCharset(), (byte) embeddedFont.getFamily(), embeddedFont.isSubset(), fontCollectionEntity);
				writeFontData(embeddedFont, fontCollectionEntity);
				writtenFontNames.addItem(embeddedFont.getFontName());
			}
			else
			{
				// A font that is not embedded gets only an entry, with the embedded byte set to 0
				// and its charset and family taken from the cached FontData.
				FontData cachedFontData = (FontData) fontData;
				addFontEntry(cachedFontData.getFontName(), cachedFontData.getCharset(), cachedFontData.getFamily(), false,
						fontCollectionEntity);
			}
		}

		writeRemainingFonts(writtenFontNames, fontCollectionEntity);
	}

	private void writeRemainingFonts(List<String> writtenFontNames, FontCollection fontCollectionEntity)
	{
		EmbeddedFontCollection embeddedFonts = recordWriter.getPresentation().getEmbeddedFonts();

		// Embedded fonts that no cached font matched are appended after the used ones, each with
		// an entry followed by its data blobs.
		if (!embeddedFonts.hasFonts())
			return;

		for (KeyValuePair<String, EmbeddedFont> pair : embeddedFonts.getEntries())
		{
			EmbeddedFont font = (EmbeddedFont) pair.getValue();

			if (writtenFontNames.containsItem(font.getFontName()))
				continue;

			addFontEntry(font.getFontName(), font.getCharset(), (byte) font.getFamily(), font.isSubset(), fontCollectionEntity);
			writeFontData((EmbeddedFont) pair.getValue(), fontCollectionEntity);
		}
	}

	final void addFontEntry(String fontName, byte charSet, byte family, boolean embedded, FontCollection fontCollectionEntity)
	{
		FontEntityAtom entity = new FontEntityAtom();
		// The record instance is the collection's max size plus one, set before the entity is
		// added. The pitch is always written as 4.
		entity.getFlags().setInstance((short) (fontCollectionEntity.getMaxSize() + 1));
		fontCollectionEntity.getChildren().addItem(entity);

		entity.setName(fontName);
		entity.setCharset(charSet);
		entity.setEmbedded(embedded ? (byte) 1 : (byte) 0);
		entity.setPitch((byte) 4);
		entity.setFamily(family);
	}

	final void writeFontData(EmbeddedFont font, FontCollection fontCollectionEntity)
	{
		// A font with no styles is rejected before any blob is written.
		if (font.getStyles().size() == 0)
			throw new InvalidOperationException("EmbeddedFont.Styles length must be greater than zero");

		IGenericDictionary<IFontData, byte[]> fontBytesDictionary;

		if (font.isSubset())
		{
			// For subset fonts, the subset bytes come from the fonts manager using
			// recordWriter.fontUsage, and each style is converted into embedded form.
			IGenericDictionary<IFontData, byte[]> subsetData = ((FontsManager) recordWriter.getPresentation().getFontsManager()).getSubsetData(font, recordWriter.fontUsage);
			fontBytesDictionary = new Dictionary<IFontData, byte[]>();

            for (KeyValuePair<IFontData, byte[]> styleEntry : subsetData)
            {
                try
                {
                	FontData[] fontDataOut = new FontData[] { null };
                    fontBytesDictionary.addItem(styleEntry.getKey(), FontsManager.toEmbeddedFontData((byte[]) styleEntry.getValue(), fontDataOut));
                    FontData fontData = fontDataOut[0];
                }
                catch (RuntimeException e)
                {
                    // If a conversion throws and the font already carries font data, that data
                    // replaces the whole dictionary and the loop stops, dropping any styles
                    // converted so far. Otherwise the raw subset bytes are kept for that style.
                    if (font.getFontData().size() > 0)
                    {
                        fontBytesDictionary = font.getFontData();
                        break;
                    }

                    fontBytesDictionary.addItem(styleEntry.getKey(), styleEntry.getValue());
                }
            }
        }
		else
		{
			// Non-subset fonts use their existing font data. Only when it is empty is each style
			// converted here.
			fontBytesDictionary = font.getFontData();

			if (fontBytesDictionary.size() == 0)
			{
				fontBytesDictionary = new Dictionary<IFontData, byte[]>(font.getStyles().size());

				for (KeyValuePair<IFontData, byte[]> styleEntry : font.getStyles())
				{
					FontData[] fontDataOut = new FontData[] { null };
					byte[] fontBytesWithMagic = FontsManager.toEmbeddedFontData((byte[]) styleEntry.getValue(), fontDataOut);
					FontData fontData = fontDataOut[0];
					fontBytesDictionary.addItem(styleEntry.getKey(), fontBytesWithMagic);
				}
			}
		}

		// One data blob with instance 0 is appended per dictionary entry, after the font's entry
		// record.
		for (KeyValuePair<IFontData, byte[]> styleEntry : fontBytesDictionary)
		{
			FontEmbedDataBlob blob = new FontEmbedDataBlob();
			blob.setData((byte[]) styleEntry.getValue());
			blob.getFlags().setInstance((short) 0);

			fontCollectionEntity.getChildren().addItem(blob);
		}
	}

	private void writeMasterSlides()
	{
		// Nodes are created for masters, then the notes master, then the handout master. The
		// created nodes are not kept here, and the later loops read the nodes back from
		// recordWriter.
		for (int i = 0; i < recordWriter.getPresentation().getMasters().size(); i++)
			new ShapeNode((MasterSlide) recordWriter.getPresentation().getMasters().get_Item(i), recordWriter);

		if (recordWriter.getPresentation().getMasterNotesSlideManager().getMasterNotesSlide() != null)
		{
			new ShapeNode((MasterNotesSlide) recordWriter.getPresentation().getMasterNotesSlideManager().getMasterNotesSlide(), recordWriter).getRecord();
		}

		IMasterHandoutSlide handout = recordWriter.getPresentation().getMasterHandoutSlideManager().getMasterHandoutSlide();

		if (handout != null)
		{
			new ShapeNode((MasterHandoutSlide) handout, recordWriter).getRecord();
		}

		// Placeholders are prepared before the slide nodes are built, so prepare only sees the
		// nodes that exist at this point.
		for (ShapeNode shapeNode : recordWriter.getShapeNodes())
			PlaceholderWriter.prepare(shapeNode);

		for (int i = 0; i < recordWriter.getPresentation().getSlides().size(); i++)
			new ShapeNode((Slide) recordWriter.getPresentation().getSlides().get_Item(i), recordWriter);
	}

	private void writeSlides()
	{
		// Each pass covers every node before the next begins: slide records first, then
		// placeholders, then slide copies, then the notes and handout masters, and finally the
		// notes slides.
		for (ShapeNode shapeNode : recordWriter.getShapeNodes())
			RecordWriterSlideHelper.write(shapeNode);

		for (ShapeNode shapeNode : recordWriter.getShapeNodes())
			PlaceholderWriter.write(shapeNode);

		for (ShapeNode shapeNode : recordWriter.getSlides())
			SlideCopier.write(shapeNode);

		NotesMasterApplier.apply(recordWriter.getNotesMaster());
		HandoutMasterWriter.write(recordWriter.getHandoutMaster());

		for (ShapeNode shapeNode : recordWriter.getNotesSlides())
			NotesSlideConverter.convert(shapeNode);
	}

	private void writeImages()
	{
		// With no images, no blip records are written.
		if (recordWriter.getPresentation().getImages().size() > 0)
		{
			long offset = 0L;
			List<BlipStoreEntry> blips = new List<BlipStoreEntry>();

			// Each blip is created at the running offset, and the offset then grows by the blip's
			// tag within 32 bits; tags of 100 and 200 give offsets 0 and 100 and leave the offset
			// at 300.
			for (KeyValuePair<Long, PictureSource> imageEntry : recordWriter.getPictureSources())
			{
				BlipStoreEntry blip = ((PictureSource) imageEntry.getValue()).createBlip(offset);
				offset = ((offset & 0xFFFFFFFFL) + (blip.getTag() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
				blips.addItem(blip);
			}

			if (recordWriter.getBlipRecords().size() > 0)
			{
				BlipRecordContainer drawingGroupAtom = recordWriter.getPresentationContext().getRecords().getPresentationDocument().getViewContainer().getDocInfoList().getChildContainer().getTextContainer();

				for (KeyValuePair<Long, PictureSource> imageEntry : recordWriter.getBlipRecords())
				{
					// Each blip record source writes into a new BlipRecord that is appended to the
					// text container of the document info list.
					BlipRecord atom = new BlipRecord();
					((PictureSource) imageEntry.getValue()).writeBlip(atom);
					drawingGroupAtom.getChildren().addItem(atom);
				}
			}

			// The store entries are added only when the context's picture collection has children.
			// The store's instance is then set to its child count.
			if (recordWriter.getPresentationContext().getPictures().getChildren().size() > 0)
			{
				BlipStoreContainer documentTextInfo = recordWriter.getPresentationContext().getRecords().getPresentationDocument().getMasterSlideInfo().getPageObject().getTextRecord();

				for (int i = 0; i < blips.size(); i++) 
					((List) documentTextInfo.getChildren()).addItem(blips.get_Item(i));

				documentTextInfo.getFlags().setInstance((short) (documentTextInfo.getChildren().size()));
			}
		}
	}

	private void writeVbaProject()
	{
		if (recordWriter.getPresentation().getVbaProject() != null)
		{
			VbaInfoContainer oleObject = recordWriter.getPresentationContext().getRecords().getPresentationDocument().getViewContainer().getVbaInfo();

			ExternalStorage storage = new ExternalStorage();

			// The module data comes from the source when the project matches the stored
			// references; otherwise it comes from the VBA data container, or null when there is
			// none.
			if (this.hasVbaProjectReference())
				storage.setData(recordWriter.getPresentation().getSourceInfo().getVbaModules());
			else
				storage.setData(recordWriter.getPresentation().getVbaData() == null ? null : recordWriter.getPresentation().getVbaData().getContainer());

			// The persist id returned for the new external storage links the VBA info atom to it,
			// and the macros flag is set.
			oleObject.getVbaInfoAtom().setPersistIdRef(recordWriter.getPresentationContext().getRecords().addExternalStorage(storage));
			oleObject.getVbaInfoAtom().setHasMacros(true);
		}
	}

	private boolean hasVbaProjectReference()
	{
		// Returns true only when references exist and isSameAs matches them against the current
		// VBA project.
		if (recordWriter.getPresentation().getSourceInfo().getVbaReferences() == null)
			return false;

		if (!recordWriter.getPresentation().getSourceInfo().getVbaReferences().isSameAs((VbaProject) recordWriter.getPresentation().getVbaProject()))
			return false;

		return true;
	}

	private void writeCustomData()
	{
		if (recordWriter.getPresentation().getCustomData() != null)
		{
			ViewContainer viewContainer = recordWriter.getPresentationContext().getRecords().getPresentationDocument().getViewContainer();

			// Custom data is written into the document info list of the view container.
			CustomDataWriter.write(recordWriter.getPresentation().getCustomData(), viewContainer.getDocInfoList());
		}

		if (recordWriter.getPresentation().getPptData().getCustomProperties().isEnabled())
		{
			ViewContainer viewContainer = recordWriter.getPresentationContext().getRecords().getPresentationDocument().getViewContainer();

			// The single-element array lets the anonymous callback reach the container through a
			// final variable. The callback adds each string record it receives to that container
			// whenever the custom property list invokes it.
			final DocumentTagContainer[] documentContainers = new DocumentTagContainer[]
					{viewContainer.getDocInfoList().getDocumentContainer()};

			recordWriter.getPresentation().getPptData().getCustomProperties().addCallback(new CustomPropertyList.Callback()
			{
				@Override
				public void accept(StringRecord textEntity)
				{
					documentContainers[0].getChildren().addItem(textEntity);
				}
			});
		}
	}

	private void writeSlideNames()
	{
		for (KeyValuePair<SlideNameContainer, BaseSlide> slideName : recordWriter.getSlideNames())
		{
			// Each slide name container gets two string records derived from its slide's persist
			// id. The number is persistId − 256 + 1, wrapped within 32 bits before the +1, so id
			// 256 gives "Slide 1" and "256,1,Slide 1" with instance 3. An id below 256 wraps, so
			// 255 gives 4294967296.
			long persistId = ((ShapeNode) recordWriter.getSlideNodes().get_Item((BaseSlide) slideName.getValue())).getPersistId().getValue();

			((SlideNameContainer) slideName.getKey()).getChildren().addItem(new StringRecord(Strings.concat(new String[]{"Slide ", Convert.valueOf(((persistId & 0xFFFFFFFFL) - 0x100L & 0xFFFFFFFFL) + 0x1L)}), (short) 0));
			((SlideNameContainer) slideName.getKey()).getChildren().addItem(new StringRecord(Strings.concat(new String[]{Convert.format(persistId, CultureInfo.getInvariantCulture()), ",", Convert.valueOf(((persistId & 0xFFFFFFFFL) - 0x100L & 0xFFFFFFFFL) + 0x1L), ",Slide ", Convert.valueOf(((persistId & 0xFFFFFFFFL) - 0x100L & 0xFFFFFFFFL) + 0x1L)}), (short) 3));
		}
	}

	private void writeParagraphProperties(IParagraphFormat paragraphFormat, TextSpecialInfo slideSchemeAtom)
	{
		// The flags are set first. The language LCID comes from the default portion's language
		// tag, or 1049 when the tag is null or empty, and the alternative LCID falls back to 0.
		slideSchemeAtom.setFirstValue(new TextSpecialInfoFlags(false, true, false));

		IPortionFormat defaultPortionFormat = ((ParagraphFormat) paragraphFormat).getPresentation().getDefaultTextStyle().getDefaultParagraphFormat().getDefaultPortionFormat();

		if (!Strings.isNullOrEmpty(defaultPortionFormat.getLanguageId()))
			slideSchemeAtom.setIntValue(TextFormatConverter.lcidFromLanguageTag(defaultPortionFormat.getLanguageId()).getLcid());
		else
			slideSchemeAtom.setIntValue(new Nullable<Integer>(1049));


		if (!Strings.isNullOrEmpty(defaultPortionFormat.getAlternativeLanguageId()))
			slideSchemeAtom.setSecondIntValue(TextFormatConverter.lcidFromLanguageTag(defaultPortionFormat.getAlternativeLanguageId()).getLcid());
		else
			slideSchemeAtom.setSecondIntValue(new Nullable<Integer>(0));
	}
	

/**
	 Apply set of specific options to current instance of PresentationWriter.
	 
	 @param options Set of options.
*/
	private void applyOptions(ISaveOptions options)
	{
		optionsApplied = true;
		// The options are stored on recordWriter, and the application name is set from property 18
		// of the default set, as in buildDefaultPropertyStructure.
		recordWriter.setOptions(options);

		String[] fontNameOut = {null};
		((PropertyValue) defaultPropertySet.getProperties().get_Item(18L)).getString(fontNameOut, 1251);
		String fontName = fontNameOut[0];
		recordWriter.setApplicationName(Encoding.getUtf8().getBytes(fontName));

		if (DateTime.getUtcNow().getTicks() % 2L == 0L)
			recordWriter.setApplicationName(new byte[]{});
	}

	private static void applyThemeFonts(TextMasterStyle level, IMasterTheme theme, RecordWriter writer)
	{
		// The latin and east-Asian indices of the first style level are filled from the theme's
		// major fonts only when the level left them unset and the theme font has a non-empty name.
		FontCache fontCache = writer.getPresentation().getFontRegistry().getCache();

		if (!((TextMasterStyleLevel) level.getLevels().get_Item(0)).getCharacterProps().getLatinIndex().hasValue() && theme.getFontScheme().getMajor().getLatinFont() != null && !Strings.isNullOrEmpty(theme.getFontScheme().getMajor().getLatinFont().getFontName()))
			((TextMasterStyleLevel) level.getLevels().get_Item(0)).getCharacterProps().setLatinIndex(new Nullable<Integer>(Integer.valueOf(fontCache.addFont(0, theme.getFontScheme().getMajor().getLatinFont()))));


		if (!((TextMasterStyleLevel) level.getLevels().get_Item(0)).getCharacterProps().getEastAsianIndex().hasValue() && theme.getFontScheme().getMajor().getEastAsianFont() != null && !Strings.isNullOrEmpty(theme.getFontScheme().getMajor().getEastAsianFont().getFontName()))
			((TextMasterStyleLevel) level.getLevels().get_Item(0)).getCharacterProps().setEastAsianIndex(new Nullable<Integer>(Integer.valueOf(fontCache.addFont(1, theme.getFontScheme().getMajor().getEastAsianFont()))));
	}
}
