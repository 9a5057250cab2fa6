/*
 * Maps PDF417 barcode settings, including the macro fields (file ID, segments, file name, size,
 * checksum, timestamp, sender, addressee, terminator), to and from an XML element. Unlike the
 * other serializers in this package, readXml dispatches on the lowercased element name with a
 * string switch rather than through an index list. Each of the twenty-one child elements written
 * by writeXml has a matching case. Values are parsed from element text and set on the wrapped
 * Pdf417Parameters in whatever order they appear.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Code128Emulation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.ECIEncodings;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Pdf417CompactionMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Pdf417ErrorLevel;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Pdf417MacroTerminator;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Pdf417Parameters;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

class Pdf417ParametersSerializer extends BaseSerializer
{
	public Pdf417ParametersSerializer (Pdf417Parameters parameters)
	{
		mParameters = parameters;
	}
	
	private final Pdf417Parameters mParameters;
	
	/**
	 * The reader must be on this element's start tag; when the method returns, it is on the
	 * matching end tag or at the end of input.
	 */
	public @Override void readXml (XmlReader2 reader)
	{
		Pdf417Parameters parameters = mParameters;
		// The name is read before attribute navigation, since the loop compares end tags against
		// it to know where this element stops.
		String parentTag = reader.getName ();
		
		readAttributes (reader, parameters);
		
		// An empty element carries no children and no end tag, so reading stops here.
		if (reader.isEmptyElement ())
			return;
		
		// Read until the end tag (node type 15) of this element; only elements (node type 1) carry values
		while (reader.read () && !reader.isEOF () && (reader.getNodeType () != 15 || !reader.getName ().equals (parentTag)))
		{
			if (reader.getNodeType () != 1)
				continue;
			
			try
			{
				// Labels are compared against the lowercased name, so any new case label must
				// itself be written in lower case or it can never match.
				switch (StringUtils.toLower (reader.getName ()))
				{
					case "aspectratio":
						parameters.setAspectRatio (parseFloat (reader.readElementString ()));
					continue;
					
					case "codetextencoding":
						// parseEncoding turns the text into an encoding, and Encoding2.toJava
						// converts it to the type the setter takes; writeXml writes it with
						// encodingToCodePage.
						parameters.setCodeTextEncoding (Encoding2.toJava (parseEncoding (reader.readElementString ())));
					continue;
					
					case "columns":
						parameters.setColumns (parseInt (reader.readElementString ()));
					continue;
					
					case "pdf417compactionmode":
						parameters.setPdf417CompactionMode (Pdf417CompactionMode.valueOf (reader.readElementString ()));
					continue;
					
					case "pdf417errorlevel":
						parameters.setPdf417ErrorLevel (Pdf417ErrorLevel.valueOf (reader.readElementString ()));
					continue;
					
					case "pdf417macrofileid":
						parameters.setPdf417MacroFileID (parseInt (reader.readElementString ()));
					continue;
					
					case "pdf417macrosegmentid":
						parameters.setPdf417MacroSegmentID (parseInt (reader.readElementString ()));
					continue;
					
					case "pdf417macrosegmentscount":
						parameters.setPdf417MacroSegmentsCount (parseInt (reader.readElementString ()));
					continue;
					
					case "pdf417truncate":
						parameters.setPdf417Truncate (parseBoolean (reader.readElementString ()));
					continue;
					
					case "rows":
						parameters.setRows (parseInt (reader.readElementString ()));
					continue;
					
					case "pdf417eciencoding":
						// ECI values are resolved by name through parseEnumValue against the
						// ECIEncodings type, mirroring enumValueToName in writeXml.
						parameters.setPdf417ECIEncoding (parseEnumValue (TypeUtils.typeOf (ECIEncodings.class), reader.readElementString ()));
					continue;
					
					// Written as IsReaderInitialization, which lowercases to this label, although
					// the setter is named setReaderInitialization.
					case "isreaderinitialization":
						parameters.setReaderInitialization (parseBoolean (reader.readElementString ()));
					continue;
					
					case "code128emulation":
						parameters.setCode128Emulation (Code128Emulation.valueOf (reader.readElementString ()));
					continue;
					
					case "pdf417macroeciencoding":
						parameters.setPdf417MacroECIEncoding (parseEnumValue (TypeUtils.typeOf (ECIEncodings.class), reader.readElementString ()));
					continue;
					
					case "pdf417macrofilename":
						parameters.setPdf417MacroFileName (reader.readElementString ());
					continue;
					
					case "pdf417macrofilesize":
						parameters.setPdf417MacroFileSize (parseInt (reader.readElementString ()));
					continue;
					
					case "pdf417macrochecksum":
						parameters.setPdf417MacroChecksum (parseInt (reader.readElementString ()));
					continue;
					
					case "pdf417macrotimestamp":
						// parseDate reads the text that dateToString produces in writeXml.
						parameters.setPdf417MacroTimeStamp (parseDate (reader.readElementString ()));
					continue;
					
					case "pdf417macrosender":
						parameters.setPdf417MacroSender (reader.readElementString ());
					continue;
					
					case "pdf417macroaddressee":
						parameters.setPdf417MacroAddressee (reader.readElementString ());
					continue;
					
					case "pdf417macroterminator":
						parameters.setPdf417MacroTerminator (Pdf417MacroTerminator.valueOf (reader.readElementString ()));
					continue;
				}
			}
			catch (XmlException2 exception)
			{
			}
			
			// Only unknown names and parses that threw XmlException2 get here; a successful case
			// has already continued to the next loop iteration.
			reader.skip ();
		}
	}
	
	public @Override void writeXml (XmlWriter writer)
	{
		writeXml (writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.Pdf417Parameters");
	}
	
	/**
	 * The caller supplies the tag, so this object can be written under a parent's chosen name or
	 * under the default one.
	 */
	public @Override void writeXml (XmlWriter writer, String tag)
	{
		Pdf417Parameters parameters = mParameters;
		
		writer.writeStartElement (tag);
		
		writer.writeElementString ("AspectRatio", floatToString (parameters.getAspectRatio ())); // AspectRatio
		writer.writeElementString ("CodeTextEncoding", encodingToCodePage (parameters.getCodeTextEncoding ())); // CodeTextEncoding
		writer.writeElementString ("Columns", intToString (parameters.getColumns ())); // Columns
		// Enumerations other than the ECI ones are written with enumToString, while readXml
		// resolves them with valueOf.
		writer.writeElementString ("Pdf417CompactionMode", enumToString (parameters.getPdf417CompactionMode ())); // Pdf417CompactionMode
		writer.writeElementString ("Pdf417ErrorLevel", enumToString (parameters.getPdf417ErrorLevel ())); // Pdf417ErrorLevel
		writer.writeElementString ("Pdf417MacroFileID", intToString (parameters.getPdf417MacroFileID ())); // Pdf417MacroFileID
		writer.writeElementString ("Pdf417MacroSegmentID", intToString (parameters.getPdf417MacroSegmentID ())); // Pdf417MacroSegmentID
		writer.writeElementString ("Pdf417MacroSegmentsCount", intToString (parameters.getPdf417MacroSegmentsCount ())); // Pdf417MacroSegmentsCount
		writer.writeElementString ("Pdf417Truncate", booleanToString (parameters.getPdf417Truncate ())); // Pdf417Truncate
		writer.writeElementString ("Rows", intToString (parameters.getRows ())); // Rows
		// ECI values go through enumValueToName with the ECIEncodings type, so they are written by
		// name, not as raw numbers.
		writer.writeElementString ("Pdf417ECIEncoding", enumValueToName (TypeUtils.typeOf (ECIEncodings.class), parameters.getPdf417ECIEncoding ())); // Pdf417ECIEncoding
		writer.writeElementString ("IsReaderInitialization", booleanToString (parameters.isReaderInitialization ())); // IsReaderInitialization
		writer.writeElementString ("Pdf417MacroECIEncoding", enumValueToName (TypeUtils.typeOf (ECIEncodings.class), parameters.getPdf417MacroECIEncoding ())); // Pdf417MacroECIEncoding
		writer.writeElementString ("Pdf417MacroFileName", parameters.getPdf417MacroFileName ()); // Pdf417MacroFileName
		writer.writeElementString ("Pdf417MacroFileSize", intToString (parameters.getPdf417MacroFileSize ())); // Pdf417MacroFileSize
		writer.writeElementString ("Pdf417MacroChecksum", intToString (parameters.getPdf417MacroChecksum ())); // Pdf417MacroChecksum
		// Written after the file name, size and checksum; readXml does not depend on this order.
		writer.writeElementString ("Pdf417MacroTimeStamp", dateToString (parameters.getPdf417MacroTimeStamp ())); // Pdf417MacroTimeStamp
		writer.writeElementString ("Pdf417MacroSender", parameters.getPdf417MacroSender ()); // Pdf417MacroSender
		writer.writeElementString ("Pdf417MacroAddressee", parameters.getPdf417MacroAddressee ()); // Pdf417MacroAddressee
		writer.writeElementString ("Code128Emulation", enumToString (parameters.getCode128Emulation ())); // Code128Emulation
		writer.writeElementString ("Pdf417MacroTerminator", enumToString (parameters.getPdf417MacroTerminator ())); // Pdf417MacroTerminator
		
		writer.writeEndElement ();
	}
	
	/**
	 * No attribute is acted on; the loop passes over every attribute, and moveToElement returns
	 * the reader to the element before readXml checks isEmptyElement.
	 */
	private void readAttributes (XmlReader2 reader, Pdf417Parameters parameters)
	{
		while (reader.moveToNextAttribute ())
		{
			if (reader.getPrefix ().equals ("xmlns"))
				continue;
			
			switch (StringUtils.toLower (reader.getLocalName ()))
			{
				default:
				break;
			}
		}
		
		reader.moveToElement ();
	}
}
