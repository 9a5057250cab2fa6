/*
 * Converts rendered pages into PDF with interactive form fields, filling in the form-specific
 * hooks of the base converter. Each page start advances a page counter and drops per-page state,
 * meaning the drawing context and the font-name cache. Each glyph run then resolves the resource
 * name of its font, splits its text into Latin-1 literal and hex segments, and emits one content
 * segment per piece. Font names are found by matching font ids against the AcroForm dictionary,
 * which is loaded once and kept for the converter's lifetime. Field hooks name unnamed fields,
 * mark mandatory ones as required and pick appearance classes for text boxes, check boxes and
 * combo boxes.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.PdfContentBuilder;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.fonts.IFontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type1Font;
import com.belvovio.parser.internal.foundation.rendering.CheckBoxField;
import com.belvovio.parser.internal.foundation.rendering.ComboBox;
import com.belvovio.parser.internal.foundation.rendering.ContentElement;
import com.belvovio.parser.internal.foundation.rendering.ElementValue;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.TextFormField;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper;
import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PdfPage;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;

class FormPdfConverter extends ApsToPdfConverter {

    /**
     * Maps a font id to the resource name found for it on the current page; cleared at each page
     * start because the names come from that page's resources.
     */
    private final Dictionary2<Integer, String> fontNameCache = new Dictionary2<Integer, String>();
    /**
     * AcroForm dictionary, loaded lazily by getFormDictionary; unlike the other state it is never
     * reset between pages.
     */
    private PdfDictionary2 formDictionary;
    /**
     * Resource context of the current page, built lazily by getResourcesContext and set back to
     * null at each page start.
     */
    private DrawingContext drawingContext;
    /**
     * Source of generated names for unnamed fields (f1, f2, ...); it is not reset per page, so
     * generated names stay unique across the whole conversion.
     */
    private int fieldCounter = 1;
    /**
     * Counts pages started; getResourcesContext uses it as the index into document.getPages().
     */
    private int pageIndex;

    @Override
    public boolean supportsFormFields() {
        return true;
    }

    @Override
    public void setFormPage( boolean val ) {
        super.setFormPage( val );
    }

    public FormPdfConverter( IDocument document ) {
        super( document );
    }

    @Override
    public void visitPageStart( Page2 page ) {
        super.visitPageStart( page );
        // Advance the counter and drop the cached context and names, so that lookups made for this
        // page read this page's own Resources entry and not the previous one.
        ++pageIndex;
        drawingContext = null;
        fontNameCache.clear();
    }

    /**
     * Splits a glyph run into segments where non-Latin-1 characters are emitted as <xxxx> hex strings
     * and Latin-1 characters as (text) strings.
     */
    private boolean splitRuns( String text, float x, TextFontInfo fontInfo, GenericList<String>[] texts,
            GenericList<Float>[] offsets ) {
        TextBuilder2 sb = new TextBuilder2();
        texts[0] = new GenericList<String>();
        offsets[0] = new GenericList<Float>();
        // adjustX holds the start x of the segment being built, while x is the running pen
        // position.
        boolean found = false;
        float adjustX = x;
        for (int i = 0; i < text.length(); i++) {
            // Code units above 255 can't go in a literal string, so any pending Latin-1 text is
            // flushed first and the character becomes its own hex segment.
            if (text.charAt( i ) > 255) {
                if (sb.getLength() > 0) {
                    texts[0].addItem( StringHelper.format( "[({0})]", new Object[] { sb.toString() } ) );
                    offsets[0].addItem( adjustX );
                    adjustX = x;
                    sb.setLength( 0 );
                    sb.setCapacity( 0 );
                    found = true;
                }
                // The hex value is what the encoding's glyph map gives for the character, not the
                // character code itself.
                texts[0].addItem( StringHelper.format( "[<{0}>]",
                        new Object[] { GeometryHelper.toHex( fontInfo.getEncoding().getGlyphMap().get_Item( text.charAt( i ) ), 2 ) } ) );
                offsets[0].addItem( adjustX );
                // Hex characters are measured with the font metrics at the run's font size, and
                // the next segment starts right after them.
                x += fontInfo.getMetrics().measureChar( CharHelper.toCharCode( text.charAt( i ) ), fontInfo.getFontSize() );
                adjustX = x;
            } else {
                // Characters that GeometryHelper flags get a backslash so they stay literal inside
                // the (...) string.
                if (GeometryHelper.needsEscape( text.charAt( i ) )) {
                    sb.append( '\\' );
                }
                sb.append( text.charAt( i ) );
                // Latin-1 characters only advance x; adjustX stays at the start of the literal
                // run.
                x += TextFontInfo.measureCharWidth( fontInfo, CharHelper.toCharCode( text.charAt( i ) ) );
            }
        }
        // Flush trailing literal text. Example: "ab", one character above 255, then "c", starting
        // at x=10 with widths 5, 5, 12 and 5, gives [(ab)] at 10, the hex segment at 20 and [(c)]
        // at 32.
        if (sb.getLength() > 0) {
            texts[0].addItem( StringHelper.format( "[({0})]", new Object[] { sb.toString() } ) );
            offsets[0].addItem( adjustX );
        }
        // True only when a literal run was flushed ahead of a hex character.
        return found;
    }

    /**
     * Draws a glyph run containing non-Latin-1 characters by splitting and emitting
     * proper <hex> or (string) segments via a ContentContext.
     */
    private void drawGlyphRun( String txt, float x, float y, TextFontInfo fontInfo, String fontName, Color color,
            Matrix2 transform ) {
        // split the font runs in Latin-1 and other sets
        GenericList<String> texts = null;
        GenericList<Float> offsets = null;
        // One-element arrays act as out-parameters that splitRuns fills; texts and offsets are
        // read back from them afterwards.
        @SuppressWarnings("rawtypes")
        GenericList[] textsArray = { texts };
        @SuppressWarnings("rawtypes")
        GenericList[] offsetsArray = { offsets };
        splitRuns( txt, x, fontInfo, textsArray, offsetsArray );
        texts = textsArray[0];
        offsets = offsetsArray[0];

        // create one content context per glyph group
        for (int i = 0; i < texts.size(); i++) {
            // Each text piece gets a fresh segment from the factory, laid out at its own start x
            // on the shared baseline y.
            ContentContext segment = textBuilder.getSegmenter().getSegmentFactory()
                    .createSegment( fontInfo.getFont(), true );
            segment.getLine().setFontSize( fontInfo.getFontSize() );

            segment.layoutText( offsets.get_Item( i ), y, 0 );
            // Matrix entries are passed in a, b, c, d, e, f order from the Y-flipped transform
            // built in visitGlyphs.
            segment.applyMatrix( new double[] { transform.getA(), transform.getB(), transform.getC(), transform.getD(),
                    transform.getE(), transform.getF() } );
            segment.getTextBuffer().append( texts.get_Item( i ) );
            segment.setEncodedText( new XfaPdfString( fontInfo.getFont().getIPdfFont(), texts.get_Item( i ) ) );
            segment.showText( fontInfo.getFont().getIPdfFont(), fontName );

            // Render modes 1 and 2 are passed to applyStyle; any other mode keeps the segment's
            // default style.
            if (fontInfo.getRenderMode() == 1) {
                segment.applyStyle( 1 );
            }

            if (fontInfo.getRenderMode() == 2) {
                segment.applyStyle( 2 );
            }
            segment.setStrokeColor( TextState.toPdfColor( color ) );

            // Both the page contents and the segment factory are handed to the sink once per
            // segment.
            pageSink.addContent( TypeHelper.cast( page.getEnginePage().getContents(), PdfContentBuilder.class ) );
            pageSink.addContent( textBuilder.getSegmenter().getSegmentFactory() );
        }
    }

    @Override
    public void visitGlyphs( Glyphs apsGlyphs ) {
        Matrix2 transform;
        // Negating c and d mirrors the vertical axis; without a transform the plain flip [1 0 0 -1
        // 0 0] is used.
        if (apsGlyphs.getTransform() != null) {
            Matrix2 m = apsGlyphs.getTransform();
            // flip the Y axis
            transform = new Matrix2( m.getA(), m.getB(), -m.getC(), -m.getD(), m.getE(), m.getF() );
        } else {
            // flip the Y axis
            transform = new Matrix2( 1f, 0f, 0f, -1f, 0f, 0f );
        }

        float x = apsGlyphs.getOrigin().getX();
        float y = apsGlyphs.getOrigin().getY();
        TextFontInfo fontInfo = (TextFontInfo) apsGlyphs.getFont();

        String[] fontNamePtr = { null };
        // A cache hit gives the resource name directly. A miss falls back to lookupFontName, which
        // fills the cache and leaves fontName null when no form font matches.
        boolean isFontAdded = fontNameCache.tryGetValue( fontInfo.getFont().getIPdfFont().getFontId(), fontNamePtr );
        String fontName = fontNamePtr[0];
        if (!isFontAdded) {
            // lookup existing resource
            fontName = lookupFontName( fontInfo.getFont().getIPdfFont() );
        }

        Color color = Color.fromArgb( apsGlyphs.getGlyphFont().getBrush().getColorValue() );

        // fast-path if no letter-spacing applied
        if (FloatParser.isEqual( apsGlyphs.getCharSpacing(), 0f )) {
            drawGlyphRun( apsGlyphs.getText(), x, y, fontInfo, fontName, color, transform );
        } else {
            // letterspacing adjustment requires layouting each single marker
            for (int i = 0; i < apsGlyphs.getText().length(); ++i) {
                char c = apsGlyphs.getText().charAt( i );
                drawGlyphRun( CharHelper.toCharCode( c ), x, y, fontInfo, fontName, color, transform );
                // The next character moves by its measured width plus the spacing; for example, a
                // width of 6 and a spacing of 1.5 move x by 7.5.
                x += (float) fontInfo.getFont().getIPdfFont().measureChar( CharHelper.toCharCode( c ), fontInfo.getFontSize() )
                        + apsGlyphs.getCharSpacing();
            }
        }
    }

    @Override
    protected DefaultAppearance createDefaultAppearance( Font font, float fontSize, java.awt.Color fontColor ) {
        // Holds the form dictionary key of the first font whose id matches; stays empty when no
        // key matches.
        String fontName = "";
        PdfDictionary2 formDict = getFormDictionary();
        for (String key : formDict.getKeys()) {
            PdfObject2 fontObject = formDict.getValue( key );
            if (fontObject.isFontObject() && font.getIPdfFont().getFontId() == fontObject.getFontHandle().getFontId()) {
                fontName = key;
                break;
            }
        }
        return new DefaultAppearance( fontName, fontSize, fontColor );
    }

    @Override
    protected void setupRadioButton( RadioButtonOptionField field ) {
        // Every radio option gets a border of width 1 and box shape 1, with the default color as
        // its border characteristic.
        field.setBorder( new Border( field ) );
        field.setBoxShape( 1 );
        field.getBorder().setWidth( 1 );
        field.getCharacteristics().setBorder( Color2.getDefault().getValue() );
    }

    @Override
    protected Font resolveFont( FontMetrics2 metrics ) {
        // Metrics passed here must be TextFontInfo, since the cast fails on any other type.
        return ((TextFontInfo) metrics).getFont();
    }

    @Override
    protected void addField( Form form, Field field, int pageIndex, ContentElement element ) {
        String fieldName = element.getName();
        // Unnamed elements get a generated name from the shared counter, which advances only when
        // a name is generated.
        if (StringHelper.isNullOrEmpty( fieldName )) {
            fieldName = StringHelper.concat( new String[] { "f", IntParser.toString( fieldCounter++ ) } );
        }

        form.add( field, fieldName, pageIndex );

        // Only the exact attribute value "1" marks a field as mandatory.
        if (element.getAttributes().containsKey( "Mandatory" ) && "1".equals( element.getAttributes().get( "Mandatory" ) )) {
            // Required is flag value 2; it is OR'd into any existing Ff so other flags survive, so
            // an existing 4 becomes 6.
            int flags = 2; // Required
            if (field.getEngineDict().hasKey( "Ff" )) {
                flags |= field.getEngineDict().getEntry( "Ff" ).toNumber().getInteger();
            }

            field.getEngineDict().setValue( "Ff",
                    new PdfReal( flags ) ); //2 Required

            // Mandatory fields lose their border style entry.
            if (field.getEngineDict().hasKey( "BS" )) {
                field.getEngineDict().remove( "BS" );
            }
        }
    }

    @Override
    protected String getContentText( ElementValue value ) {
        // A field's content text is the element's tag.
        return value.getTag();
    }

    private PdfDictionary2 getFormDictionary() {
        // Loaded on first use and then reused for every later page.
        if (formDictionary == null) {
            formDictionary = Form.getAcroFormDict( document );
        }
        return formDictionary;
    }

    private DrawingContext getResourcesContext() {
        if (drawingContext == null) {

            // Reads the Resources entry of the page at pageIndex.
            PdfObject2 resources = TypeHelper
                    .cast( document.getPages().get_Item( pageIndex ).getEnginePage().getPdfPage(), PdfPage.class )
                    .getAttributeObject( "Resources" ).getValueObject().getValue( "Resources" );
            // When the entry is not a dictionary, null is returned and nothing is cached, so the
            // next call tries again.
            if (!resources.isDictionary()) {
                return null;
            }
            drawingContext = PdfObjectFactory.createPdfColorSpaceTarget( resources.getValueObject() );
        }
        return drawingContext;
    }

    @Override
    protected void applyReadOnly( ContentElement element, WidgetAnnotation wa ) {
        // Hidden elements become read-only widgets, and visible ones are set writable.
        wa.setReadOnly( !element.isVisible() );
    }

    private String lookupFontName( IFontObject fontObject ) {

        PdfDictionary2 formDict = getFormDictionary();
        for (String key : formDict.getKeys()) {
            PdfObject2 fontObject2 = formDict.getValue( key );
            // The first form font with the same id wins.
            if (fontObject2.isFontObject() && fontObject.getFontId() == fontObject2.getFontHandle().getFontId()) {

                IFontObject fontObject3 = null;
                // Type0 and Type1 entries are used as PdfFont directly; other font objects are
                // rebuilt from their handle by the factory.
                if (TypeHelper.isInstance( fontObject2, Type0Font.class )
                        || TypeHelper.isInstance( fontObject2, Type1Font.class )) {
                    fontObject3 = TypeHelper.cast( fontObject2, PdfFont.class );
                } else {
                    fontObject3 = PdfObjectFactory.getFontOf( fontObject2.getFontHandle() );
                }
                // The page's resource context gives the name the font is registered under, and
                // that name is cached per font id until the next page.
                String fontName = getResourcesContext().lookup( fontObject3 ).getFontName();
                fontNameCache.set_Item( fontObject.getFontId(), fontName );
                return fontName;
            }
        }

        // Returns null when no form font matches; the miss is not cached, so later glyphs in the
        // same font scan the dictionary again.
        return null;
    }

    @Override
    protected TextBoxField createTextBox( TextFormField tff, Rectangle rect ) {
        TextBoxFieldAppearance field = new TextBoxFieldAppearance( tff, page, rect );
        return field;
    }

    @Override
    protected CheckboxField createCheckbox( CheckBoxField cbf, Rectangle rect ) {
        return new CheckboxFieldAppearance( page, rect );
    }

    @Override
    protected ComboBoxField createComboBox( ComboBox cb, Rectangle rect, FontMetrics2 fontMetrics ) {
        ComboBoxFieldAppearance comboBoxField = new ComboBoxFieldAppearance( page, rect );
        // Combo boxes are always created editable.
        comboBoxField.setEditable( true );
        return comboBoxField;
    }
}
