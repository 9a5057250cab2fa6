/*
 * Describes the visible signature field on a page as a widget annotation whose value is its own
 * SignatureDictionary. Writing the widget emits its annotation object and then the dictionary's
 * object, so one call produces both.
 */
package com.belvovio.parser.internal.c.a.s.internal.signature;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.pdfcontent.PdfAnnotation;
import com.belvovio.parser.internal.pdf.content.PageDestination;
import com.belvovio.parser.internal.pdf.content.PdfContext;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.pdf.content.PdfObject;
import com.belvovio.parser.internal.pdf.content.TaggedPage;

public class SignatureWidget extends PdfObject implements PdfAnnotation {
    private final SignatureDictionary signatureDictionary;
    private final RectangleF2 rect = RectangleF2.DEFAULT.copy();
    private final TaggedPage page;

    public SignatureWidget(PdfContext context, RectangleF2 rectangle, TaggedPage page) {
        super(context);
        rectangle.copyTo(rect);
        // Each widget creates and owns its signature dictionary; callers reach it through
        // getSignatureDictionary to set its fields before writing.
        this.signatureDictionary = new SignatureDictionary(context);
        this.page = page;
    }

    public final SignatureDictionary getSignatureDictionary() {
        return this.signatureDictionary;
    }

    @Override
    public final void writeWithResources(PdfDictionaryWriter writer, IGenericDictionary<String, PageDestination> sharedFonts, IGenericDictionary<String, PageDestination> sharedXObjects) {
        // The shared font and XObject tables are not used; the widget writes only its own object
        // and its dictionary's.
        write(writer);
    }

    @Override
    public void write(PdfDictionaryWriter writer) {
        writer.writeEncryptor(this.createEncryptor());
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeRaw("/Type", "/Annot");
        writer.writeRaw("/Subtype", "/Widget");
        writer.writeRaw("/FT", "/Sig");
        writer.writeRaw("/DR", "<<>>");
        writer.writeInt("/F", 132);
        writer.writeRect("/Rect", this.rect.copy());
        // /V points to the signature dictionary by reference and /P to the owning page.
        writer.writeRaw("/V", this.signatureDictionary.getReference());
        writer.writeRaw("/P", this.page.getReference());
        writer.writeString("/T", "ExampleDigitalSignature");
        writer.endDictionary();
        writer.endObject();
        // The dictionary is written after endObject closes the widget, so its object follows the
        // widget's in the output.
        this.signatureDictionary.write(writer);
    }
}
