/*
 * Wraps the PDF stream that holds a 3D artwork's data. It is either created fresh with an empty
 * stream for new artwork, or wrapped around an existing stream object, keeping that object's
 * number and reading its content. setContent compresses the content data, writes it into the
 * stream, marks the stream with Type 3D and a Subtype taken from the content's extension, and
 * binds it to an indirect object. Both constructors also create a view array tied to this stream.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.core.engine.pdf.internal.builders.IndirectObjectBuilder;
import com.belvovio.parser.internal.core.engine.pdf.internal.filters.Compressor;
import com.belvovio.parser.internal.core.engine.pdf.internal.filters.CompressorFactory;
import com.belvovio.parser.internal.core.engine.pdf.internal.filters.StreamFilter;
import com.belvovio.parser.internal.core.engine.pdf.internal.filters.StreamFilterFactory;
import com.belvovio.parser.internal.core.engine.pdf.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Collections.Generic.IDictionary;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.core.engine.pdf.internal.objects.IndirectObject;
import com.belvovio.parser.internal.core.engine.pdf.internal.objects.PdfFile;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;

public class PDF3DStream {
    private PdfFile pdfFile;
    /**
     * Both factories get the same code; setContent compresses the data with compressor and passes
     * the result to the stream's writer along with filter.
     */
    private StreamFilter filter = StreamFilterFactory.create(2);
    private Compressor compressor = CompressorFactory.create(2);
    PdfStream pdfStream;
    IndirectObject indirectObject;
    private String extension;
    IDictionary<Integer, Integer> numberMap = new Dictionary<>();
    PDF3DViewArray viewArray;
    PDF3DArtwork artwork;
    private PDF3DContent content;
    /**
     * Comes from the existing object when a stream is wrapped, or from the xref table on the first
     * setContent call; later calls reuse it.
     */
    int objectNumber;

    /**
     * content, indirectObject and objectNumber stay unset until setContent is first called.
     */
    public PDF3DStream(IDocument doc, PDF3DArtwork pdf3DArtwork) {
        artwork = pdf3DArtwork;
        // The native document must be a PdfFile, because setContent takes new object numbers from
        // its xref table.
        pdfFile = TypeHelper.castTo(doc.getEngineDoc().getNativeDocument(), PdfFile.class);
        pdfStream = new PdfStream(pdfFile);
        viewArray = new PDF3DViewArray(doc, this);
    }

    /**
     * Wraps a stream already in the file; artwork is left null, and content is set here, so
     * setContent later takes the branch that reuses the number.
     */
    PDF3DStream(IDocument doc, PdfPrimitive stream) {
        pdfFile = TypeHelper.castTo(doc.getEngineDoc().getNativeDocument(), PdfFile.class);
        pdfStream = TypeHelper.castTo(stream.getStream(), PdfStream.class);
        indirectObject = stream.getIndirectDocument();
        objectNumber = indirectObject.getObjectNumber();

        viewArray = new PDF3DViewArray(doc, this);
        content = new PDF3DContent(pdfStream);
    }

    public PDF3DContent getContent() {
        return content;
    }

    public void setContent(PDF3DContent value) {
        // A null content means this is a new stream that has no object number yet; value must be
        // non-null because its extension is read right away.
        if (content == null) {
            content = value;
            extension = value.getExtension();
            // Replaces the stream's data with the compressed bytes of the content.
            pdfStream.getRawAccessor().write(filter, pdfStream, new MemoryStream(compressor.compress(value.data)));
            pdfStream.setItemByName("Type", new PdfName("3D"));
            pdfStream.setItemByName("Subtype", new PdfName(extension));
            // Allocates a fresh number, and the new indirect object gets generation 0.
            objectNumber = pdfFile.getXrefTable().getNextNumber();
            indirectObject = new PdfIndirectObject(pdfFile, objectNumber, 0, pdfStream);
            // Links the content back to the stream that now holds its data.
            value.owner = this;
        } else {
            // This branch runs for a wrapped stream or after an earlier setContent; for example, a
            // stream loaded as object 12 is rebuilt as object 12, generation 0.
            content = value;
            extension = value.getExtension();
            pdfStream.getRawAccessor().write(filter, pdfStream, new MemoryStream(compressor.compress(value.data)));
            pdfStream.setItemByName("Type", new PdfName("3D"));
            pdfStream.setItemByName("Subtype", new PdfName(extension));
            // Reuse the existing object number
            indirectObject = IndirectObjectBuilder.createIndirectObject(pdfFile, objectNumber, 0, pdfStream);
            value.owner = this;
        }
    }
}
