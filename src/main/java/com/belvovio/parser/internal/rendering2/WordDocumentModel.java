/*
 * Opens a Word binary document held in a compound file and exposes its parsed parts through
 * getters. It first reads the file information block, applies a password when the document is
 * encrypted, and then opens the main, table and data streams. From those streams it builds the
 * piece table, property sets, style sheet, lists, bookmarks, fonts, notes, sections, revisions and
 * pictures. The constructor and reopen both run initialize, which replaces every field. The steps
 * must keep their order: the fib comes first, password handling comes before the main stream is
 * opened, and streams come before the tables.
 */
package com.belvovio.parser.internal.rendering2;

class WordDocumentModel
{
	private com.belvovio.parser.internal.chart.render.internal.PackageStream compoundFile;
	private com.belvovio.parser.internal.chart.render.internal.DataWriter mainStream;
	private com.belvovio.parser.internal.chart.render.internal.ResourceHelper bufferStream;
	private com.belvovio.parser.internal.chart.render.internal.DataWriter textStream;
	private com.belvovio.parser.internal.chart.render.internal.DataWriter dataStream;

	private RtfDocumentProperties fib;
	private PieceTable pieceTable;
	private RtfUtils dataStore;
	private ParagraphProperties paragraphProperties;
	private CharacterProperties characterProperties;
	private PlcfFieldTable styleSheet;
	private ListData listData;
	private RtfSubDocTables mainText;
	private RtfSubDocTables headerText;
	private BookmarkTable bookmarkTable;
	private FontTable fontTable;
	private TextEncoder footnotes;
	private TextEncoder endnotes;
	private SectionTable sectionTable;
	private SmartTagTable summaryInfo;
	private RevisionTable revisions;
	private PictureTable pictures;
	private IWarningCallback warningCallback;

	private static boolean initialized = false;

	WordDocumentModel(com.belvovio.parser.internal.chart.render.internal.PackageStream fs, String password, IWarningCallback warningCallback)
		throws Exception
	{
		initialize(fs, password, 0, warningCallback);
	}

	final com.belvovio.parser.internal.chart.render.internal.PackageStream getCompoundFile()
	{
		return compoundFile;
	}

	final com.belvovio.parser.internal.chart.render.internal.DataWriter getMainStream()
	{
		return mainStream;
	}

	final com.belvovio.parser.internal.chart.render.internal.DataWriter getTextStream()
	{
		return textStream;
	}

	final com.belvovio.parser.internal.chart.render.internal.DataWriter getDataStream()
	{
		return dataStream;
	}

	final RtfDocumentProperties getFib()
	{
		return fib;
	}

	final PieceTable getPieceTable()
	{
		return pieceTable;
	}

	final PlcfFieldTable getStyleSheet()
	{
		return styleSheet;
	}

	final ListData getListData()
	{
		return listData;
	}

	final BookmarkTable getBookmarkTable()
	{
		return bookmarkTable;
	}

	final FontTable getFontTable()
	{
		return fontTable;
	}

	final TextEncoder getFootnotes()
	{
		return footnotes;
	}

	final TextEncoder getEndnotes()
	{
		return endnotes;
	}

	final SectionTable getSectionTable()
	{
		return sectionTable;
	}

	final RtfUtils getDataStore()
	{
		return dataStore;
	}

	final ParagraphProperties getParagraphProperties()
	{
		return paragraphProperties;
	}

	final CharacterProperties getCharacterProperties()
	{
		return characterProperties;
	}

	final SmartTagTable getSummaryInfo()
	{
		return summaryInfo;
	}

	final RevisionTable getRevisions()
	{
		return revisions;
	}

	final PictureTable getPictures()
	{
		return pictures;
	}

