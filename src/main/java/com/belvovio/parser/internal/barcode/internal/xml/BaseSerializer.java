/*
 * Base for the XML serializers: subclasses supply readXml and the two writeXml overloads, and this
 * class wraps them with stream and file entry points plus shared string conversions. save
 * configures an indented writer and calls writeXml under the subclass's default root; load
 * positions a reader on the root element before calling readXml. Both wrap any runtime failure in
 * an ArgumentException2 naming the serializer's class, while trySave and trySaveFile turn failures
 * into a false return. The static helpers give each pair of parse and format methods a matching
 * text form so written values read back.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.barcode.core.BoolHasher;
import com.belvovio.parser.internal.embedded.vendor.barcode.internal.core.ByteHelper;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.ImageRotator;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.SingleHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.embedded.vendor.barcode.internal.core.TypeUtils;
import com.belvovio.parser.internal.text.sst.ColorUtils;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.FontFormatter;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.embedded.vendor.barcode.internal.guards.StreamGuard;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.embedded.vendor.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.embedded.vendor.barcode.internal.streams.FileStreams;
import com.belvovio.parser.internal.embedded.vendor.barcode.internal.util.StringConverter;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.xml.validation.XmlWriterSettings;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public abstract class BaseSerializer
{

	/**
	 * The pattern uses "HH", a 24-hour field, so afternoon times stay distinct from morning
	 * ones. The instance is a shared static and SimpleDateFormat keeps parse
	 * state, so callers on different threads share it.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss::SSS", Locale.ENGLISH);
	/**
	 * Shared by all serializers through the static font helpers.
	 */
	private static FontFormatter fontConverter = new FontFormatter();

	public abstract void readXml(XmlReader2 reader);

	public abstract void writeXml(XmlWriter writer);

	public abstract void writeXml(XmlWriter writer, final String rootElementName);

	//region Save
	public void save(AbstractStream stream, final boolean omitXmlDeclaration)
	{
		try
		{
			XmlWriterSettings writerSettings = new XmlWriterSettings();

			writerSettings.setIndent(true);
			// Two spaces per nesting level, so a child element sits two spaces deeper than its
			// parent.
			writerSettings.setIndentChars("  ");
			writerSettings.setConformanceLevel(0);
			writerSettings.setCloseOutput(true);
			writerSettings.setOmitXmlDeclaration(omitXmlDeclaration);
			writerSettings.setWriteEndDocumentOnClose(false);

			StreamGuard guard = new StreamGuard(stream);
			XmlWriter writer = XmlWriter.create(stream, writerSettings);
			// Uses the single-argument overload, so the root element gets the subclass's default
			// name.
			this.writeXml(writer);
			// The writer is closed before the guard so written output is flushed while the guard
			// is still open.
			writer.close();
			guard.close();
		}
		catch (RuntimeException ex)
		{
			throw new ArgumentException2(StringUtils.format("Unable to serialize <{0}>. Exception: {1}", new Object[] { TypeUtils.getType(this).getName(), ex.getMessage() }), ex);
		}
	}

	public boolean trySave(AbstractStream stream)
	{
		try
		{
			// Always writes the XML declaration, since false is passed for omitXmlDeclaration.
			this.save(stream, false);
			return true;
		}
		catch (Exception ex)
		{
			// Catches every Exception, including the ArgumentException2 thrown by save, so callers
			// only learn success or failure.
			return false;
		}
	}

	public boolean trySaveFile(final String fileName)
	{
		try
		{
			FileStream2 stream = FileStreams.create(fileName);
			try
			{
				return this.trySave(stream);
			}
			finally
			{
				// Closes the stream whether or not the save succeeded; a RuntimeException from
				// create or close is reported as false.
				if (stream != null)
				{
					stream.close();
				}
			}
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}
	//endregion

	//region Load
	public void load(AbstractStream stream)
	{
		try
		{
			StreamGuard guard = new StreamGuard(stream);
			XmlReader2 reader = XmlReader2.create(stream);
			// Moves past any declaration and whitespace onto the root element, whose local name
			// readXml uses as its stopping point.
			reader.moveToContent();

			this.readXml(reader);
			guard.close();
		}
		catch (RuntimeException ex)
		{
			ex.printStackTrace();
			throw new ArgumentException2(StringUtils.format("Unable to deserialize <{0}>. Exception: {1}", new Object[] { TypeUtils.getType(this).getName(), ex.getMessage() }), ex);
		}
	}

	public void loadFile(final String fileName)
	{
		// A missing file is reported before anything is opened, with a message naming the file.
		if (!FileStreams.exists(fileName))
		{
			throw new ArgumentException2(StringUtils.format("Unable to find file {0}", new Object[] { fileName }));
		}

		FileStream2 fileStream = FileStreams.open(fileName);
		try
		{
			this.load(fileStream);
		}
		finally
		{
			// The stream is closed even when load throws, and the load exception still propagates.
			if (fileStream != null)
			{
				fileStream.close();
			}
		}
	}
	//endregion


	//region convertions
	protected static String fontToString(final FontWrapper font)
	{
		// A null font maps to null, and a font the converter cannot describe is logged and also
		// yields null, so callers get null rather than an exception.
		if (font == null) return null;
		try
		{
			return fontConverter.toDescription(font);
		}
		catch (RuntimeException ex)
		{
			Debug.writeRaw("Unable to convert font");
			return null;
		}
	}

	protected static FontWrapper parseFont(final String font)
	{
		try
		{
			return fontConverter.parseDescription(font);
		}
		catch (RuntimeException ex)
		{
			Debug.writeRaw("Unable to convert font");
			return null;
		}
	}

	protected static String encodingToCodePage(final Encoding2 encoding)
	{
		// A null encoding is written as code page "0", which parseEncoding maps back to null, so
		// the two round-trip.
		return (encoding == null) ? "0" : IntFormatter.format(encoding.getCodePage());
	}

	protected static String charsetToCodePage(final Charset charset)
	{
		return encodingToCodePage(Encoding2.fromJava(charset));
	}

	protected static Encoding2 parseEncoding(final String value)
	{
		int codePage = IntFormatter.parse(value);
		return (codePage == 0) ? null : Encoding2.getEncoding(codePage);
	}

	/**
	 * Joins with commas and no trailing separator: for [1, 2, 3] the loop builds "1," then "1,2,",
	 * and the last element gives "1,2,3". An empty list gives "".
	 */
	protected static String integerListToString(java.util.List<Integer> list)
	{
		if (list.size() == 0) return "";
		String s = "";
		for (int i = 0; i < list.size() - 1; i++)
			s = StringUtils.concat(s, StringUtils.concat(new String[] { IntFormatter.format(list.get(i).intValue()), "," }));
		s = StringUtils.concat(s, StringConverter.stringOf(list.get(list.size() - 1)));
		return s;
	}

	/**
	 * Reverses integerListToString: "" gives an empty list and "1,2,3" gives [1, 2, 3]. The
	 * argument must not be null, since length() is called on it.
	 */
	protected static java.util.List<Integer> parseIntegerList(final String list)
	{
		java.util.List<Integer> values = new ArrayList<Integer>();
		if (list.length() == 0) return values;
		for (String ss : StringUtils.split(list, ','))
			values.add(Integer.valueOf(IntFormatter.parse(ss)));
		return values;
	}

	protected static String fontInfoToString(DrawingColor fontColor)
	{
		return ColorUtils.toColorName(fontColor.copy());
	}

	protected static DrawingColor parseFontInfo(final String fontColor)
	{
		// A null or empty color string gives a fixed default color instead of a parse attempt.
		if (StringUtils.isNullOrEmpty(fontColor)) return DrawingColor.knownColor35();
		return ColorUtils.parseColor(fontColor);
	}


	protected static int parseEnumValue(final MetaType enumType, final String strValue)
	{
		return (int)EnumBase.parse(enumType, strValue, Boolean.valueOf(true));
	}

	/**
	 * Values with no named constant are written as their decimal text, for example 7 becomes "7".
	 */
	protected static String enumValueToName(final MetaType enumType, int value)
	{
		String res = EnumBase.getName(enumType, Integer.valueOf(value));
		if (res == null) return (Integer.valueOf(value)).toString();
		return res;
	}

	protected static String enumToString(final java.lang.Enum<?> value)
	{
		return value.name();
	}
	protected static int parseInt(final String value)
	{
		return IntFormatter.parse(value);
	}

	protected static String intToString(int value)
	{
		return IntFormatter.format(value);
	}

	protected static Date parseDate(final String value)
	{
		try
		{
			// The fixed pattern is tried first; text it rejects is passed to DateTime2 parsing as
			// a fallback.
			return dateFormat.parse(value);
		}
		catch (ParseException ex)
		{
			return DateTime2.toDate(DateTime2.fromString(value));
		}
	}

	protected static String dateToString(Date value)
	{
		return dateFormat.format(value);
	}

	protected static byte parseByte(final String value)
	{
		return ByteHelper.parse(value);
	}

	protected static String byteToString(byte value)
	{
		return ByteHelper.format(value);
	}

	protected static boolean parseBoolean(final String value)
	{
		return BoolHasher.parse(value);
	}

	protected static String booleanToString(boolean value)
	{
		// Lowercased so booleans are written as lowercase text whatever case BoolHasher.format
		// returns.
		return StringUtils.toLowerCase(BoolHasher.format(value));
	}

	protected static float parseFloat(final String value)
	{
		// Commas are turned into dots before parsing, so "2,5" reads as 2.5; text that still fails
		// to parse gives 0f rather than an exception.
		float[] size = new float[1];
		boolean tryParse = ImageRotator.tryParse(StringUtils.replace(value, ',', '.'), size);
		return tryParse ? size[0] : 0f;
	}

	protected static String floatToString(float value)
	{
		return SingleHelper.toString(value);
	}

	//endregion
}
