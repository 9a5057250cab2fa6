/*
 * Loads a Numbers package into a workbook: load first prepares the workbook, then index.xml is
 * read twice through one shared StyleTableWriter context. IndexReader runs first, then
 * DocumentReader takes a fresh reader over the same entry together with the archive; a missing
 * entry throws CellsException code 4.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.vendor.office.cells.archive.ArchiveFile;

class NumbersWorkbookLoader {
    private Workbook workbook;
    private ArchiveFile archive;
    private LoadOptions loadOptions;
    private StyleTableWriter context;

    NumbersWorkbookLoader(Workbook workbook, ArchiveFile archive, LoadOptions loadOptions) {
        this.workbook = workbook;
        this.archive = archive;
        this.loadOptions = loadOptions;
        this.context = new StyleTableWriter(workbook);
    }

    void load() throws Exception {
        WorkbookPreparer.prepare(this.workbook);
        parseIndex();
    }

    private void parseIndex() throws Exception {
        XmlReader2 indexXml = ZipEntryWriter.openEntry(archive, "index.xml", true);
        if (indexXml == null) {
            throw new CellsException(4, "the index.xml could not be found in the numbers file. ");
        }
        new IndexReader(context).read(indexXml);
        indexXml.close();

        // The first reader is already closed here, so the entry is opened again for the document
        // pass.
        XmlReader2 docXml = ZipEntryWriter.openEntry(archive, "index.xml", true);
        DocumentReader documentReader = new DocumentReader(context);
        documentReader.read(docXml);
        documentReader.read(archive);

        docXml.close();
    }
}
