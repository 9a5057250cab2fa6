/*
 * Represents the PDF pages node: it collects page references and, when written, emits a /Pages
 * dictionary with count, kids and shared resources, then writes the resource objects after it.
 */
package com.belvovio.parser.internal.pdf.writer2;

public class PageTree extends PdfObject {
	private final ResourceManager resources;
	private final ReferenceArray pages = new ReferenceArray();

	public PageTree(DocumentContext context) {
		super(context);
		resources = new ResourceManager(context);
	}

	public void addPage(String page) {
		pages.add(page);
	}

	@Override
	public void writeTo(PdfWriter writer) {
		writer.writeObjectHeader(this);
		writer.beginDictionary();

		writer.writeEntry("/Type", "/Pages");
		writer.writeNumberEntry("/Count", pages.size());

		writer.writeKey("/Kids");
		pages.writeTo(writer);

		writer.writeKey("/Resources");
		writer.beginDictionary();
		resources.writeTo(writer);
		writer.endDictionary();

		writer.endDictionary();
		writer.endObject();
		// The resource objects are separate indirect objects, so they are written only after this
		// object is closed.
		resources.writeResources(writer);
	}

	public int getPageCount() {
		return pages.size();
	}

	public ResourceManager getResources() {
		return resources;
	}
}
