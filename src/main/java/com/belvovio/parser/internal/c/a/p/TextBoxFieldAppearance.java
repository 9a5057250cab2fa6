/*
 * Builds the normal appearance of a text form field as a list of content-stream operators, using
 * glyph runs already laid out in the field's content. The constructor gathers those runs with
 * GlyphCollector and decides whether this class draws the text at all; if not, buildAppearance
 * defers to the superclass. Otherwise buildAppearance resolves a font resource name (from the
 * appearance resources, then from the AcroForm DR dictionary, copying the font into the appearance
 * resources under a key that does not clash), picks a font object through up to three fallback
 * stages, and writes colour, font, position and text operators for each glyph run.
 * computeLineSpacing caps the line spacing and computes where the text block starts vertically.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.operators.BMC;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.EMC;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.MoveTextPosition;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.TextFormField;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.fonts4.FontHelper2;
import com.belvovio.parser.internal.c.a.p.internal.fontselection.GlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.fontselection.NamedFontRenderer;
import com.belvovio.parser.internal.c.a.p.internal.fontselection.SystemFontRenderer;
import com.belvovio.parser.internal.c.a.p.internal.operands.EncodedText;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.text.justify.SegmentBuilder;

import java.util.List;

class TextBoxFieldAppearance extends TextBoxField {

    /**
     * Glyph runs in visit order; filled by the constructor's visitor and read only by
     * buildAppearance.
     */
    private GenericList<Glyphs> glyphs = new GenericList<Glyphs>();
    private FontResource fontResource;
    /**
     * Set only when the field has content and either glyph runs were found or both display text
     * and text are empty; with null content it stays false and the superclass draws the
     * appearance.
     */
    private boolean hasTextAppearance = false;
    /**
     * Taken from field.getRotation(); a value of zero switches off the spacing cap in
     * computeLineSpacing.
     */
    private final float maxFontSize;

    public TextBoxFieldAppearance(TextFormField field, Page page, Rectangle rc) {
        super(page, rc);
        this.fontResource = TypeHelper.as(field.getFont(), FontResource.class);
        this.maxFontSize = field.getRotation();

        GlyphCollector collector = new GlyphCollector(glyphs);
        if (field.getContent() != null) {
            // The collector appends every Glyphs node it visits to the glyphs field.
            field.getContent().accept(collector);
            if (glyphs.size() != 0 || (StringHelper.isNullOrEmpty(field.getDisplayText()) && StringHelper.isNullOrEmpty(field.getText())))
                hasTextAppearance = true;
        }
    }

    @Override
    float computeLineSpacing(int totalLines, float height, double[] lineSpacing) {
        float start = 0;
        float corr = 0;
        if (!FloatParser.areEqual(maxFontSize, 0f)) {
            if (lineSpacing[0] > maxFontSize)
                lineSpacing[0] = maxFontSize;
        }
        float blockHeight = (float) (totalLines * lineSpacing[0]);

        switch (this.getVerticalAlignment()) {

            case Bottom:
                start = height - blockHeight;
                if (fontResource != null)
                    corr = (float) fontResource.getFont().getIPdfFont().getDescent(fontResource.getFontSize());
                break;
            case Center:
                start = (height - blockHeight) / 2;
                if (fontResource != null)
                    corr = (float) fontResource.getFont().getIPdfFont().getDescent(fontResource.getFontSize()) / 2;
                break;
        }
        return start + corr;
    }

    @Override
    List<Operator> buildAppearance(Annotation.AnnotationState2 type, Annotation annot) {

        if (!hasTextAppearance)
            return super.buildAppearance(type, annot);

        Rectangle bbox = annot.getBoundingRect();
        DefaultAppearance da = this.getDefaultAppearance();
        // The annotation's own DA entry overrides the field's default appearance.
        if (annot.getEngineDict().hasKey("DA"))
            da = new DefaultAppearance(annot.getEngineDict().get("DA"));

        GenericList<Operator> operators = new GenericList<Operator>();

        operators.addItem(new BMC("Tx"));
        operators.addItem(new GSave());
        operators.addAll(buildBackground(type, annot));

        String text = this.getValue();
        // Falls back to the DV default value only when the value is null; if both are missing,
        // text is null and only the empty BT/ET block is written.
        if (getValue() == null && this.getEngineDict().hasKey("DV"))
            text = this.getEngineDict().get("DV").toPdfString().getString();

        operators.addItem(new BT());

        AppearanceDictionary ap = annot.getStates();
        ap.get_Item("N").getResources().getFonts();

        // find proper font

        PdfObject pdfFont = null;
        String strFontName = da.getFontName();
        // "Helv" is the resource name used when the default appearance names no font.
        if (StringHelper.isNullOrEmpty(strFontName))
            strFontName = "Helv";
        String key = null;
        PdfDictionary2 appearanceDict =
                ap.get_Item("N").macroBlockEncoder.toDictionary().get("Resources").toDictionary();
        // The first lookup uses the font resources of the normal ("N") appearance stream.
        if (appearanceDict.hasKey("Font") && appearanceDict.get("Font").toDictionary().hasKey(strFontName)) {
            pdfFont = appearanceDict.get("Font").toDictionary().get(strFontName).toObject();
            key = strFontName;
        }

        // A DR font with the same name replaces the one found above and is copied into the
        // appearance resources so the stream can refer to it by key.
        if (this.field.getEngineDoc().getCatalog().getAcroForm() != null
                && this.field.getEngineDoc().getCatalog().getAcroForm().hasKey("DR")) {
            PdfDictionary2 docAppearance =
                    this.field.getEngineDoc().getCatalog().getAcroForm().get("DR").toDictionary();
            if (docAppearance.hasKey("Font") && docAppearance.get("Font").toDictionary().hasKey(strFontName)) {
                pdfFont = docAppearance.get("Font").toDictionary().get(strFontName).toObject();
                key = strFontName;

                if (pdfFont != null) {
                    if (!appearanceDict.hasKey("Font")) {
                        appearanceDict.add("Font",
                                new PdfDictionary((FontMetrics2) TypeHelper.as(appearanceDict, FontMetrics2.class)));
                    }

                    PdfDictionary2 fontDict =
                            appearanceDict.get("Font").toDictionary();

                    // a different font already uses this name: find a free "_N" suffix
                    String suffix = StringHelper.EMPTY;
                    int i = 0;
                    // If the name already maps to an object with the same id, the suffix stays
                    // empty and the key is the bare name. Otherwise names are tried in turn: with
                    // "Helv" and "Helv_1" both taken, the key becomes "Helv_2".
                    if (fontDict.hasKey(strFontName)
                            && fontDict.get(strFontName).toObject() != null
                            && fontDict.get(strFontName).toObject().getObjectId() == pdfFont.getObjectId()) {
                    } else {
                        while (fontDict.hasKey(StringHelper.concat(new String[]{strFontName, suffix}))) {
                            i++;
                            suffix = StringHelper.concat(new String[]{"_", IntParser.toString(i)});
                        }
                    }

                    key = StringHelper.concat(new String[]{strFontName, suffix});

                    fontDict.add(key, pdfFont);
                }
            }

        }

        // choose font
        DrawingContext context = PdfObjectFactory.createDrawingContext(
                ap.get_Item("N").macroBlockEncoder.toDictionary().get("Resources").toDictionary());
        // Font resolution runs in up to three stages, each passing one-element arrays as out
        // parameters; a later stage runs only while isUnicode or key is still null.
        PdfBoolean2 isUnicode = null;
        FontObject fontOb = null;
        if (text != null) {
            SegmentBuilder texts = new SegmentBuilder();
            texts.append(text);
            String fullText = texts.getText();

            // Stage one: derive the font from the resource object found above and apply the
            // default handlers.
            if (pdfFont != null && key != null) {
                fontOb = PdfObjectFactory.getFontOf(pdfFont);
                PdfBoolean2[] unicodeRef = new PdfBoolean2[]{isUnicode};
                FontObject[] fontRef = new FontObject[]{fontOb};
                String[] keyRef = new String[]{key};
                FontHelper2.applyDefaultHandlers(
                        EngineDictReader.prepare(fullText), context, unicodeRef, fontRef, keyRef);
                isUnicode = unicodeRef[0];
                fontOb = fontRef[0];
                key = keyRef[0];
            }

            // Stage two: try the DA font name as a named font, then as a system font, falling back
            // to a standard font for characters it cannot show; the subset flag comes from
            // Annotation.
            if ((isUnicode == null || key == null) && da != null && da.getFontName() != null) {
                GlyphRenderer[] handlers = new GlyphRenderer[]{
                        new NamedFontRenderer(da.getFontName()),
                        new SystemFontRenderer(da.getFontName())};
                PdfBoolean2[] unicodeRef = new PdfBoolean2[]{isUnicode};
                FontObject[] fontRef = new FontObject[]{fontOb};
                String[] keyRef = new String[]{key};
                FontHelper2.tryFontHandlers(handlers, EngineDictReader.prepare(fullText), context,
                        TextEditOptions.NoCharacterAction.UseStandardFont, true, Annotation.isUseFontSubset(),
                        unicodeRef, fontRef, keyRef);
                isUnicode = unicodeRef[0];
                fontOb = fontRef[0];
                key = keyRef[0];
            }

            // Stage three: resolve a font from the document for the full text.
            if (isUnicode == null || key == null) {
                PdfBoolean2[] unicodeRef = new PdfBoolean2[]{isUnicode};
                FontObject[] fontRef = new FontObject[]{fontOb};
                String[] keyRef = new String[]{key};
                FontHelper2.resolveDocumentFont(fullText, context, unicodeRef, fontRef, keyRef);
                isUnicode = unicodeRef[0];
                fontOb = fontRef[0];
                key = keyRef[0];
            }
            this.getRectangle(true);
            // Each glyph run is wrapped in its own GSave/GRestore so its colour and font do not
            // carry over to the next run; the colour comes from the run's glyph font RGBA values.
            for (Glyphs g : glyphs) {
                operators.addItem(new GSave());
                operators.addItem(new SetRGBColor(new java.awt.Color(g.getGlyphFont().getRed(), g.getGlyphFont().getGreen(), g.getGlyphFont().getBlue(), g.getGlyphFont().getAlpha())));
                operators.addItem(new SelectFont(key, g.getFont().getSize()));
                // Converts the glyph origin to a y offset measured from the bottom of the box. If
                // the result is below zero by more than 0.0001, the run's height is added: box
                // height 20, origin y 22 and run height 10 give -2, then 8.
                double lineY = bbox.getHeight() - g.getOrigin().getY();

                if (lineY < -0.0001)
                    lineY += g.getRectangle().getHeight();
                // An x origin of exactly 0 is moved in to 0.5.
                operators.addItem(new MoveTextPosition(g.getOrigin().getX() == 0 ? 0.5 : g.getOrigin().getX(), lineY));

                PdfBoolean2[] isUnicode1 = new PdfBoolean2[]{null};
                fontOb.encode(g.getText(), isUnicode1);
                isUnicode = isUnicode1[0];
                operators.addItem(new ShowText(-1, new EncodedText(isUnicode)));
                operators.addItem(new GRestore());
            }
        }

        // Closes the text object, the graphics state and the marked-content section in the reverse
        // of the order they were opened.
        operators.addItem(new ET());
        operators.addItem(new GRestore());
        operators.addItem(new EMC());
        return operators;
    }

    /**
     * Visitor that appends each visited Glyphs node to the list it was given; every other node is
     * handled by ElementVisitor's own visit methods.
     */
    private static class GlyphCollector extends ElementVisitor {

        private GenericList<Glyphs> glyphList;

        public GlyphCollector(GenericList<Glyphs> glyphs) {
            this.glyphList = glyphs;
        }

        @Override
        public void visitGlyphs(Glyphs glyphs) {
            this.glyphList.addItem(glyphs);
        }
    }
}
