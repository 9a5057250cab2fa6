/*
 * Turns a CGM input stream into output through a ContentFilter, using the import options held by
 * the PdfProducer parent. convert checks that the input is valid, picks a render size, renders the
 * pages and passes each one to the filter, then flushes it. convertAndWrite runs convert into an
 * in-memory stream and copies that buffer to a plain OutputStream.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.CgmImportOptions;
import com.belvovio.parser.internal.c.a.p.ImportOptions;
import com.belvovio.parser.internal.c.a.p.exceptions.InvalidCgmFileFormatException;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.binaryrecords.Renderer;
import com.belvovio.parser.internal.binaryrecords.Document2;
import com.belvovio.parser.internal.binaryrecords.CgmRenderer;
import com.belvovio.parser.internal.pdf.writer2.ContentFilter;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class CgmPdfProducer extends PdfProducer {
    
    public CgmPdfProducer(ImportOptions importOptions) {
        super(importOptions);
    }
    
    /**
     * Converts into an in-memory stream first, then copies the whole result to out. An IOException
     * during the copy is rethrown as an UncheckedIOException, as out may be left incomplete.
     */
    void convertAndWrite(InputStream in, OutputStream out) {
        // Buffering the whole result lets it be sized and sent with a single write.
        Stream outMemoryStream = new MemoryStream2();
        convert(Stream.fromJava(in), outMemoryStream);
        try {
            // convert leaves the position at the end, so a seekable stream is rewound to byte 0
            // before reading.
            if (outMemoryStream.canSeek()) {
                outMemoryStream.seek(0L, 0);
            }
            // The buffer is sized from available() on the stream's input view, then filled by one
            // read and sent by one write.
            byte[] dataValue = new byte[outMemoryStream.toInputStream().available()];
            outMemoryStream.toInputStream().read(dataValue);
            out.write(dataValue);
        } catch (IOException exp) {
            throw new UncheckedIOException(exp);
        } finally {
            // The memory stream is closed on both success and failure.
            if (outMemoryStream != null) {
                outMemoryStream.close();
            }
        }
    }
    
    @Override
    void convert(Stream inStream, Stream outStream) {
        // The cast throws ClassCastException if the producer was built with options of another
        // type.
        CgmImportOptions cgmImportOptions = (CgmImportOptions) importOptions;
        
        Document2 CgmDocument = new Document2(inStream);
        // Input that fails the validity check stops here, before any rendering or output.
        if (!CgmDocument.isValid()) {
            throw new InvalidCgmFileFormatException("Invalid file format.");
        }
        
        Renderer CgmRenderer = new CgmRenderer();
        SizeF2 sizeToRender = new SizeF2();
        // An explicitly set page size is copied in; otherwise the fixed default size below is
        // used.
        if (!cgmImportOptions.getPageSizeInternal().isEmpty()) {
            cgmImportOptions.getPageSizeInternal().copyTo(sizeToRender);
        } 
        else {
            sizeToRender = new SizeF2(2480.0f, 3508.0f);
        }
        
        // The renderer receives a copy of the size, so it cannot change sizeToRender.
        Page2[] rawPages = TypeHelper.cast(CgmRenderer.render(CgmDocument, sizeToRender.copy()), Page2[].class);

        ContentFilter contentFilter = new ContentFilter(outStream);
        // Pages are passed in render order, and flush runs once after all of them.
        for (Page2 rawPage : rawPages) {
            contentFilter.canDecodeImage(rawPage);
        }
        contentFilter.flush();
    }
}
