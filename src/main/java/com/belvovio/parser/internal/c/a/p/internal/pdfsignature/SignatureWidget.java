/*
 * Writes a signature form-field widget annotation followed by the signature dictionary it points
 * to. The widget creates and owns its SignatureDictionary, which callers fill through
 * getDictionary before writing. writeTo emits the annotation object, which refers to the
 * dictionary through /V and to the parent page through /P, and then writes the dictionary object
 * right after it.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfsignature;

import com.belvovio.parser.internal.c.a.p.internal.epub.PdfPage;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfResourceBase;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWritable;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.epub.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.lookup.ObjectLookup;

public class SignatureWidget extends PdfResourceBase implements PdfWritable {

    private final RectangleF rectangle = RectangleF.EMPTY.copy();
    private final SignatureDictionary dictionary;
    private final PdfPage parentPage;

    public SignatureWidget(RenderContext2 renderContext, RectangleF rectangle, PdfPage parentPage) {
        super(renderContext);
        // The caller's rectangle reference is not kept; its values go into this widget's own
        // instance, so later changes to the caller's rectangle do not move the annotation.
        rectangle.copyTo(this.rectangle);
        this.dictionary = new SignatureDictionary(renderContext);
        this.parentPage = parentPage;
    }

    public SignatureDictionary getDictionary() {
        return dictionary;
    }

    @Override
    public void write(PdfWriter writer, ObjectLookup objectLookup, ObjectLookup gotoLookup) {
        writeTo(writer);
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.writeEncryption(getEncryption());
        writer.beginObject(this);
        {
            writer.beginDictionary();
            writer.writeName("/Type", "/Annot");
            writer.writeName("/Subtype", "/Widget");
            writer.writeName("/FT", "/Sig");
            writer.writeName("/DR", "<<>>");
            writer.writeValue("/F", 132);
            writer.writeValue("/Rect", rectangle.copy());
            // Only the dictionary's reference is written here; the dictionary object itself is
            // written after the widget is closed.
            writer.writeName("/V", dictionary.getReference());
            writer.writeName("/P", parentPage.getReference());
            writer.writeString("/T", "ExampleDigitalSignature");
            writer.endDictionary();
        }
        writer.endObject();
        // Writing the widget is what writes the dictionary, so a widget that is never written
        // leaves the /V reference with no object behind it.
        dictionary.writeTo(writer);
    }
}
