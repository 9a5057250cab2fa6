/*
 * Converts a page's content tree into a new tree of render pages: a ShapeVisitor driven by
 * rootNode.accept copies groups, forms and blocks onto a container stack, adds leaf shapes to the
 * container on top, and turns text runs into per-character or whole-run TextRun elements on the
 * current page. Parallel stacks hold the traversal state: containerStack gives the parent for new
 * nodes, groupStack the open copied groups, matrixStack the accumulated transforms, clipStack the
 * clip rectangles, and pageStack the Handler pages. When text breaking is on, flushGroups closes
 * the current page and replays the open group chain into a fresh child page, so visit and leave
 * calls must stay balanced. Images are either wrapped in identity groups or, when suppressed,
 * rasterised through the current transform and re-encoded. options must be set before convertPage,
 * since nearly every visit reads it.
 */
package com.belvovio.parser.internal.imaging.fixed2float;

import com.belvovio.parser.internal.core.aps.engine.internal.casting.ElementCaster;
import com.belvovio.parser.internal.core.aps.engine.internal.content.BlockNode;
import com.belvovio.parser.internal.c.a.n.internal.content.BoundsVisitor;
import com.belvovio.parser.internal.c.a.n.internal.content.Circle2;
import com.belvovio.parser.internal.c.a.n.internal.content.Container2;
import com.belvovio.parser.internal.core.aps.engine.internal.content.ContentLayer;
import com.belvovio.parser.internal.c.a.n.internal.content.Group2;
import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.content.LabeledNode;
import com.belvovio.parser.internal.c.a.n.internal.content.LayoutNode;
import com.belvovio.parser.internal.c.a.n.internal.content.NamedPoint;
import com.belvovio.parser.internal.c.a.n.internal.content.PixelImage;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.core.aps.engine.internal.content.PolygonNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PolylineNode;
import com.belvovio.parser.internal.c.a.n.internal.content.Quadrilateral;
import com.belvovio.parser.internal.c.a.n.internal.content.ShapeVisitor;
import com.belvovio.parser.internal.c.a.n.internal.content.TableShape;
import com.belvovio.parser.internal.c.a.n.internal.content.TextRun;
import com.belvovio.parser.internal.c.a.n.internal.content.TextWidths;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontFactory;
import com.belvovio.parser.internal.core.aps.engine.internal.formatting.BindingFlags;
import com.belvovio.parser.internal.core.aps.engine.internal.geometry.MatrixBounds;
import com.belvovio.parser.internal.core.aps.engine.internal.graphics.Font2;
import com.belvovio.parser.internal.core.aps.engine.internal.graphics.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RasterImage2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RenderCanvas;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.core.aps.engine.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.LayoutHelper;
import com.belvovio.parser.internal.c.a.n.internal.render.BaseRenderer;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.core.aps.engine.internal.transforms.FloatMatrix;
import com.belvovio.parser.internal.core.aps.engine.internal.unsigned.CharText;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.core.aps.engine.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.core.aps.engine.system.drawing.ImageFormat;
import com.belvovio.parser.internal.core.aps.engine.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.aps.engine.system.exceptions.OutOfMemoryException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Visitor that rebuilds visited content into Handler pages, keeping per-traversal state in the
 * stacks below.
 */
public class PageContentConverter extends ShapeVisitor {
    /**
     * Parent for every node added during the traversal; visit methods push and the matching leave
     * methods pop.
     */
    private final Stack<Container2> containerStack = new Stack<>();
    /**
     * Each entry is the product of all enclosing group transforms; see pushMatrix and
     * currentMatrix.
     */
    private final Stack<Matrix2> matrixStack = new Stack<>();
    /**
     * Frame height taken in leaveFrame, used to flip y coordinates (y becomes pageHeight - y).
     */
    private float pageHeight;

    /**
     * Lets createBitmap retry at a smaller size when allocation fails with an out-of-memory or
     * argument exception.
     */
    public boolean retryOnOutOfMemory = true;

    /**
     * Conversion settings read by nearly every method; a null value makes the first text, group or
     * form visit fail.
     */
    public ConversionOptions options;

    /**
     * Accent characters that force a text split around the character when text breaking is on.
     */
    private boolean isDiacritic(char ch) {
        switch (ch) {
            case '\u02cb':
            case '\u02df':
            case '\u02ca':
            case '\u02dd':
            case '\u02cf':
            case '\u02ce':
            case '`':
            case '\u02c6':
            case '\u02f4':
            case '\u02f5':
            case '\u02f6':
                return true;
        }
        return false;
    }

    /**
     * Clip rectangles pushed by copyGroup through applyFormClip; getClipRect intersects them all
     * with the page bounds.
     */
    private final Stack<Rectangle3> clipStack = new Stack<Rectangle3>();

    /**
     * When true, images are rasterised by renderImage instead of being wrapped in a group.
     */
    private boolean suppressImages = false;

    public boolean isSuppressImages() {
        return this.suppressImages;
    }

    public void setSuppressImages(boolean value) {
        this.suppressImages = value;
    }

    /**
     * Source of element names; each new named element takes the next value, and leaveFrame resets
     * it to zero.
     */
    private int elementCounter = 0;

    /**
     * Runs the whole traversal; leaveFrame pushes the root page, so after accept returns the page
     * on top of pageStack is the result, and the most recently created page is marked complete.
     */
    public Handler convertPage(PointNode rootNode) {

        rootNode.accept(this);
        Handler rootPage = this.pageStack.pop();
        if (rootPage == null)
            throw new ArgumentException("Structure of ApsPage object is not valid");

        if (lastPage != null)
            lastPage.setComplete(true);

        return rootPage;
    }

    private final Stack<Handler> pageStack = new Stack<Handler>();
    /**
     * One entry per layer item, recording whether startPage actually pushed a page, so leaveItem
     * pops pageStack only in that case.
     */
    private final Stack<Boolean> layerPagePushed = new Stack<Boolean>();
    /**
     * Copied groups still open; flushGroups replays them into a new page when text must start on a
     * new page.
     */
    private final com.belvovio.parser.internal.core.aps.engine.system.collections.Generic.Stack<Group2> groupStack = new com.belvovio.parser.internal.core.aps.engine.system.collections.Generic.Stack<Group2>();
    /**
     * Page rectangle from (0,0) to the frame size, set in leaveFrame; it is the starting rectangle
     * of every clip computation.
     */
    private Rectangle3 pageBounds = Rectangle3.EMPTY.copy();
    /**
     * Page that receives text runs through addText; flushGroups and leaveItem move it to another
     * page.
     */
    private Handler currentPage = null;
    /**
     * Most recently created page; convertPage marks it complete at the end.
     */
    private Handler lastPage = null;

