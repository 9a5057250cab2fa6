package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.CgmImportOptions;
import com.belvovio.parser.internal.c.a.p.ImportOptions;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.utils.PathHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Provides methods for converting files to PDF format.
 */
public abstract class PdfProducer
{
	/**
	 * Common import options.
	 */
	protected ImportOptions importOptions;
	
	/**
	 * Initializes a new instance of PdfProducer class with the specified import options.
	 * @param options 		The import options.
	 */
	protected PdfProducer(ImportOptions options)
	{
		// The options are stored as given, with no null check. getProducer later reads the import
		// format from them.
		this.importOptions = options;
	}

	/**
	 * Converts stream with specified format to a stream in PDF format.
	 *
	 * @param inputStream      The input stream.
	 * @param inputFileFormat  The input file format.
	 * @param outputStream     The output stream in PDF.
	 */
	static void produceWithFormat(Stream inputStream, int inputFileFormat, Stream outputStream)
	{
		produceInternal(inputStream, getImportOptions(inputFileFormat), outputStream);
	}

	/**
	 * Converts stream with specified format to a stream in PDF format.
	 *
	 * @param inputStream      The input stream.
	 * @param format           The input file format.
	 * @param outputStream     The output stream in PDF.
	 */
	public static void produce(InputStream inputStream, int format, OutputStream outputStream)
	{
		// Conversion goes into this in-memory buffer first. The bytes are copied to the caller's
		// stream afterwards, and the caller's stream is never closed here.
		Stream inStream = new MemoryStream();
		produceInternal(Stream.fromJava(inputStream), getImportOptions(format), inStream);
		try
		{
			if (inStream.canSeek())
			{
				// Writing leaves the position at the end of the buffer. Rewinding lets the read
				// below start from the first byte instead of returning nothing.
				inStream.seek(0, 0); // 0 = SeekOrigin.Begin
			}
			// The array is sized from what the buffer reports as available after the rewind, so
			// one read call fills it.
			byte[] byteArray = new byte[inStream.toInputStream().available()];
			inStream.toInputStream().read(byteArray);
			outputStream.write(byteArray);
		}
		catch (IOException ex)
		{
			// An I/O failure while copying is rethrown unchecked, so the caller sees that the
			// output may be partial or missing.
			throw new UncheckedIOException(ex);
		}
		finally
		{
			if (inStream != null)
			{
				// Only the temporary buffer is closed. The caller's input and output streams stay
				// open.
				inStream.close();
			}
		}
	}

	/**
	 * Converts file with specified format to a stream in PDF format.
	 *
	 * @param inputFileName			The input file.
	 * @param inputFileFormat 		The input file format.
	 * @param outputStream          The output stream in PDF.
	 */
	static void produceFileWithFormat(String inputFileName, int inputFileFormat, Stream outputStream)
	{
		produceFileToStream(PathHelper.normalize(inputFileName), getImportOptions(inputFileFormat), outputStream);
	}

