/*
 * Holds one laid-out line of text built from a TextPiece: its text, position, font, measured size,
 * colour bounds, link area, and the piece's segment and span marks. The constructor copies these
 * values once, and setters can change some of them afterwards. sameAs and matchesLayout decide
 * whether two lines match in layout and link area. wrapLine turns the horizontal gap before the
 * line into spaces or a tab, carrying leftover space between calls through a shared one-element
 * array. positionComparator orders lines by their width value.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.vendor.shared.core.internal.drawing.Color2;
import com.belvovio.parser.internal.vendor.shared.core.internal.drawing.Font2;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontFactory;
import com.belvovio.parser.internal.c.a.n.internal.content.LinkAction;
import com.belvovio.parser.internal.vendor.shared.core.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.vendor.shared.core.system.collections.ArrayList;
import com.belvovio.parser.internal.vendor.shared.core.system.exceptions.ArgumentException;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class TextLine {
    private Size2 metrics;
    /**
     * Float indent read and written by getIndent and setIndent; it is separate from the public int
     * indent copied from the piece.
     */
    private float indentOffset;
    public int indent;
    /**
     * Taken from the piece's font metrics width; wrapLine measures gaps from it and
     * PositionComparator sorts lines by it.
     */
    private float width;
    private float top;
    private ArrayList items;
    private float bottom;
    private float fontSize;
    private boolean justified;
    private boolean visible;
    private String text;
    private Font2 fontData;
    private int flags;
    private Rectangle3 glyphs;
    private Color2 startBound;
    private Color2 endBound;
    private LinkAction clipArea;
    private float wordSpacing;
    private boolean valid;
    private float padding;
    private float scale;
    private TextLineBuilder.Mark format;
    private String fontName;
    private int lineNumber;
    private List<TextLineBuilder.Mark> segments;
    private List<TextLineBuilder.Mark> decorations;

    public ArrayList getItems() {
        return this.items;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean isJustified() {
        return this.justified;
    }

    public void setJustified(boolean value) {
        this.justified = value;
    }

    float getFontSize() {
        return this.fontSize;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float value) {
        this.scale = value;
    }

    public TextLine(TextPiece piece, int lineNumber) {
        // Defaults are set first and then mostly overwritten from the piece; fontName, flags and
        // bottom are not taken from the piece here, so they keep Java defaults until setBottom is
        // called.
        this.metrics = Size2.EMPTY.deepClone();
        this.indentOffset = 0.0f;
        this.items = new ArrayList();
        this.fontSize = 0.0f;
        this.justified = false;
        this.visible = false;
        this.fontData = null;
        this.glyphs = new Rectangle3();
        this.clipArea = null;
        this.wordSpacing = 0.0f;
        this.valid = true;
        this.padding = 0.0f;
        this.scale = 1.0f;
        this.format = null;
        this.text = piece.getText();
        this.indent = piece.getIndent();
        this.visible = piece.getVisible();
        this.width = piece.getFontMetrics().getWidth();
        this.lineNumber = lineNumber;
        this.top = piece.getTop();
        this.format = piece.getOwner();
        this.fontData = piece.getCharMetrics();
        // The piece's span layout is copied into this line's own Rectangle3 rather than sharing
        // the piece's object.
        piece.getSpanLayout().copyTo(this.glyphs);
        this.startBound = piece.getStyle();
        this.endBound = piece.getKind();
        this.valid = piece.getActive();
        this.clipArea = piece.getSource().getBounds();
        this.wordSpacing = piece.getOverflowHeight();
        this.justified = piece.getOverflow();
        this.scale = piece.getScale();
        this.fontSize = piece.getFontSize();
        // The new LinkedLists copy the piece's segment and span lists, so adding or removing marks
        // on this line leaves the piece's lists unchanged.
        this.segments = new LinkedList(piece.getSegments());
        this.decorations = new LinkedList(piece.getSpans());
        // Measures the text with the piece's character metrics and writes the resulting size into
        // metrics.
        piece.getCharMetrics().measureString(piece.getText()).copyTo(this.metrics);
        // The glyph area grows to fit the measured text when it is wider.
        if (this.metrics.getWidth() > this.glyphs.getSize().getWidth()) {
            this.glyphs.getSize().copyTo(this.metrics);
        }
    }

    public TextLineBuilder.Mark getFormat() {
        return this.format;
    }

    public boolean sameAs(Object anotherTl) {
        // Anything the cast does not turn into a TextLine makes the result false.
        TextLine line = ElementCaster.castOrNull(anotherTl, TextLine.class);
        if (line != null) {
            if (!matchesLayout(line)) {
                return false;
            }
            // When the current context options are disabled and the level is nonzero, link areas
            // are not compared, and the lines match only if neither has one.
            if (!Context.getCurrent().getOptions().isEnabled() && Context.getCurrent().getOptions().getLevel() != 0) {
                return this.getClipArea() == null && line.getClipArea() == null;
            }
            return LinkAction.areEqual(this.getClipArea(), line.getClipArea());
        }
        return false;
    }

    public boolean matchesLayout(TextLine tl) {
        // Compares line number, font data, bottom, font name, flags, both colour bounds,
        // justification and scale, with floats going through FloatComparer rather than ==; text,
        // top, width and clip area play no part here.
        return this.getLineNumber() == tl.getLineNumber() && initPage.areEqual(this.getFontData(), tl.getFontData()) && FloatComparer.areEqual(this.getBottom(), tl.getBottom()) && StringHelper.areEqual(this.getFontName(), tl.getFontName()) && this.getFlags() == tl.getFlags() && Color2.areEqual(this.startBound, tl.startBound) && Color2.areEqual(this.endBound, tl.getEndBound()) && this.isJustified() == tl.isJustified() && FloatComparer.areEqual(this.scale, tl.scale);
    }

    public static Comparator<TextLine> positionComparator() {
        // Returns a new stateless comparator on every call.
        return new PositionComparator();
    }

    public float getIndent() {
        // Returns indentOffset, not the public int indent field.
        return this.indentOffset;
    }

    public void setIndent(float value) {
        this.indentOffset = value;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public float getWidth() {
        return this.width;
    }

    public int getLineNumber() {
        return this.lineNumber;
    }

    public float getTop() {
        return this.top;
    }

    public void setTop(float value) {
        this.top = value;
    }

    public float getBottom() {
        return this.bottom;
    }

    public void setBottom(float value) {
        this.bottom = value;
    }

    public String getFontName() {
        return this.fontName;
    }

    public Font2 getFontData() {
        return this.fontData;
    }

    public int getFlags() {
        return this.flags;
    }

    public Rectangle3 getGlyphs() {
        return this.glyphs;
    }

    public Color2 getStartBound() {
        return this.startBound;
    }

    public Color2 getEndBound() {
        return this.endBound;
    }

    public Size2 getMetrics() {
        return this.metrics;
    }

    /**
     * Overwrites the existing metrics object through copyTo instead of keeping a reference to m.
     */
    public void applyMetrics(Size2 m) {
        m.copyTo(this.metrics);
    }

    // Turns the gap before this line into spaces, or into a tab when the gap is wide.
    public String wrapLine(float interval, float lim, float[] availableSpace, ArrayList leaders, float footerHeight, int lineNumber) {
        Object buffer = new TextBuffer();
        // gap is the distance from interval to this line's width position, counted below in units
        // of one space of this line's font.
        float gap = getWidth() - interval, spaceWidth = getSpaceWidth();
        // availableSpace[0] holds leftover space carried in from earlier calls. It is folded into
        // the gap and cleared only when the gap alone and the gap plus the carry both exceed 0.6
        // spaces.
        if ((gap / spaceWidth > 0.6F) && ((availableSpace[0] + gap) / spaceWidth > 0.6F)) {
            gap += availableSpace[0];
            availableSpace[0] = 0.0f;
        }
        double spaceCount = gap / spaceWidth;
        // More than two spaces, when the lineNumber argument (which shadows the field) is nonzero,
        // become a tab. The leader record then holds width, width minus footerHeight and the space
        // count, and the carry is reset.
        if ((spaceCount > 2.0) && (lineNumber != 0)) {
            leaders.addItem(new float[]{getWidth(), getWidth() - footerHeight, (float) spaceCount});
            availableSpace[0] = 0.0f;
            return "\t";
        }
        else {
            int count = 0;
            // 0.6000000238418579 is the float 0.6F widened to double, so these tests match the
            // 0.6F threshold above; gaps of 0.6 spaces or less emit no spaces.
            if (spaceCount > 0.6000000238418579) {
                count = (int) FloatMath.floor(spaceCount);
                // A lim of -1 means no right limit, so the count rounds up whenever the fraction
                // exceeds 0.6: a gap of 7 with a space width of 4 gives 1.75, floor 1, fraction
                // 0.75, and so two spaces.
                if (FloatComparer.areEqual(lim, -1.0f)) {
                    if (spaceCount - count > 0.6000000238418579) {
                        ++count;
                    }
                }
                else if (spaceCount - (double) count > 0.6000000238418579 && (double) (spaceWidth * (float) (count + 1) + this.getWidth() + this.getMetrics().getWidth()) < (double) lim) {
                    // With a limit, the extra space is added only if one more space plus the width
                    // plus the measured text width stays below lim.
                    ++count;
                }
                for (int i = 0; i < count; ++i) {
                    ((TextBuffer) buffer).append(' ');
                }
            }
            // The difference between emitted space and gap goes into the carry: in the example
            // above two spaces take 8 against a gap of 7, so availableSpace[0] drops by 1. A gap
            // of zero or less leaves the carry unchanged.
            if (gap > 0.0f) {
                availableSpace[0] -= count * spaceWidth - gap;
            }
            return ((TextBuffer) buffer).toString();
        }
    }

    public float getSpaceWidth() {
        Object font;
        int style = 0;
        // Flag bit 2 maps to font style 1 and bit 4 to style 2, and both can be set together.
        if ((this.getFlags() & 2) == 2) {
            style |= 1;
        }
        if ((this.getFlags() & 4) == 4) {
            style |= 2;
        }
        if (this.fontData == null) {
            // Without font data, a font is created from the font name, with bottom passed as the
            // size.
            font = FontFactory.getInstance().createFont(this.getFontName(), this.getBottom(), style);
        }
        else {
            font = this.fontData;
        }
        // The width of one space in this font is the unit wrapLine counts its gaps in.
        return ((Font2) font).measureString(" ").getWidth();
    }

    public LinkAction getClipArea() {
        return this.clipArea;
    }

    public void setClipArea(LinkAction value) {
        this.clipArea = value;
    }

    public float getPadding() {
        return this.padding;
    }

    public void setPadding(float value) {
        this.padding = value;
    }

    public float getWordSpacing() {
        return this.wordSpacing;
    }

    public void setWordSpacing(float value) {
        this.wordSpacing = value;
    }

    boolean isValid() {
        return this.valid;
    }

    void setValid(boolean value) {
        this.valid = value;

    }

    public List<TextLineBuilder.Mark> getSegments() {
        return this.segments;
    }

    public List<TextLineBuilder.Mark> getDecorations() {
        return this.decorations;
    }

    private static class PositionComparator implements Comparator {
        /**
         * Orders lines by getWidth, and TextLayoutHelper.nearlyEqual makes values that are close
         * count as equal.
         */
        public int compareLines(TextLine linex, TextLine liney) {
            float firstX = 0.0f;
            float secondX = 0.0f;
            if (linex != null && liney != null) {
                firstX = linex.getWidth();
                secondX = liney.getWidth();
            }
            else {
                // For a null side, the position comes from a PictureElement's left bound when the
                // cast yields one; otherwise ArgumentException is thrown.
                if (linex == null) {
                    PictureElement element = ElementCaster.castOrNull(linex, PictureElement.class);
                    if (element != null) {
                        firstX = element.getBounds().getLeft();
                    }
                    else {
                        throw new ArgumentException("Please report exception. TextLine flow output failed.");
                    }
                }
                else {
                    firstX = linex.getWidth();
                }
                if (liney == null) {
                    PictureElement element = ElementCaster.castOrNull(liney, PictureElement.class);
                    if (element != null) {
                        secondX = element.getBounds().getLeft();
                    }
                    else {
                        throw new ArgumentException("Please report exception. TextLine flow output failed.");
                    }
                }
                else {
                    secondX = liney.getWidth();
                }
            }
            if (TextLayoutHelper.nearlyEqual(firstX, secondX)) {
                return 0;
            }
            else if (firstX < secondX) {
                return -1;
            }
            else {
                return 1;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Arguments that are not TextLine instances make these casts throw ClassCastException.
            return this.compareLines((TextLine) o1, (TextLine) o2);
        }
    }
}