    @Override
    public void leaveFrame(PointNode frame) {
        this.pageBounds = new Rectangle3(0, 0, frame.getX(), frame.getY());

        ContentLayer page = new ContentLayer();
        Handler renderPage = new Handler(page, true);
        currentPage = renderPage;
        lastPage = renderPage;

        pageStack.push(renderPage);
        containerStack.push(page);

        // Names restart for each frame, so element numbers count from one within a page.
        elementCounter = 0;
        pageHeight = frame.getY();
    }

    /**
     * Rotation of the page opened last; flushGroups compares it with a new rotation to decide if a
     * pending text run can stay on the current page.
     */
    private float lastRotation = 0;

    @Override
    public void visitGroup(Group2 group) {
        Container2 parent = containerStack.peek();
        Group2 newGroup = copyGroup(group);
        parent.addChild(newGroup);
        groupStack.push(newGroup);
        containerStack.push(newGroup);
    }

    @Override
    public void leaveGroup(Group2 group) {
        if (group.getFill() != null && clipStack.size() > 0)
            clipStack.pop();

        popMatrix();

        Group2 newGroup = groupStack.pop();
        // In break-text mode the closing group takes the current counter value as name without
        // consuming a new number.
        if (options.isBreakText())
            newGroup.setName(IntFormatter.formatId(elementCounter));

        containerStack.pop();
    }

    private boolean textRunPending = false;
    /**
     * Factor applied to bitmap dimensions on each allocation retry; 900 by 600 becomes 600 by 400.
     */
    private static final float TWO_THIRDS = 2.0f / 3.0f;

