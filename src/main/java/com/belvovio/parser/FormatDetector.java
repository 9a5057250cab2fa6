package com.belvovio.parser;

import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.exceptions.System.IO.FileLoadException;
import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.options.FileFormat;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

import java.util.Iterator;

/**
 * 
 * Detects document formats and dispatches detection to format-specific detectors
 * 
 */
final class FormatDetector extends FormatDetectorBase
{
	/**
	 * 
	 * Defines a singleton instance of the FormatDetector
	 * 
	 */
	public static final FormatDetector instance = new FormatDetector();

	/**
	 * 
	 * Initializes a new instance of the FormatDetector class
	 * 
	 */
	public FormatDetector()
	{
		// Detection tries detectors in the order this dictionary yields its values; the first
		// conclusive result wins.
		this.detectorsByFormat = new Dictionary<FileFormat, FormatDetectorBase>();
		this.detectorsByFormat.set_Item(FileFormat.Markup, this.markupDetector);
		this.detectorsByFormat.set_Item(FileFormat.Image, this.imageDetector);
		this.detectorsByFormat.set_Item(FileFormat.Archive, this.archiveDetector);
		this.detectorsByFormat.set_Item(FileFormat.Spreadsheet, this.spreadsheetDetector);
		this.detectorsByFormat.set_Item(FileFormat.WordProcessing, this.wordProcessingDetector);
		this.detectorsByFormat.set_Item(FileFormat.Presentation, this.presentationDetector);
		this.detectorsByFormat.set_Item(FileFormat.Pdf, this.pdfDetector);
		this.detectorsByFormat.set_Item(FileFormat.Note, this.noteDetector);
		this.detectorsByFormat.set_Item(FileFormat.Ebook, this.ebookDetector);
		this.detectorsByFormat.set_Item(FileFormat.Email, this.emailDetector);

		this.detectorsByType = new Dictionary<FileType, IGenericList<FormatDetectorBase>>();
		// When a detector reports a ZIP, these refine it in this order, so a spreadsheet package
		// is reported before word processing, presentation or ebook.
		this.detectorsByType.set_Item(FileType.ZIP, Array.toGenericList(new FormatDetectorBase[] { this.spreadsheetDetector, this.wordProcessingDetector, this.presentationDetector, this.ebookDetector }));
		// textDetector is only reached through this list; it is not registered under any format.
		this.detectorsByType.set_Item(FileType.TXT, Array.toGenericList(new FormatDetectorBase[] { this.markupDetector, this.imageDetector, this.textDetector }));
		this.detectorsByType.set_Item(FileType.MHTML, Array.toGenericList(new FormatDetectorBase[] { this.emailDetector }));
		// Generic XML is handed to image, ebook and office detectors in this order before being
		// reported as plain XML.
		this.detectorsByType.set_Item(FileType.XML, Array.toGenericList(new FormatDetectorBase[] { this.imageDetector, this.ebookDetector, this.spreadsheetDetector, this.wordProcessingDetector, this.presentationDetector }));
		this.detectorsByType.set_Item(FileType.SVG, Array.toGenericList(new FormatDetectorBase[] { this.markupDetector }));
	}
    
