package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.Page;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.i.Image;
import com.belvovio.parser.internal.c.a.ms.System.Char;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.IO.StreamWriter;
import com.belvovio.parser.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.drawing5.License;
import com.belvovio.parser.options.FileFormat;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageTextAreaOptions;

import java.io.InputStream;
import java.util.Iterator;

/** 
 <p>Helper methods for text, text areas, streams and licensing.</p>
*/
class DateTimeFormatter
{
	/**
	 * Not read by isSeparator, which treats every character that is not a letter or digit as a
	 * separator.
	 */
	public static final char[] wordSeparators = new char[] { ' ', '.', ',', '-', '+', ':', ';', '!', '?', '&', '=', '\r', '\n', '\t', '\\', '/', '|', '"', '\'', '(', ')', '[', ']', '{', '}', '<', '>', '#' };
	public static String toForwardSlashes(String str)
	{
		return StringExtensions.replace(str, '\\', '/');
	}

	/** 
	 Checks if specified character is a word separator
	 
	 @param c The char to check.
	 @return <c>True</c> if the specified char is a word separator, otherwise <c>False</c>
	*/
	public static boolean isSeparator(char c)
	{
		// Underscores, symbols and all whitespace count as separators, not just the characters in
		// wordSeparators.
		return !Char.isLetterOrDigit(c);
	}

	/** 
	 Determines whether specified search token represents a whole word in the sequence starting at the specified position
	 
	 @param text The text to search from.
	 @param offset The position to check at.
	 @param length Number of characters in the sequence.
	 @return <c>True</c> if sequence of the specified length at specified position represents a whole word, otherwise <c>False</c>
	*/
	public static boolean isWholeWordAt(String text, int offset, int length)
	{
		// Start of text and end of text both count as boundaries. For example, in "a cat" at
		// offset 2 with length 3, the preceding char is ' ' and 2 + 3 equals the length, so the
		// result is true.
		boolean startsWithSeparator = offset == 0 || isSeparator(text.charAt(offset - 1));
		boolean endsWithSeparator = offset + length >= text.length() || isSeparator(text.charAt(offset + length));
		return startsWithSeparator && endsWithSeparator;
	}

	/** 
	 Determines should merge text areas
	 
	 @param options The text area options
	 @return True if should do merge
	*/
	public static boolean shouldUniteSegments(PageTextAreaOptions options)
	{
		// Null options mean segments are united by default.
		return options != null ? options.isUniteSegments() : true;
	}

	/** 
	 Determines should ignore text formatting
	 
	 @param options The text area options
	 @return True if should ignore text formatting
	*/
	public static boolean shouldIgnoreFormatting(PageTextAreaOptions options)
	{
		// Null options mean formatting is ignored by default.
		return options != null ? options.isIgnoreFormatting() : true;
	}

	/** 
	 Determines if area intersects with filter area
	 
	 @param area Text area form page
	 @param options The options with filter area
	 @return False if areas don't intersect
	*/
	public static boolean intersectsArea(Rectangle area, PageAreaOptions options)
	{
		// Without a filter rectangle every area passes.
		if (options == null || options.getRectangle() == null)
		{
			return true;
		}
		// Horizontally the area must reach into the filter by more than min(2/3 of its width,
		// height * tolerance). With width 30, height 10 and tolerance 0.5 that is min(20, 5) = 5.
		// Vertical overlap is strict, so areas that only touch an edge are rejected.
		boolean intersectsHorizontally = area.getLeft() + msMath.min(area.getSize().getWidth() * 2 / 3.0, area.getSize().getHeight() * options.getRectangleTolerance()) < options.getRectangle().getRight() && area.getRight() - msMath.min(area.getSize().getWidth() * 2 / 3.0, area.getSize().getHeight() * options.getRectangleTolerance()) > options.getRectangle().getLeft();
		boolean intersectsVertically = area.getTop() < options.getRectangle().getBottom() && area.getBottom() > options.getRectangle().getTop();
		return intersectsHorizontally && intersectsVertically;
	}