    @Override
    public void visitPanel(TextRun original) {

        // Works on a copy of the run's transform, or an identity matrix when the run has none.
        Matrix2 matrix = original.getTransform() == null ?
                new Matrix2() : original.getTransform().copy();
        float angle = 0;

        // Outside mode 1 the text is flipped into page coordinates: with pageHeight 792 a point at
        // y 100 lands at y 692.
        if (options.getMode() != 1) {
            if (original.getTransform() != null)
                // Flip the text element so it is in the proper orientation.
                matrix.concat( new Matrix2( 1, 0, 0, -1, 0, 0 ), 0 );
            // Translate the text element to the proper page position.
            matrix.concat( new Matrix2( 1, 0, 0, -1, 0, pageHeight ), 1 );
        }

        // Adds the transforms of all enclosing groups.
        matrix.concat( currentMatrix(), 1 );

        // Angle in degrees from atan2(c, d), rounded; mode 1 measures the full matrix, other modes
        // only the run's own transform. For c 0.5 and d 0.866 the angle is 30.
        if( options.getMode() == 1 ) {
            angle = ElementCaster.round( FloatMath.atan2( matrix.getC(), matrix.getD() ) * 180.0 / 3.141592653589793, 14 );
        }
        else {
            angle = original.getTransform() == null ? 0
                    : ElementCaster.round( Double.valueOf( FloatMath.atan2(
                    original.getTransform().getC(), original.getTransform().getD()) * 180.0 / 3.141592653589793 ),
                    14);
        }

        // Bold only when enabled and the font descriptor reports a weight of at least 1.
        boolean bold = options.isBoldAware() && original.getFontDescriptor() != null && original.getFontDescriptor().getWeight() >= 1;

        boolean italic = false;

        // Angles within 0.1 degree count as upright; an angle between 5 and 20 on a font that is
        // not embedded is treated as an italic slant and laid out normally, so 12 degrees gives
        // italic while 45 degrees goes to showRotatedText in break mode with shading or to a
        // single layout node in mode 0. Any other rotated case falls through to the normal path.
        if (FloatMath.abs(angle) > 0.1f) {
            if (angle > 5 && angle < 20 && !original.getFont().isEmbedded()) {
                italic = true;
            }
            else {
                if (options.isBreakText() && original.getShading() != null) {
                    showRotatedText(original, matrix, -angle);
                    return;
                } else if (options.getMode() == 0) {
                    Container2 parent = containerStack.peek();
                    parent.addChild(LayoutHelper.createLayoutNode(original, ++elementCounter, matrix));
                    return;
                }
            }
        }

        // Opens a new page only in break mode when no text run is pending or the last page had a
        // rotation other than zero.
        startPage((ContentLayer) null);

        // Following text joins this page until a shape or a break clears the flag.
        textRunPending = true;

        PointF2 point = matrix.transformPoint(original.getPosition().copy()).copy();

        // One-element arrays act as out parameters for loadFont.
        boolean[] rotationRef = new boolean[] { false };
        Font2[] fontArray = new Font2[1];

        // loadFont fails only when the chosen font has a size near zero.
        if (!loadFont(original, matrix, rotationRef, fontArray, italic, bold)) {
            return; // Can't load the font, so skip the text.
        }

        boolean rotation = rotationRef[0];
        Font2 fnt = fontArray[0];

        String text = original.getText();

        // Clip computed once for the run: page bounds intersected with every clip on clipStack.
        Rectangle3 clipRect = getClipRect().copy();

        // With shading, each character is positioned from TextWidths, whose width -1 means no
        // explicit width.
        if (original.getShading() != null) {
            TextWidths textWidths = new TextWidths( original.getShading(), text.length() );
            // Skips leading spaces that have no explicit width when the font is valid; for "  ab"
            // with widths -1, -1, 5, 6 the loop starts at index 2.
            int index = 0;
            for( int i = 0; i < textWidths.count() && i < text.length(); i++ ) {
                if( text.charAt(i) == ' ' &&
                        TextLayoutHelper.isValidFont( fnt ) && FloatComparer.nearlyEquals( textWidths.widthAt( i ), -1 ) )
                    index++;
                else
                    break;
            }
            // Sum of widths of characters already processed, added to each character's own offset.
            float dx = 0;
            for( int j = index; j < textWidths.count(); j++ ) {
                if( j < text.length() ) {
                    PointF2 p = point.copy();

                    char ch = text.charAt( j );
                    float width = original.getFont().getGlyphMetrics( CharText.of( ch ) ).getWidth();
                    float width2 = textWidths.widthAt( j );
                    // Characters with zero width in both the font and the widths table are
                    // skipped, except combining marks U+0300 to U+036F and Devanagari U+0900 to
                    // U+097F; bidirectional embedding and override controls U+202A to U+202E are
                    // always skipped. A skipped character does not advance dx.
                    if( (FloatComparer.nearlyEquals( width2, 0f ) && FloatComparer.nearlyEquals( width, 0f ) &&
                            (ch < '\u0300' || (ch > '\u036f' && ch < '\u0900') || ch > '\u097f'))
                            || (ch >= '\u202A' && ch <= '\u202E') ) {
                        continue;
                    }
                    else if( options.getMode() == 1 && fnt.getFontFile().getCharMap().getGlyphIndex( ch ) == fnt.getFontFile().getCharMap().getSpaceGlyphIndex() ) {
                        dx += width2;
                        continue;
                    }

                    // No explicit width: fall back to the font's own glyph width.
                    if( FloatComparer.nearlyEquals( width2, -1 ) )
                        width2 = width;
                    float dx2 = textWidths.offsetAt( j );

                    Size2 charSize = fnt.getGlyphMetrics( CharText.of( ch ) );
                    // Zero glyph height falls back to ascent minus descent over units per em;
                    // ascent 800, descent -200 and 1000 units give 1.0.
                    if( FloatComparer.nearlyEquals( charSize.getHeight(), 0 ) )
                        charSize.setHeight( (float)(fnt.getFontFile().getAscent() - fnt.getFontFile().getDescent()) / fnt.getFontFile().getUnitsPerEm() );

                    // Width is the positioned font width scaled by A; a rotated run scales the
                    // height by D over A as well.
                    Size2 glyphSize = new Size2(
                            FloatMath.abs( matrix.getA() * width ),
                            rotation ? charSize.getHeight() * matrix.getD() / matrix.getA() : charSize.getHeight() );

                    // x is the run start plus the scaled offset and the scaled accumulated width;
                    // y stays on the run's line.
                    PointF2 tmpPt = new PointF2(
                            p.getX() + FloatMath.abs( matrix.getA() * dx2 )
                                    + FloatMath.abs( matrix.getA() * dx ),
                            p.getY());

                    boolean isClip = false;
                    boolean keep = true;

                    // A tiny width keeps the glyph rectangle from being empty in the intersection
                    // test.
                    if( FloatComparer.nearlyEquals( glyphSize.getWidth(), 0 ) )
                        glyphSize.setWidth( 0.0001f );

                    // Fraction of the line height that must lie inside the clip; in mode 0 smaller
                    // line heights need more, so 9 gives 0.8, 11 gives 0.7, 14 gives 0.6 and 16
                    // stays at 0.5.
                    float pct = 0.5f;
                    if( options.getMode() == 0 ) {
                        if( fnt.getLineHeight() < 10 )
                            pct = 0.8f;
                        else if( fnt.getLineHeight() < 12 )
                            pct = 0.7f;
                        else if( fnt.getLineHeight() < 15 )
                            pct = 0.6f;
                    }

                    // A character is emitted when it is visible enough (always in mode 1 or
                    // without clips; otherwise the glyph rectangle from y minus line height must
                    // overlap the clip by more than pct of the line height, for example 8 against
                    // 10 times 0.7) and it is not a space, or the space is narrower than the
                    // font's space, or the font is invalid, or spaces are kept, or mode is 0.
                    if( (options.getMode() == 1 ||
                            clipStack.size() == 0 ||
                            Rectangle3.intersect( clipRect.copy(), new Rectangle3( new PointF2( tmpPt.getX(), tmpPt.getY() - fnt.getLineHeight() ), glyphSize.copy() ) ).getHeight() > fnt.getLineHeight() * pct ) &&
                            (ch != ' ' ||
                                    !TextLayoutHelper.isValidFont( fnt ) || glyphSize.getWidth() < fnt.getCharWidth( ' ' ) ||
                                    options.isKeepSpaces() || options.getMode() == 0) ) {

                        String temp = CharText.of( ch );
                        TextRun imt = new TextRun(
                                fnt,
                                original.getGlyphs(),
                                original.getFallbackGlyphs(),
                                tmpPt.copy(),
                                temp,
                                glyphSize.copy(),
                                original.getLineHeight() );
                        imt.setName( IntFormatter.formatId( ++elementCounter ) );
                        imt.setClip( original.getClip() );

                        // A character whose font width exceeds 1.5 times its positioned width (10
                        // against 6 gives 10 > 9), or an accent, gets a page of its own by
                        // breaking before and after it.
                        boolean createSplit = options.isBreakText() && (width > 1.5f * width2 || this.isDiacritic( ch ));

                        if( createSplit )
                            this.breakTextRun();

                        // Mode 1 with clips: isClip holds when the clip cuts off more than about
                        // one unit of the glyph bottom but less than its whole height. A glyph
                        // from 100 to 112 with the clip bottom at 106 is clipped and records
                        // overflow_h "6"; a glyph whose visible part is at most pct of the line
                        // height is dropped.
                        if( clipStack.size() != 0 && options.getMode() == 1 ) {
                            Rectangle3 charRect = new Rectangle3( new PointF2( tmpPt.getX(), tmpPt.getY() - fnt.getLineHeight() ), glyphSize.copy() );
                            Rectangle3 clippedRect = Rectangle3.intersect( clipRect.copy(), charRect.copy() ).copy();
                            isClip = !isDegenerate( clippedRect ) &&
                                    (FloatMath.floor( (double) clippedRect.getBottom() ) + 1) < FloatMath.ceil( charRect.getBottom() ) &&
                                    (FloatMath.floor( (double) (charRect.getBottom() - clippedRect.getBottom()) ) + 1) < FloatMath.ceil( glyphSize.getHeight() );

                            if( isClip )
                                imt.getDictionary().put( "overflow_h", FloatComparer.format( clipRect.getBottom() - charRect.getTop(), "0.##", BindingFlags.getInvariant()));
                            else if( clippedRect.getHeight() <= fnt.getLineHeight() * pct )
                                keep = false;
                        }

                        if( keep ) {
                            // Mode 0 drops single spaces that use a valid font, even though the
                            // visibility test let them through.
                            if( !imt.getText().equals(" ") || options.getMode() != 0 ||
                                    !TextLayoutHelper.isValidFont( fnt ) ) {
                                // Nested layout places the character in the container tree as a
                                // layout node, which consumes one more name number, instead of the
                                // page's text list.
                                if (options.isNestedLayout()) {
                                    Container2 parent = containerStack.peek();
                                    parent.addChild(LayoutHelper.createLayoutNode(imt, ++elementCounter));
                                }
                                else
                                    currentPage.addText(imt);
                                // Rotated runs keep the full matrix on each character.
                                if( rotation )
                                    imt.setTransform( matrix.copy() );

                                // Tag holds the scaled advance, A times the positioned width.
                                imt.setTag( ElementCaster.asObject( Float.valueOf( matrix.getA() * width2 ) ) );
                                if (createSplit)
                                    this.breakTextRun();
                            }
                        }
                    }

                    // Advance even when the character was dropped, so later positions do not
                    // shift.
                    dx += width2;
                }
            }
        }
        else {
            // Without shading the whole string is measured; a zero declared size, or a measured
            // width more than double the declared one, takes the measured size, and a height more
            // than double only replaces the height. Declared 50 by 10 with measured 120 by 12
            // becomes 120 by 12.
            Size2 charSize = fnt.getGlyphMetrics( text ).copy();

            if( FloatComparer.nearlyEquals(original.getSize().getWidth(), 0 ) ||
                    FloatComparer.nearlyEquals(original.getSize().getHeight(), 0 ) )
                original.applySize( charSize.copy() );
            else {
                if( charSize.getWidth() / original.getSize().getWidth() > 2 )
                    original.applySize( charSize.copy() );
                else if( charSize.getHeight() / original.getSize().getHeight() > 2 )
                    original.applySize( new Size2( original.getSize().getWidth(), charSize.getHeight() ) );
            }

            // don't render the text if it is outside the clipping rectangle.
            if( clipStack.size() == 0 ||
                    !Rectangle3.intersect( clipRect.copy(), new Rectangle3( point.copy(), original.getSize().copy() ) ).isEmpty() ) {
                // Whole-run element positioned at the transformed run origin with the adjusted
                // size.
                TextRun imt = new TextRun(
                        fnt,
                        original.getGlyphs(),
                        original.getFallbackGlyphs(),
                        point.copy(),
                        original.getText(),
                        original.getSize().copy(),
                        original.getLineHeight() );
                imt.setName( IntFormatter.formatId( ++elementCounter ) );
                imt.setClip( original.getClip() );
                imt.setTag( Float.valueOf( matrix.getA() * original.getSize().getWidth() ) );
                if (options.isNestedLayout()) {
                    Container2 parent = containerStack.peek();
                    parent.addChild(LayoutHelper.createLayoutNode(imt, ++elementCounter));
                }
                else
                    currentPage.addText(imt);
            }
        }
    }

