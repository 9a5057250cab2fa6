/*
 * Builds a radio-button option widget and generates its appearance streams. attachToPage adds the
 * field's object to the page's annotation array, and setDefaultEntries seeds the appearance
 * dictionary, flags and the "Off" state. createStates asks createStateForm for a form per state,
 * and each form gets its drawing operators from buildAppearanceOperators. That method combines a
 * circular or boxed frame with a dot, cross or ZapfDingbats glyph, chosen from the "_boxshape"
 * entry and the "CA" caption. The option name shown through the getters is re-read on each call
 * from the first non-"Off" key of the normal appearance dictionary.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PageInfo2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathStroke;
import com.belvovio.parser.internal.c.a.p.operators.CurveTo;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTextPosition;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.SetLineWidth;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Describes radio button option field.
 */
public final class RadioButtonOptionField extends Field {
    private String optionName = null;
    /**
     * Resource name under which createStateForm registers ZapfDingbats, and which SelectFont uses
     * when drawing a caption glyph.
     */
    private static String fontResourceName = "ZaDb";

    RadioButtonField radioGroup = null;

    /**
     * Kept only through getCaption/setCaption; the appearance drawing reads the "CA" string entry
     * instead.
     */
    private TextFragment captionFragment;

    /**
     * Cached shape code: 0 means none chosen, 1 stands for "S", 2 stands for "C".
     */
    private int boxShape = 0;

    RadioButtonOptionField(PdfObject owner, IDocument document) {
        super(owner, document);
    }


    @Override
    void attachToPage(Page page) {
        // The annotation array is created on demand so the first widget on a page has a place to
        // go.
        PageInfo2 pageObj = page.getEnginePage().getPageInfo();
        PdfArray3 annots = pageObj.getAnnots();
        if (annots == null) {
            annots = new PdfArray2((FontMetrics2) TypeHelper.cast(page.getEnginePage(), FontMetrics2.class));
            pageObj.setAnnots(annots);
        }
        annots.add(this.getEngineObj());
        // Called after the add so the page's view of its annotations includes this widget.
        page.updateAnnotations();
    }

    @Override
    void setDefaultEntries(FontMetrics2 fonts) {
        super.setDefaultEntries(fonts);

        // An existing appearance dictionary is kept; an empty one is added only when "AP" is
        // missing.
        if (!(this.getEngineDict().hasKey("AP"))) {
            this.getEngineObj().toDictionary().put("AP", new PdfDictionary(fonts));
        }
        // Flag value 4 is the PDF annotation Print flag.
        this.getEngineObj().toDictionary().put("F", new PdfReal(4.0));
        // A new option starts in the unselected "Off" appearance state.
        this.getEngineObj().toDictionary().put("AS", new PdfName("Off"));
    }

    public RadioButtonOptionField() {

    }

    // Approximates a circle with two Bezier curves.
    private void appendCirclePath(List<Operator> array, double cx, double cy, double r) {
        double bezCoeff = 4 / 3.0;
        array.add(new MoveTo(cx - r, cy));
        array.add(new CurveTo(cx - r, cy + r * bezCoeff, cx + r, cy + r * bezCoeff, cx + r, cy));
        array.add(new CurveTo(cx + r, cy - r * bezCoeff, cx - r, cy - r * bezCoeff, cx - r, cy));

    }


    @Override
    boolean isSelectableState() {
        return this.hasSelectableState();
    }


    int getBoxShape() {
        // A name other than "S" or "C", or a missing entry, leaves the cached field unchanged
        // rather than resetting it to 0.
        String key = "_boxshape";
        if (this.getEngineDict() != null && this.getEngineDict().hasKey(key)
                && this.getEngineDict().get(key).toName() != null) {
            String name = this.getEngineDict().get(key).toName().toString();
            if ("S".equals(name)) {
                boxShape = 1; // "S"
            } else if ("C".equals(name)) {
                boxShape = 2; // "C"
            }
        }
        return this.boxShape;
    }

    void setBoxShape(int value) {
        // The field is always updated, but only codes 1 and 2 write a name into the dictionary, so
        // 0 leaves any stored "_boxshape" in place.
        this.boxShape = value;
        if (this.getEngineDict() != null) {
            String name = null;
            if (this.boxShape == 2) // "C"
            {
                name = "C";
            } else if (this.boxShape == 1) // "S"
            {
                name = "S";
            }

            if (name != null) {

                this.getEngineDict().put("_boxshape", new PdfName(name));
            }
        }
        // Appearances are rebuilt even when nothing was written to the dictionary.
        this.updateAppearances();
    }