	/** 
	 Determines does text satisfies condition in expression
	 
	 @param text The text area text
	 @param options The text area options
	 @return True if text satisfies condition in expression
	*/
	public static boolean matchesExpression(String text, PageTextAreaOptions options)
	{
		if (options == null || StringExtensions.isNullOrEmpty(options.getExpression()))
		{
			return true;
		}
		// UNICODE_CASE makes case-insensitive matching fold non-ASCII letters as well.
		int flags = options.isMatchCase() ? 0 : (java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE);
		return Regex.isMatch(text, options.getExpression(), flags);
	}

	/** 
	 Detects stream file type
	 
	 @param stream Detected stream
	 @return The file type.
	*/
	public static FileType detectFileType(Stream stream)
	{	
		return getFileType(Image.getFileFormat(stream.toInputStream()));
	}

	/** 
	 Gets file type by file format
	 
	 @param fileFormat The image file format
	 @return File type
	*/
	public static FileType getFileType(long fileFormat)
	{
		// The map is rebuilt on every call. Two distinct format values, 8 and 512, both give JPEG,
		// and any value not listed gives Unknown.
		Dictionary<Long, FileType> formats = new Dictionary<Long, FileType>();
		formats.set_Item(2L, FileType.BMP);
		formats.set_Item(4L, FileType.GIF);
		formats.set_Item(8L, FileType.JPEG);
		formats.set_Item(16L, FileType.PNG);
		formats.set_Item(32L, FileType.TIFF);
		formats.set_Item(64L, FileType.PSD);
		formats.set_Item(512L, FileType.JPEG);
		formats.set_Item(1024L, FileType.DJVU);
		formats.set_Item(2048L, FileType.WEBP);
		formats.set_Item(4096L, FileType.EMF);
		formats.set_Item(16384L, FileType.SVG);
		formats.set_Item(32768L, FileType.WMF);
		return formats.containsKey(fileFormat) ? formats.get_Item(fileFormat) : FileType.Unknown;
	}