    public void showRotatedText(
            TextRun original,
            Matrix2 matrix,
            float angle) {

        // Opens a new page tagged with the negated received angle unless a run at that rotation is
        // already pending.
        this.flushGroups(null, -angle);
        this.textRunPending = true;

        original.setName( IntFormatter.formatId( ++elementCounter) );

        PointF2 point = original.getPosition().copy();

        float dx = 0;
        // Scale of the matrix's first column, used for the font size and tags; a 0.6 and b 0.8
        // give 1.
        float sy = (float)FloatMath.sqrt( FloatMath.pow( matrix.getA(), 2 ) + FloatMath.pow( matrix.getB(), 2 ) );
        int i;
        // Without shading widths no characters are emitted, although the name and the page flush
        // already happened.
        if( original.getShading() == null )
            return;

        TextWidths textWidths = new TextWidths( original.getShading(), original.getText().length() );
        Font2 fnt = new Font2( sy * original.getFont().getSize(), original.getFont().getStyle(), original.getFont().getFontFile() );

        for( i = 0; i < textWidths.count(); i++ ) {
            if( i >= original.getText().length() )
                continue;

            PointF2 p = point.copy();

            float width = textWidths.widthAt( i );
            float dx2 = textWidths.offsetAt( i );
            // Size comes from the run's original font; zero height uses ascent minus descent over
            // units per em, and zero width uses the positioned width.
            Size2 size = original.getFont().getGlyphMetrics( CharText.of( original.getText().charAt( i ) ) ).copy();

            if( FloatComparer.nearlyEquals( size.getHeight(), 0 ) )
                size.setHeight( (float)(original.getFont().getFontFile().getAscent() - original.getFont().getFontFile().getDescent()) / original.getFont().getFontFile().getUnitsPerEm() );

            if( FloatComparer.nearlyEquals( size.getWidth(), 0 ) )
                size.setWidth( width );

            // Position before the transform: run start plus offset plus accumulated widths.
            PointF2 tmpPt = new PointF2( p.getX() + dx2 + dx, p.getY() );
            boolean createSplit = options.isBreakText() && (size.getWidth() > 1.5F * width || this.isDiacritic( original.getText().charAt( i ) ));

            Matrix2 m = new Matrix2();
            m.rotate( -angle );
            m.multiply( matrix );
            // Two opposite corners are transformed and the new box is their min corner and
            // absolute differences, so a flipped or rotated box still gets a positive size.
            PointF2[] temp = new PointF2[] { tmpPt.copy(),
                    new PointF2( tmpPt.getX() + size.getWidth(), tmpPt.getY() + size.getHeight() ) };

            m.transformPoints( temp );

            TextRun imt = new TextRun(
                    fnt, original.getGlyphs(),
                    original.getFallbackGlyphs(),
                    new PointF2( FloatMath.min( temp[0].getX(), temp[1].getX() ), FloatMath.min( temp[0].getY(), temp[1].getY() ) ),
                    CharText.of( original.getText().charAt( i ) ),
                    new Size2( FloatMath.abs( temp[0].getX() - temp[1].getX() ), FloatMath.abs( temp[0].getY() - temp[1].getY() ) ),
                    original.getLineHeight());

            imt.setName( IntFormatter.formatId( ++elementCounter ) );
            imt.setClip( original.getClip() );
            if( createSplit )
                this.breakTextRun();

            currentPage.addText(imt);
            // Tag holds the advance scaled by sy.
            imt.setTag( ElementCaster.asObject( Float.valueOf( sy * width ) ) );
            if( createSplit )
                this.breakTextRun();

            dx += width;
        }
    }

    private void breakTextRun() {
        // Clearing the flag makes startPage actually flush in break mode; setting it again keeps
        // the next characters on the new page.
        this.textRunPending = false;
        this.startPage((ContentLayer)null);
        this.textRunPending = true;
    }

    @Override
    public void visitStyle(GroupNode form) {

        GroupNode newForm = this.copyForm(form);
        addElement(newForm);
        containerStack.push(newForm);
    }

