package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.pdf.writer.PdfSaveOptions2;
import com.belvovio.parser.internal.export.html.internal.pdf.MarkerHandler;
import com.belvovio.parser.internal.export.html.internal.pdf.PdfWriter;
import com.belvovio.parser.internal.export.html.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.n.internal.linq.ElementCollection;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Exports document content to PDF format by extending the base stream exporter.
 * Handles PDF-specific configuration including image compression and page range management.
 */
class PdfStreamExporter extends StreamExporterBase<PdfSaveOptions> {
    public PdfStreamExporter(Document document, OutputStream stream, PdfSaveOptions options) {
        super(document, stream, options);
    }

    public PdfStreamExporter(Document document, String fileName, PdfSaveOptions options) throws FileNotFoundException {
        super(document, fileName, options);
    }

    /**
     * Writes the document content to PDF format.
     * Uses PDF layout manager for page processing and applies PDF-specific settings.
     * <p>
     * - Creates page range writer with PDF layout
     * - Configures PDF-specific options (compression, JPEG quality)
     * - Uses memory stream for PDF generation
     * - Ensures proper resource cleanup
     */
    @Override
    public void write() throws IOException {
        // The PDF splitting layout decides how content is divided into pages.
        PageRangeWriter pageWriter = initPage.createRange(new PdfPageSplitLayout(getOptions()), getOptions());
        ElementCollection collection = initPage.buildElements(getDocument(), pageWriter);
        
        PdfSaveOptions2 pdfOptions = new PdfSaveOptions2();
        pdfOptions.setImageCompression(getOptions().getImageCompression());
        pdfOptions.setJpegQuality(getOptions().getJpegQuality());

        // The whole PDF is built in memory and copied to the output stream only after the writer
        // finishes, so a failure leaves the output untouched.
        MemoryStream2 memory = new MemoryStream2();
        try {
            MarkerHandler handler = new MarkerHandler(memory, pdfOptions);
            PdfWriter writer = new PdfWriter(handler);
            writer.writeDocument(collection);
            writer.finish();
            // The handler's writer is disposed before the buffer is read so that all buffered
            // output lands in memory.
            handler.getWriter().dispose();

            // Only the first getLength bytes are written; the buffer may be larger than the
            // content. The cast limits output to int range.
            this.getStream().write(memory.getBuffer(), 0, (int) memory.getLength());
            this.getStream().flush();
        } finally {
            memory.dispose();
        }
    }
}
