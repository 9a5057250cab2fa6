/*
 * Wraps a PdfStream so callers can get its decoded bytes or its kid list, and createFrom chooses
 * how to wrap a PdfObject from its runtime type. A stream is wrapped directly, and a non-empty
 * array is first placed in a PdfContentArray. A null object gives null. Any other object, an empty
 * array included, raises an IOException that names its type.
 */
package com.belvovio.parser.internal.pdfobjects;

import com.belvovio.parser.internal.ported.engine.pdf.Collections.Generic.List;
import com.belvovio.parser.internal.ported.engine.pdf.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.content.CosArrayList;
import com.belvovio.parser.internal.ported.engine.pdf.internal.cos.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfContentArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream;
import com.belvovio.parser.internal.ported.engine.pdf.internal.io.StreamUtils;
import com.belvovio.parser.internal.ported.engine.pdf.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.ported.engine.pdf.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.engine.pdf.ms.System.ObjectUtils;
import com.belvovio.parser.internal.ported.engine.pdf.ms.System.RuntimeType;
import com.belvovio.parser.internal.ported.engine.pdf.ms.System.StringHelper;

public class CosObjectWrapper implements Cell2 {
    private final PdfStream source;

    public CosObjectWrapper(PdfStream source) {
        this.source = source;
    }

    public static CosObjectWrapper createFrom(PdfObject object) {
        CosObjectWrapper result;
        if (ObjectCasts.isInstanceOf(object, PdfStream.class)) {
            PdfStream stream = ObjectCasts.castTo(object, PdfStream.class);
            result = new CosObjectWrapper(stream);
        } else if (ObjectCasts.isInstanceOf(object, PdfArray.class) && (((PdfArray) object).size() > 0)) {
            PdfArray array = ObjectCasts.castTo(object, PdfArray.class);
            PdfContentArray contentArray = new PdfContentArray(array);
            result = new CosObjectWrapper(contentArray);
        } else {
            if (object != null) {
                RuntimeType type = ObjectUtils.getType(object);
                String message = StringHelper.format("Unknown type is encountered: {0}", new Object[]{type.getFullName()});
                throw new IOException(message);
            }

            // Only a null input reaches this point.
            result = null;
        }
        return result;
    }

    @Override
    public final PdfObject getObject() {
        return this.source;
    }

    /**
     * Each call decodes the stream again and copies it into memory in 4096-byte chunks. The
     * decoded stream is disposed in the finally block even if the copy throws, and only after that
     * are the buffered bytes returned.
     */
    public final byte[] getBytes() {
        MemoryStream2 memory = new MemoryStream2();
        SeekableStream stream = null;
        try {
            stream = this.source.decode();
            StreamUtils.copy(stream, memory, 4096);
        } finally {
            if (stream != null)
                stream.dispose();
        }
        return StreamUtils.toByteArray(memory);
    }

    public final PdfStream getSource() {
        return this.source;
    }

    /**
     * Builds the list from the filter entry. A PdfArray2 gives a CosArrayList tied to the source
     * under ARRAY_KEY, and a PdfArray gives its PdfArray2 items. Any other value, null included,
     * gives an empty list, so the result is never null. PdfArray2 is tested first, so a value that
     * passes both tests takes the first branch.
     */
    public final List<PdfArray2> getKids() {
        List<PdfArray2> kidList = new List<PdfArray2>();

        PdfObject kids = this.source.getFilter();
        if (ObjectCasts.isInstanceOf(kids, PdfArray2.class)) {
            PdfArray2 array2 = ObjectCasts.castTo(kids, PdfArray2.class);
            kidList = new CosArrayList<PdfArray2>(array2, array2, this.source, PdfArray2.ARRAY_KEY);
        } else if (ObjectCasts.isInstanceOf(kids, PdfArray.class)) {
            PdfArray array = ObjectCasts.castTo(kids, PdfArray.class);
            kidList = array.getItemsOf(PdfArray2.class);
        }

        return kidList;
    }
}