    private List<Operator> buildBorderOperators(Annotation a, Rectangle r, double radius) {
        List<Operator> array = new ArrayList<Operator>();

        // Defaults apply unless the annotation's characteristics give a colour with non-zero
        // alpha, which counts as set.
        Color2 borderColor = (Color2.getDefaultForeground()).toRgb();
        Color2 bkColor = (Color2.getDefaultBackground()).toRgb();
        if (a.getCharacteristics() != null) {
            if ((a.getCharacteristics().getBorder().getAlpha() & 0xFF) != 0) {
                borderColor = Color2.fromColor(a.getCharacteristics().getBorder());
            }
            if ((a.getCharacteristics().getBackground().getAlpha() & 0xFF) != 0) {
                bkColor = Color2.fromColor(a.getCharacteristics().getBackground());
            }
        }

        // The annotation's own border wins, and the parent's border is the fallback; with no
        // border at all the returned list is empty.
        Border border = a.getBorder();
        if (border == null && this.getParent() != null) {
            border = this.getParent().getBorder();
        }


        if (border != null) {
            double dw = border.getWidth();
            // Only a raw +0.0 width matches, so a width of 0 is drawn as 1.
            if (Double.doubleToRawLongBits(dw) == 0) // default width is 1
            {
                dw = 1;
            }

            // Draw background.
            if ((bkColor.getAlpha() & 0xFF) != 0) {
                array.add(new SetRGBColorStroke(bkColor.toRgb().toComponents()));
                array.add(new SetRGBColor(bkColor.toRgb().toComponents()));
                // The background disc uses the full half-height (10 for a height of 20), while the
                // frame uses the slightly smaller radius passed in.
                this.appendCirclePath(array, r.getHeight() / 2D, r.getHeight() / 2D, r.getHeight() / 2D);
                array.add(new Fill());
            }

            // Draw border.
            array.add(new SetLineWidth(dw));
            array.add(new SetRGBColorStroke(borderColor.toRgb().toComponents()));
            array.add(new SetRGBColor(borderColor.toRgb().toComponents()));
            this.appendCirclePath(array, r.getHeight() / 2D, r.getHeight() / 2D, radius);
            array.add(new ClosePathStroke());

            // Style 3 adds a second ring in the inner-border colour, inset by one line width.
            if (border.getStyle() == 3) {
                array.add(new SetRGBColorStroke(Color2.getInnerBorderColor().toRgb().toComponents()));
                array.add(new SetRGBColor(Color2.getInnerBorderColor().toRgb().toComponents()));
                this.appendCirclePath(array, r.getHeight() / 2D, r.getHeight() / 2D, radius - dw);
                array.add(new ClosePathStroke());
            }
        }

        return array;
    }


    @Override
    List<Operator> buildAppearanceOperators(Annotation.AnnotationState2 state, Annotation a) {
        Color2 markColor = (Color2.getDefaultForeground()).toRgb();
        // The default-appearance text colour is copied into markColor, so a "DA" colour overrides
        // the default foreground.
        if (this.getDefaultAppearance() != null) {
            this.getDefaultAppearance().getTextColor().copyTo(markColor);
        }

        Rectangle r = a.getRect();
        // Half the height less half a point keeps the stroke inside the box: height 20 gives
        // radius 9.5 centred at (10, 10).
        double radius = r.getHeight() / 2D - 0.5;

        List<Operator> array = new ArrayList<Operator>();
        array.add(new GSave());

        int boxShape = this.getBoxShape();
        // With no explicit shape, style 0 (no caption) gets the circle and any caption style gets
        // the box.
        if (boxShape == 0) // default boxshape.
        {
            if (this.getStyle() == 0) {
                boxShape = 2; // "C"
            } else {
                boxShape = 1; // "S"
            }
        }

        if (boxShape == 2) // "C"
        {
            array.addAll(this.buildBorderOperators(a, r, radius));
        } else if (boxShape == 1) // "S"
        {
            array.addAll(this.buildBoxOperators(state, a));
        }

        // A null caption or "l" draws a filled dot, and any other caption draws a cross or glyph;
        // the unselected state draws only the frame.
        if (this.getCaptionText() == null || "l".equals(this.getCaptionText())) {
            if (state.isSelected()) {
                array.add(new SetRGBColor(markColor.toRgb().toComponents()));
                array.add(new SetRGBColorStroke(markColor.toRgb().toComponents()));

                // The dot is inset by 4: radius 9.5 gives 5.5, or 4.5 with a style-3 border, never
                // below 2. This border check uses the field's border, not the annotation's.
                double quarterRadius = radius - 4;
                if (this.getBorder() != null && this.getBorder().getStyle() == 3) {
                    quarterRadius--;
                }

                if (quarterRadius < 2) {
                    quarterRadius = 2;
                }

                this.appendCirclePath(array, r.getHeight() / 2D, r.getHeight() / 2D, quarterRadius);
                array.add(new Fill());
            }
        } else {
            if (state.isSelected()) {
                array.add(new GSave());

                // Caption "8" is drawn as two diagonal strokes across the bounding rectangle,
                // inset 2 points for a box or 4 points for a circle.
                if ("8".equals(this.getCaptionText())) {
                    double border = 2D;
                    if (boxShape == 2) // "C"
                    {
                        border = 4D;
                    }

                    array.add(new SetRGBColorStroke(markColor.toRgb().toComponents()));

                    array.add(new MoveTo(border, border));
                    array.add(new LineTo(a.getBoundingRect().getWidth() - border, a.getBoundingRect().getHeight() - border));
                    array.add(new Stroke());

                    array.add(new MoveTo(a.getBoundingRect().getWidth() - border, border));
                    array.add(new LineTo(border, a.getBoundingRect().getHeight() - border));
                    array.add(new Stroke());
                } else {
                    array.add(new BT());
                    // The glyph is sized to the height less 4 and placed at (4, 4) in the
                    // ZapfDingbats resource added by createStateForm.
                    double fontSize = r.getHeight() - 4D;

                    array.add(new MoveTextPosition(4, 4));
                    array.add(new SetRGBColor(markColor.toRgb().toComponents()));
                    array.add(new SetRGBColorStroke(markColor.toRgb().toComponents()));
                    array.add(new SelectFont(fontResourceName, fontSize));

                    String caption = this.getCaptionText();
                    if (caption == null || StringHelper.areEqual(caption, StringHelper.EMPTY)) {
                        caption = "n";
                    }

                    // Only the first character of the caption is shown; an empty caption falls
                    // back to "n".
                    String captionSymbol = StringHelper.substring(caption, 0, 1);
                    array.add(new ShowText(captionSymbol));

                    array.add(new ET());
                }

                // Inner restore pairs with the GSave at 235, and the restore at 277 pairs with the
                // one at 196, so the graphics state is balanced.
                array.add(new GRestore());
            }
        }

        array.add(new GRestore());
        return array;
    }