	/**
	 * Scope 0 selects the main text and scope 2 the header text, matching the scopes passed when
	 * these tables are built in initialize. Any other scope, such as 1, throws.
	 */
	final RtfSubDocTables getSubdocument(int expectedScope)
	{
		switch (expectedScope)
		{
		case 0:
			return mainText;
		case 2:
			return headerText;
		default:
			throw new IllegalStateException("Unexpected subdocument type.");

		}
	}

	/**
	 * Rebuilds all state from the stored compound file for another scope. No warning callback is
	 * passed, so the new fib and the rebuilt tables are given null instead of the callback set by
	 * the constructor.
	 */
	protected final void reopen(int expectedScope, String password)
		throws Exception
	{
		initialize(compoundFile, password, expectedScope, null);
	}

	final com.belvovio.parser.internal.chart.render.internal.ResourceHelper getBufferStream()
	{
		return bufferStream;
	}

	/**
	 * Replaces the buffer stream made by initialize; a later reopen overwrites it again.
	 */
	final void setBufferStream(com.belvovio.parser.internal.chart.render.internal.ResourceHelper value)
	{
		bufferStream = value;
	}

	private void initialize(com.belvovio.parser.internal.chart.render.internal.PackageStream fs, String password, int expectedScope, IWarningCallback warningCallback)
		throws Exception
	{
		if (fs == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: fs");
		}

		compoundFile = fs;
		this.warningCallback = warningCallback;

		// This first WordDocument reader serves only to parse the fib, before any password has
		// been applied.
		com.belvovio.parser.internal.chart.render.internal.DataWriter wordDocStream =
			new com.belvovio.parser.internal.chart.render.internal.DataWriter(compoundFile.getRootStorage().openStream("WordDocument"), StreamFactory.create(true));
		fib = new RtfDocumentProperties(wordDocStream, warningCallback, expectedScope);

		// Pre-Word6 files are rejected here, before any decryption or table reading.
		if (fib.isPreWord6())
		{
			throw new UnsupportedFileFormatException("This document is in the pre-Word6.0 format and it is not currently supported.");
		}
		else if (fib.encrypted)
		{
			// Strong encryption requires a password with text; the legacy branch passes the
			// password on unchecked.
			if (fib.usesStrongEncryption)
			{
				if (!com.belvovio.parser.internal.chart.render.internal.StringHelper.hasText(password))
				{
					throw new IncorrectPasswordException("The document password is not set.");
				}

				DocPasswordEncryptor.applyPassword(compoundFile, fib.passwordOffset, fib.getTableStreamName(), password);
			}
			else
			{
				new LegacyEncryptor().apply(compoundFile, fib.getTableStreamName(), password);
			}
		}

		// The stream is opened again after the encryption step, so mainStream is a different
		// reader from the one used to parse the fib.
		com.belvovio.parser.internal.chart.render.internal.ByteArrayStream wordDocRawStream = compoundFile.getRootStorage().openStream("WordDocument");
		mainStream =
			new com.belvovio.parser.internal.chart.render.internal.DataWriter(wordDocRawStream, StreamFactory.create(true));

		// Depends on fib.tableFlags, so it must follow fib creation.
		bufferStream = createBufferStream();

		fib.initStreams(mainStream, expectedScope);

		// When the flag test is true, the text and data streams share mainStream. Otherwise they
		// come from the fib-named table stream and an optional Data stream.
		if (RtfDocumentProperties.hasTableStream(fib.tableFlags))
		{
			textStream = mainStream;
			dataStream = mainStream;
		}
		else
		{
			textStream = new com.belvovio.parser.internal.chart.render.internal.DataWriter(compoundFile.getRootStorage().openStream(fib.getTableStreamName()),
				com.belvovio.parser.internal.chart.render.internal.ResourceHelper.createDefault());
			com.belvovio.parser.internal.chart.render.internal.ByteArrayStream dataRawStream = compoundFile.getRootStorage().tryOpenStream("Data");
			// A missing Data stream leaves dataStream null, so callers of getDataStream must
			// handle null.
			dataStream = dataRawStream != null ? new
				com.belvovio.parser.internal.chart.render.internal.DataWriter(dataRawStream,
					com.belvovio.parser.internal.chart.render.internal.ResourceHelper.createDefault()) : null;
		}
		pieceTable = new PieceTable(fib, textStream, true);
		// dataStore has to be built before listData, which takes dataStore's stream offset.
		dataStore = new RtfUtils(fib, mainStream, textStream);
		buildParagraphProperties();
		buildCharacterProperties();
		styleSheet = new PlcfFieldTable(fib, textStream);
		listData = new ListData(fib, textStream, dataStore.getStreamOffset());
		mainText = new RtfSubDocTables(0, fib, textStream);
		headerText = new RtfSubDocTables(2, fib, textStream);
		bookmarkTable = new BookmarkTable(fib, textStream);
		fontTable = new FontTable(fib, textStream);
		// Footnotes use type 0 and endnotes type 1 of the same TextEncoder.
		footnotes = new TextEncoder(0, fib, textStream);
		endnotes = new TextEncoder(1, fib, textStream);
		sectionTable = new SectionTable(fib, textStream);
		summaryInfo = new SmartTagTable(fib, textStream, warningCallback);
		revisions = new RevisionTable(fib, textStream);
		pictures = new PictureTable(fib, textStream);
	}