	/**
	 * 
	 * Gets file type by MIME type
	 * 
	 * @param mimeType MIME type string
	 * 
	 * @return Returns FileType representing MIME type
	 * 
	 */
	@Override
	public FileType getFileTypeByMime(String mimeType)
	{
		Iterator<FormatDetectorBase> enumerator = null;
		try
		{
			enumerator = this.detectorsByFormat.getValues().iterator();
			while (enumerator.hasNext())
			{
				FormatDetectorBase detector = enumerator.next();
				FileType fileType = detector.getFileTypeByMime(mimeType);
				// A null type counts as conclusive and is returned as is; only Unknown moves on to
				// the next detector.
				if (fileType == null || !fileType.equals(FileType.Unknown))
				{
					return fileType;
				}
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable.
			if (Operators.is(enumerator, IDisposable.class))
			{
				((IDisposable)enumerator).dispose();
			}
		}

		return FileType.Unknown;
	}

	/**
	 * 
	 * Gets file type by file extension
	 * 
	 * @param fileName File name or extension
	 * 
	 * @return Returns FileType representing extension
	 * 
	 */
	@Override
	public FileType getFileTypeByExtension(String fileName)
	{
		// Asks each format detector first
		Iterator<FormatDetectorBase> enumerator = null;
		try
		{
			enumerator = this.detectorsByFormat.getValues().iterator();
			while (enumerator.hasNext())
			{
				FormatDetectorBase detector = enumerator.next();
				FileType fileType = detector.getFileTypeByExtension(fileName);
				if (fileType == null || !fileType.equals(FileType.Unknown))
				{
					return fileType;
				}
			}
		}
		finally
		{
			if (Operators.is(enumerator, IDisposable.class))
			{
				((IDisposable)enumerator).dispose();
			}
		}
		
		// Falls back to the file type of the extension itself
		String extension = StringExtensions.toLowerInvariant(Path.getExtension(fileName));
		// Reached only when every detector reports Unknown; the extension is lowercased and an
		// empty one gives Unknown.
		return StringExtensions.isNullOrEmpty(extension) ? FileType.Unknown : FileType.fromExtension(extension);
	}

	/**
	 * 
	 * Detects document information for the specified stream
	 * 
	 * @param docStream A document file stream
	 * @param loadOptions Load options
	 * 
	 * @return Returns document information
	 * 
	 */
	@Override
	public FileInfo detect(Stream docStream, LoadOptions loadOptions)
	{
		// Without options, or with an Unknown format, every detector is tried in turn.
		if (loadOptions == null || loadOptions.getFileFormat() == FileFormat.Unknown)
		{
			return this.detectAny(docStream, loadOptions);
		}
		else
		{
			if (!this.detectorsByFormat.containsKey(loadOptions.getFileFormat()))
			{
				// A format with no registered detector is reported unknown without reading the
				// stream.
				return unknownFileInfo;
			}
			
			FormatDetectorBase detector = this.detectorsByFormat.get_Item(loadOptions.getFileFormat());
			// An explicit format runs one detector only, with no refinement by type and no
			// adjustFileType step.
			return detectWith(docStream, loadOptions, detector);
		}
	}

	/**
	 * 
	 * Detects document information for the specified stream
	 * 
	 * @param docStream A document file stream
	 * @param loadOptions Load options
	 * 
	 * @return Returns document information
	 * 
	 */
	private FileInfo detectAny(Stream docStream, LoadOptions loadOptions)
	{
		Iterator<FormatDetectorBase> enumerator = null;
		try
		{
			enumerator = this.detectorsByFormat.getValues().iterator();
			while (enumerator.hasNext())
			{
				FormatDetectorBase detector = enumerator.next();
				FileInfo fileInfo = detectWith(docStream, loadOptions, detector);

				// A detected type that has refining detectors is passed to them before the generic
				// result is used.
				if (fileInfo.getFileType() != null && this.detectorsByType.containsKey(fileInfo.getFileType()))
				{
					Iterator<FormatDetectorBase> typeDetectorIterator = null;
					try
					{
						typeDetectorIterator = this.detectorsByType.get_Item(fileInfo.getFileType()).iterator();
						while (typeDetectorIterator.hasNext())
						{
							FormatDetectorBase typeDetector = typeDetectorIterator.next();
							FileInfo typeFileInfo = detectWith(docStream, loadOptions, typeDetector);
							// The first refining result that is not Unknown is returned as the
							// detector built it, without adjustFileType and without the stream
							// length.
							if (typeFileInfo.getFileType() == null || !typeFileInfo.getFileType().equals(FileType.Unknown))
							{
								return typeFileInfo;
							}
						}
					}
					finally
					{
						if (Operators.is(typeDetectorIterator, IDisposable.class))
						{
							((IDisposable)typeDetectorIterator).dispose();
						}
					}
				}

				if (fileInfo.getFileType() == null || !fileInfo.getFileType().equals(FileType.Unknown))
				{
					FileType adjustedFileType = adjustFileType(fileInfo.getFileType(), loadOptions);
					// The generic result is rebuilt with the adjusted type and the full stream
					// length, keeping its encryption flag.
					return new FileInfo(adjustedFileType, docStream.getLength(), fileInfo.isEncrypted());
				}
			}
		}
		finally
		{
			if (Operators.is(enumerator, IDisposable.class))
			{
				((IDisposable)enumerator).dispose();
			}
		}

		return unknownFileInfo;
	}

	/**
	 * 
	 * Adjusts detected file type according to explicit load format
	 * 
	 * @param fileType Detected file type
	 * @param loadOptions an object, which contains additional loading options
	 * 
	 * @return Returns the adjusted file type
	 * 
	 */
	private static FileType adjustFileType(FileType fileType, LoadOptions loadOptions)
	{
		if (fileType == null)
		{
			return FileType.Unknown;
		}

		FileType type = fileType;
		if (loadOptions != null && loadOptions.getFileFormat() != FileFormat.Unknown)
		{
			// With a Presentation load format, an ODS result becomes OTP; every other type is
			// returned unchanged.
			if (loadOptions.getFileFormat() == FileFormat.Presentation && fileType != null && fileType.equals(FileType.ODS))
			{
				type = FileType.OTP;
			}
		}

		return type;
	}

	/**
	 * 
	 * Runs a single detector safely and returns Unknown on failure
	 * 
	 * @param docStream A document file stream
	 * @param loadOptions an object, which contains additional loading options
	 * @param detector The detector to use
	 * 
	 * @return Returns detected file info or unknown file info
	 * 
	 */
	private static FileInfo detectWith(Stream docStream, LoadOptions loadOptions, FormatDetectorBase detector)
	{
		// Each detector starts at position 0, whatever the previous detector left behind.
		docStream.setPosition(0L);
		LeaveOpenStream leaveOpenStream = new LeaveOpenStream(docStream, true);

		try
		{
			return detector.detect(leaveOpenStream, loadOptions);
		}
		catch (InvalidPasswordException exp)
		{
			// A password error stops detection instead of letting later detectors run.
			throw exp;
		}
		catch (FileLoadException exp)
		{
			// The new exception carries only the message of the original one.
			throw new FileLoadException(exp.getMessage());
		}
		catch (RuntimeException exp)
		{
			// Skip the current detector and try the next one
		}
		catch (Exception exp)
		{
			// Skip the current detector and try the next one
		}
		finally
		{
			if (leaveOpenStream != null)
			{
				// The wrapper is disposed after every detector, whether it succeeded or threw.
				leaveOpenStream.dispose();
			}
		}

		// Reached only when the detector threw something other than a password or file load error.
		return unknownFileInfo;
	}

	/**
	 * 
	 * Defines a default spreadsheet format detector
	 * 
	 */
	private final FormatDetectorBase spreadsheetDetector = new SpreadsheetFormatDetector();

	/**
	 * 
	 * Defines a default text detector
	 * 
	 */
	private final FormatDetectorBase textDetector = new TextDetector();

	/**
	 * 
	 * Defines a default word processing format detector
	 * 
	 */
	private final FormatDetectorBase wordProcessingDetector = new WordFormatDetector();

	/**
	 * 
	 * Defines a default presentation format detector
	 * 
	 */
	private final FormatDetectorBase presentationDetector = new PresentationFormatDetector();

	/**
	 * 
	 * Defines a default pdf format detector
	 * 
	 */
	private final FormatDetectorBase pdfDetector = new PdfFormatDetector();

	/**
	 * 
	 * Defines a default OneNote format detector
	 * 
	 */
	private final FormatDetectorBase noteDetector = new OneNoteFormatDetector();

	/**
	 * 
	 * Defines a default archive format detector
	 * 
	 */
	private final FormatDetectorBase archiveDetector = new ZipFormatDetector();

	/**
	 * 
	 * Defines a default markup format detector
	 * 
	 */
	private final FormatDetectorBase markupDetector = new MarkupFormatDetector();

	/**
	 * 
	 * Defines a default ebook format detector
	 * 
	 */
	private final FormatDetectorBase ebookDetector = new EbookFormatDetector();

	/**
	 * 
	 * Defines a default email format detector
	 * 
	 */
	private final FormatDetectorBase emailDetector = new EmailDetector();

	/**
	 * 
	 * Defines a default image format detector
	 * 
	 */
	private final FormatDetectorBase imageDetector = new ImageFormatDetector();

	/**
	 * 
	 * Defines the detectors by format
	 * 
	 */
	private final Dictionary<FileFormat, FormatDetectorBase> detectorsByFormat;

	/**
	 * 
	 * Defines the detectors by file type
	 * 
	 */
	private final Dictionary<FileType, IGenericList<FormatDetectorBase>> detectorsByType;
}