    public RadioButtonOptionField(Page page, Rectangle rect) {
        super(page, rect);

    }

    @Override
    void createStates(Annotation a) {
        // The same on-state name keys the selected form in each of the down, normal and rollover
        // dictionaries, next to "Off".
        String onValue = this.resolveOptionName();

        // Down.
        this.getStates().set(new String[]{"D", "Off"}, this.createStateForm(false, a));
        this.getStates().set(new String[]{"D", onValue}, this.createStateForm(true, a));

        // Normal.
        this.getStates().set(new String[]{"N", "Off"}, this.createStateForm(false, a));
        this.getStates().set(new String[]{"N", onValue}, this.createStateForm(true, a));

        // Rollover.
        this.getStates().set(new String[]{"R", "Off"}, this.createStateForm(false, a));
        this.getStates().set(new String[]{"R", onValue}, this.createStateForm(true, a));

    }

    XForm createStateForm(boolean selected, Annotation a) {
        // Each call builds a fresh form, and the six calls in createStates each draw separately.
        XForm result = XForm.createNewForm(this.getEngineObj());

        // The bounding box sits at the origin with the field's size, matching the coordinates the
        // operators use.
        result.setBBox(new Rectangle(0D, 0D, this.getRect().getWidth(), this.getRect().getHeight()));
        result.setMatrix(new Matrix());

        result.getResources().getFonts().add(fontResourceName, "ZapfDingbats");

        // endOperation runs in finally, so it stays paired with startOperation even if building
        // the operators throws.
        Document.startOperation();
        try {
            Annotation.AnnotationState2 state = new Annotation.AnnotationState2(selected);
            result.getContents().add(this.buildAppearanceOperators(state, a));
        } finally {
            Document.endOperation();
        }

        return result;
    }


    /**
     * Gets name of the option.
     */
    public String getOptionName_Rename_Namesake() {
        return this.resolveOptionName();
    }

    /**
     * Sets name of the option.
     */
    public void setOptionName_Rename_Namesake(String value) {
        this.setOptionName(value);
    }


    public TextFragment getCaption() {
        return this.captionFragment;
    }

    public void setCaption(TextFragment value) {
        this.captionFragment = value;
    }

    public void setOptionName(String value) {
        this.optionName = value;
    }


    String resolveOptionName() {
        // The first appearance state other than "Off" names the option.
        if (this.getEngineDict() != null && this.getEngineDict().get("AP") != null
                && this.getEngineDict().get("AP").toDictionary().get("N") != null) {
            // Which key counts as first depends on the key order the dictionary returns.
            Iterator<String> e = this.getEngineDict().get("AP").toDictionary().get("N").toDictionary().getKeys()
                    .iterator();
            while (e.hasNext()) {
                String key = e.next();
                if ("Off".equals(key)) {
                    continue;
                }
                // The found key overwrites the stored name, so a value from setOptionName is
                // replaced whenever "AP"/"N" holds a non-"Off" key; otherwise the stored value is
                // returned.
                this.optionName = key;
                break;
            }
        }

        return this.optionName;
    }


    String getCaptionText() {
        return this.getStringEntry("CA");
    }

    void setCaptionText(String value) {
        this.setStringEntry("CA", value);
    }


    /**
     * Gets style index derived from the caption text.
     */
    public int getStyle() {
        // A missing caption maps to style 0, which makes the circle the default shape when
        // drawing.
        return this.getCaptionText() == null ? 0 : CheckboxField.styleStringToIndex(this.getCaptionText());
    }

    public void setStyle(int value) {
        // Style is not stored separately; it is written as the caption string that drawing later
        // reads.
        this.setCaptionText(CheckboxField.styleIndexToString(value));
    }
}
