/*
 * Base for XMP-aware PDF writers. It turns the document's info values into an XMP packet stored on
 * the document, derives document and instance ids, and writes a factory-built object to the
 * output. populateMetadata is static and works only through the save context. It normalizes info
 * text and dates, copies them into an XmpMetadataCollection, and round-trips that collection
 * through an XmpDocument to rebuild the dc entries as RDF containers. It then writes the indented
 * XML back with setMetadata. generateIds keeps its results in instance fields that subclasses read
 * after calling it, and save is left to subclasses.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp3;

import com.belvovio.parser.internal.c.a.p.SaveOptions;
import com.belvovio.parser.internal.c.a.p.XmpValue;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.PdfSaveContext;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.PdfTrailerContext;
import com.belvovio.parser.internal.scriptdetection.PdfDocInfo;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.xml.dom.XmlAttribute;
import com.belvovio.parser.internal.xml.dom.XmlDocumentFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.dom.XmlNamespaceManager;
import com.belvovio.parser.internal.xml.dom.XmlNode;
import com.belvovio.parser.internal.xml.dom.HtmlWriter;
import com.belvovio.parser.internal.xml.dom.XfdfWriter2;
import com.belvovio.parser.internal.xml.dom.XmlWriterSettings;
import com.belvovio.parser.internal.c.a.p.internal.text.UnicodeEncoding;
import com.belvovio.parser.internal.c.a.p.internal.text.DefaultStyle;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.array.XmpMetadataCollection;
import com.belvovio.parser.internal.c.a.p.internal.array.XmpDocument;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.writer.PdfStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.CryptoConfig;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TimeSpanValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TimeZoneConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;

import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

abstract class XmpWriterBase implements XmpWriter
{
	private static final Logger logger = LoggerFactory.getLogger(XmpWriterBase.class.getName());

	/**
	 * Both ids are empty strings from construction until generateIds sets them, so reading them
	 * earlier yields empty strings.
	 */
	protected String getInstanceId() {
		return instanceId;
	}
	protected void setInstanceId(String value) {
		instanceId = value;
	}
	private String instanceId;
	protected String getDocumentId() {
		return documentId;
	}
	protected void setDocumentId(String value) {
		documentId = value;
	}
	private String documentId;

	protected XmpWriterBase()
	{
		setInstanceId(StringHelper.EMPTY);
		setDocumentId(StringHelper.EMPTY);
	}

	/** 
	 Returns string value of type 0000-00-00T00:00:00.

	 @param date The date.
	 @return string value of type 0000-00-00T00:00:00.
	*/
	private static String formatXmpDate(DateTime2 date)
	{
		// D4 pads the year to four digits and the other fields to two, so month 3 appears as 03.
		// No zone is added here; callers append it.
		return StringHelper.format("{0:D4}-{1:D2}-{2:D2}T{3:D2}:{4:D2}:{5:D2}", new Object[]{date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), date.getSecond()});
	}

	/**
	 * An existing mapping for the prefix is kept; the URI is set only when the current lookup is
	 * null or empty.
	 */
	private static void addNamespaceIfMissing(XmpMetadataCollection xmpMetadata, String name, String uri)
	{
		// check that the required namespace is known
		if (StringHelper.isNullOrEmpty(xmpMetadata.getNamespaceUri(name)))
		{
			xmpMetadata.setNamespaceMapping(name, uri);
		}
	}

	/**
	 * A null value leaves any existing property untouched, while an empty string still replaces
	 * it.
	 */
	private static void setValueIfNotNull(XmpMetadataCollection xmpMetadata, String key, String val)
	{
		if (val != null)
		{
			xmpMetadata.replaceProperty(key, new XmpValue(val));
		}
	}

	/**
	 * Rebuilds the first node matching //path as nested RDF elements around its former text. For
	 * dc:title with route rdf:Alt, rdf:li, the result is dc:title, then rdf:Alt, then rdf:li with
	 * xml:lang x-default, whose text child is the old value. Nothing happens when no node matches.
	 */
	private static void appendRdfPath(XmlDocumentFactory document, XmlNamespaceManager nsManager, String path, String[] route)
	{
		XmlNode baseNode = document.selectSingleNode(StringHelper.concat(new String[]{"//",path}), nsManager);
		if (baseNode != null)
		{
			String rdfNamespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
			String text = baseNode.getText();
			// When the node has no text but has attributes, the value of its first attribute is
			// used as the text instead.
			if ("".equals(text) && baseNode.getAttributes().size() > 0)
			{
				text = baseNode.getAttributes().get(0).getValue();
			}
			// Children are cleared only after the text has been captured, since that text is
			// re-added at the innermost level.
			baseNode.clearChildren();
			for (String name : route)
			{
				XmlNode rdfNode = document.createElement(name, rdfNamespace);
				if ("rdf:li".equals(name))
				{
					XmlAttribute attr = document.createAttribute("xml:lang");
					attr.setValue("x-default");
					rdfNode.getAttributes().add(attr);
				}
				baseNode.appendChild(rdfNode);
				baseNode = rdfNode;
			}
			baseNode.appendChild(document.createText(text));
		}
	}

	/**
	 * Only trims. A null stays null, but a blank string becomes an empty string rather than null,
	 * so setValueIfNotNull still writes it.
	 */
	private static String trimToNull(String str)
	{
		return (str != null) ? str.trim() : null;
	}

	/** 
	 Sets metadata in Xmp stream, based on previous data from the docInfo property.
	*/
	public static void populateMetadata(PdfSaveContext context)
	{
		//if complete pdf-file, then generate metadata
		if (context.getRoot() == null)
		{
			return;
		}

		// if root does not have operator then it is complete pdfdocument
		// create docInfo if it was not yet created
		if (context.getRoot().getOperator() == null)
		{
			com.belvovio.parser.internal.scriptdetection.PdfDocInfo docInfoObj = PdfObjectFactory.getDocInfo(context);
			// The modification date is filled in even when metadata writing is disabled, since
			// this happens before the isWriteMetadata check.
			if (!docInfoObj.hasModificationDate())
			{
				docInfoObj.setModificationDate(DateTime2.now().toUniversal());
			}

			if (!context.isWriteMetadata())
			{
				return;
			}

			// update references
			for (PdfObject2 pdfObject : context.getRoot().getDictionary().getValues())
			{
				// Direct values with no reference get the root as their container, while indirect
				// values keep their own.
				if (!pdfObject.isIndirect() && pdfObject.getReference() == null)
				{
					pdfObject.setContainer(context.getRoot());
				}
			}

			XmpMetadataCollection metadataCollection = context.getDocument().getXmpMetadata();
			// The existing collection is reused when it has at least one packet; otherwise a new
			// one is built. Either way the document only receives the serialized bytes passed to
			// setMetadata at the end.
			if (metadataCollection == null || metadataCollection.getPacketCount() == 0)
			{
				// create new metadata if it does not exist
				metadataCollection = new XmpMetadataCollection();
			}

			// add namespaces in metadataCollection
			addNamespaceIfMissing(metadataCollection, "xmpMM", "http://ns.adobe.com/xap/1.0/mm/");
			addNamespaceIfMissing(metadataCollection, "xmp", "http://ns.adobe.com/xap/1.0/");
			addNamespaceIfMissing(metadataCollection, "dc", "http://purl.org/dc/elements/1.1/");
			addNamespaceIfMissing(metadataCollection, "pdf", "http://ns.adobe.com/pdf/1.3/");
			addNamespaceIfMissing(metadataCollection, "pdfaExtension", "http://www.aiim.org/pdfa/ns/extension/");
			addNamespaceIfMissing(metadataCollection, "pdfaSchema", "http://www.aiim.org/pdfa/ns/schema#");
			addNamespaceIfMissing(metadataCollection, "pdfaProperty", "http://www.aiim.org/pdfa/ns/property#");
			addNamespaceIfMissing(metadataCollection, "pdfaid", "http://www.aiim.org/pdfa/ns/id/");

			// fix strings
			// add or modify xmp metadata fields
			docInfoObj.setDescription(trimToNull(docInfoObj.getDescription()));
			docInfoObj.setTitle(trimToNull(docInfoObj.getTitle()));
			docInfoObj.setAuthor(trimToNull(docInfoObj.getAuthor()));
			docInfoObj.setKeywords(trimToNull(docInfoObj.getKeywords()));

			// set values
			setValueIfNotNull(metadataCollection, "dc:description", docInfoObj.getDescription());
			setValueIfNotNull(metadataCollection, "dc:title", docInfoObj.getTitle());
			setValueIfNotNull(metadataCollection, "dc:creator", docInfoObj.getAuthor());
			setValueIfNotNull(metadataCollection, "pdf:Producer", docInfoObj.getProducer());
			setValueIfNotNull(metadataCollection, "pdf:Keywords", docInfoObj.getKeywords());

			String gmtTimezone = "Z";

			//correct creation date
			try
			{
				// The creation date text is parsed as a time span and its ticks are added to the
				// creation date before converting to universal time. Any RuntimeException here
				// replaces the creation date with the current time, converted through
				// TimeZoneConverter for the default zone.
				TimeSpanValue span = TimeSpanValue.parse(docInfoObj.getCreateDateText());
				DateTime2 creatDate = docInfoObj.getCreationDate().addTicks(span.getTicks());
				docInfoObj.setCreationDate(creatDate.toUniversal());
			}
			catch (RuntimeException exc)
			{
				logger.log(Level.INFO,"Exception occur",exc);
				DateTime2 creatDate =DateTime2.now().toUniversal();
				docInfoObj.setCreationDate(creatDate.toUniversal());
				docInfoObj.setCreationDate(TimeZoneConverter.convert( TimeZone.getDefault(), creatDate.toUniversal()).getDate());
			}

			// With a ModDate key, the modification date is shifted by ModDateValue's ticks.
			// Without one it becomes the current local time, which is converted to universal only
			// when formatted below.
			if (docInfoObj.getInfo().containsKey("ModDate"))
			{
				// set correct modification date
				docInfoObj.setModificationDate(docInfoObj.getModificationDate().addTicks(docInfoObj.getModDateValue().getTicks()));
			}
			else
			{
				docInfoObj.setModificationDate(DateTime2.now());
			}

			// Both offsets are reset before formatting, and both dates are written in universal
			// time with the literal Z suffix.
			docInfoObj.setCreationTimeOffset(new TimeSpanValue());
			docInfoObj.setModificationTimeOffset(new TimeSpanValue());

			// save modification and creation dates 
			setValueIfNotNull(metadataCollection, "xmp:CreateDate", StringHelper.concat(new String[]{formatXmpDate(docInfoObj.getCreationDate().toUniversal()),gmtTimezone}));
			setValueIfNotNull(metadataCollection, "xmp:ModifyDate", StringHelper.concat(new String[]{formatXmpDate(docInfoObj.getModificationDate().toUniversal()),gmtTimezone}));

			setValueIfNotNull(metadataCollection, "xmp:CreatorTool", docInfoObj.getCreator());

			// save existing containers of the collection to a stream
			MemoryStream2 containerStream = new MemoryStream2();
			// Every container is saved into one buffer in sequence, and the whole buffer is then
			// read back as a single XmpDocument.
			for (int index = 0; index < metadataCollection.getContainerCount(); index++)
			{
				metadataCollection.saveToStream(containerStream, index);
			}

			XmpDocument xmpDoc = new XmpDocument();
			xmpDoc.read(new MemoryStream2(containerStream.toArray()));

			// Only rdf and dc are registered, because appendRdfPath's lookups use just those
			// prefixes.
			XmlNamespaceManager nsManager = new XmlNamespaceManager(xmpDoc.getRootElement()); // Namespace manager for XML nodes
			nsManager.addNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			nsManager.addNamespace("dc", "http://purl.org/dc/elements/1.1/");

			// Description and title become language alternatives and creator an ordered sequence,
			// each holding one default-language item.
			appendRdfPath(xmpDoc, nsManager, "dc:description", new String[]{"rdf:Alt", "rdf:li"});
			appendRdfPath(xmpDoc, nsManager, "dc:title", new String[]{"rdf:Alt", "rdf:li"});
			appendRdfPath(xmpDoc, nsManager, "dc:creator", new String[]{"rdf:Seq", "rdf:li"});

			//force line feeds and execute write metadata to Xmp stream in document
			MemoryStream2 memoryStream = new MemoryStream2();

			// Output is indented with single spaces and LF line ends, with no XML declaration.
			XmlWriterSettings settings = new XmlWriterSettings();
			settings.setIndent(true);
			settings.setOmitXmlDeclaration(true);
			settings.setIndentChars(" ");
			settings.setNewLineChars("\n");
			settings.setEncoding(new DefaultStyle(false));


			XfdfWriter2 xmlWriter = HtmlWriter.create(memoryStream, settings);

			boolean save = false;

			// A RuntimeException while writing leaves save false. The writer is closed in every
			// case, and the metadata is replaced only after a complete write.
			try
			{
				xmpDoc.write(xmlWriter);
				save = true;
			}
			catch (RuntimeException e)
			{
				save = false;
			}

			finally
			{
				xmlWriter.close();
			}

			if (save)
			{
				// The second argument is true for full saves and false for incremental ones.
				context.getDocument().setMetadata(memoryStream.toArray(), !context.isIncremental());
			}
		}
	}

	/** 
	 Saves the document.
	*/
	@Override
	public abstract void save(PdfStreamWriter stream, PdfSaveContext context, SaveOptions options);

	/** 
	 Generates the document and instance ids.
	*/
	protected PdfDictionary2 generateIds(PdfSaveContext context)
	{
		// The context must be a PdfTrailerContext, or this cast throws.
		PdfDictionary2 trailerObject = ((PdfTrailerContext) context).getTrailer();
		// The hash input starts with the current universal time, so each call yields a new
		// document id even for unchanged info values.
		String data = StringHelper.concat(DateTime2.now().toUniversal().toString(), " EXAMPLE ");
		if (trailerObject.containsKey("Info"))
		{
			PdfDictionary2 infoDic = trailerObject.get("Info").getDictionary();
			if (infoDic != null)
			{
				// Each info value with a string form is appended in key iteration order; other
				// values are skipped.
				for (String key : infoDic.getKeys())
				{
					PdfObject2 value = infoDic.get(key);
					if (value.getString() != null)
					{
						data = StringHelper.concat(data, value.getString().getValue());
					}
				}
			}
		}
		// The text is encoded with UnicodeEncoding, hashed with MD5 and turned into hex, then cut
		// to its first 16 characters when longer.
		byte[] bs = new UnicodeEncoding().getBytes(data);
		setDocumentId(ByteConverter2.toHexString(((HashAlgorithm)CryptoConfig.createFromName("Md5")).computeHash(bs)));
		if (getDocumentId().length() > 16)
		{
			setDocumentId(StringHelper.substring(getDocumentId(), 0, 16));
		}

		// An existing trailer ID array supplies the instance id from its first element's string
		// value. Without an ID entry, the instance id equals the document id.
		if (trailerObject.containsKey("ID"))
		{
			setInstanceId(trailerObject.get("ID").getArray().get(0).getString().getValue());
		}
		else
		{
			setInstanceId(getDocumentId());
		}

		return trailerObject;
	}

	/** 
	 Encodes each character of the string in base 2.
	 
	 @param str The string to encode.
	 @return The encoded string.
	*/
	protected String encodeHex(String str)
	{
		// Returns null for null input. Otherwise it appends GeometryHelper.toRadixString in radix
		// 2 for each character's code, with no separator between characters.
		if (str == null)
		{
			return null;
		}

		String temp = str;

		TextBuilder2 stringBuilder = new TextBuilder2();
		for (int i = 0; i < temp.length(); i++)
		{
			String base2 = GeometryHelper.toRadixString(temp.charAt(i), 2);
			stringBuilder.append(base2);
		}
		return stringBuilder.toString();
	}

	protected final void serializeXmp(PdfStreamWriter stream)
	{
		// Builds an object with PdfObjectFactory.createIndentWriter from a three-space string and
		// writes it through the shared serializer. PdfXmpWriter calls this right after
		// populateMetadata.
		PdfName2 arrPdfName2 = PdfObjectFactory.createIndentWriter("   ");
		PdfObjectFactory.getSerializer().serialize(stream, arrPdfName2);
	}
}