	/** 
	 Parses image files from container items
	 
	 @param containerItems The container items
	 @return The collection of image areas
	*/
	public static IGenericEnumerable<PageImageArea> extractImageAreas(IGenericEnumerable<ContainerItem> containerItems)
	{
		// Null input returns null, not an empty list.
		if (containerItems == null)
		{
			return null;
		}
		List<PageImageArea> imageAreaList = new List<PageImageArea>();
		Iterator<ContainerItem> iterator = containerItems.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ContainerItem containerItem = iterator.next();
				// The extension is tried first. The content is sniffed only when the extension
				// gives Unknown, and that stream is disposed before the item is opened again
				// below.
				FileType fileType = FormatDetector.instance.getFileTypeByExtension(containerItem.getName());
				if (fileType.equals(FileType.Unknown))
				{
					Stream stream = Stream.fromJava(containerItem.openStream());
					try
					{
						fileType = FormatDetector.instance.detect(stream, null).getFileType();
					}
					finally
					{
						if (stream != null)
						{
							stream.dispose();
						}
					}
				}
				if (fileType.getFormat() == FileFormat.Image)
				{
					try
					{
						// Checked exceptions from opening or closing are rethrown as
						// RuntimeException.
						InputStream stream = containerItem.openStream();
						try
						{
							imageAreaList.add(new PageImageArea(stream, fileType, 0));
						}
						finally
						{
							if (stream != null)
							{
								stream.close();
							}
						}
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
				}
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		return imageAreaList;
	}

	/** 
	 Merges text areas
	 
	 @param textAreas The collection of the areas
	*/
	public static void mergeTextAreas(IGenericList<PageTextArea> textAreas)
	{
		// An empty list is left as is. Every rebuilt area is given the page of the first area.
		if (textAreas.size() == 0)
		{
			return;
		}
		Page page = textAreas.get_Item(0).getPage();
		// Merged areas are appended to the end and are not processed again
		int size = textAreas.size();
		for (int i = 0; i < size; i++)
		{
			PageTextArea textArea = textAreas.get_Item(i);
			IGenericList<PageTextArea> areas = new List<PageTextArea>();
			Iterator<PageTextArea> areaIterator = textArea.getAreas().iterator();
			try
			{
				while (areaIterator.hasNext())
				{
					areas.addItem(areaIterator.next());
				}
			}
			finally
			{
				if (Operators.is(areaIterator, IDisposable.class))
				{
					((IDisposable) areaIterator).dispose();
				}
			}
			joinAdjacentAreas(areas);
			removeBlankAreas(areas);
			// The area is replaced only when joining or blank removal changed the count and
			// something is left, so an area whose parts are all blank is kept unchanged. The
			// replacement is appended at the end, and size-- with i-- revisits index i, which now
			// holds the next original area.
			if (textArea.getAreas().size() != areas.size() && areas.size() != 0)
			{
				textAreas.removeItem(textArea);
				textAreas.addItem(new PageTextArea(areas, page));
				size--;
				i--;
			}
		}
	}

	public static String[] splitLines(String str, Nullable<Integer> maxLineLength)
	{
		// Null or empty input gives an empty array. maxLineLength must not itself be null, and an
		// empty Nullable leaves the lines uncut.
		String[] lines = StringExtensions.isNullOrEmpty(str) ? new String[0] : StringExtensions.split(str, new String[]{ Environment.get_NewLine(), "\r", "\n" }, 0);
		if (maxLineLength.hasValue())
		{
			for (int i = 0; i < lines.length; i++)
			{
				lines[i] = lines[i].length() > maxLineLength.getValue().intValue() ? StringExtensions.substring(lines[i], 0, maxLineLength.getValue().intValue()) : lines[i];
			}
		}
		return lines;
	}

	public static Stream toMemoryStream(byte[] data)
	{
		Stream stream = new MemoryStream();
		stream.write(data, 0, data.length);
		// The stream is rewound so callers read from the first byte.
		stream.setPosition(0);
		return stream;
	}

	public static Stream toStream(String str)
	{
		MemoryStream stream = new MemoryStream();
		StreamWriter writer = new StreamWriter(new LeaveOpenStream(stream, true));
		try
		{
			writer.write(str);
		}
		finally
		{
			// The writer is disposed before the rewind so the written text has reached the stream.
			writer.dispose();
		}
		stream.setPosition(0);
		return stream;
	}

	public static byte[] streamToByteArray(Stream stream)
	{
		MemoryStream memoryStream = new MemoryStream();
		try
		{
			// Copying always starts at position 0 whatever the current position, so the stream
			// must be seekable. It is read in 4096-byte chunks until read returns 0.
			stream.seek(0, 0);
			byte[] buffer = new byte[0x1000];
			while (true)
			{
				int bytesRead = stream.read(buffer, 0, buffer.length);
				if (bytesRead == 0)
				{
					return memoryStream.toArray();
				}
				memoryStream.write(buffer, 0, bytesRead);
			}
		}
		finally
		{
			memoryStream.dispose();
		}
	}

	public static byte[] streamToByteArray(Stream stream, int length)
	{
		byte[] data = new byte[length];
		// A single read must return exactly length bytes. A short read throws even if more data
		// would follow.
		if (stream.read(data, 0, length) != length)
		{
			throw new UnsupportedOperationException();
		}
		return data;
	}

	public static void copyStream(Stream source, Stream dest, long size)
	{
		byte[] buffer = new byte[32767];
		long remainder = size;
		int read = 0;
		do
		{
			// For example, size 40000 reads 32767 bytes, then 7233, then a zero-count read that
			// ends the loop. The loop also ends early when the source runs dry.
			read = source.read(buffer, 0, (int)msMath.min(remainder, buffer.length));
			remainder -= read;
			dest.write(buffer, 0, read);
		}
		while (read > 0);
	}

	public static String dateTimeToString(DateTime value)
	{
		// MinValue stands for no date and gives null. Local times are converted to UTC before
		// formatting with the current culture.
		return DateTime.op_Equality(DateTime.MinValue, value) ? null : toUtcIfLocal(value).toString(CultureInfo.getCurrentCulture());
	}

	public static String intToString(int value)
	{
		// Zero gives null rather than "0".
		return 0 == value ? null : Int32Extensions.toString(value, CultureInfo.getCurrentCulture());
	}

	public static DateTime toUtcIfLocal(DateTime value)
	{
		// Kind 2 is local time
		return value.getKind() == 2 ? value.toUniversalTime() : value;
	}

	public static void resetLicense()
	{
		try
		{
			// Does nothing when not licensed. Otherwise it resets the license state, registry,
			// metered key and each bundled License. Checked exceptions are rethrown as
			// RuntimeException.
			if (LicenseChecker.isLicensed())
			{
				new LicenseState().reset();
				LicenseState2.reset();
				UsageSink.resetMeteredKey();
				new License().setLicense("");
				(new com.belvovio.parser.internal.c.a.w.License())
				.setLicense("");
				(new com.belvovio.parser.internal.c.a.p.License())
					.setLicense("");
				(new com.belvovio.parser.internal.c.a.e.License())
						.setLicense("");
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** 
	 Joins adjacent text areas
	 
	 @param textAreas The text areas list
	*/
	private static void joinAdjacentAreas(IGenericList<PageTextArea> textAreas)
	{
		if (textAreas.size() == 0)
		{
			return;
		}
		Page page = textAreas.get_Item(0).getPage();
		int i = 0;
		while (i < textAreas.size() - 1)
		{
			if (textAreas.get_Item(i).getRectangle().getSize().getWidth() < 1)
			{
				textAreas.removeAt(i);
				i = Math.max(i - 1, 0);
				continue;
			}
			// Both tests use a tolerance below 1 unit. For example, a first area from 10 to 30 and
			// a second from 30.4 to 50 join into left 10 with width 40, taking the text order,
			// baseline and style of the first.
			boolean hasSameTop = msMath.abs(textAreas.get_Item(i).getRectangle().getTop() - textAreas.get_Item(i + 1).getRectangle().getTop()) < 1;
			boolean isAdjacent = msMath.abs(textAreas.get_Item(i + 1).getRectangle().getLeft() - textAreas.get_Item(i).getRectangle().getRight()) < 1;
			if (hasSameTop && isAdjacent)
			{
				Rectangle rectangle = new Rectangle(new Point(textAreas.get_Item(i).getRectangle().getLeft(), textAreas.get_Item(i).getRectangle().getTop()), new Size(textAreas.get_Item(i + 1).getRectangle().getRight() - textAreas.get_Item(i).getRectangle().getLeft(), textAreas.get_Item(i + 1).getRectangle().getBottom() - textAreas.get_Item(i).getRectangle().getTop()));
				PageTextArea area = new PageTextArea(StringExtensions.concat(new String[]{ textAreas.get_Item(i).getText(), textAreas.get_Item(i + 1).getText() }), new Double(textAreas.get_Item(i).getBaseLine()), textAreas.get_Item(i).getTextStyle(), page, rectangle);
				textAreas.removeAt(i + 1);
				textAreas.removeAt(i);
				// The merged area stays at index i, so it can join the following area on the next
				// pass.
				textAreas.insertItem(i, area);
			}
			else
			{
				i++;
			}
		}
	}

	/** 
	 Removes blank areas from text areas list
	 
	 @param textAreas The text areas list
	*/
	private static void removeBlankAreas(IGenericList<PageTextArea> textAreas)
	{
		int i = 0;
		while (i < textAreas.size())
		{
			// Whitespace-only areas are removed. i only advances when nothing was removed.
			if (StringExtensions.isNullOrEmpty(StringExtensions.trim(textAreas.get_Item(i).getText())))
			{
				textAreas.removeAt(i);
			}
			else
			{
				i++;
			}
		}
	}
}