	/**
	 * Converts file with specified format to a stream in PDF format.
	 *
	 * @param inputFileName			The input file.
	 * @param format 				The input file format.
	 * @param outputStream          The output stream in PDF.
	 */
	public static void produce(String inputFileName, int format, OutputStream outputStream)
	{
		Stream inStream = new MemoryStream();
		produceFileToStream(inputFileName, getImportOptions(format), inStream);
		try
		{
			if (inStream.canSeek())
			{
				inStream.seek(0, 0); // 0 = SeekOrigin.Begin
			}
			byte[] byteArray = new byte[inStream.toInputStream().available()];
			inStream.toInputStream().read(byteArray);
			outputStream.write(byteArray);
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
		finally
		{
			if (inStream != null)
			{
				inStream.close();
			}
		}
	}
	
	/**
	 * Converts stream with specified format to PDF format and writes the result to specified file.
	 *
	 * @param inputStream			The input stream.
	 * @param format 				The input file format.
	 * @param outputFileName 		The output PDF file.
	 */
	public static void produce(InputStream inputStream, int format, String outputFileName)
	{
		produceStreamToFile(Stream.fromJava(inputStream), getImportOptions(format), outputFileName);
	}
	
	/**
	 * Converts stream with specified format to PDF format and writes the result to specified file.
	 *
	 * @param inputStream			The input stream.
	 * @param inputFileFormat 		The input file format.
	 * @param outputFileName 		The output PDF file.
	 */
	static void produceStreamToFileWithFormat(Stream inputStream, int inputFileFormat, String outputFileName)
	{
		// The name is normalized before the file is created.
		outputFileName = PathHelper.normalize(outputFileName);
		
		produceStreamToFile(inputStream, getImportOptions(inputFileFormat), outputFileName);
	}

	/**
	 * Converts file with specified format to PDF format and saves the result into specified file.
	 *
	 * @param inputFileName 		The input file.
	 * @param format				The input file format.
	 * @param outputFileName 		The output PDF file.
	 */
	public static void produce(String inputFileName, int format, String outputFileName)
	{
		inputFileName = PathHelper.normalize(inputFileName);
		outputFileName = PathHelper.normalize(outputFileName);
		
		// This delegates to the options overload, which validates both names again, now in
		// normalized form.
		produce(inputFileName, getImportOptions(format), outputFileName);
	}
	
	/**
	 * Converts file with specified import options to a stream in PDF format.
	 *
	 * @param inputFileName			The input file.
	 * @param importOptions			Import options.
	 * @param outputStream          The output stream in PDF.
	 */
	static void produceFileToStream(String inputFileName, ImportOptions importOptions, Stream outputStream)
	{
		// A null file name is rejected before any file is opened.
		validateArgument(inputFileName, "inputFileName");
		
		// 3 = FileMode.Open, 1 = FileAccess.Read
		FileStream inputStream = new FileStream(inputFileName, 3, 1);
		// The input file is disposed even if conversion throws. The output stream belongs to the
		// caller and stays open.
		try
		{
			produceInternal(inputStream, importOptions, outputStream);
		}
		finally
		{
			if( inputStream != null )
			{
				inputStream.dispose();
			}
		}
	}
	
	/**
	 * Converts file with specified import options to a stream in PDF format.
	 *
	 * @param inputFileName			The input file.
	 * @param options				Import options.
	 * @param outputStream          The output stream in PDF.
	 */
	public static void produce(String inputFileName, ImportOptions options, OutputStream outputStream)
	{
		Stream inStream = new MemoryStream();
		produceFileToStream(inputFileName, options, inStream);
		try
		{
			if (inStream.canSeek())
			{
				inStream.seek(0, 0); // 0 = SeekOrigin.Begin
			}
			byte[] byteArray = new byte[inStream.toInputStream().available()];
			inStream.toInputStream().read(byteArray);
			outputStream.write(byteArray);
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
		finally
		{
			if (inStream != null)
			{
				inStream.close();
			}
		}
	}
	
		
	/**
	 * Converts stream with specified import options to PDF format and writes the result to specified file.
	 *
	 * @param inputStream			The input stream with data to convert.
	 * @param importOptions			Import options.
	 * @param outputFileName 		The output PDF file.
	 */
	static void produceStreamToFile(Stream inputStream, ImportOptions importOptions, String outputFileName)
	{
		// Only null is checked here. The name is used as passed in.
		checkNotNull(outputFileName, "outputFileName");
		
		// 2 = FileMode.Create, 3 = FileAccess.ReadWrite
		FileStream outputStream = new FileStream(outputFileName, 2, 3);

		// The output file is created or truncated before conversion starts, so a failed conversion
		// can leave an empty or partial file behind.
		try
		{
			produceInternal(inputStream, importOptions, outputStream);
		}
		finally
		{
			if( outputStream != null )
			{
				outputStream.dispose();
			}
		}
	}
	
	/**
	 * Converts stream with specified import options to PDF format and writes the result to specified file.
	 *
	 * @param inputStream			The input stream with data to convert.
	 * @param options				Import options.
	 * @param outputFileName 		The output PDF file.
	 */
	public static void produce(InputStream inputStream, ImportOptions options, String outputFileName)
	{
		produceStreamToFile(Stream.fromJava(inputStream), options, outputFileName);
	}

	/**
	 * Converts file with specified import options to PDF format and writes the result to specified file.
	 *
	 * @param inputFileName			The input file.
	 * @param options				Import options.
	 * @param outputFileName 		The output PDF file.
	 */
	public static void produce(String inputFileName, ImportOptions options, String outputFileName)
	{
		validateArgument(inputFileName, "inputFileName");
		validateArgument(outputFileName, "outputFileName");
		
		// 3 = FileMode.Open, 1 = FileAccess.Read
		FileStream inputStream = new FileStream(inputFileName, 3, 1);
		// The output file is opened only after the input file opened. If creating it fails, the
		// outer finally still disposes the input.
		try
		{
			// 2 = FileMode.Create, 3 = FileAccess.ReadWrite
			FileStream outputStream = new FileStream(outputFileName, 2, 3);
			try
			{
				produceInternal(inputStream, options, outputStream);
			}
			finally
			{
				if( outputStream != null )
				{
					outputStream.dispose();
				}
			}
		}
		finally
		{
			if( inputStream != null )
			{
				inputStream.dispose();
			}
		}
	}
	
	/**
	 * Converts stream with specified import options to a stream in PDF format.
	 * 
	 * @param inputStream			The input stream with data to convert.
	 * @param options				The import options.
	 * @param outputStream			The output stream in PDF.
	 */
	public static void produce(InputStream inputStream, ImportOptions options, OutputStream outputStream)
	{
		Stream inStream = new MemoryStream();
		produceInternal(Stream.fromJava(inputStream), options, inStream);
		try
		{
			if (inStream.canSeek())
			{
				inStream.seek(0, 0); // 0 = SeekOrigin.Begin
			}
			byte[] byteArray = new byte[inStream.toInputStream().available()];
			inStream.toInputStream().read(byteArray);
			outputStream.write(byteArray);
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
		finally
		{
			if (inStream != null)
			{
				inStream.close();
			}
		}
	}
		
	/**
	 * Every overload ends here. Both streams are checked for null before a producer is chosen; a
	 * missing one raises ArgumentNullException naming that argument.
	 */
	public static void produceInternal(Stream inputStream, ImportOptions options, Stream outputStream)
	{
		checkNotNull(inputStream, "inputStream");
		checkNotNull(outputStream, "outputStream");

		// A new producer is built for each call, so no state carries over between conversions.
		final PdfProducer producer = getProducer(options);
		producer.convert(inputStream, outputStream);
	}
	
	abstract void convert(Stream inputStream, Stream outputStream);

	/**
	 * Returns concrete PdfProducer instance according specified format.
	 * @param options		The import options.
	 * @return Concrete PdfProducer instance according specified format.
	 */
	public static PdfProducer getProducer(ImportOptions options)
	{
		PdfProducer producer = null;
		// Only import format 1 has a producer. Any other format throws ArgumentException.
		switch (options.getImportFormat())
		{
			case 1: 
				producer = new CgmPdfProducer(options);
				break;
			
			default: throw new ArgumentException("Invalid import format.");
		}
		return producer;
	}

	/**
	 * Returns concrete PdfProducer instance according specified format.
	 * @param format		The import file format.
	 * @return Concrete PdfProducer instance according specified format.
	 */
	public static PdfProducer getProducer(int format)
	{
		return getProducer(getImportOptions(format));
	}
	
	/**
	 * Maps a numeric format to a fresh options object. 1 gives CgmImportOptions; anything else
	 * throws PdfArgumentException, which differs from the ArgumentException that getProducer
	 * throws.
	 */
	public static ImportOptions getImportOptions(int format)
	{
		ImportOptions importOptions = null;
		switch (format)
		{
			case 1: 
				importOptions = new CgmImportOptions();
				break;
				
			default: throw new PdfArgumentException("Invalid import format.");
		}
		return importOptions;
	}

	/**
	 * Throws ArgumentNullException, using the message as the parameter name.
	 */
	private static void checkNotNull(Object argument, String message)
	{
		if (ObjectHelper.isEqual(argument, null))
		{
			throw new ArgumentNullException(message);
		}
	}

	private static void validateArgument(String argument, String message)
	{
		if (argument == null || StringHelper.contains(message, StringHelper.INVALID_CHARS))
		{
			throw new ArgumentException(message);
		}
	}
}