    @Override
    public void leaveStyle(GroupNode form) {

        GroupNode newForm = (GroupNode)containerStack.pop();
        Container2 parent = containerStack.peek();

        BoundsVisitor extents = new BoundsVisitor();
        Rectangle3 rcTemp = extents.computeBounds(newForm);
        rcTemp = currentMatrix().transformRect(rcTemp);
        rcTemp = Rectangle3.fromLTRB(
                Math.min(rcTemp.getLeft(), rcTemp.getRight()),
                Math.min(rcTemp.getTop(), rcTemp.getBottom()),
                Math.max(rcTemp.getLeft(), rcTemp.getRight()),
                Math.max(rcTemp.getTop(), rcTemp.getBottom()));

        if (Rectangle3.intersect(this.getClipRect(), rcTemp).isEmpty())
            parent.removeChild(newForm);
    }

    @Override
    public void visitBorder(BlockNode original) {

        BlockNode newShape = copyBlock(original);
        addElement(newShape);
        containerStack.push(newShape);
    }

    @Override
    public void leaveBorder(BlockNode originalBorder) {
        containerStack.pop();
    }

    @Override
    public void visitPolyline(PolylineNode original) {
        addElement(original);
    }

    @Override
    public void visitQuad(Quadrilateral original) {
        addElement(original);
    }

    @Override
    public void visitCurve(PixelImage curve) {

        curve.setName(IntFormatter.formatId(++elementCounter));

        if (suppressImages) {
            renderImage(curve);
            return;
        }

        // Wrap the image in a group with an identity transform.
        Group2 group = new Group2();
        group.setTransform(new Matrix2());
        group.setEffect(curve);

        // Expand the image bounds by the transformation so that we
        // can clip out parts of the image that won't show on the page.
        Rectangle3 rcTemp = new Rectangle3(0, 0,
                curve.getPixelFormat().getWidth(),
                curve.getPixelFormat().getHeight());
        // The pixel rectangle is mapped by the current matrix and normalised; the group is added
        // only when it overlaps the clip.
        rcTemp = currentMatrix().transformRect(rcTemp);
        rcTemp = Rectangle3.fromLTRB(
                Math.min(rcTemp.getLeft(), rcTemp.getRight()),
                Math.min(rcTemp.getTop(), rcTemp.getBottom()),
                Math.max(rcTemp.getLeft(), rcTemp.getRight()),
                Math.max(rcTemp.getTop(), rcTemp.getBottom()));

        if (!Rectangle3.intersect(this.getClipRect(), rcTemp).isEmpty())
            addElement(group);
    }

    @Override
    public void visitNamedPoint(NamedPoint original) {
        addElement(original);
    }

    @Override
    public void visitRect(LabeledNode original) {
        addElement(original);
    }

    @Override
    public void visitPolygon(PolygonNode original) {
        addElement(original);
    }

    @Override
    public void visitTable(TableShape original) {
        addElement(original);
    }

    @Override
    public void visitCircle(Circle2 circle) {
        addElement(circle);
    }

    @Override
    public boolean shouldVisit(ContentLayer layer) {
        if (layer.getDictionary().containsKey("Type"))
            if( "layer".equals( StringHelper.normalize( layer.getDictionary().getValue( "Type" ) ) ) ) {
                // startPage pushes a page only when flushGroups builds a group chain, so the stack
                // size before and after shows whether one was pushed.
                int pagesBefore = pageStack.size();
                startPage(layer);
                layerPagePushed.push(pageStack.size() > pagesBefore);
            }

        if( layer.getDictionary().containsKey( "Type" ) ) {
            if( layer.getDictionary().getValue( "Type" ).toLowerCase().equals( "mask" ) ) {
                ContentLayer tempPage = new ContentLayer();
                tempPage.getDictionary().put( "Type", "mask" );

                Container2 parent = this.containerStack.peek();
                parent.addChild( tempPage );

                Group2 group = new Group2();
                tempPage.addChild( group );

                // The mask page and its group both become parents, group on top, so leaveItem pops
                // twice.
                containerStack.push(tempPage);
                containerStack.push(group);
            }
        }

        if (layer.getDictionary().containsKey("Type"))
            if( StringHelper.normalize( layer.getDictionary().getValue( "Type" ) ).equals( "graphictext" ) ) {
                ContentLayer tempPage = new ContentLayer();
                tempPage.getDictionary().put( "Type", "graphictext" );

                Container2 parent = this.containerStack.peek();
                parent.addChild( tempPage );

                containerStack.push(tempPage);
            }
        return true;
    }

    @Override
    public void leaveItem(ContentLayer original) {
        if (original.getDictionary().containsKey("Type"))
            if( "layer".equals( StringHelper.normalize( original.getDictionary().getValue( "Type" ) ) ) ) {
                // A layer's page, if one was pushed, is popped, and the enclosing page becomes current again.
                if (this.layerPagePushed.pop()) {
                    this.pageStack.pop();
                    this.currentPage = this.pageStack.peek();
                }
            }

        if( original.getDictionary().containsKey( "Type" ) ) {
            if( original.getDictionary().getValue( "Type" ).toLowerCase().equals( "mask" ) ) {
                // Pops the group and then the mask page pushed by shouldVisit.
                containerStack.pop();
                containerStack.pop();
            }
        }

        if (original.getDictionary().containsKey("Type"))
            if(StringHelper.normalize(original.getDictionary().getValue("Type")).equals("graphictext") )
                containerStack.pop();
    }

