/*
 * Writes the PDF /Pages node. addPage appends page references in call order. writeTo takes /Count
 * and /Kids from that list and nests the shared resource dictionary, which getResources exposes,
 * under /Resources.
 */
package com.belvovio.parser.internal.pdf.writer;

public class PageTree extends PageElement {
    private final ResourceDictionary resources;
    private final ReferenceList pageList = new ReferenceList();

    public PageTree(PdfContext context) {
        super(context);
        resources = new ResourceDictionary(context);
    }

    public void addPage(String page) {
        pageList.add(page);
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Pages");
        writer.writeEntry("/Count", pageList.size());
        writer.writeKey("/Kids");
        pageList.writeTo(writer);
        writer.writeKey("/Resources");
        writer.beginDictionary();
        resources.writeTo(writer);
        writer.endDictionary();
        writer.endDictionary();
        writer.endObject();
        // Runs after endObject, so any objects the resources add are written outside this
        // page-tree object.
        resources.writeExtras(writer);
    }

    public int getPageCount() {
        return pageList.size();
    }

    public ResourceDictionary getResources() {
        return resources;
    }
}
