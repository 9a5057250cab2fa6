package com.belvovio.parser.internal.c.a.s.internal.xmpparser;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.InvalidColorModeException;
import com.belvovio.parser.internal.xmp3.XmpDocument;
import com.belvovio.parser.internal.xmp3.XmpHeader;
import com.belvovio.parser.internal.xmp3.XmpMeta2;
import com.belvovio.parser.internal.xmp3.XmpNodeList;
import com.belvovio.parser.internal.xmp3.XmpRdfHeader;
import com.belvovio.parser.internal.xmp3.XmpSchema;
import com.belvovio.parser.internal.xmp3.XmpTrailer;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Provides Xmp metadata by reading XMP packet data.
 * 
 */
public final class XmpMetadataReader extends XmpBlockBase
{
	private SchemaExtractor schemaExtractor;
	private XmpHeaderParser headerParser;
	private LayoutRecordBase nodeReader;
	private RdfRootFinder rootFinder;
	private PropertyReader propertyReader;

	/**
	 * Initializes a new instance of the {@see XmpMetadataReader} class.
	 * 
	 * @param xmp
	 *            The XMP string.
	 */
	public XmpMetadataReader(String xmp)
	{
		// Defaults requireBom to true, which with the header check means a missing BOM is
		// tolerated.
		this(xmp, true);
	}

	/**
	 * Initializes a new instance of the {@see XmpMetadataReader} class.
	 * 
	 * @param xmp
	 *            The XMP string.
	 * @param requireBOM
	 *            if set to false than BOM presence is required.
	 */
	public XmpMetadataReader(String xmp, boolean requireBOM)
	{
		super(xmp, requireBOM);

		// The parser components must exist before parse runs, so they are built right after the
		// base constructor.
		initComponents();
	}

	private void initComponents()
	{
		schemaExtractor = new SchemaExtractorImpl();
		headerParser = new XmpHeaderValidator();
		nodeReader = new ValueBuffer();
		rootFinder = new RdfRootReader();
		// The property reader shares the same root finder instance used directly in parse.
		propertyReader = new PropertyReaderImpl(rootFinder);
	}

	/**
	 * Parses the XMP package.
	 * 
	 * @return The {@see XmpDocument} read from XMP string.
	 */
	@Override
	protected XmpDocument parse()
	{
		// Load the XMP string into an XML document
		XmlDocument xmlDocument = new XmlDocument();
		// Whitespace is kept so property values reach the schema readers unchanged.
		xmlDocument.setPreserveWhitespace(true);
		xmlDocument.loadXml(xmp);

		// Read header; errors are ignored
		XmpHeader header = null;
		// Header errors are swallowed; the packet field is then left null rather than failing the
		// whole read.
		try
		{
			header = this.headerParser.parse(xmlDocument, this.requireBom);
		}
		catch (RuntimeException re) { }

		// Read trailer
		XmpTrailer trailer = null;
		// Trailer errors are swallowed the same way, leaving the trailer null.
		try
		{
			trailer = this.nodeReader.read(xmlDocument);
		}
		catch (RuntimeException re) { }

		XmpMeta2 meta = null;
		// Extension metadata is optional; meta stays null when none is present.
		if (schemaExtractor.hasExtension(xmlDocument))
		{
			meta = schemaExtractor.extract(xmlDocument);
		}

		XmpRdfHeader rdfRoot = this.rootFinder.find(xmlDocument);
		// Unlike header and trailer, a missing or duplicated rdf:RDF root aborts parsing.
		if (rdfRoot == null)
		{
			throw new InvalidColorModeException(StringHelper.format(
				"Invalid XMP structure. Rdf root not found. XMP: {0}", new Object[] { this.xmp }));
		}

		// Read schemas
		XmpNodeList xmpSchemas = propertyReader.read(xmlDocument);

		// Create result XMP package
		XmpDocument pack = new XmpDocument();

		pack.setPacket((header));
		pack.setMeta(meta);
		pack.setTrailer(trailer);
		pack.setRdfHeader(rdfRoot);

		Iterator iterator = xmpSchemas.iterator();
		try
		{
			while (iterator.hasNext())
			{
				XmpSchema prop = (XmpSchema) iterator.next();
				pack.addSchema(prop);
			}
		}
		finally
		{
			// Disposes the iterator only when it supports disposal, even if adding a schema
			// throws.
			if (ObjectExtensions.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		return pack;
	}
}