    public void renderImage(PixelImage curve) {
        // Rasterises an image through the current transform into a bitmap sized to the transformed
        // image's bounding box, re-encodes it and adds it to the page on top of pageStack.
        try {
            Matrix2 currentMatrix = currentMatrix();
            FloatMatrix matrix = null;

            // Flip the image.
            Matrix2 temp = new Matrix2(1, 0, 0, -1, 0, pageHeight);
            // Linear part of the current matrix with b and c negated; translation is left out and
            // applied later.
            matrix = new FloatMatrix(
                    currentMatrix.getA(),
                    -currentMatrix.getB(),
                    -currentMatrix.getC(),
                    currentMatrix.getD(),
                    0,
                    0);

            // Applies the y flip's linear part only; its translation is discarded.
            matrix.multiply(
                    new FloatMatrix(
                            temp.getA(),
                            temp.getB(),
                            temp.getC(),
                            temp.getD(),
                            0,
                            0));

            // Maps pixel coordinates into a unit square and flips y.
            matrix.multiply(new FloatMatrix( 1f / curve.getPixelFormat().getWidth(), 0, 0,
                    -1f / curve.getPixelFormat().getHeight(), 0, 0 ));


            Rectangle3 imgRect = new Rectangle3(0, 0,
                    curve.getPixelFormat().getWidth(),
                    curve.getPixelFormat().getHeight());
            // The four corners give the bounding box; min and max start at 0, so the box always
            // includes the origin.
            PointF2[] points = new PointF2[] {
                    new PointF2(imgRect.getLeft(), imgRect.getTop()),
                    new PointF2(imgRect.getRight(), imgRect.getTop()),
                    new PointF2(imgRect.getLeft(), imgRect.getBottom()),
                    new PointF2(imgRect.getRight(), imgRect.getBottom())
            };
            matrix.transformPoints(points);

            float minX = 0, minY = 0, maxX = 0, maxY = 0;

            for (PointF2 pt : points) {
                minX = FloatMath.min(minX, pt.getX());
                minY = FloatMath.min(minY, pt.getY());
                maxX = FloatMath.max(maxX, pt.getX());
                maxY = FloatMath.max(maxY, pt.getY());
            }

            float iw = FloatMath.abs(maxX - minX);
            float ih = FloatMath.abs(maxY - minY);

            // Scale making the box's longer side match the image's larger pixel side: a 400 by 200
            // image in a 2 by 1 box gives sx 200 and a 400 by 200 bitmap.
            float sx = FloatMath.max(curve.getPixelFormat().getWidth(), curve.getPixelFormat().getHeight()) / FloatMath.max(iw, ih);
            float szx = iw * sx;
            float szy = ih * sx;
            // Sizes are floored to integers, and scx and scy keep the floor correction so the
            // drawing still fills the bitmap.
            int szX = ElementCaster.roundToInt(FloatMath.floor((double) szx), 14);
            int szY = ElementCaster.roundToInt(FloatMath.floor((double) szy), 14);
            final float scx = szX / szx;
            final float scy = szY / szy;

            // Both b and c nonzero selects the second pixel format code in decoding and in the
            // target bitmap.
            boolean bSkew = !FloatComparer.nearlyEquals(matrix.toFloatArray()[1], 0) && !FloatComparer.nearlyEquals(matrix.toFloatArray()[2], 0);

            RasterImage2 raw = decodeImage(curve.getData(), bSkew);
            Matrix2 mat1 = new Matrix2(1, 0, 0, 1, 0, 0);

            // createScaledBitmap may shrink the bitmap and records the shrink in mat1, which is
            // why mat1's scale enters the final transform.
            Bitmap2 bmp = createScaledBitmap(
                    szX, szY,
                    !bSkew && raw.getFormatCode() == 137224 ? 137224 : 2498570,
                    mat1,
                    5);

            final RenderCanvas canvas = RenderCanvas.of(bmp);

            matrix.multiply(
                    new FloatMatrix(
                            sx * mat1.getA() * scx,
                            0,
                            0,
                            sx * mat1.getD() * scy,
                            0,
                            0));

            float[] values = matrix.toFloatArray();
            float da = values[0];
            float db = values[1];
            float dc = values[2];
            float dd = values[3];
            // Offsets move the box's min corner to the bitmap origin.
            float de = -minX * sx * mat1.getA() * scx;
            float df = -minY * sx * mat1.getD() * scy;
            canvas.applyTransform(new FloatMatrix(da, db, dc, dd, de, df));

            canvas.drawImage(raw, 0, 0);

            // Position on the page uses the current matrix offsets and the box minimum, with y
            // flipped by pageHeight.
            PixelImage image = new PixelImage(
                    new PointF2(currentMatrix.getOffsetX() - currentMatrix.getB() + minX, pageHeight - currentMatrix.getOffsetY() - currentMatrix.getD() + minY),
                    new Size2(iw, ih),
                    encodeBitmap(bmp));
            pageStack.peek().addImage(image);
        } catch (Throwable x) {
            // On out-of-memory or argument failure the image data is dropped before the exception
            // is rethrown.
            if (x instanceof OutOfMemoryException || x instanceof ArgumentException)
                curve.setData((byte[]) null);

            throw (RuntimeException) x;
        }
    }

    private Rectangle3 getClipRect() {
        // With no clips the result is the page bounds; each clip can only shrink it.
        Rectangle3 clip = pageBounds.copy();

        for (Rectangle3 clipRect : clipStack)
            Rectangle3.intersect(clip.copy(), clipRect.copy()).copyTo(clip);

        return clip;
    }

    private Bitmap2 createBitmap(int[] sz, int[] szY, int pxf, int ntc) {
        // Arrays carry the size in and out so the caller sees the final dimensions; each failure
        // with retries left shrinks both to about two thirds and tries again, up to ntc times.
        try {
            return new Bitmap2(sz[0], szY[0], pxf);
        } catch (RuntimeException x) {
            if (retryOnOutOfMemory && ntc > 0 && (ElementCaster.isInstanceOf(x, OutOfMemoryException.class) || x instanceof ArgumentException)){
                sz[0] = ElementCaster.roundToInt(TWO_THIRDS * sz[0], 13);
                szY[0] = ElementCaster.roundToInt(TWO_THIRDS * szY[0], 13);
                ntc--;
                return createBitmap(sz, szY, pxf, ntc);
            } else
                throw x;
        }
    }

    private byte[] encodeBitmap(Bitmap2 bmp) {
        // JPEG for format code 137224, PNG otherwise; the stream is disposed even when saving
        // fails.
        MemoryStream2 strm = new MemoryStream2();
        try {
            if (bmp.getFormatCode() == 137224)
                bmp.saveTo(strm, ImageFormat.getJpeg());
            else
                bmp.saveTo(strm, ImageFormat.getPng());

            return strm.toByteArray();
        } finally {
            if (strm != null)
                strm.dispose();
        }
    }

    private static RasterImage2 decodeImage(byte[] data, boolean bForceCompositing) {
        // Decodes the bytes and redraws them into a new bitmap of the same size, keeping code
        // 137224 only when the source has it and compositing is not forced.
        RasterImage2 img = RasterImage2.openStream(new MemoryStream2(data));
        Bitmap2 bmp = new Bitmap2(img.getWidth16(), img.getHeight11(), !bForceCompositing && img.getFormatCode() == 137224 ? 137224 : 2498570);
        RenderCanvas.of(bmp).drawImage(img, 0, 0, img.getWidth16(), img.getHeight11());
        return bmp;
    }