	private com.belvovio.parser.internal.chart.render.internal.ResourceHelper createBufferStream()
	{
		// With the table-stream flag set, the buffer wraps a container part at
		// fib.containerOffset; otherwise it is a fresh factory stream.
		return RtfDocumentProperties.hasTableStream(fib.tableFlags) ?
			com.belvovio.parser.internal.chart.render.internal.ResourceHelper.wrap(
				com.belvovio.parser.internal.chart.render.internal.ContainerPart.create(fib.containerOffset)) : StreamFactory.create(false);
	}

	private void buildParagraphProperties()
		throws Exception
	{
		paragraphProperties = new ParagraphProperties();
		// The bin table is read from textStream at papxOffset, and each entry gives an offset into
		// mainStream where a properties block is read.
		PlcfBte listBte = new PlcfBte(fib.tableFlags);
		listBte.load(textStream, fib.fcLcb.papxOffset);

		for (int i = 0; i < listBte.size(); i++)
		{
			mainStream.getReader().seek(listBte.getFc(i), 0);
			// The first entry whose offset lies past the end of mainStream issues a warning and
			// stops the loop. Properties read from earlier entries stay in paragraphProperties.
			if (mainStream.getReader().getCurrentOffset() > mainStream.getReader().getSize())
			{
				NumberListParser.warn(warningCallback, 1, 10, "Invalid PlcfBtePapx structure, paragraph properties are lost.");
				break;
			}

			// The reader takes mainStream at its current position, which the seek has just set.
			ParagraphPropertiesReader r = new ParagraphPropertiesReader(mainStream, fib.tableFlags);
			r.read(paragraphProperties);
		}
	}

	/**
	 * Follows the same steps as buildParagraphProperties, using chpxOffset and the character
	 * properties reader.
	 */
	private void buildCharacterProperties()
		throws Exception
	{
		characterProperties = new CharacterProperties();
		PlcfBte plcf = new PlcfBte(fib.tableFlags);
		plcf.load(textStream, fib.fcLcb.chpxOffset);
		for (int i = 0; i < plcf.size(); i++)
		{
			mainStream.getReader().seek(plcf.getFc(i), 0);
			// An offset past the stream end stops the loop here too, and entries read before it
			// are kept.
			if (mainStream.getReader().getCurrentOffset() > mainStream.getReader().getSize())
			{
				NumberListParser.warn(warningCallback, 1, 10, "Invalid PlcfBteChpx structure, character properties are lost.");
				break;
			}

			CharacterPropertiesReader p = new CharacterPropertiesReader(mainStream);
			p.read(characterProperties);
		}
	}
}
