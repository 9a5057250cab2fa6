/*
 * Converts QR barcode settings (aspect ratio, text encoding, ECI encoding, encode mode and type,
 * error level, version and structured append) to and from XML. readXml looks up each child
 * element's lowercased name in propertyNames and uses the resulting index to pick the setter or
 * nested serializer. writeXml writes the same eight settings, with structured append delegated to
 * QrStructuredAppendSerializer, which wraps the existing object. Reading changes the wrapped
 * QrParameters in place.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.ECIEncodings;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QREncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QREncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QRErrorLevel;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QRVersion;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QrParameters;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

class QrParametersSerializer extends BaseSerializer
{
	public QrParametersSerializer (QrParameters parameters)
	{
		mParameters = parameters;
	}
	
	private final QrParameters mParameters;
	
	/**
	 * Children may come in any order and with any letter case; each one recognised overwrites the
	 * current value of its property.
	 */
	public @Override void readXml (XmlReader2 reader)
	{
		QrParameters parameters = mParameters;
		// Saved before readAttributes, because while the reader is on an attribute getName reports
		// the attribute rather than this element.
		String parentTag = reader.getName ();
		
		readAttributes (reader, parameters);
		
		if (reader.isEmptyElement ())
			return;
		
		// Read until the end tag (node type 15) of this element; only elements (node type 1) carry values
		while (reader.read () && !reader.isEOF () && (reader.getNodeType () != 15 || !StringUtils.areEqual (reader.getName (), parentTag)))
		{
			if (reader.getNodeType () != 1)
				continue;
			
			try
			{
				// Unknown names give an index with no matching case, so they leave the switch and
				// are skipped; a matched case continues without skipping, since the element has
				// already been read.
				switch (propertyNames.indexOf (StringUtils.toLower (reader.getName ())))
				{
					case 0: // AspectRatio
						parameters.setAspectRatio (parseFloat (reader.readElementString ()));
					continue;
					
					case 1: // CodeTextEncoding
						parameters.setCodeTextEncoding (Encoding2.toJava (parseEncoding (reader.readElementString ())));
					continue;
					
					case 2: // QRECIEncoding
						// The ECIEncodings type is looked up by its class name through
						// MetaType.getTypeByName and used by parseEnumValue to resolve the stored
						// name.
						parameters.setQrECIEncoding (parseEnumValue (MetaType.getTypeByName (ECIEncodings.class.getName ()), reader.readElementString ()));
					continue;
					
					case 3: // QREncodeMode
						parameters.setQrEncodeMode (QREncodeMode.valueOf (reader.readElementString ()));
					continue;
					
					case 4: // QREncodeType
						parameters.setQrEncodeType (QREncodeType.valueOf (reader.readElementString ()));
					continue;
					
					case 5: // QRErrorLevel
						parameters.setQrErrorLevel (QRErrorLevel.valueOf (reader.readElementString ()));
					continue;
					
					case 6: // QRVersion
						parameters.setQrVersion (QRVersion.valueOf (reader.readElementString ()));
					continue;
					
					case 7: // StructuredAppend
						// The nested serializer reads the StructuredAppend child up to its own end
						// tag, filling the object returned by getStructuredAppend.
						new QrStructuredAppendSerializer (parameters.getStructuredAppend ()).readXml (reader);
					continue;
				}
			}
			catch (XmlException2 exception)
			{
			}
			
			// Also reached when a value fails to parse with XmlException2, in which case that
			// property keeps its previous value.
			reader.skip ();
		}
	}
	
	public @Override void writeXml (XmlWriter writer)
	{
		writeXml (writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.QrParameters");
	}
	
	/**
	 * Output follows a fixed order, but readXml does not rely on it.
	 */
	public @Override void writeXml (XmlWriter writer, String tag)
	{
		QrParameters parameters = mParameters;
		
		writer.writeStartElement (tag);
		
		writer.writeElementString ("AspectRatio", floatToString (parameters.getAspectRatio ())); // AspectRatio
		writer.writeElementString ("CodeTextEncoding", encodingToCodePage (parameters.getCodeTextEncoding ())); // CodeTextEncoding
		// The tag is spelled QrECIEncoding, and it still reads back because readXml lowercases it
		// to qreciencoding, which is index 2 in propertyNames.
		writer.writeElementString ("QrECIEncoding", enumValueToName (MetaType.getTypeByName (ECIEncodings.class.getName ()), parameters.getQrECIEncoding ())); // QRECIEncoding
		writer.writeElementString ("QrEncodeMode", parameters.getQrEncodeMode ().name ()); // QrEncodeMode
		writer.writeElementString ("QrEncodeType", parameters.getQrEncodeType ().name ()); // QrEncodeType
		writer.writeElementString ("QrErrorLevel", parameters.getQrErrorLevel ().name ()); // QrErrorLevel
		writer.writeElementString ("QrVersion", parameters.getQrVersion ().name ()); // QrVersion
		new QrStructuredAppendSerializer (parameters.getStructuredAppend ()).writeXml (writer, "StructuredAppend");
		
		writer.writeEndElement ();
	}
	
	/**
	 * Positions in this list are the case numbers in readXml, from aspectratio at 0 to
	 * structuredappend at 7; reordering entries changes which setter each name reaches.
	 */
	private static final StringIndexMap propertyNames = new StringIndexMap (
		"aspectratio".toLowerCase (),
		"codetextencoding".toLowerCase (),
		"qreciencoding".toLowerCase (),
		"qrencodemode".toLowerCase (),
		"qrencodetype".toLowerCase (),
		"qrerrorlevel".toLowerCase (),
		"qrversion".toLowerCase (),
		"structuredappend".toLowerCase ()
	); // StringIndexMap
	
	/**
	 * Every attribute ends in the empty default branch; moveToElement restores the element as the
	 * current node so the checks in readXml apply to it.
	 */
	private void readAttributes (XmlReader2 reader, QrParameters parameters)
	{
		while (reader.moveToNextAttribute ())
		{
			if ("xmlns".equals (reader.getPrefix ()))
				continue;
			
			switch (propertyNames.indexOf (StringUtils.toLower (reader.getLocalName ())))
			{
				default:
				break;
			}
		}
		
		reader.moveToElement ();
	}
}