    private Bitmap2 createScaledBitmap(int sx, int sy, int pxf, Matrix2 mat, int ntc) {
        // When createBitmap shrank the size, mat gets the ratio; 900 reduced to 600 adds a scale
        // of about 0.667.
        int[] szX = new int[] { sx };
        int[] szY = new int[] { sy };

        Bitmap2 tmp = createBitmap(szX, szY, pxf, ntc);

        if (szX[0] != sx || szY[0] != sy)
            mat.multiply(new Matrix2((float) szX[0] / sx, 0, 0, (float) szY[0] / sy, 0, 0));
        return tmp;
    }

    private GroupNode copyForm(GroupNode original) {

        GroupNode newForm = new GroupNode(original.getStroke());
        newForm.setDepth(original.getDepth());
        newForm.setFill(original.getFill());
        newForm.setClip(applyFormClip(original.getParent2(), false));

        newForm.setTransform(original.getTransform());
        newForm.setName(IntFormatter.formatId(++elementCounter));

        if (newForm.getTransform() == null)
            newForm.setTransform(new Matrix2(1, 0, 0, 1, 0, 0));

        if (options.getMode() != 1)
            newForm.getTransform().concat( new Matrix2( 1, 0, 0, -1, 0, pageHeight ), 1 );

        // With a maximum length set, a stroke whose transformed width is shorter than it is
        // widened. Points (0,0), (w,w) and (0,w) give diagonal and vertical lengths; w 1 under a
        // uniform 0.5 scale gives 0.707 and 0.5, so with maxLength 1 the width is doubled.
        if( options.getMaxLength() > 0 && newForm.getStroke() != null )
        {
            float maxLength = options.getMaxLength();
            Matrix2 mat2 = currentMatrix().copy();
            mat2.concat( newForm.getTransform(), 1 );
            PointF2[] points = new PointF2[] {
                    new PointF2( 0, 0 ),
                    new PointF2( newForm.getStroke().getWidth(), newForm.getStroke().getWidth() ),
                    new PointF2( 0, newForm.getStroke().getWidth() ) };
            mat2.transformPoints( points );
            float len1 = (float)FloatMath.sqrt( FloatMath.pow( points[1].getY() - points[0].getY(), 2 ) + FloatMath.pow( points[1].getX() - points[0].getX(), 2 ) );
            float len2 = (float)FloatMath.sqrt( FloatMath.pow( points[2].getY() - points[0].getY(), 2 ) + FloatMath.pow( points[2].getX() - points[0].getX(), 2 ) );
            if ( len1 < len2 && len1 < maxLength && !FloatComparer.nearlyEquals( len1, 0f) )
                newForm.getStroke().setWidth( newForm.getStroke().getWidth() * (maxLength / len1) );
            else if( len2 < maxLength && !FloatComparer.nearlyEquals( len2, 0f) )
                newForm.getStroke().setWidth( newForm.getStroke().getWidth() * (maxLength / len2) );
        }
        return newForm;
    }

    private void pushMatrix( Matrix2 mat ) {
        // New top is the current combined matrix with mat added; null adds identity.
        Matrix2 tempMatrix = this.currentMatrix().copy();
        tempMatrix.concat( mat != null ? mat : new Matrix2(), 1 );
        this.matrixStack.push( tempMatrix );
    }

    private void popMatrix() {
        this.matrixStack.pop();
    }

    private Matrix2 currentMatrix() {
        // Returns the stored top itself when present, so callers that modify it work on a copy.
        return this.matrixStack.size() == 0 ? new Matrix2() : this.matrixStack.peek();
    }

    private Group2 copyGroup(Group2 original) {

        Group2 newGroup = new Group2();
        newGroup.setTransform(original.getTransform());
        newGroup.setFill(applyFormClip(original.getFill(), true));

        if (original.getChildCount() == 1 && original.getChild(0) instanceof PixelImage) {

            PixelImage img = (PixelImage) original.getChild(0);

            // For a single image child outside mode 1 with a transform and no suppression, the
            // transform is prefixed with the unit-square scale and flip and the page flip is
            // added.
            if ( original.getTransform() != null && !suppressImages && options.getMode() != 1 ) {

                newGroup.getTransform().concat(new Matrix2(
                        1f / img.getPixelFormat().getWidth(), 0f,
                        0f, -1f / img.getPixelFormat().getHeight(),
                        0f, 1f), 0);

                newGroup.getTransform().concat(new Matrix2(
                        1, 0, 0, -1, 0, pageHeight),
                        1);
            }

            // With font matching, an effect of type 0 with a name is handed to the image as its
            // state.
            if ((options.isFontMatching()) && original.getEffect() != null) {
                if ((original.getEffect().getEffectType() == 0))
                    if ( !StringHelper.isNullOrEmpty( (original.getEffect().getEffectName()) ) )
                        img.setState(original.getEffect());
            }
            pushMatrix(newGroup.getTransform());

            return newGroup;
        } else {
            pushMatrix(newGroup.getTransform());
            return newGroup;
        }
    }

    private boolean isDegenerate( Rectangle3 rcTest ) {
        // Mode 1 treats a rectangle as degenerate only when width plus height is near zero; other
        // modes use isEmpty.
        if( options.getMode() == 1 ) {
            return FloatComparer.nearlyEquals( rcTest.getWidth() + rcTest.getHeight(), 0f);
        }
        else
            return rcTest.isEmpty();
    }

    private GroupNode applyFormClip(GroupNode clip, boolean push) {
        // Renders the clip form with a BaseRenderer, maps bounds taken from the current matrix
        // through the renderer canvas, and returns null for a degenerate result; otherwise the
        // form is returned and, when asked, the rectangle is pushed on clipStack.
        Rectangle3 rcTest;

        if (clip == null)
            return null;

        {
            GroupNode rcClip = clip;
            BaseRenderer visitor = new BaseRenderer();
            rcClip.accept(visitor);
            rcTest = visitor.getCanvas().transformRect(MatrixBounds.fromMatrix(currentMatrix())).copy();
            if (isDegenerate(rcTest))
                return null;
            if (push)
                clipStack.push(rcTest.copy());
            return rcClip;
        }
    }

    private void startPage(ContentLayer page) {
        this.flushGroups(page, 0f);
    }

