/*
 * Groups text pieces and pictures into one placement line, with optional leading and trailing
 * sub-lines kept apart from the main elements. Constructors and addElement flatten nested groups,
 * lines and sequences into this group, and each add calls updateBounds so the bounding rectangle
 * also covers the side parts. layoutSegments gathers the pieces of all three parts as TextLine
 * items and turns them into output segments. It picks word layout, spaced layout (layout mode 0)
 * or a default path that merges adjacent matching lines and inserts computed spacing. Space widths
 * come from a font-keyed cache held by Context, and the group flags are cached lazily and reset to
 * 0 whenever elements are added.
 */
package com.belvovio.parser.internal.shaded.vendor.core.internal.layout3;

import com.belvovio.parser.internal.shaded.vendor.core.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.c.a.n.internal.content.TextRun;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.shaded.vendor.core.internal.fonts.Font2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.c.a.n.internal.layout2.TextLineSorter;
import com.belvovio.parser.internal.shaded.vendor.core.internal.strings.Handler;
import com.belvovio.parser.internal.shaded.vendor.core.internal.unsigned.CharClassifier;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.shaded.vendor.core.system.collections.ArrayList;
import com.belvovio.parser.internal.shaded.vendor.core.system.exceptions.InvalidOperationException;

import java.util.AbstractMap;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TextLineGroup extends PlacementLine {

    /**
     * Only addLeading and addTrailing set these flags, and only to true. Every access to leading
     * or trailing is guarded by them, so the side lines can stay null while the flag is false.
     */
    private boolean hasLeading = false;
    private boolean hasTrailing = false;
    /**
     * Created on first use by addLeading. It holds pieces placed above the main line; updateBounds
     * lets them extend the top edge but not the bottom.
     */
    private PlacementLine leading;
    /**
     * Created on first use by addTrailing. It holds pieces placed below the main line;
     * updateBounds lets them extend the bottom edge but not the top.
     */
    private PlacementLine trailing;
    /**
     * The rectangle getBounds returns, as this live object rather than a copy. updateBounds widens
     * it for side parts, setLocation shifts it, and release empties it.
     */
    private Rectangle3 bounds = new Rectangle3();
    /**
     * Cached result of computeFlags; 0 means not yet computed. Constructors and every successful
     * addElement store 0, so getFlags recomputes after the content changes.
     */
    private int flags = 0;
    /**
     * Fraction of a group's characters that must carry a flag bit before computeFlags sets that
     * bit on the whole group. With 0.7, 8 of 10 characters qualify but 7 of 10 do not, because the
     * test is strictly greater.
     */
    public static final float THRESHOLD = 0.7f;

    /**
     * Creates a text line group from the elements of the specified line.
     *
     * @param source text line
     */
    public TextLineGroup(PlacementLine source) {
        // Each child goes through this class's addElement, so nested groups and lines are
        // flattened and their side parts are routed to leading and trailing here.
        for (int i1 = 0; i1 < source.getElementCount(); i1++) {
            this.addElement(source.getChild(i1));
            updateBounds();
        }

        // Marks the flags as uncomputed so the first getFlags call derives them from the final
        // element set.
        flags = 0;
    }
    
    public float maxCharHeight(){
		// Returns the largest height reported by the char metrics of the TextPiece items, skipping
		// other items and pieces without metrics. With heights 10 and 12 the result is 12; with no
		// qualifying piece it stays 0.
		float f1 = 0;
		
		for(PlacementPosition s1: this){
			TextPiece  b = ElementCaster.cast(s1.getItem(), TextPiece.class);
			
			if(b != null && b.getCharMetrics() != null){
				f1 = FloatMath.max(f1,b.getCharMetrics().getHeight());
			}
		}
		
		return f1;
	}

    /**
     * Creates a text line group from the items of the specified positions.
     * Each position is emptied after its item has been added.
     *
     * @param positions positions
     */
    public TextLineGroup(PlacementPositionList positions) {
        // The item is read before initEmpty is called, so the group keeps the element while the
        // source position is cleared.
        for (PlacementPosition s1 : positions) {
            this.addElement(s1.getItem());

            s1.initEmpty();
            updateBounds();
        }

        flags = 0;
    }

    /**
     * Creates a text line group from a list of elements.
     *
     * @param list elements
     */
    public TextLineGroup(List<Element2> list) {
        // The superclass constructor fills the element list directly, so this group's addElement
        // logic (flattening, side parts) is not applied here; bounds are computed once afterwards.
        super(list);

        updateBounds();

        flags = 0;
    }

    /**
     * Creates a text line group from a text piece.
     *
     * @param piece text piece
     */
    public TextLineGroup(TextPiece piece) {
        // Starts the group with a single piece through the superclass constructor, then computes
        // bounds for it.
        super(piece);

        updateBounds();

        flags = 0;
    }

    /**
     *      Render this line
     *      
     *      @param g The graphics canvas.
     */
    @Override
    public void render(PointNode g) {
        // Draws the main content and the outline of the combined bounds first, then each side line
        // with its own outline colour. Leading is drawn after trailing, so where they overlap the
        // leading outline appears on top.
        super.render(g);
        
        Drawer.drawRect(g, this.getBounds().toRectangle(), Drawer.LINE_COLOR.toArgb());
        
        if (hasTrailing)
        {
            trailing.render(g);
        	Drawer.drawRect(g, this.trailing.getBounds().toRectangle(), Drawer.TRAILING_COLOR.toArgb());
        }
        if (hasLeading)
        {
            leading.render(g);
        	Drawer.drawRect(g, this.leading.getBounds().toRectangle(), Drawer.LEADING_COLOR.toArgb());
        }
    }

    /**
     * Adds an element to a text line group. Text pieces and pictures are
     * added directly; text line groups and other lines are added item by item.
     *
     * @param i1 an item to add to text line
     * @return indicates if item has been added to text line
     */
    @Override
    public boolean addElement(Element2 i1) {
        // z1 stays true unless the element matches none of the accepted kinds. The group cast is
        // tested before the PlacementLine cast because TextLineGroup extends PlacementLine. The
        // line branch only walks positions, so it would not copy the leading and trailing parts of
        // a nested group. Main children of a nested group are re-added recursively, while its side
        // children go through addTrailing and addLeading so they stay in the side parts.
        boolean z1 = true;
        if (i1 instanceof TextPiece || (i1 instanceof PictureElement)) {
            super.addElement(i1);
        } else {
            TextLineGroup y1 = ElementCaster.cast(i1, TextLineGroup.class);
            if (y1 != null) {
                for (int i2 = 0; i2 < y1.getElementCount(); i2++) {
                    this.addElement(y1.getChild(i2));
                }
                
                if (y1.hasTrailing)
                {
                	for (int i2 = 0; i2 < y1.trailing.getElementCount(); i2++) {
                		this.addTrailing(y1.trailing.getChild(i2));
                	}
                }
                if (y1.hasLeading)
                {
                	for (int i2 = 0; i2 < y1.leading.getElementCount(); i2++) {
                		this.addLeading(y1.leading.getChild(i2));
                	}
                }
            } else {
                PlacementLine l1 = ElementCaster.cast(i1, PlacementLine.class);
                if (l1 != null) {
                    for (PlacementPosition s1 : l1) {
                        this.addElement(s1.getItem());
                    }
                } else {
                    PlacementSequence list = ElementCaster.cast(i1, PlacementSequence.class);
                    if (list != null) {
                        for (PlacementPosition s1 : list) {
                            this.addElement(s1.getItem());
                        }
                    } else {
                        // An unrecognised element is rejected: nothing is added, the bounds are
                        // not recomputed and the flags keep their cached value.
                        z1 = false;
                    }
                }
            }
        }

        // The bounds refresh and flag reset happen only after a real addition, so a rejected
        // element leaves the cached state untouched.
        if(z1){
        	updateBounds();
        	
        	flags = 0;
        }

        return z1;
    }

    /**
     * Forwards to the first main child only, so the group must hold at least one element when this
     * is called.
     */
    @Override
    void resetFirst() {
    	this.getChild(0).resetFirst();
    }

    /**
     * Adds a leading part.
     */
    public void addLeading(Element2 i1) {
        // The flag and the lazily created line are set before the element is checked. An element
        // that is neither a piece nor a group therefore still leaves hasLeading true when the
        // exception is thrown.
        hasLeading = true;
        
        if (this.leading == null) {
            this.leading = new PlacementLine();
        }
        
        // A piece goes straight into the leading line. A group is flattened: its main children,
        // then its trailing and its leading children, all land in this single leading line, so
        // their own side distinction is lost.
        if (i1 instanceof TextPiece) {
            this.leading.addElement(i1);
        } else {
            TextLineGroup y1 = ElementCaster.cast(i1, TextLineGroup.class);
            if (y1 == null) {
                throw new InvalidOperationException("Please report exception. Unknown text part found during text line grouping.");
            }

            TextLineGroup y2 = y1;

            for (int i2 = 0; i2 < y2.getElementCount(); i2++) {
                // Each main child of the source group is moved to that group's origin before it is
                // added. The trailing and leading children copied below are added without being
                // moved.
                y2.getChild(i2).setLocation(y1.getOrigin());
                this.leading.addElement(y2.getChild(i2));
            }
            
            if (y2.hasTrailing)
            {
            	for (int i2 = 0; i2 < y2.trailing.getElementCount(); i2++) {
            		this.leading.addElement(y2.trailing.getChild(i2));
            	}
            }
            
            if (y2.hasLeading)
            {
            	for (int i2 = 0; i2 < y2.leading.getElementCount(); i2++) {
            		this.leading.addElement(y2.leading.getChild(i2));
            	}
            }
        }
        
        // Recomputes bounds so the new leading piece can extend the group's top and horizontal
        // edges.
        updateBounds();
    }

    /**
     * Adds a trailing part.
     */
    public void addTrailing(Element2 i1) {
        // Mirrors addLeading. The flag is set before validation, and nested groups are flattened
        // into the one trailing line in the order main, trailing, leading.
        hasTrailing = true;
        if (this.trailing == null) {
            this.trailing = new PlacementLine();
        }
        
        if (i1 instanceof TextPiece) {
            this.trailing.addElement(i1);
        } else {
            TextLineGroup y1 = ElementCaster.cast(i1, TextLineGroup.class);
            if (y1 == null) {
                throw new InvalidOperationException("Please report exception. Unknown text part found during text line grouping.");
            }

            TextLineGroup y2 = y1;

            for (int i2 = 0; i2 < y2.getElementCount(); i2++) {
                // As in addLeading, only the source group's main children are relocated to its
                // origin before joining the trailing line.
                y2.getChild(i2).setLocation(y1.getOrigin());
                this.trailing.addElement(y2.getChild(i2));
            }
            
            if (y2.hasTrailing)
            {
            	for (int i2 = 0; i2 < y2.trailing.getElementCount(); i2++) {
            		this.trailing.addElement(y2.trailing.getChild(i2));
            	}
            }
            
            if (y2.hasLeading)
            {
            	for (int i2 = 0; i2 < y2.leading.getElementCount(); i2++) {
            		this.trailing.addElement(y2.leading.getChild(i2));
            	}
            }
        }
        
        // Recomputes bounds so the new trailing piece can extend the group's bottom and horizontal
        // edges.
        updateBounds();
    }

    /**
     * Recomputes the bounds and extends them by the leading and trailing
     * parts.
     */
    public void updateBounds() {
        // The superclass is invalidated first, and the bounds object is registered with the row
        // spans before the side parts widen it. The bounds are recreated if release or
        // construction order left them null.
        super.invalidate();

        if (this.bounds == null) {
            this.bounds = new Rectangle3();
        }

        rows.getSpans().add(this.bounds);

        // Leading children can pull the top edge up and widen the left and right edges, but never
        // push the bottom down. For example, with top 100 and height 20, a leading child whose top
        // is 90 gives height 30 and y 90, so the bottom stays at 120.
        if (hasLeading)
        {
        	for (int i1 = 0; i1 < this.leading.getElementCount(); i1++) {
        		if(this.bounds.getTop() > this.leading.getChild(i1).getBounds().getTop()){
        			this.bounds.setHeight(this.bounds.getHeight() + this.bounds.getTop() - this.leading.getChild(i1).getBounds().getTop());
        			this.bounds.setY(this.leading.getChild(i1).getBounds().getY());
        		}

        		// Moving the left edge keeps the right edge fixed by growing the width by the same
        		// amount. With left 50 and width 100, a child at left 40 gives width 110 and x 40,
        		// so the right edge stays at 150.
        		if(this.bounds.getLeft() > this.leading.getChild(i1).getBounds().getLeft()){
                    this.bounds.setWidth(this.bounds.getWidth() + this.bounds.getLeft() - this.leading.getChild(i1).getBounds().getLeft());
                    this.bounds.setX(this.leading.getChild(i1).getBounds().getX());
        		}

        		if(this.bounds.getRight() < this.leading.getChild(i1).getBounds().getRight()){
        			this.bounds.setWidth(this.bounds.getWidth() + this.leading.getChild(i1).getBounds().getRight() - this.bounds.getRight());
        		}
        	}
        }
        
        // Trailing children can only push the bottom edge down, by growing the height, and widen
        // left and right; the top edge is never moved by them.
        if (hasTrailing)
        {
        	for (int i1 = 0; i1 < this.trailing.getElementCount(); i1++) {
        		if(this.bounds.getBottom() < this.trailing.getChild(i1).getBounds().getBottom()){
        			this.bounds.setHeight(this.bounds.getHeight() + this.trailing.getChild(i1).getBounds().getBottom() - this.bounds.getBottom());
        		}

        		if(this.bounds.getLeft() > this.trailing.getChild(i1).getBounds().getLeft()){
                    this.bounds.setWidth(this.bounds.getWidth() + this.bounds.getLeft() - this.trailing.getChild(i1).getBounds().getLeft());
                    this.bounds.setX(this.trailing.getChild(i1).getBounds().getX());
        		}

        		if(this.bounds.getRight() < this.trailing.getChild(i1).getBounds().getRight()){
                    this.bounds.setWidth(this.bounds.getWidth() + this.trailing.getChild(i1).getBounds().getRight() - this.bounds.getRight());
        		}
        	}
        }
    }

    /**
     * Indexes into the per-bit character tallies in computeFlags: FIRST counts bit 0x01, SECOND
     * bit 0x02, THIRD bit 0x04.
     */
    private static final int CHANNEL_COUNT = 3;
    private static final int CHANNEL_FIRST = 0;
    private static final int CHANNEL_SECOND = 1;
    private static final int CHANNEL_THIRD = 2;

    /**
     * Tallies, for each of the bits 0x01, 0x02 and 0x04, the text length of the main children
     * whose flags carry that bit, then divides by the total text length. Each fraction above
     * THRESHOLD ORs its bit into flags. If none qualifies, flags becomes 0x08. For example, "abc"
     * with 0x01 plus "d" with 0x02 gives 0.75 and 0.25, so only 0x01 is set. A total length of 0
     * makes each float division NaN, no comparison passes, and the result is 0x08.
     */
    private void computeFlags() {
        float[] channels = new float[CHANNEL_COUNT];

        int i1 = 0;

        for (int i2 = 0; i2 < getElementCount(); i2++) {
            if ((this.getChild(i2).getFlags() & 0x01) == 0x01) {
                channels[CHANNEL_FIRST] += this.getChild(i2).getText().length();
            }

            if ((this.getChild(i2).getFlags() & 0x02) == 0x02) {
                channels[CHANNEL_SECOND] += this.getChild(i2).getText().length();
            }

            if ((this.getChild(i2).getFlags() & 0x04) == 0x04) {
                channels[CHANNEL_THIRD] += this.getChild(i2).getText().length();
            }

            i1 += this.getChild(i2).getText().length();
        }

        for (int i2 = 0; i2 < CHANNEL_COUNT; i2++) {
            channels[i2] /= i1;
        }

        boolean b1 = false;
        for (int i2 = 0; i2 < CHANNEL_COUNT; i2++) {
            if (channels[i2] > THRESHOLD) {
                switch (i2) {
                    case CHANNEL_FIRST:
                        flags = flags | 0x01;
                        b1 = true;
                        break;

                    case CHANNEL_SECOND:
                        flags = flags | 0x02;
                        b1 = true;
                        break;

                    case CHANNEL_THIRD:
                        flags = flags | 0x04;
                        b1 = true;
                        break;

                    default:
                        break;
                }
            }
        }

        // The fallback assigns rather than ORs, so 0x08 is never combined with the other bits.
        if (!b1) {
            flags = 0x08;
        }
    }

    /**
     * Overridden so the group reports its own widened rectangle, including the side parts, instead
     * of the superclass bounds.
     */
    @Override
    public Rectangle3 getBounds() {
        return this.bounds;
    }

    public void release() {
        // Empties the rectangle in place by copying EMPTY into it, so anyone holding the object
        // from getBounds sees the cleared value.
        Rectangle3.EMPTY.copyTo(bounds);
        if (rows != null) {
            rows.dispose();
        }
    }

    /**
     * Locates the closest piece to the left of a point.
     *
     * @param outPosition receives the position: 2 means normal, 1 means
     * leading, 0 means trailing.
     * @return text piece or null if not found.
     */
    public TextPiece findPieceLeft(float f1, int i1, int[] outPosition) {
        // The default code 2 means the result came from the main children. The main children are
        // scanned from last to first, and the first piece whose left edge lies before f1 becomes
        // the candidate. For example, with lefts 10, 30 and 50 and f1 at 40, the piece at 30 is
        // chosen.
        outPosition[0] = 2;

        TextPiece b = null;

        for (int i2 = getChildCount() - 1; i2 >= 0; i2--) {
            TextPiece b1 = ElementCaster.cast(getChild(i2), TextPiece.class);
            if (b1 != null && b1.getBounds().getLeft() < f1) {
                b = b1;
                break;
            }
        }

    	// Leading pieces are only considered when i1 is 1. The first leading piece, in child
    	// order, that lies left of f1 and further right than the current candidate replaces it and
    	// sets code 1; the scan stops at that first match.
    	if(isLeading() && i1 == 1){
    		for(int i2 = 0; i2 < leading.getChildCount(); i2++){
    			TextPiece b1 = ElementCaster.cast(leading.getChild(i2), TextPiece.class);

    			if(b1 != null && b1.getBounds().getLeft() < f1 && (b == null || b1.getBounds().getLeft() > b.getBounds().getLeft())){
    				b = b1;
    	            outPosition[0] = 1;
    				break;
    			}
    		}
    	}
    	// Trailing pieces are only considered when i1 is 0, with the same replacement rule and
    	// code 0. If both conditions could apply, the trailing check runs second and may override
    	// the leading result.
    	if(isTrailing() && i1 == 0){
        	for(int i2 = 0; i2 < trailing.getChildCount(); i2++){
        		final TextPiece b1 = ElementCaster.cast(trailing.getChild(i2), TextPiece.class);
    			if(b1 != null && b1.getBounds().getLeft() < f1 && (b == null || b1.getBounds().getLeft() > b.getBounds().getLeft())){
    				b = b1;
    				outPosition[0] = 0;
    				break;
    			}
    		}
		}

        return b;
    }

    /**
     * Locates the closest piece to the right of a point.
     *
     * @param outPosition receives the position: 2 means normal.
     * @return text piece or null if not found.
     */
    public TextPiece findPieceRight(float f1, int i1, int[] outPosition) {
        // Only main children are searched, in child order, and the first piece whose left edge
        // lies beyond f1 is returned. The code is always 2, and the i1 argument is not read here.
        outPosition[0] = 2;

        TextPiece b = null;

        for (int i2 = 0; i2 < getChildCount(); i2++) {
            b = ElementCaster.cast(getChild(i2), TextPiece.class);
            if (b != null && b.getBounds().getLeft() > f1) {
                return b;
            }
        }
        
        return null;
    }

    /**
     * Creates a text line holding the specified text with the attributes of
     * the specified line.
     *
     * @param s1 text
     * @param z1 source text line
     * @param fontBold whether a derived font is created for the text
     * @return new text line
     */
    private static TextLine createSegment(String s1, TextLine z1, boolean fontBold) {
        // Builds a one-run TextLine that copies z1's colour, id, style, decoration, position,
        // level, rise, scale, rotation and matrix. Only the font and measured width are chosen
        // here. The run height is fixed at 1 and its origin at (0, 0).
        float i1;
        Font2 fontData = null;
        
        fontData = z1.getFontData();
        
        // In layout mode 0, a lone space in a font without a space glyph is measured and drawn
        // with the default font's face at z1's size and style value 0.
        if(Context.getInstance().getOptions().getLayoutMode() == 0 && s1.equals(" ") && fontData.getFace().getGlyphs().find(' ') == null){
        	Font2 fd = Context.getDefaultFont();
        	
        	fontData = new Font2(z1.getFontData().getSize(),  0,  fd.getFace());
        	
        	i1 = fontData.measure(s1);
        }
        else{
        	// Under word layout a lone space takes the cached space font and cached width from
        	// spaceEntryFor. The font returned by keyFor is the object held in the space cache, so
        	// the applied style set on it stays there. With fontBold, a fresh font with z1's own
        	// size, style and face is measured instead.
        	if(s1.equals(" ") && Context.getInstance().getOptions().isWordLayout()){
            	fontData = keyFor(z1.getFontData());
            	
                fontData.setAppliedStyle(z1.getFontData().getAppliedStyle());
                
                i1 = spaceWidthOf(z1.getFontData());
                
                if(fontBold){
                	fontData = new Font2(z1.getFontData().getSize(),  z1.getFontData().getStyle() ,  z1.getFontData().getFace());
                	
                	i1 = fontData.measure(s1);
                }
        	}
        	else{
	            // For any other text, fontBold swaps in a font with z1's size and face and style
	            // value 1; otherwise z1's font is used unchanged.
	            if (fontBold) {
	                fontData = new Font2(z1.getFontData().getSize(),  1 ,  z1.getFontData().getFace());
	            }
	            
	            i1 = fontData.measure(s1);
        	}
        }

        TextRun q1 = new TextRun(fontData,
                z1.getColor(),
                z1.getColor(),
                new PointF2(0, 0),
                s1,
                new Size2(i1, 1),
                0.0f);

        q1.setId(String.valueOf(z1.id));

        TextPiece b = new TextPiece(q1);
        b.setStyle(z1.getStyle());
        b.setDecoration(z1.getDecoration());

        TextLine z2 = new TextLine(b, z1.getPosition());
        z2.setLevel(z1.getLevel());
        z2.setRise(z1.getRise());
        z2.setScale(z1.getScale());

        z2.setRotation(z1.getRotation());
        z2.setMatrix(z1.getMatrix());

        return z2;
    }

    /**
     * Creates space segments filling the gap between two text lines.
     *
     * @param z1 text line before the gap, may be null
     * @param z2 text line after the gap, may be null
     * @param ex width of the gap
     * @param w spacing shared among the created segments
     * @return list of text lines
     */
    private static List<TextLine> splitGroup(TextLine z1, TextLine z2, float ex, float w) {
        // At least one neighbour is needed to copy attributes from. c is z1 when present,
        // otherwise z2, and exc is the part of the gap not yet given to a segment.
        if (z1 == null && z2 == null) {
            throw new RuntimeException("Please, report exception.");
        }

        // A mark overhang counts only when it exceeds erin tenths of the font size, so for size 10
        // the limit is 2.
        float erin = 2;
        
        List<TextLine> res = new LinkedList<TextLine>();
        List<Short> fonts = new LinkedList<Short>();
        List<Float> exes = new LinkedList<Float>();

        TextLine c = (z1 == null) ? z2 : z1;
        
        float exc = ex;
        
        if (z2 != null) {
            if (z1 != null) {
                float tab = 0.0f;
                // tab is the largest distance any mark of z1 reaches past z1's box right edge,
                // clamped at 0. The other marks are consulted only when the primary marks give 0.
                for(TextMarks.Mark m : z1.getMarks()){
                    tab =  Math.max(Math.max(tab,
                        (float)m.getBounds().getRight()- z1.getBox().getRight()), 0.0f);
                }
            	
            	if(FloatComparer.areEqual(tab, 0.0f)){
                    for(TextMarks.Mark m : z1.getOtherMarks()){
                        tab =  Math.max(Math.max(tab,
                            (float)m.getBounds().getRight()- z1.getBox().getRight()), 0.0f);
                    }
                }
            	
            	// A large overhang after z1 gets its own segment in z1's applied style, taking
            	// min(tab, exc) of the gap. For example, size 10, overhang 5 and gap 12 give a
            	// segment of 5 and leave exc at 7.
            	if (tab > ((float)(erin * z1.getFontData().getSize() / 10))) {
                    res.add(z1);
                    fonts.add((short)z1.getFontData().getAppliedStyle());
                    exes.add(Math.min(tab,exc));
                    exc -= Math.min(tab,exc);
                }
            }
            
            if (exc > 0) {
            	float tab = 0.0f;
                // For z2, tab measures how far its marks reach left of its box, again with the
                // other marks as fallback.
                for(TextMarks.Mark m : z2.getMarks()){
                    tab =  Math.max(Math.max(tab,
                        (float)z2.getBox().getLeft() - m.getBounds().getLeft()), 0.0f);
                }
            	
            	if(FloatComparer.areEqual(tab, 0.0f)){
                    for(TextMarks.Mark m : z2.getOtherMarks()){
                        tab =  Math.max(Math.max(tab,
                            (float)z2.getBox().getLeft() - m.getBounds().getLeft()), 0.0f);
                    }
                }

                // With a large overhang before z2, a z2 segment takes exc minus tab when that is
                // positive, then c takes min(tab, exc). exc itself is not reduced in this branch.
                // A small overhang gives the whole remainder to c in its base style.
                if (tab > ((float)(erin * z2.getFontData().getSize() / 10))) {
                    if (exc - tab > 0) {
                        res.add(z2);
                        fonts.add((short)z2.getFontData().getStyle());
                        exes.add(exc - tab);
                    }

                    res.add(c);
                    fonts.add((short)c.getFontData().getAppliedStyle());
                    exes.add(Math.min(tab,exc));
                } else {
                    res.add(c);
                    fonts.add((short)c.getFontData().getStyle());
                    exes.add(exc);
                }
            }
        }

        List<TextLine> list = new LinkedList<TextLine>();
        
        // No segment recorded yet: a zero remainder returns an empty list. Otherwise one segment
        // from z2 (or z1 when z2 is null) covers it. When z2 is null the block above is skipped
        // entirely, so this is the only path.
        if (fonts.size() == 0) {
        	if(FloatComparer.areEqual(exc, 0)){
        		return list;
        	}
        	
            TextLine y = (z2 == null) ? z1 : z2;
            res.add(y);
            fonts.add((short)(y.getFontData().getAppliedStyle()));
            exes.add(exc);
        }
        
        for (int i1 = 0; i1 < fonts.size(); i1++) {
                	
        	Font2 fontData = null;

            if(Context.getInstance().getOptions().getLayoutMode() == 0 && res.get(i1).getFontData().getFace().getGlyphs().find(' ') == null){
        		Font2 fd = Context.getDefaultFont();
        		
        		fontData = new Font2(res.get(i1).getFontData().getSize(),  0,  fd.getFace());

        		fontData.setAppliedStyle(fonts.get(i1));
        	}
        	else{
	        	if(!Context.getInstance().getOptions().isWordLayout() && isSpaceNarrow(res.get(i1).getFontData())){
	        		fontData = res.get(i1).getFontData();
	        	}
	        	else{
	        		fontData = keyFor(res.get(i1).getFontData());
	                fontData.setAppliedStyle(fonts.get(i1));
	        	}
	        	
	        	if (res.get(i1).getFontData().getAppliedStyle() != fonts.get(i1).shortValue()) {
	                fontData = new Font2(res.get(i1).getFontData().getSize(),
	            		res.get(i1).getFontData().getStyle(),
	                    fontData.getFace());
	
	                fontData.setAppliedStyle(fonts.get(i1));
	            }
        	}

        	
            TextRun q1 = new TextRun(fontData,
                    res.get(i1).getColor(),
                    res.get(i1).getColor(),
                    new PointF2(0, 0),
                    " ",
                    new Size2(widthOf(res.get(i1)), 1),
                    0);

            q1.setId(IntFormatter.format(res.get(i1).id));

            TextPiece b = new TextPiece(q1);
            b.setStyle(res.get(i1).getStyle());
            // Decoration is copied only when there is no following line or the following line is
            // itself decorated, so an undecorated next word keeps the gap undecorated.
            if (z2 == null || z2.isDecorated()) {
                b.setDecoration(res.get(i1).getDecoration());
            }

            TextLine z3 = new TextLine(b, res.get(i1).getPosition());
            z3.setLevel(res.get(i1).getLevel());
            z3.setRise(res.get(i1).getRise());
            z3.setScale(res.get(i1).getScale());

            z3.setRotation(res.get(i1).getRotation());
            z3.setMatrix(res.get(i1).getMatrix());
            
            // The spacing adds the segment's share of the gap beyond one space width, minus an
            // equal share of w. For example, share 7, space width 3, w 2 and two segments give 7 −
            // 3 − 1 = 3. It is stored as char spacing in layout mode 0 and as word spacing
            // otherwise.
            if(Context.getInstance().getOptions().getLayoutMode() == 0){
            	z3.setCharSpacing(exes.get(i1) - widthOf(res.get(i1)) - w / fonts.size());
            }
            else{
            	z3.setWordSpacing(exes.get(i1) - widthOf(res.get(i1)) - w / fonts.size());
            }

            list.add(z3);
        }

        return list;
    }

    /**
     * Lays out text segments of this text line group.
     *
     * @param lev text level
     * @param initX start point for new segments
     * @param charW passed to the spacing computation of each line
     * @return list of text lines.
     */
    public ArrayList layoutSegments(int lev, float initX,
    		float charW) {
        // del is carried between computeSpacing calls through a one-element array, which acts as
        // an in/out parameter.
        float del = 0;
        if (isBlank()) {
            return new ArrayList();
        }

        // collectItems returns pieces from all three parts, wrapped as TextLine, together with
        // pictures, all in position order. Word layout needs at least two items; layout mode 0
        // takes priority over the default path below.
        ArrayList res = collectItems();
        
        if(res.size() > 1 && Context.getInstance().getOptions().isWordLayout()){
        	return layoutWords(res);
        }
        
        if(Context.getInstance().getOptions().getLayoutMode() == 0){
        	return layoutSpaced(res, initX);
        }

        ArrayList list = new ArrayList();

        // b accumulates text from consecutive matching lines. z1 is the previous TextLine and p is
        // the one before it. A run of matching lines is written out only when a mismatch, a
        // separate spacing segment, a picture or the end of input occurs.
        TextBuffer b = new TextBuffer(this.getElementCount());

        ArrayList escapementValues = new ArrayList();

        int hadSpaces = 0;

        TextLine z1 = null;
        TextLine p = null;

        for (int i3 = 0; i3 < res.size(); i3++) {
            TextLine z = ElementCaster.cast(res.get_Item(i3), TextLine.class);
            if (z != null) {
                // The first line may need spacing from initX to its start; that spacing is
                // prefixed to its text rather than emitted separately.
                if (i3 == 0) {
                	String s;
                    float[] dref = {del};
                	s = z.computeSpacing(initX, charW, dref, escapementValues, initX, lev);
                	del = dref[0];

                    if (s.length() > 0) {
                        z.setText(StringHelper.concat(new String[]{s, z.getText()}));
                    }
                }

                if (z1 != null) {
                    b.append(z1.getText());

                    float[] dref = {del};
                    // Spacing is computed from the end of the previous line (origin plus extent
                    // width) to this line, and appended to the merged text unless it must become
                    // its own segment.
                    String s = z.computeSpacing(z1.getOriginX() + z1.getExtent().getWidth(), charW, dref, escapementValues, initX, lev);
                    del = dref[0];
                    hadSpaces += s.length();

                    TextLine pNew = null;

                    if (s.length() > 0) {
                        /* spacing becomes a separate segment when the font is styled or lacks the glyph */
                        if (!"\t".equals(s) && z1.getFontData() != null
                                && (z1.getFontData().getStyle() == 4 || z1.getFontData().getStyle() == 8 || z1.getFontData().getAppliedStyle() != 0)
                                && (z1.getMark() == null || z1.getMark() != z.getMark())
                                || Context.getInstance().getOptions().getLayoutMode() == 0 && z1.getFontData() != null
                                && z1.getFontData().getFace().getGlyphs().find(s.charAt(0)) == null) {
                            pNew = createSegment(s, z1, false);
                        } else {
                            b.append(s);
                        }
                    }

                    // A style change, or a separate spacing segment, closes the run. The buffer
                    // becomes z1's text and gains the collected escapements, and z1 is emitted,
                    // followed by the spacing segment when there is one.
                    if (!z.matches(z1) || pNew != null) {
                        z1.setText(b.toString());
                        z1.getEscapements().addRange(escapementValues);
                        b.setLength(0);
                        hadSpaces = 0;

                        if (z1.getPosition() != 2) {
                            z1.setAnchor(z.getAnchor());
                        }

                        escapementValues.clear();
                        list.addItem(z1);
                        if (pNew != null) {
                            list.addItem(pNew);
                        }
                    }
                }
            } else {
                PictureElement p1 = ElementCaster.cast(res.get_Item(i3), PictureElement.class);
                if (p1 != null) {
                    if (z1 != null) {

                        b.append(z1.getText());
                        if (lev == 0) {
                            /* pad with spaces up to the picture */
                            TextBuffer pad = new TextBuffer();

                            // At level 0, padding is counted in space widths from the previous
                            // line's right edge to the picture's right edge. Rounding is floor,
                            // plus one when the fraction exceeds 0.6, and nothing is added for
                            // gaps up to 0.6. For example, 3.7 gives 4 spaces, 3.5 gives 3 and 0.5
                            // gives none.
                            double spaces = (p1.getBounds()
                                    .getRight() - z1.getBox().getRight())
                                    / z1.getSpaceWidth();

                            if (spaces > 0.6f) {
                                int wSpaces = (int) FloatMath.floor(spaces);

                                spaces -= wSpaces;

                                if (spaces > 0.6f) {
                                    wSpaces++;
                                }

                                for (int i5 = 0; i5 < wSpaces; i5++) {
                                    pad.append(' ');
                                }
                            }

                            b.append(pad.toString());
                        }

                        z1.setText(b.toString());
                        if (z1.getPosition() != 2 && z != null) {
                            z1.setAnchor(z.getAnchor());
                        }

                        escapementValues.clear();
                        list.addItem(z1);
                    }

                    // After a picture no text line is pending, so the next TextLine starts a fresh
                    // run and gets no spacing from anything before the picture.
                    p = null;
                    z1 = null;

                    list.addItem(p1);

                    b.setLength(0);
                    hadSpaces = 0;
                }
            }

            if (z1 != null) {
                p = z1;
            }

            z1 = z;
        }

        // The last pending line is always emitted. When earlier matching text is buffered, the
        // buffer, the spacing from p and the line's own text are joined into that last line.
        if (z1 != null) {
            if(b.length() != 0 && p != null){
                float[] dref = {del};
                String s = p.computeSpacing(z1.getOriginX() + z1.getExtent().getWidth(), charW, dref, escapementValues, initX, lev);
                del = dref[0];
                
                if ((" ").equals(s)) {
                    hadSpaces++;
                }
                
                
                z1.setText(StringHelper.concat(new String[]{b.toString(), s, z1.getText()}));
                z1.getEscapements().addRange(escapementValues);
            }
            
            escapementValues.clear();
            list.addItem(z1);
        }

        return list;
    }
    
    /**
     * Layouts words.
     *
     * @param res elements.
     * @return list of text lines.
     */
    private ArrayList layoutWords(ArrayList res) {
    	// Two passes are used. The first classifies every gap between item i and i+1 by index as a
    	// space, a space that breaks from the recent space pattern, an overlap, or an irregular
    	// tight gap. The second rebuilds segments from those maps, with char spacing from the mean
    	// tight gap and word spacing from the mean extra space.
    	ArrayList list = new ArrayList();
    	
    	StringBuilder sb = new StringBuilder();
    	
    	List<Float> widths = new LinkedList<Float>();
    	
        Map<Integer, Float> spaceIndices = new HashMap<Integer, Float>();
        Map<Integer, Float> spaceWidths = new HashMap<Integer, Float>();
        Map<Integer, Float> overlapIndices = new HashMap<Integer, Float>();
        Map<Integer, Float> neigboringIndices = new HashMap<Integer, Float>();
        Map<Integer, Float> distantIndices = new HashMap<Integer, Float>();
        
    	TextLine p = null;
    	
        int numberOfNeihbors = 0;
        int numberOfDistant = 0;
        float neighborsSum = 0;
        float distantSum = 0;
        float neighborsMean = 0;
        float distantMean = 0;
    	
        for(int i = 0; i < res.size() - 1; i++){
        	// A gap is a space when it reaches 0.6 of the space width, or 0.55 after a lone "."
        	// not followed by "." and after ",". For example, space width 3 gives a limit of 1.8.
        	float degree = 0.6f;
        	
        	TextLine p1 = ElementCaster.cast(res.get_Item(i), TextLine.class);
        	p = ElementCaster.cast(res.get_Item(i + 1), TextLine.class);
        	
        	float spaceW = p1.getFontData().measure(p1.getText());
        	float sep = p.getBox().getLeft() - p1.getBox().getRight();
        	
        	float width = widthOf(p1);
        	
           	if(p1.getText().length() == 1 && p1.getText().equals(".") && !p.getText().startsWith(".") || p1.getText().equals(",")){
        		degree = 0.55f;
        	}
        	
           	float sep2 = 0;
           	
           	// sep2 measures the gap from the advance end instead of the box edge, and is only used
           	// when the advance is non-zero.
           	if(!FloatComparer.areEqual(p1.getAdvance(), 0)){
           		sep2 = p.getBox().getLeft() - (p1.getBox().getLeft() + p1.getAdvance());
           	}
           	
        	widths.add(sep);
        	
        	// A space gap whose distance from the running mean of space gaps exceeds width ×
        	// degree is recorded as distant and restarts that mean. For example, mean 3, width 4
        	// and degree 0.6 give a limit of 2.4, so a gap of 6 is distant.
        	if((sep >= width * degree || sep2 >= width * degree) && !(p1.getText().startsWith(" ") && isSpaceNarrow(p1.getFontData()))){
	        	spaceIndices.put(widths.size() - 1, sep);
	        	spaceWidths.put(widths.size() - 1, width);
	        	
	        	if(distantMean > 0 && Math.abs(sep - distantMean) > width * degree){
		        	distantIndices.put(widths.size() - 1, sep);

		        	numberOfDistant = 0;
		        	distantSum = 0;
		        	
		        	distantMean = 0;
	        	}
	        	else{
		        	distantSum += sep;
		        	numberOfDistant++;
		        	distantMean = distantSum / numberOfDistant;
	        	}
        	}
        	else if(-sep >= spaceW * degree){
	        	overlapIndices.put(widths.size() - 1, sep);
        	}
        	else{
	    		// Tight gaps that differ from their running mean by more than one eleventh of the
	    		// font size are marked as irregular, and the mean restarts from this gap.
	    		if(i > 0 && Math.abs(sep - neighborsMean) > p1.getFontData().getSize() / 11.0f){
		        	neigboringIndices.put(widths.size() - 1, sep);
		        	
			        numberOfNeihbors = 0;
	        		neighborsSum = 0;
	        	}
	        	
	        	neighborsSum += sep;
	        	numberOfNeihbors++;
	        	neighborsMean = neighborsSum / numberOfNeihbors;
        	}
        	
        	// A style change between the two lines resets both running means, so patterns never
        	// carry across fonts.
        	if(!p.matches(p1)){
	        	neighborsSum = 0;
	        	numberOfNeihbors = 0;

	        	neighborsMean = 0;

        		distantSum = 0;
		        numberOfDistant = 0;
		        	
		        distantMean = 0;
        	}
        }
        
    	int numberOfNeihbors2 = 0;
    	int numberOfDistant2 = 0;
        float neighborsSum2 = 0;
        float distantSum2 = 0;
        float sep = 0;
        float sep2 = 0;
        
        // A blank first item is emitted on its own; otherwise its text starts the buffer.
        if(res.size() > 0){
        	TextLine p1 = ElementCaster.cast(res.get_Item(0), TextLine.class);
        	if(Handler.isBlank(p1.getText())){
            	appendSegment(p1, p1.getText(), 0, 0, list);
        	}
        	else{
        		sb.append(p1.getText());
        	}
        }
        
        for(int i = 0; i < res.size() - 1; i++){
        	
        	// In this pass neighborsSum2 gathers each space gap's excess over one space width and
        	// distantSum2 gathers the tight gaps. sep is the mean excess and sep2 the mean tight
        	// gap since the last flush; every flush below resets both sums and counts.
        	if(spaceIndices.containsKey(i)){
        		neighborsSum2 += spaceIndices.get(i) - spaceWidths.get(i);
        		numberOfNeihbors2++;
        	}
        	else{
	        	distantSum2 += widths.get(i);
	        	numberOfDistant2++;
        	}

        	TextLine p1 = ElementCaster.cast(res.get_Item(i), TextLine.class);
        	p = ElementCaster.cast(res.get_Item(i + 1), TextLine.class);
        	
        	sep2 = numberOfDistant2 == 0 ? 0 : distantSum2 / numberOfDistant2;
        	sep = numberOfNeihbors2 == 0 ? 0 : neighborsSum2 / numberOfNeihbors2;

        	boolean nonUniformSpace = distantIndices.containsKey(i);
        	
        	// newTab is true when the next gap or the current gap is a non-space gap that was
        	// marked irregular or overlapping, which forces the buffered text out.
        	boolean newTab = !spaceIndices.containsKey(i + 1) &&
           			(neigboringIndices.containsKey(i + 1) || overlapIndices.containsKey(i + 1)) ||
           			!spaceIndices.containsKey(i) && (neigboringIndices.containsKey(i) || overlapIndices.containsKey(i));
        	
        	// hyphenFlag requires a non-zero applied style, a mark, and the mark's right edge
        	// within 1.0 of the next box's left edge. It is passed as fontBold when space segments
        	// are created.
        	boolean hyphenFlag = p1.getFontData().getAppliedStyle() != 0 && 
        			p1.getMark() != null
        			&& p1.getMark().getBounds().getRight() - p.getBox().getLeft() <= 1.0f;
        	
        	// Both sides blank: the buffer is flushed on a style change, or at a uniform space,
        	// and space gaps become explicit space segments whose word spacing is the gap minus
        	// one space width minus sep2.
        	if(Handler.isBlank(p1.getText()) && Handler.isBlank(p.getText())){
            	
	        	if(!p.matches(p1)){
		        	if(spaceIndices.containsKey(i)){
		            	appendSegment(p1, sb.toString(), sep2, 0, list);
		            	sb.setLength(0);
		            	numberOfNeihbors2 = 0;
		            	numberOfDistant2 = 0;
		            	neighborsSum2 = distantSum2 = 0;
		            	
		            	TextLine sp = createSegment(" ", p1, hyphenFlag);
		            	sp.setCharSpacing(0);
		            	sp.setWordSpacing(spaceIndices.get(i) - spaceWidths.get(i) - sep2);
		            	list.add(sp);
		        	}
		        	else{
		            	appendSegment(p1, sb.toString(), sep2, 0, list);
		            	numberOfNeihbors2 = 0;
		            	numberOfDistant2 = 0;
		            	neighborsSum2 = distantSum2 = 0;
		            	sb.setLength(0);
		        	}
	        	}
	        	else{
		        	if(spaceIndices.containsKey(i) && !nonUniformSpace){
		            	appendSegment(p1, sb.toString(), sep2, 0, list);
		            	numberOfNeihbors2 = 0;
		            	numberOfDistant2 = 0;
		            	neighborsSum2 = distantSum2 = 0;
		            	sb.setLength(0);
		            	
		            	TextLine sp = createSegment(" ", p1, hyphenFlag);
		            	sp.setCharSpacing(0);
		            	sp.setWordSpacing(spaceIndices.get(i) - spaceWidths.get(i) - sep2);
		            	list.add(sp);
		        	}
	        	}
	        	
	        	if(nonUniformSpace && sb.length() > 0){
	            	appendSegment(p1, sb.toString(), sep2, 0, list);
	            	numberOfNeihbors2 = 0;
	            	numberOfDistant2 = 0;
	            	neighborsSum2 = distantSum2 = 0;
	            	sb.setLength(0);
	            	
	            	TextLine sp = createSegment(" ", p1, hyphenFlag);
	            	sp.setCharSpacing(0);
	            	sp.setWordSpacing(spaceIndices.get(i) - spaceWidths.get(i) - sep2);
	            	list.add(sp);
	        	}
	        	else if(newTab && sb.length() > 0){
	            	appendSegment(p1, sb.toString(), sep2, 0, list);
	            	numberOfNeihbors2 = 0;
	            	numberOfDistant2 = 0;
	            	neighborsSum2 = distantSum2 = 0;
	            	sb.setLength(0);
	        	}

	        	
	        	sb.append(p.getText());
        	}
        	else if(!Handler.isBlank(p1.getText()) && !Handler.isBlank(p.getText())){
	        	// Both sides carry text. With a font whose own space is used, no hyphen and a
	        	// uniform gap, the space is written into the text. Otherwise a separate space
	        	// segment is emitted after the flushed words.
	        	if(!p.matches(p1)){
		        	if(spaceIndices.containsKey(i)){

		        		if(isSpaceNarrow(p1.getFontData()) && !hyphenFlag && !nonUniformSpace){
			        		sep -= numberOfNeihbors2 == 0 ? 0 : 2 * sep2;

			        		appendSegment(p1, sb + " ", sep2, sep, list);
			            	numberOfNeihbors2 = 0;
			            	numberOfDistant2 = 0;
			            	neighborsSum2 = distantSum2 = 0;
			            	sb.setLength(0);
		            	}
		        		else{
							// The current gap is already in the sums, so it is removed before
							// averaging the earlier ones. For example, excesses 1.0 and 1.4,
							// current 1.4 and sep2 0.2 give (2.4 − 1.4) / 1 − 0.4 = 0.6. With a
							// single space gap the result is 0, and the subtraction of 2 × sep2 is
							// skipped.
							sep = numberOfNeihbors2 == 1 ? 0 : (neighborsSum2 - spaceIndices.get(i) + spaceWidths.get(i)) / (numberOfNeihbors2 - 1)
									- (numberOfNeihbors2 == 0 ? 0 : 2 * sep2);

							appendSegment(p1, sb.toString(), sep2, sep, list);
			            	numberOfNeihbors2 = 0;
			            	numberOfDistant2 = 0;
			            	neighborsSum2 = distantSum2 = 0;
			            	sb.setLength(0);
	
			            	TextLine sp = createSegment(" ", p1, hyphenFlag);
			            	sp.setCharSpacing(0);
			            	sp.setWordSpacing(spaceIndices.get(i) - spaceWidths.get(i) - sep2);
			            	list.add(sp);
			        	}
		        	}
		        	else{
		        		sep -= numberOfNeihbors2 == 0 ? 0 : 2 * sep2;

		        		appendSegment(p1, sb.toString(), sep2, sep, list);
		            	numberOfNeihbors2 = 0;
		            	numberOfDistant2 = 0;
		            	neighborsSum2 = distantSum2 = 0;
		            	sb.setLength(0);
		        	}
	        	}
	        	else{
		        	if(spaceIndices.containsKey(i) && !nonUniformSpace ){
		        		// Same style and a uniform space gap: a narrow-space font keeps the word
		        		// space as a literal character in the buffer. Otherwise the buffer is
		        		// flushed and a space segment is added.
		        		if(isSpaceNarrow(p1.getFontData()) && !hyphenFlag){
		        			sb.append(" ");
		        		}
		        		else{
							sep = numberOfNeihbors2 == 1 ? 0 : (neighborsSum2 - spaceIndices.get(i) + spaceWidths.get(i)) / (numberOfNeihbors2 - 1)
									- (numberOfNeihbors2 == 0 ? 0 : 2 * sep2);

							appendSegment(p1, sb.toString(), sep2, sep, list);
			            	numberOfNeihbors2 = 0;
			            	numberOfDistant2 = 0;
			            	neighborsSum2 = distantSum2 = 0;
			            	sb.setLength(0);
	
			            	TextLine sp = createSegment(" ", p1, hyphenFlag);
			            	sp.setCharSpacing(0);
			            	sp.setWordSpacing(spaceIndices.get(i) - spaceWidths.get(i) - sep2);
			            	list.add(sp);
		        		}
		        	}
	        	}
	        	
	        	if(nonUniformSpace && sb.length() > 0){
	            	sep = numberOfNeihbors2 == 1 ? 0 : (neighborsSum2 - spaceIndices.get(i) + spaceWidths.get(i)) / (numberOfNeihbors2 - 1)
	            			- (numberOfNeihbors2 == 0 ? 0 : 2 * sep2);

	        		appendSegment(p1, sb.toString(), sep2, sep, list);
	            	numberOfNeihbors2 = 0;
	            	numberOfDistant2 = 0;
	            	neighborsSum2 = distantSum2 = 0;
	            	sb.setLength(0);
	            	
	            	TextLine sp = createSegment(" ", p1, hyphenFlag);
	            	sp.setCharSpacing(0);
	            	sp.setWordSpacing(spaceIndices.get(i) - spaceWidths.get(i) - sep2);
	            	list.add(sp);
	        	}
	        	else if(newTab && sb.length() > 0){
	        		sep -= numberOfNeihbors2 == 0 ? 0 : 2 * sep2;

	        		appendSegment(p1, sb.toString(), sep2, sep, list);
	            	numberOfNeihbors2 = 0;
	            	numberOfDistant2 = 0;
	            	neighborsSum2 = distantSum2 = 0;
	            	sb.setLength(0);
	        	}
	        	
	        	sb.append(p.getText());
        	}
        	else{
	        	// One side blank and the other not: the buffer is always flushed, and a space gap
	        	// also yields a space segment. Its spacing subtracts sep2 only when p1 has text.
	        	if(spaceIndices.containsKey(i)){
	        		sep = numberOfNeihbors2 == 1 ? 0 : (neighborsSum2 - spaceIndices.get(i) + spaceWidths.get(i)) / (numberOfNeihbors2 - 1);
	        	}

        		sep -= numberOfNeihbors2 == 0 ? 0 : 2 * sep2;

	        	appendSegment(p1, sb.toString(), sep2, sep, list);
            	numberOfNeihbors2 = 0;
            	numberOfDistant2 = 0;
            	neighborsSum2 = distantSum2 = 0;
            	sb.setLength(0);
	        	
            	if(spaceIndices.containsKey(i)){
	            	TextLine sp = createSegment(" ", p1, hyphenFlag);
	            	sp.setCharSpacing(0);
	            	sp.setWordSpacing(spaceIndices.get(i) - spaceWidths.get(i) - (!Handler.isBlank(p1.getText()) ? sep2 : 0));
	            	list.add(sp);
	        		
	            	sb.setLength(0);
            	}
            	
	        	sb.append(p.getText());
        	}
        }
        
        // Remaining text is emitted with the attributes of the last item reached.
        if(sb.length() > 0){
        	appendSegment(p, sb.toString(), sep2, sep - (numberOfNeihbors2 == 0 ? 0 : 2 * sep2), list);
        }
        
        trimTrailing(list);

        return list;
	}
    
    /**
     * A gap between initX and the first item is filled with space segments from splitGroup. Pairs
     * are then walked with sep measured from p1's left edge plus its measured text width. Single
     * same-style characters are buffered in b, with the gap before each in widths, so flushWords
     * can split runs at unusually wide gaps.
     */
    private ArrayList layoutSpaced(ArrayList res, float initX) {
    	ArrayList list = new ArrayList();
    	
        if(res.size() > 0){
    		TextLine p = ElementCaster.cast(res.get_Item(0), TextLine.class);
            float sep = p.getBox().getLeft() - initX;
            
            if(!FloatComparer.areEqual(sep, 0)){
            	for (TextLine p1 : splitGroup(null, p, sep, 0)){
            		list.addItem(p1);
            	}
            }
        }
        
        List<Float> widths = new LinkedList<Float>();
        
        TextBuffer b = new TextBuffer();

        TextLine p = null;
        
        for(int i = 0; i < res.size() - 1; i++){
        	TextLine p1 = ElementCaster.cast(res.get_Item(i), TextLine.class);
        	TextLine p2 = ElementCaster.cast(res.get_Item(i + 1), TextLine.class);
        	
        	float sep = p2.getBox().getLeft() - (p1.getBox().getLeft() + p1.getFontData().measure(p1.getText()));
        	
        	float width = widthOf(p1);
        	
        	// A single-character line that is not the last item, and whose measured glyph width is
        	// at least twice its advance, is emitted alone. Its char spacing is the advance minus
        	// the glyph width, so glyph width 6 and advance 2 give −4. i is advanced to skip it as
        	// a left item.
        	if(i < res.size() - 2 && p2.getText().length() == 1 && !(p2.getFontData().measure(p2.getText().charAt(0)) / p2.getAdvance() < 2)){
	        	if(p != null){
	        		flushWords(b, p, widths, list);
		        	p = null;
	        	}
	        	else{
	        		list.add(p1);
	        	}
        		
        		TextLine l = createSegment(p2.getText(), p2, false);
        		
        		l.setCharSpacing(p2.getAdvance() - p2.getFontData().measure(p2.getText().charAt(0)));
        		
        		list.add(l);
        		
        		i++;
        	}
        	else if(sep >= width * 0.6f && !(StringHelper.areEqual(p2.getText(), " ") && isSpaceNarrow(p1.getFontData()))){
        		float start = 0;
        		
	        	if(p != null){
	        		List<TextLine> tr = flushWords(b, p, widths, list);
		        	p = null;
		        	
		        	start = tr.get(tr.size() - 1).getCharSpacing();
	        	}
	        	else{
	        		list.addItem(p1);
	        	}
        		
        		for (TextLine p3 : splitGroup(p1, p2, sep, start)){
	        		list.addItem(p3);
        		}
        	}
        	else if(p2.getText().length() == 1 && !(" ".equals(p2.getText()) && isSpaceNarrow(p1.getFontData())) && p2.matches(p1)){
        		if(p == null){
        			b.append(p1.getText());
        		}
        			
        		b.append(p2.getText());
        		
        		for(int j = 0; j < p1.getText().length() - 1; j++){
            		widths.add(0f);
        		}
        		
        		widths.add(sep);
        		
        		p = p2;
        	}
	        else{
	        	if(p != null){
	            	widths.add(sep);
	        		flushWords(b, p, widths, list);
		        	p = null;
	        	}
	        	else{
	        		p1.setCharSpacing(sep);
	        		list.addItem(p1);
	        	}
	        }
        }
        
    	// The last item is either part of the buffered run or is emitted unchanged.
    	if(p != null){
    		flushWords(b, p, widths, list);
    	}
    	else{
    		list.addItem(res.get_Item(res.size() - 1));
    	}
        
        return list;
	}
    
    /**
     * Ends the line with a carriage return unless the options skip line breaks. A font whose own
     * space is used gets "\r" appended to the last segment's text. Otherwise a one-unit space
     * segment is appended and its text replaced by "\r".
     */
    private static void trimTrailing(ArrayList list) {
		if(list.size() == 0 || Context.getInstance().getOptions().isLineBreakSkipped()){
			return;
		}
		
		TextLine last = ElementCaster.cast(list.get_Item(list.size() - 1), TextLine.class);
		
		if(isSpaceNarrow(last.getFontData())){
			last.setText(last.getText() + "\r");
		}
		else{
	        for (TextLine p : splitGroup(last, null, 1, 0)){
        		list.add(p);
	        }
	        
			last = ElementCaster.cast(list.get_Item(list.size() - 1), TextLine.class);
	
	        last.setText("\r");
		}
	}

	/**
	 * Uses the mean and population standard deviation of the gaps. When the deviation exceeds 0.5,
	 * the text is split before any character whose preceding gap exceeds the mean by more than one
	 * deviation. For example, gaps 0, 0, 3 and 0 give mean 0.75 and deviation about 1.30; 3 − 0.75
	 * = 2.25 exceeds that, so a split occurs.
	 */
	private static List<TextLine> flushWords(TextBuffer b, TextLine z1, List<Float> widths, ArrayList list) {
		List<TextLine> lines = new LinkedList<TextLine>();
		
		double sum = 0;
		double sumOfSquares = 0;
		
		for(Float w : widths){
			sum += w;
			sumOfSquares += w * w;
		}
		
		double mean = sum / widths.size();
		double stDev = Math.sqrt(sumOfSquares / widths.size() - mean * mean);
		double plus = stDev;
		
		if(plus > 0.5){
			TextBuffer b1 = new TextBuffer();
			
			float exes = 0;
			int count = 0;
			
	        for(int i = 0; i < b.length(); i++){
	        	double w = 0;

	        	if(i > 0){
	        		w = widths.get(i - 1) - mean;
	        	}

	        	// Each run's char spacing is the sum of its inner gaps divided by its character
	        	// count. The space segment between runs gets the splitting gap minus one space
	        	// width.
	        	if(i > 0 && w > 0 && w - plus > 1e-5){
	                TextLine p = createSegment(b1.toString(), z1, false);
	        		
	                p.setCharSpacing(exes / count);
	                
	                b1.setLength(0);
	                list.addItem(p);
	                lines.add(p);

	                p = createSegment(" ", z1, false);

	                p.setCharSpacing(widths.get(i - 1) - widthOf(z1));

	                list.addItem(p);
	                lines.add(p);
	                
	                exes = 0;
	                count = 0;
	        	}
	        	
        		b1.append(b.charAt(i));
        		if(count > 0){
        			exes += widths.get(i - 1);
        		}
        		count++;
	        }
	        
	        if(b1.length() > 0){
	            TextLine p = createSegment(b1.toString(), z1, false);
	    		
	            p.setCharSpacing(exes / count);
	            
	            b1.setLength(0);
	            list.addItem(p);
	            lines.add(p);
	        }
		}
		else{
			// Evenly spaced characters stay one segment with the mean gap as char spacing.
			TextLine p = createSegment(b.toString(), z1, false);
			
			p.setCharSpacing((float)mean);
			
			list.addItem(p);
			
			lines.add(p);
		}
		
		// Both buffers are cleared, so the caller can start the next run; the returned list lets
		// callers read the last segment's spacing.
		widths.clear();
		b.setLength(0);
		
		return lines;
	}

    /**
     * Gets the font used for the space character of the specified font.
     *
     * @param style Style
     * @return font for the space character
     */
    public static Font2 keyFor(Font2 style) {
        // Returns the font stored as the cache key's entry, which is the default font when the
        // input font's own space is not used.
        return spaceEntryFor(style).getKey();
    }

    
    /**
     * Gets width of space character for the font of the text line.
     *
     * @param z text line
     * @return space character width
     */
    public static float widthOf(TextLine z) {
    	return spaceWidthOf(z.getFontData());
    }
    
    /**
     * Gets width of space character for the specified font.
     *
     * @param style Style
     * @return space character width
     */
    public static float spaceWidthOf(Font2 style) {
        return spaceEntryFor(style).getValue();
    }

    /**
     * The cache maps each font to an entry of the font to draw spaces with and the space width. A
     * font without a space glyph under word layout keeps itself as the font but takes the default
     * face's width. A font whose space is not used as is switches to the default font. Otherwise
     * the font's own measured space is used.
     */
    @SuppressWarnings("unchecked")
    public static Map.Entry<Font2, Float> spaceEntryFor(Font2 style) {
    	if(Context.getInstance().getSpaceCache().containsKey(style)){
    		return (Map.Entry<Font2, Float>) Context.getInstance().getSpaceCache().get(style);
    	}
    	else{
    		AbstractMap.SimpleEntry<Font2, Float> entry;
    		
	        if(style.getFace().getGlyphs().find(' ') == null && Context.getInstance().getOptions().isWordLayout()){
	    		Font2 font = Context.getDefaultFont();
	            
	            entry = new AbstractMap.SimpleEntry<Font2, Float>(style, font.getFace().getCharWidth(' ', style.getSize()));
	        }
	        else if(!isSpaceNarrow(style)){
	            float result = 0;
	            
	    		Font2 font = Context.getDefaultFont();
	            
	            result = font.getFace().getCharWidth(' ', style.getSize());
	
	            entry = new AbstractMap.SimpleEntry<Font2, Float>(font, result);
	        }
	        else{
	            entry = new AbstractMap.SimpleEntry<Font2, Float>(style, style.measure(' '));
	        }
	        
	        Context.getInstance().getSpaceCache().put(style, entry);
	        
	        return entry;
    	}
    }
    
    /**
     * Checks whether the space character of the specified font is used as is.
     *
     * @param style Style
     * @return true if the font's own space is used
     */
    public static boolean isSpaceNarrow(Font2 style) {
    	// Once cached, the result is whether the entry kept the font itself. A font lacking a
    	// space glyph under word layout therefore reports true after caching, because its entry
    	// keeps the font as key. Before caching, the result requires a space glyph whose flags are
    	// 0.
    	if(Context.getInstance().getSpaceCache().containsKey(style)){
    		return ((Font2) ((Map.Entry) Context.getInstance().getSpaceCache().get(style)).getKey()).equals(style);
    	}
    	else{
    		return (style.getFace().getGlyphs().find(' ') != null && style.getFace().getGlyphs().find(' ').getFlags() == 0);
    	}
    }
    
    private static void appendSegment(TextLine z, String s,
    		float sep2, float sep, ArrayList list) {
        // The text is measured without the bold variant; sep2 becomes char spacing and sep word
        // spacing.
        TextLine p = createSegment(s, z, false);
        p.setCharSpacing(sep2);
        p.setWordSpacing(sep);
        list.addItem(p);
	}

	/**
	 * Wraps pieces as TextLine with part codes 1 for leading, 0 for trailing and 2 for main,
	 * matching the codes findPieceLeft reports. Pictures are kept only from the main part, and
	 * non-piece items in the side parts are dropped. The sort restores reading order across the
	 * three parts.
	 */
	private ArrayList collectItems() {
        ArrayList ar = new ArrayList();
        
        if (hasLeading)
        {
	        for(PlacementPosition s : leading){
	        	TextPiece b = ElementCaster.cast(s.getItem(), TextPiece.class);
	        	
	        	if(b != null){
	                ar.addItem(new TextLine(b, 1));	        		
	        	}
	        }
        }
        
        if (hasTrailing)
        {
	        for(PlacementPosition s : trailing){
	        	TextPiece b = ElementCaster.cast(s.getItem(), TextPiece.class);
	        	
	        	if(b != null){
	                ar.addItem(new TextLine(b, 0));	        		
	        	}
	        }
        }
        
        for(PlacementPosition s : this){
        	TextPiece b = ElementCaster.cast(s.getItem(), TextPiece.class);
        	
        	if(b != null){
                ar.addItem(new TextLine(b, 2));	        		
        	}
        	else{
        		PictureElement p1 = ElementCaster.cast(s.getItem(), PictureElement.class);
        		
        		if(p1 != null){
        			ar.addItem(p1);
        		}
        	}
        }
        
        ar.sort(POSITION_COMPARATOR);
        return ar;
    }
    
    private static final Comparator POSITION_COMPARATOR = TextLine.positionComparator();
    
    
    /**
     * Returns the char metrics of the first TextPiece among the main elements, or null when there
     * is none.
     */
    public Font2 getFirstStyle(){
    	Iterator iterator = iterator();
    	while(iterator.hasNext()){
    		TextPiece b = ElementCaster.cast(((PlacementPosition) iterator.next()).getItem(), TextPiece.class);
    		
    		if(b != null){
    			return b.getCharMetrics();
    		}
    	}
		return null;
    }

    public boolean endsBefore(float limit) {
    	// True only when a leading part exists and its last child's right edge equals the group's
    	// right edge. Its bottom edge must also differ from limit; all comparisons use
    	// FloatComparer tolerance.
    	if(this.leading == null  || this.leading.getChildCount() == 0){
    		return false;
    	}
    	
    	if(!FloatComparer.areEqual(this.leading.getChild(this.leading.getChildCount() - 1).getBounds().getRight(), this.getBounds().getRight())){
    		return false;
    	}
    	
    	return !FloatComparer.areEqual(this.leading.getChild(this.leading.getChildCount() - 1).getBounds().getBottom(), limit);
	}

	public PlacementPositionList toPositionList() {
    	// Only the side parts are collected, trailing first, then leading; main elements are not
    	// included.
    	PlacementPositionList positions = new PlacementPositionList();
    	
    	if(this.hasTrailing){
        	for(PlacementPosition s : this.trailing){
        		positions.add(s);
        	}
        }
    	
    	if(this.hasLeading){
        	for(PlacementPosition s : this.leading){
        		positions.add(s);
        	}
        }
    	
		return positions;
	}
	
	@Override
	public String getText() {
		// The non-short-circuit "|" still evaluates both flags, with the same result as "||".
		if(!(hasLeading | hasTrailing)){
			return super.getText();
		}
		else{
			List<Element2> lines = new LinkedList<Element2>();
			
			for (int i1 = 0; i1 < this.getElementCount(); i1++) {
				lines.add(this.getChild(i1));
			}
			
			if (hasTrailing)
			{
				for (int i2 = 0; i2 < trailing.getElementCount(); i2++) {
					lines.add(trailing.getChild(i2));
				}
			}
			if (hasLeading)
			{
				for (int i2 = 0; i2 < leading.getElementCount(); i2++) {
					lines.add(leading.getChild(i2));
				}
			}
			
			// With side parts, all elements are ordered by their top edge before joining, and a
			// newline is appended; the plain superclass text gets no newline here.
			TextLineSorter.sortByTop(lines);
			TextBuffer b = new TextBuffer();
			
			for(int i = 0; i < lines.size(); i++){
				b.append(lines.get(i).getText());
			}
			
			b.append("\n");
			
			return b.toString();
		}
	}
	
    /**
     * Print out text string.
     */
    @Override
    public void print() {
        // Keeps only letters, digits and whitespace before printing the text between tag-like
        // lines on standard output.
        TextBuffer sb = new TextBuffer();
        
        int i1 = 0;
        
        while (i1 < this.getText().length()) {
        	char ch = this.getText().charAt(i1);
            if (CharClassifier.isLetterOrDigit(ch) || CharClassifier.isWhiteSpace(ch)) {
                sb.append(ch);
            }
            i1++;
        }
        
        System.out.println(StringHelper.format("<TextLine text=\"{0}\">", new Object[]{sb.toString()}));
        System.out.println("</TextLine>");
    }

    @Override
    public int getFlags() {
        // Lazy: computeFlags runs only while the cached value is 0.
        if (flags == 0) {
            computeFlags();
        }

        return flags;
    }

    /**
     * The start point for text flow: the location of the first element
     * that belongs to neither the leading nor the trailing part.
     */
    @Override
    public PointF2 getStartPoint() {
        // An empty main part falls back to the first trailing child, then the first leading child,
        // and throws when there is neither.
        if (getElementCount() == 0) {
            if(hasTrailing){
            	return trailing.getChild(0).getStartPoint().copy();
            }
            else if(hasLeading){
                return leading.getChild(0).getStartPoint().copy();
            }
            else{
            	throw new InvalidOperationException("Please report exception. Text line is empty.");
            }
        }

        int i1 = 0;
        
        // Main children that also belong to a side part are skipped, and the first other child's
        // location is returned as a copy.
        while(true){
        	if(hasTrailing && trailing.contains(this.getChild(i1))){
        		i1 ++;
        	}
        	else if(hasLeading && leading.contains(this.getChild(i1))){
        		i1 ++;
        	}
            else{
            	break;
            }
        }	

        return this.getChild(i1).getLocation().copy();
    }

    @Override
    public void setLocation(PointF2 location) {
    	// The shift is measured from the superclass start point rather than this override. Main,
    	// trailing and leading elements and the bounds all move by the same amount, each shiftAll
    	// getting its own copy of the shift.
    	PointF2 shift = new PointF2(location.getX() - super.getStartPoint().getX(),
    			location.getY() - super.getStartPoint().getY());
    	
        this.shiftAll(shift.copy());
        if (hasTrailing)
        {
        	trailing.shiftAll(shift.copy());
        }
        if (hasLeading)
        {
        	leading.shiftAll(shift.copy());
        }
        bounds.setX(bounds.getX() + shift.getX());
        bounds.setY(bounds.getY() + shift.getY());
    }
    
    public boolean isTrailing(){
    	return hasTrailing;
    }
    
    public boolean isLeading(){
    	return hasLeading;
    }
    
    /**
     * Returns null when no trailing part was ever created, and otherwise that part's text.
     */
    public String getTrailingText(){
    	return trailing == null ? null : trailing.getText();
    }
    
    /**
     * Returns null when no leading part was ever created, and otherwise that part's text.
     */
    public String getLeadingText(){
    	return leading == null ? null : leading.getText();
    }
}
