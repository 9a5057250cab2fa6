/*
 * Saves a document as an XLSX package. save stores the context, builds a zip package at the mapped
 * compression level, and creates package settings on the temp folder. It then lets the visitor
 * write the sheets, registers itself, writes the core-properties part and serializes and formats
 * the package XML. Last it attaches the output stream, cleans up the settings and returns the
 * spreadsheet MIME type. The helper methods and getters read saveContext, so they work only once
 * save has set it.
 */
package com.belvovio.parser.internal.core.api.words;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.core.api.words.internal.OpcPackage;
import com.belvovio.parser.internal.chart.render.internal.OpcPart;
import com.belvovio.parser.internal.chart.render.internal.PackageSettings;
import com.belvovio.parser.internal.core.api.words.internal.XmlFormatter;
import com.belvovio.parser.internal.core.api.words.internal.ZipPackage;

final class XlsxSaver implements IOdtSaveContext
{
	private ConversionContext saveContext;
	private OpcPackage package_ = new ZipPackage();
	private PackageSettings settings;

	@Override
	public final SaveOutputParameters save(ConversionContext context) throws Exception
	{
		this.saveContext = context;
		
		int compressionLevel = this.getSaveOptions().getCompressionLevel();
		// This replaces the default package created at field initialization.
		this.package_ = new ZipPackage(new ZipStreamFactory(), toZipLevel(compressionLevel));
		this.settings = new PackageSettings(this.getSaveOptions().getTempFolder());
		
		this.buildSheets();
		
		NumberListParser.register(this);

		this.writeCoreProperties();

		NodeUtils.writeDocument(this.package_, this.getSaveOptions().getPrettyFormat());
		XmlFormatter.format((ZipPackage)this.package_, this.getSaveOptions().getPrettyFormat());
		this.package_.setOutputStream(context.outputStream);
		
		this.settings.cleanup();
		return new SaveOutputParameters("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
	}

	private static int toZipLevel(int value)
	{
		// Option 0 becomes zip level 5, 1 becomes 9, 2 becomes 3 and 3 becomes 1; any other value
		// throws IllegalArgumentException.
		switch (value)
		{
			case 0:
				return 5;
			case 1:
				return 9;
			case 2:
				return 3;
			case 3:
				return 1;
			default:
				throw new IllegalArgumentException();
		}
	}
	
	private void buildSheets() throws Exception
	{
		XlsxWriterVisitor visitor = new XlsxWriterVisitor(this, this.settings, this.getWarningCallback());
		visitor.save();
	}

	private void writeCoreProperties() throws Exception
	{
		// The core-properties part is created with its content type and metadata relationship
		// before the writer fills it.
		SpreadsheetXmlWriter writer = this.createPart("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml", "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");
		
		BuiltInDocumentProperties properties = this.saveContext.document.getBuiltInDocumentProperties();
		NodeUtils.writeCoreProperties(writer,
		
			properties.getTitle(),
			properties.getSubject(),
			properties.getAuthor(),
			properties.getKeywords(),
			properties.getComments(),
			properties.getLastSavedBy(),
			Integer.toString(properties.getRevisionNumber()),
			properties.getCreatedTimeString(),
			properties.getLastSavedTimeString(),
			properties.getLastPrintedString(),
			properties.getCategory(),
			properties.getContentStatus(),
			properties.get("Language").getValue().toString(),
			properties.get("DocumentVersion").getValue().toString());
	}
	
	final SpreadsheetXmlWriter createPart(String path, String type, String relationType) throws Exception
	{
		OpcPart part = this.package_.createPart(null, path, type, relationType);
		return new SpreadsheetXmlWriter(part, this.getSaveOptions().getPrettyFormat(), this.getWarningCallback());
	}
	
	final OpcPackage getPackage()
	{
		return this.package_;
	}
	
	final Document getDocument()
	{
		return this.saveContext.document;
	}
	
	final ConversionContext getContext()
	{
		return this.saveContext;
	}
	
	private IWarningCallback getWarningCallback()
	{
		return this.saveContext.document.getWarningCallback();
	}
	
	private XlsxSaveOptions getSaveOptions()
	{
		// The cast requires the options to be XlsxSaveOptions, otherwise it throws
		// ClassCastException.
		return (XlsxSaveOptions)this.saveContext.options;
	}
}