    private void flushGroups(ContentLayer newPage, float rotation) {
        // Returns without work when no new page is requested and either break mode is off or a
        // text run is pending at the same rotation.
        if (newPage == null && (!options.isBreakText() || (this.textRunPending && FloatComparer.nearlyEquals(rotation, lastRotation))))
            return;

        this.lastRotation = rotation;
        List<Group2> stack = new LinkedList<>();
        Group2 top = null;
        Group2 firstNewGroup = null;

        // Each open group is copied, keeping transform and fill, and the copy wraps the copy made
        // before it, so the last copy is the outermost; stack lists the copies from outermost in.
        Iterator<Group2> iterator = groupStack.iterator();
        while (iterator.hasNext()) {
            Group2 group = iterator.next();
            Group2 newGroup = new Group2();
            if (group.getTransform() != null)
                newGroup.setTransform(group.getTransform().copy());
            if (group.getFill() != null)
                newGroup.setFill(group.getFill());
            if (top != null)
                newGroup.addChild(top);

            top = newGroup;
            stack.add(0, top);
            firstNewGroup = group;
        }

        // The last original group visited gets the current counter value as name when it has none.
        if (firstNewGroup != null && StringHelper.isNullOrEmpty(firstNewGroup.getName()) )
            firstNewGroup.setName(IntFormatter.formatId(elementCounter));

        // Close off the current page with the extra groups. And continue
        // the current page's stack in the new page.
        if (top != null && top.getParent() == null) {
            // The new page holds the copied chain and becomes current; it is added under the page
            // on top of pageStack, and only a layer page is pushed onto pageStack itself.
            ContentLayer node = new ContentLayer();
            Handler renderPage = new Handler(node, newPage == null);
            pageStack.peek().addPage(renderPage);
            currentPage = renderPage;
            lastPage = renderPage;

            renderPage.getRoot().addChild(top);
            renderPage.setRotation(rotation);
            if (newPage != null) {
                node.setName(newPage.getName());
                node.setTransform(newPage.getTransform());
                pageStack.push(renderPage);
            }
        }

        // Both stacks are replaced by the copies, outermost pushed first, so the copy made first
        // ends on top and receives the next children; matrixStack is left as is.
        containerStack.clear();
        groupStack.clear();
        for (Group2 group : stack) {
            groupStack.push(group);
            containerStack.push(group);
        }
    }

    private void addElement(LayoutNode shape) {
        // Any shape clears the pending flag, so the next text in break mode starts a new page.
        if (this.textRunPending)
            this.textRunPending = false;
        containerStack.peek().addChild(shape);
    }

    private BlockNode copyBlock(BlockNode original) {

        BlockNode newBlock = new BlockNode();
        newBlock.setClosed(original.isClosed());
        return newBlock;
    }

    private boolean loadFont(TextRun originaTextRun,
                             Matrix2 matrix,
                             boolean[] rotated,
                             Font2[] out_font,
                             boolean italic,
                             boolean bold) {
        float lineHeight;
        int style;

        Matrix2 m = matrix;

        rotated[0] = !FloatComparer.nearlyEquals( m.getA(), m.getD() ) &&
                m.getA() > 0 && m.getD() > 0 &&
                originaTextRun.getShading() != null &&
                options.isFontMatching();

        if( rotated[0] )
            lineHeight = FloatMath.abs( m.getA() ) * originaTextRun.getFont().getSize();
        else
            lineHeight = (FloatMath.abs( m.getA() ) + FloatMath.abs( m.getD() )) / 2f * originaTextRun.getFont().getSize();

        style = originaTextRun.getFont().getStyle();

        // Bit 2 is set for italic and bit 1 for bold, as given by the flags.
        if( options.isFontMatching() && options.isSymbolAware() ) {
            if( italic )
                style = style | 2;
            if( bold )
                style = style | 1;
        }

        // With the embedded font file kept, style bits already implied by the family name, such as
        // "Italic" or "-Bd", are cleared unless the slant or weight was detected.
        if( options.isSymbolAware() && originaTextRun.getFont().getFontFile() != null &&
                options.isFontMatching() && (StringHelper.isNullOrEmpty( options.getFontName() ) || StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).contains( "marlett" )) ) {
            if( !italic && (style & 2) == 2 &&
                    (StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).contains( "italic" ) ||
                            StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).contains( "oblique" ) ||
                            StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).endsWith( "-it" )) )
            {
                style = style ^ 2;
            }

            if( !bold && (style & 1) == 1 &&
                    (StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).contains( "bold" ) ||
                            StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).endsWith( "-bd" )) )
            {
                style = style ^ 1;
            }
        }
        else if( !StringHelper.isNullOrEmpty( options.getFontName() ) && options.isFontMatching() ) {
            // With a replacement font name, italic and bold bits are added from the family name.
            if( !italic &&
                    (StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).contains( "italic" ) ||
                            StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).contains( "oblique" ) ||
                            StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).endsWith( "-it" )) )
            {
                style = style | 2;
            }

            if( !bold &&
                    (StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).contains( "bold" ) ||
                            StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).contains( "heavy" ) ||
                            StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).endsWith( "-bd" ) ||
                            StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).endsWith( "-hv" )) )
            {
                style = style | 1;
            }
        }

        // Font source: the embedded file when symbol-aware, then the configured replacement name,
        // then the family name.
        if( options.isSymbolAware() && originaTextRun.getFont().getFontFile() != null &&
                (StringHelper.isNullOrEmpty( options.getFontName() ) || StringHelper.toLowerCase( originaTextRun.getFont().getFamilyName() ).contains( "marlett" )) ) {
            out_font[0] = new Font2( lineHeight, style, originaTextRun.getFont().getFontFile() );
        }
        else if( !StringHelper.isNullOrEmpty( options.getFontName() ) && options.isFontMatching() ) {
            out_font[0] = FontFactory.getInstance().createFont( options.getFontName(), lineHeight, style );
        }
        else {
            out_font[0] = FontFactory.getInstance().createFont( originaTextRun.getFont().getFamilyName(), lineHeight, style );
        }

        if( FloatComparer.nearlyEquals( out_font[0].getSize(), 0f) )
            // Failed for some reason...
            return false;
        else if( options.isFontMatching() )
            return true;

        // Snap the font size to a half-point step.
        float fR = (float)FloatMath.floor( out_font[0].getSize() );
        // 10.2 becomes 10, 10.6 becomes 10.5 and 10.8 becomes 11.
        float diff = out_font[0].getSize() - fR;
        if( diff <= 0.25 ) {
            // A size that rounds down to zero, such as a small positive value below a quarter
            // point, is replaced with a half point so the font never ends up with a zero size.
            if( !FloatComparer.nearlyEquals( fR, 0.0f) )
                out_font[0].setSize( fR );
            else
                out_font[0].setSize( 0.5f );
        }
        else if( diff <= 0.75 ) {
            out_font[0].setSize( fR + 0.5f );
        }
        else {
            out_font[0].setSize( fR + 1 );
        }
        return true;
    }
}
