/*
 * Holds the text formatting of one segment (font, size, spacings, colours, decorations, script
 * position, rendering mode, alignment). When attached to a page content context, it writes every
 * change through to the underlying graphics and font state. Each property has a raw value field
 * plus a bit in flags recording that it was set explicitly. Setters set the bit and write the
 * field; in state mode 1 they also commit the owning TextSegment and then update the physical
 * segment or page. attach binds the content context and fills unset properties from its graphics
 * state, and applyChangesFrom and copyFrom merge another state guided by the same bits.
 * measureString caches widths until a metric setter clears them, and writeXml/readXml serialise
 * the explicitly set properties as attributes.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.FontNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.colors.CmykColor;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorValue;
import com.belvovio.parser.internal.c.a.p.internal.colors.DeviceGrayColorSpace;
import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.text.justify.ContentStreamProcessor;
import com.belvovio.parser.internal.text.justify.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.paths.ClippingPath;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EventArgs2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EventHandler2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.text.TextTransformer;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.Delegate2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.AttributeReader;
import com.belvovio.parser.internal.c.a.p.internal.xml.HtmlWriter;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Carries the text state information and keeps it in sync with the internal PDF structures
 * ({@link GraphicsState2} and {@link ContentContext.PhysicalFontState}) while attached to a {@link TextSegment}.
 * Provides conversions between {@link Color} and the PDF color spaces ({@link ColorSpace2}).
 */
public class TextState {
    /**
     * Logger used by setFontStyle, which records any RuntimeException from the font lookup or
     * style application at INFO level and then carries on.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(TextState.class.getName());
    /**
     * Raw decoration values. Whether each was chosen explicitly is tracked separately (bits in
     * flags, or invisibleSet), so false here can mean either never set or explicitly turned off.
     * The merging code consults the set bits, not these values.
     */
    private boolean underlined;
    private boolean struckOut;
    private boolean shadowed;
    private boolean outlined;
    /**
     * Background colour; passing Color.Empty to setBackgroundColor clears its set bit and, when
     * attached, removes the painted background.
     */
    private Color backgroundColor;
    private float characterSpacing;
    private float lineSpacing;
    private Font font;
    /**
     * Foreground and stroking colours start as three-component black, which toPdfColor turns into
     * an RGB ColorValue of (0,0,0). Their set bits start clear, so attach replaces them with the
     * graphics state's fill and stroke colours unless a setter ran first.
     */
    private Color foregroundColor = new Color(new double[]{0.0D, 0.0D, 0.0D});
    private Color strokingColor = new Color(new double[]{0.0D, 0.0D, 0.0D});
    /**
     * Horizontal scaling in percent. measureString multiplies widths by this value over 100, so
     * the default 100 leaves widths unchanged and 50 halves them.
     */
    private float horizontalScaling = 100.0F;
    private boolean subscript;
    private boolean superscript;
    /**
     * True while the font size has been shrunk by the 0.583 sub/superscript factor. The script
     * setters consult it so that switching between subscript and superscript, or setting the same
     * flag twice, does not shrink the size a second time; clearing both flags divides it back.
     */
    private boolean scriptScaled;
    private Matrix textMatrix;
    private float wordSpacing;
    private boolean invisible;
    /**
     * Rendering mode number; setInvisible, setRenderingMode and applyDefaults keep mode 3 and the
     * invisible flag in step with each other.
     */
    private int renderingMode;
    private int fontStyle;
    private float fontSizeValue;
    /**
     * setWidthOverrides sets this to whether the override map is non-null. The merge methods copy
     * overrides from another state only when that state reports dirty and has a map.
     */
    private boolean fontStateDirty;
    /**
     * Extra widths keyed by a length threshold: in measureString, each entry whose key is smaller
     * than the measured text's length adds its value.
     */
    private Dictionary2<Integer, Double> widthOverrides;
    public static final String TabTag = "#$TAB";
    public final float TabstopDefaultValue = 8.0F;
    /**
     * Links to the attached content, assigned together by attach and cleared together by
     * resetPhysicalState. The attached branches of the setters dereference them, so they must be
     * set whenever state mode is 1.
     */
    private GraphicsState2 physicalState;
    private ContentContext physicalPage;
    private TextSegment textSegment;
    private ContentStreamProcessor physicalLock;
    private VerticalAlignment verticalAlignment;
    private HorizontalAlignment horizontalAlignment;
    /**
     * Line count starts at 1 in every constructor; nothing in this class changes it besides
     * setLineCount.
     */
    private int lineCount;
    /**
     * Offsets start at 0. applyChangesFrom copies another state's offsets only into a state whose
     * own offset is still effectively zero.
     */
    private double offsetX;
    private double offsetY;
    /**
     * Starts at 3 in every constructor and is copied together with offsetY in applyChangesFrom; it
     * is kept apart from renderingMode.
     */
    private int defaultRenderingMode;
    /**
     * Listener pairs are built in every constructor. setFont invokes primaryListener, while
     * setFontSize and setHorizontalScaling invoke secondaryListener. When invoked, both handlers
     * forward the sender and arguments to each handler registered in secondaryListeners.
     */
    private EventHandler2 primaryListener;
    final Delegate2<EventHandler2> primaryListeners;
    private EventHandler2 secondaryListener;
    final Delegate2<EventHandler2> secondaryListeners;
    private ContentContext.PhysicalFontState physicalFontState;
    /**
     * Memo of measured widths keyed by text. measureString fills it for in-line measurements, and
     * clearWidthCache empties it whenever font, size, character spacing, scaling or script
     * position change.
     */
    private Dictionary2<String, Double> widthCache;
    /**
     * Kept outside flags, so setFlagsValue and getFlagsValue neither copy nor reset it.
     */
    private boolean invisibleSet;
    /**
     * One bit per explicitly set property, using the StateFlags values; each is...Set/set...Set
     * pair tests, sets or clears a single bit.
     */
    private int flags;
    /**
     * AttachState value. At 1 the state is attached to a content context, and only then do setters
     * write through to the physical segment; this class itself assigns only 0 and 1.
     */
    private int stateMode;
    /**
     * Attribute names in a fixed order. readXml switches on the index of a name in this list, so
     * reordering it changes which setter each attribute reaches.
     */
    private static final AttributeNames PROPERTY_NAMES;

    boolean getUnderlineValue() {
        return this.underlined;
    }

    void setUnderlineValue(boolean value) {
        this.underlined = value;
    }

    boolean getStrikeOutValue() {
        return this.struckOut;
    }

    void setStrikeOutValue(boolean struckOut) {
        this.struckOut = struckOut;
    }

    boolean getShadowFlag() {
        return this.shadowed;
    }

    void setShadowFlag(boolean shadowed) {
        this.shadowed = shadowed;
    }

    boolean getOutlineFlag() {
        return this.outlined;
    }

    void setOutlineFlag(boolean outlined) {
        this.outlined = outlined;
    }

    Color getBackgroundColorValue() {
        return this.backgroundColor;
    }

    void setBackgroundColorValue(Color value) {
        this.backgroundColor = value;
    }

    float getCharacterSpacingValue() {
        return this.characterSpacing;
    }

    void setCharacterSpacingValue(float value) {
        this.characterSpacing = value;
    }

    float getLineSpacingValue() {
        return this.lineSpacing;
    }

    void setLineSpacingValue(float value) {
        this.lineSpacing = value;
    }

    Font getFontValue() {
        return this.font;
    }

    void setFontValue(Font value) {
        // A null font is replaced by TextDefaults.getDefaultFont() before storing, so a caller
        // passing null gets the default font rather than clearing it.
        if (value == null) {
            value = TextDefaults.getDefaultFont();
        }

        this.font = value;
    }

    Matrix getTextMatrix() {
        return this.textMatrix;
    }

    void setTextMatrixValue(Matrix value) {
        this.textMatrix = value;
    }

    float getWordSpacingValue() {
        return this.wordSpacing;
    }

    void setWordSpacingValue(float value) {
        this.wordSpacing = value;
    }

    boolean isInvisibleValue() {
        return this.invisible;
    }

    void setInvisibleValue(boolean value) {
        this.invisible = value;
    }

    int getRenderingModeValue() {
        return this.renderingMode;
    }

    void setRenderingModeValue(int value) {
        this.renderingMode = value;
    }

    int getFontStyleValue() {
        return this.fontStyle;
    }

    void setFontStyleValue(int value) {
        this.fontStyle = value;
    }

    boolean isFontStateDirty() {
        return this.fontStateDirty;
    }

    void setFontStateDirty(boolean value) {
        this.fontStateDirty = value;
    }

    Dictionary2<Integer, Double> getWidthMap() {
        return this.widthOverrides;
    }

    void setWidthMap(Dictionary2<Integer, Double> widthMap) {
        this.widthOverrides = widthMap;
    }

    float getFontSizeValue() {
        return this.fontSizeValue;
    }

    void setFontSizeValue(float value) {
        this.fontSizeValue = value;
    }

    boolean isBackgroundColorSet() {
        // The flag accessors below each map one property to one bit of flags: getters test the bit
        // with a mask, and setters OR it in or AND flags with its complement.
        return (this.flags & 1) != 0;
    }

    void setBackgroundColorSet(boolean value) {
        if (value) {
            this.flags |= 1;
        } else {
            // -2 is the complement of 1, so it clears just the background bit: flags 0b10011 & -2
            // gives 0b10010. Each clear below uses the complement of its own bit in the same way,
            // e.g. -8193 for 8192.
            this.flags &= -2;
        }

    }

    boolean isUnderlineSet() {
        return (this.flags & 2) != 0;
    }

    void setUnderlineSet(boolean value) {
        if (value) {
            this.flags |= 2;
        } else {
            this.flags &= -3;
        }

    }

    boolean isStrikeoutSet() {
        // Strikeout uses bit 8192, stroking colour 0x8000 and rendering mode 0x10000. Bit values
        // follow StateFlags, not the order of these accessors.
        return (this.flags & 8192) != 0;
    }

    void setStrikeoutSet(boolean value) {
        if (value) {
            this.flags |= 8192;
        } else {
            this.flags &= -8193;
        }

    }

    boolean isCharacterSpacingSet() {
        return (this.flags & 4) != 0;
    }

    void setCharacterSpacingSet(boolean value) {
        if (value) {
            this.flags |= 4;
        } else {
            this.flags &= -5;
        }

    }

    boolean isLineSpacingSet() {
        return (this.flags & 8) != 0;
    }

    void setLineSpacingSet(boolean value) {
        if (value) {
            this.flags |= 8;
        } else {
            this.flags &= -9;
        }

    }

    boolean isFontSet() {
        return (this.flags & 16) != 0;
    }

    void setFontSet(boolean value) {
        if (value) {
            this.flags |= 16;
        } else {
            this.flags &= -17;
        }

    }

    boolean isForegroundColorSet() {
        return (this.flags & 32) != 0;
    }

    void setForegroundColorSet(boolean value) {
        if (value) {
            this.flags |= 32;
        } else {
            this.flags &= -33;
        }

    }

    boolean isStrokingColorSet() {
        return (this.flags & 0x8000) != 0;
    }

    void setStrokingColorSet(boolean value) {
        if (value) {
            this.flags |= 0x8000;
        } else {
            this.flags &= -32769;
        }

    }

    boolean isHorizontalScalingSet() {
        return (this.flags & 64) != 0;
    }

    void setHorizontalScalingSet(boolean value) {
        if (value) {
            this.flags |= 64;
        } else {
            this.flags &= -65;
        }

    }

    boolean isTextMatrixSet() {
        return (this.flags & 128) != 0;
    }

    void setTextMatrixSet(boolean value) {
        if (value) {
            this.flags |= 128;
        } else {
            this.flags &= -129;
        }

    }

    boolean isWordSpacingSet() {
        return (this.flags & 256) != 0;
    }

    void setWordSpacingSet(boolean value) {
        if (value) {
            this.flags |= 256;
        } else {
            this.flags &= -257;
        }

    }

    boolean isFontStyleSet() {
        return (this.flags & 512) != 0;
    }

    void setFontStyleSet(boolean value) {
        if (value) {
            this.flags |= 512;
        } else {
            this.flags &= -513;
        }

    }

    boolean isFontSizeSet() {
        return (this.flags & 1024) != 0;
    }

    void setFontSizeSet(boolean value) {
        if (value) {
            this.flags |= 1024;
        } else {
            this.flags &= -1025;
        }

    }

    boolean isHorizontalAlignmentSet() {
        return (this.flags & 2048) != 0;
    }

    void setHorizontalAlignmentSet(boolean value) {
        if (value) {
            this.flags |= 2048;
        } else {
            this.flags &= -2049;
        }

    }

    boolean isVerticalAlignmentSet() {
        return (this.flags & 4096) != 0;
    }

    void setVerticalAlignmentSet(boolean value) {
        if (value) {
            this.flags |= 4096;
        } else {
            this.flags &= -4097;
        }

    }

    boolean isSubSuperscriptSet() {
        return (this.flags & 16384) != 0;
    }

    void setSubSuperscriptSet(boolean value) {
        if (value) {
            this.flags |= 16384;
        } else {
            this.flags &= -16385;
        }

    }

    boolean isRenderingModeSet() {
        return (this.flags & 0x10000) != 0;
    }

    void setRenderingModeSet(boolean value) {
        if (value) {
            this.flags |= 0x10000;
        } else {
            this.flags &= -65537;
        }

    }

    boolean isInvisibleSet() {
        return this.invisibleSet;
    }

    void setInvisibleSet(boolean value) {
        this.invisibleSet = value;
    }

    int getStateMode() {
        return this.stateMode;
    }

    void setStateMode(int value) {
        this.stateMode = value;
    }

    /**
     * Binds this state to a content context. State mode becomes 1 and all four physical links are
     * set before applyDefaults runs, because the setters it calls take their attached branches.
     * Those branches use the links and the owning textSegment, which must already be assigned.
     */
    void attach(ContentContext value) {
        this.setStateMode(1);
        this.physicalPage = value;
        this.physicalState = value.getGraphicsState();
        this.physicalLock = value.getProcessor();
        this.physicalFontState = value.getFontState();
        this.applyDefaults(this, value.getGraphicsState());
    }

    /**
     * Drops the physical links and returns to mode 0. Stored values and set bits remain, so later
     * setters only update fields and flags.
     */
    void resetPhysicalState() {
        this.setStateMode(0);
        this.physicalPage = null;
        this.physicalState = null;
        this.physicalLock = null;
        this.physicalFontState = null;
    }

    /**
     * Pushes the edited physical font state back to the page so a size change reaches the content.
     */
    private void updatePhysicalFontSize() {
        this.physicalPage.applyFontState(this.physicalFontState);
    }

    /**
     * Merges the graphics state into this state; its only caller, attach, passes this as
     * destination. For each property whose set bit is on, the public setter is re-run so the value
     * reaches the physical segment; otherwise the graphics-state value is adopted and the bit
     * turned on. Line spacing, font style, background, underline, strikeout and script position
     * have no graphics-state source and are re-applied only when set.
     */
    private void applyDefaults(TextState destination, GraphicsState2 source) {
        // The processor is put into update mode for the whole merge and released in the finally
        // block, so endUpdate runs even if a setter throws.
        this.physicalLock.beginUpdate();

        try {
            if (destination.isFontSet()) {
                // An explicitly set but null font is replaced by the TextStamp default before
                // setFont registers it with the page.
                if (destination.getFontValue() == null) {
                    destination.setFontValue(TextStamp.getDefaultFont());
                }

                this.setFont(destination.getFontValue());
            } else {
                // An unset font is wrapped from the graphics-state font object using the document
                // resources, falling back to TextStamp's default when there is none. The field is
                // written directly, so no page registration happens on this path.
                this.setFontValue(source.getFont() != null ? new Font(this.physicalPage.getDocument().getResources(), source.getFont()) : TextStamp.getDefaultFont());
                this.setFontSet(true);
            }

            if (destination.isFontSizeSet()) {
                this.setFontSize(destination.getFontSizeValue());
            } else {
                // A graphics-state size whose magnitude is at most 1e-6 counts as missing. A size
                // of 0 becomes TextStamp's default, while 12, or even -12, is kept as is.
                this.setFontSizeValue(MathHelper.abs(source.getFontSize()) > 1.0E-6D ? source.getFontSize() : TextStamp.getDefaultFontSize());
                this.setFontSizeSet(true);
            }

            if (destination.isCharacterSpacingSet()) {
                this.setCharacterSpacing(destination.getCharacterSpacingValue());
            } else {
                this.setCharacterSpacingValue(source.getCharacterSpacing());
                this.setCharacterSpacingSet(true);
            }

            if (destination.isForegroundColorSet()) {
                this.setForegroundColor(destination.foregroundColor);
            } else {
                // Colours are converted from the PDF colour space with toColor; unrecognised
                // spaces become the Color2 default colour.
                this.foregroundColor = toColor(source.getFillColor());
                this.setForegroundColorSet(true);
            }

            if (destination.isStrokingColorSet()) {
                this.setStrokingColor(destination.strokingColor);
            } else {
                this.strokingColor = toColor(source.getStrokeColor());
                this.setStrokingColorSet(true);
            }

            if (destination.isLineSpacingSet()) {
                this.setLineSpacing(destination.getLineSpacingValue());
            }

            if (destination.isHorizontalScalingSet()) {
                this.setHorizontalScaling(destination.horizontalScaling);
            } else {
                this.horizontalScaling = source.getHorizontalScaling();
                this.setHorizontalScalingSet(true);
            }

            if (destination.isTextMatrixSet()) {
                this.applyMatrix(destination.getTextMatrix());
            } else {
                // A new Matrix is built from the graphics state's elements instead of storing the
                // graphics state's matrix object.
                this.setTextMatrixValue(new Matrix(source.getTextMatrix().getElements()));
                this.setTextMatrixSet(true);
            }

            if (destination.isWordSpacingSet()) {
                this.setWordSpacing(destination.getWordSpacingValue());
            } else {
                this.setWordSpacingValue(source.getWordSpacing());
                this.setWordSpacingSet(true);
            }

            if (destination.isFontStyleSet()) {
                this.setFontStyle(destination.getFontStyleValue());
            }

            if (destination.isBackgroundColorSet()) {
                this.setBackgroundColor(destination.getBackgroundColorValue());
            }

            if (destination.isUnderlineSet()) {
                this.setUnderline(destination.getUnderlineValue());
            }

            if (destination.isStrikeoutSet()) {
                this.setStrikeOut(destination.getStrikeOutValue());
            }

            // Invisible and rendering mode are resolved together. With source mode 3, invisible
            // becomes true and both set bits turn on, so the next block sees rendering mode as set
            // and calls setRenderingMode(3), which writes through. With source mode 0, invisible
            // is false, neither bit is set and mode 0 is stored. With source mode 1, invisible is
            // false, and mode 1 is stored with its bit set.
            if (destination.isInvisibleSet()) {
                this.setInvisible(destination.isInvisibleValue());
            } else {
                this.setInvisibleValue(source.getRenderingMode() == 3);
                if (this.isInvisibleValue()) {
                    this.setInvisibleSet(true);
                    this.setRenderingModeSet(true);
                    this.setRenderingModeValue(source.getRenderingMode());
                }
            }

            if (destination.isRenderingModeSet()) {
                this.setRenderingMode(destination.getRenderingModeValue());
            } else {
                this.setRenderingModeValue(source.getRenderingMode());
                if (this.getRenderingModeValue() != 0) {
                    this.setRenderingModeSet(true);
                    if (this.getRenderingModeValue() == 3) {
                        this.setInvisibleSet(true);
                    }
                }
            }

            if (destination.isSubSuperscriptSet()) {
                // scriptScaled is copied before the script setters run, so a size already shrunk
                // for sub- or superscript is not shrunk again.
                this.scriptScaled = destination.scriptScaled;
                this.setSuperscript(destination.isSuperscript());
                this.setSubscript(destination.isSubscript());
            }

            if (destination.isStateDirty() && destination.getWidthOverrides() != null) {
                this.markStateDirty(true);
                // Overrides are copied into a new dictionary, and setWidthOverrides turns dirty
                // back on because the map is non-null.
                this.setWidthOverrides(new Dictionary2<Integer, Double>(destination.getWidthOverrides()));
            }

        } finally {
            this.physicalLock.endUpdate();
        }
    }

    /**
     * Overlays the explicitly set properties of value onto this state; properties set in neither
     * source are left untouched. Attached states use copyFrom. Detached states take one of two
     * routes. For a TextFragmentState whose fragment has segments, each property comes from value
     * when set there, otherwise from the fallback segment state when set there. For anything else,
     * only value's set properties are applied, plus offsets and script position.
     */
    public void applyChangesFrom(TextState value) {
        if (this.getStateMode() == 1) {
            this.copyFrom(value);
        } else {
            // A null cast result, or a fragment with no segments, sends value to the plain route
            // below.
            TextFragmentState state = TypeHelper.safeCast(value, TextFragmentState.class);
            if (state != null && state.getTextFragment().getSegments().size() > 0) {
                // The fallback state is read from the segment at get_Item(1) of the fragment's
                // segment collection.
                TextState baseSegmentState = state.getTextFragment().getSegments().get_Item(1).getTextState();
                // In this route value's own setting wins. Example: if value has only font size set
                // and the fallback segment has font and size set, the result takes value's size
                // and the segment's font.
                if (value.isFontSet()) {
                    this.setFont(value.getFontValue());
                } else if (baseSegmentState.isFontSet()) {
                    this.setFont(baseSegmentState.getFontValue());
                }

                if (value.isFontSizeSet()) {
                    this.setFontSize(value.getFontSizeValue());
                } else if (baseSegmentState.isFontSizeSet()) {
                    this.setFontSize(baseSegmentState.getFontSize());
                }

                if (value.isCharacterSpacingSet()) {
                    this.setCharacterSpacing(value.getCharacterSpacingValue());
                } else if (baseSegmentState.isCharacterSpacingSet()) {
                    this.setCharacterSpacing(baseSegmentState.getCharacterSpacing());
                }

                if (value.isForegroundColorSet()) {
                    this.setForegroundColor(value.foregroundColor);
                } else if (baseSegmentState.isForegroundColorSet()) {
                    this.setForegroundColor(baseSegmentState.getForegroundColor());
                }

                if (value.isStrokingColorSet()) {
                    this.setStrokingColor(value.strokingColor);
                } else if (baseSegmentState.isStrokingColorSet()) {
                    this.setStrokingColor(baseSegmentState.getStrokingColor());
                }

                if (value.isLineSpacingSet()) {
                    this.setLineSpacing(value.getLineSpacingValue());
                } else if (baseSegmentState.isLineSpacingSet()) {
                    this.setLineSpacing(baseSegmentState.getLineSpacing());
                }

                if (value.isHorizontalScalingSet()) {
                    this.setHorizontalScaling(value.horizontalScaling);
                } else if (baseSegmentState.isHorizontalScalingSet()) {
                    this.setHorizontalScaling(baseSegmentState.getHorizontalScaling());
                }

                if (value.isTextMatrixSet()) {
                    this.applyMatrix(value.getTextMatrix());
                } else if (baseSegmentState.isTextMatrixSet()) {
                    this.applyMatrix(baseSegmentState.getMatrix());
                }

                if (value.isWordSpacingSet()) {
                    this.setWordSpacing(value.getWordSpacingValue());
                } else if (baseSegmentState.isWordSpacingSet()) {
                    this.setWordSpacing(baseSegmentState.getWordSpacing());
                }

                if (value.isFontStyleSet()) {
                    this.setFontStyle(value.getFontStyleValue());
                } else if (baseSegmentState.isFontStyleSet()) {
                    this.setFontStyle(baseSegmentState.getFontStyleValue());
                }

                if (value.isBackgroundColorSet()) {
                    this.setBackgroundColor(value.getBackgroundColorValue());
                } else if (baseSegmentState.isBackgroundColorSet()) {
                    this.setBackgroundColor(baseSegmentState.getBackgroundColorValue());
                }

                if (value.isUnderlineSet()) {
                    this.setUnderline(value.getUnderlineValue());
                } else if (baseSegmentState.isUnderlineSet()) {
                    this.setUnderline(baseSegmentState.getUnderlineValue());
                }

                if (value.isStrikeoutSet()) {
                    this.setStrikeOut(value.getStrikeOutValue());
                } else if (baseSegmentState.isStrikeoutSet()) {
                    this.setStrikeOut(baseSegmentState.getStrikeOut());
                }

                if (value.isInvisibleSet()) {
                    this.setInvisible(value.isInvisibleValue());
                } else if (baseSegmentState.isInvisibleSet()) {
                    this.setInvisible(baseSegmentState.isInvisibleValue());
                }

                if (value.isRenderingModeSet()) {
                    this.setRenderingMode(value.getRenderingModeValue());
                } else if (baseSegmentState.isRenderingModeSet()) {
                    this.setRenderingMode(baseSegmentState.getRenderingMode());
                }

                if (value.isHorizontalAlignmentSet()) {
                    this.setHorizontalAlignment(value.horizontalAlignment);
                } else if (baseSegmentState.isHorizontalAlignmentSet()) {
                    this.setHorizontalAlignment(baseSegmentState.horizontalAlignment);
                }

                if (value.isVerticalAlignmentSet()) {
                    this.setVerticalAlignment(value.verticalAlignment);
                } else if (baseSegmentState.isVerticalAlignmentSet()) {
                    this.setVerticalAlignment(baseSegmentState.verticalAlignment);
                }
            } else {
                if (value.isFontSet()) {
                    this.setFont(value.getFontValue());
                }

                if (value.isFontSizeSet()) {
                    this.setFontSize(value.getFontSizeValue());
                }

                if (value.isCharacterSpacingSet()) {
                    this.setCharacterSpacing(value.getCharacterSpacingValue());
                }

                if (value.isForegroundColorSet()) {
                    this.setForegroundColor(value.foregroundColor);
                }

                if (value.isStrokingColorSet()) {
                    this.setStrokingColor(value.strokingColor);
                }

                if (value.isLineSpacingSet()) {
                    this.setLineSpacing(value.getLineSpacingValue());
                }

                if (value.isHorizontalScalingSet()) {
                    this.setHorizontalScaling(value.horizontalScaling);
                }

                if (value.isTextMatrixSet()) {
                    this.applyMatrix(value.getTextMatrix());
                }

                if (value.isWordSpacingSet()) {
                    this.setWordSpacing(value.getWordSpacingValue());
                }

                if (value.isFontStyleSet()) {
                    this.setFontStyle(value.getFontStyleValue());
                }

                if (value.isBackgroundColorSet()) {
                    this.setBackgroundColor(value.getBackgroundColorValue());
                }

                if (value.isUnderlineSet()) {
                    this.setUnderline(value.getUnderlineValue());
                }

                if (value.isStrikeoutSet()) {
                    this.setStrikeOut(value.getStrikeOutValue());
                }

                if (value.isInvisibleSet()) {
                    this.setInvisible(value.isInvisibleValue());
                }

                if (value.isRenderingModeSet()) {
                    this.setRenderingMode(value.getRenderingModeValue());
                }

                if (value.isHorizontalAlignmentSet()) {
                    this.setHorizontalAlignment(value.horizontalAlignment);
                }

                if (value.isVerticalAlignmentSet()) {
                    this.setVerticalAlignment(value.verticalAlignment);
                }

                // Offsets are adopted only while this state's own offset is effectively zero: X
                // uses a 0.001 threshold and Y a coarser 0.1. With own offsetX 0 and incoming 5.2
                // the result is 5.2, but an own 3.0 keeps 3.0; an incoming offsetY of 0.05 is
                // ignored.
                if (MathHelper.abs(this.getOffsetX()) < 0.001D && MathHelper.abs(value.getOffsetX()) > 0.001D) {
                    this.setOffsetX(value.getOffsetX());
                }

                if (MathHelper.abs(this.getOffsetY()) < 0.1D && MathHelper.abs(value.getOffsetY()) > 0.1D) {
                    this.setOffsetY(value.getOffsetY());
                    // defaultRenderingMode travels with offsetY and is copied only when offsetY
                    // is.
                    this.setDefaultRenderingMode(value.getDefaultRenderingMode());
                }

                if (value.isSubSuperscriptSet()) {
                    this.scriptScaled = value.scriptScaled;
                    this.setSuperscript(value.isSuperscript());
                    this.setSubscript(value.isSubscript());
                }
            }

            // Width overrides are copied in both detached routes, each time into a new dictionary.
            if (value.isStateDirty() && value.getWidthOverrides() != null) {
                this.markStateDirty(true);
                this.setWidthOverrides(new Dictionary2<Integer, Double>(value.getWidthOverrides()));
            }

        }
    }

    /**
     * Used for attached states. Font, size, character spacing, foreground colour, scaling, matrix
     * and word spacing are copied unconditionally through other's public getters, which read
     * other's physical state if other is attached. The remaining properties are copied only when
     * set on other. Line spacing, stroking colour and alignment are not copied by this method.
     */
    private void copyFrom(TextState other) {
        this.setFont(other.getFont());
        this.setFontSize(other.getFontSize());
        this.setCharacterSpacing(other.getCharacterSpacing());
        this.setForegroundColor(other.getForegroundColor());
        this.setHorizontalScaling(other.getHorizontalScaling());
        this.applyMatrix(other.getMatrix());
        this.setWordSpacing(other.getWordSpacing());
        if (other.isFontStyleSet()) {
            this.setFontStyle(other.getFontStyleValue());
        }

        if (other.isBackgroundColorSet()) {
            this.setBackgroundColor(other.getBackgroundColorValue());
        }

        if (other.isUnderlineSet()) {
            this.setUnderline(other.getUnderlineValue());
        }

        if (other.isStrikeoutSet()) {
            this.setStrikeOut(other.getStrikeOutValue());
        }

        if (other.isInvisibleSet()) {
            this.setInvisible(other.isInvisibleValue());
        }

        if (other.isRenderingModeSet()) {
            this.setRenderingMode(other.getRenderingModeValue());
        }

        if (other.isSubSuperscriptSet()) {
            this.scriptScaled = other.scriptScaled;
            this.setSuperscript(other.isSuperscript());
            this.setSubscript(other.isSubscript());
        }

        if (other.isStateDirty() && other.getWidthOverrides() != null) {
            this.markStateDirty(true);
            this.setWidthOverrides(new Dictionary2<Integer, Double>(other.getWidthOverrides()));
        }

    }

    /**
     * Re-runs the setters of whichever decorations are explicitly set. An attached page thus
     * receives the background, underline and strikeout calls again after a size, font, scaling or
     * script change; a detached state just rewrites the same values.
     */
    private void applyDecorations() {
        if (this.isBackgroundColorSet()) {
            this.setBackgroundColor(this.getBackgroundColorValue());
        }

        if (this.isUnderlineSet()) {
            this.setUnderline(this.getUnderlineValue());
        }

        if (this.isStrikeoutSet()) {
            this.setStrikeOut(this.getStrikeOutValue());
        }

    }

    /**
     * Dispatches on the runtime type of the PDF colour (RGB ColorValue, CMYK or DeviceGray); any
     * other colour space yields the Color2 default colour.
     */
    private static Color toColor(ColorSpace2 name) {
        if (name instanceof ColorValue) {
            return toColor((ColorValue) name);
        } else if (name instanceof CmykColor) {
            return toColor((CmykColor) name);
        } else {
            return name instanceof DeviceGrayColorSpace ? toColor((DeviceGrayColorSpace) name) : Color.fromArgb(Color2.getDefaultColor().toArgb());
        }
    }

    /**
     * Pattern colours become a page pattern colour positioned by location; other colours are
     * converted by component count through convertColorSpace. Requires the attached page.
     */
    ColorSpace2 toPhysicalColor(Color color, Rectangle location) {
        return color.getPatternColorSpace() != null ? this.physicalPage.createPatternColor(color.getPatternColorSpace(), location) : convertColorSpace(this.physicalState.getFillColor(), color);
    }

    static ColorSpace2 convertColorSpace(ColorSpace2 baseColorSpace, Color color) {
        return toPdfColor(color);
    }

    static ColorSpace2 toPdfColor(Color color) {
        // The component count picks the target space: 1 gives gray, 3 RGB and 4 CMYK. Any other
        // count, e.g. 2, falls back to RGB black (0,0,0).
        if (SystemArray.fromArray(color.getData()).getLength() == 1) {
            return toGrayColor(color);
        } else if (SystemArray.fromArray(color.getData()).getLength() == 3) {
            return toRgbColor(color);
        } else if (SystemArray.fromArray(color.getData()).getLength() == 4) {
            return toCmykColor(color);
        } else {
            return new ColorValue(0.0D, 0.0D, 0.0D);
        }
    }

    static ColorValue toRgbColor(Color color) {
        // The colour is converted to RGB first, so the three components read below are RGB values
        // whatever the source space.
        Color rgb = color.toRgb();
        return new ColorValue(rgb.getData()[0], rgb.getData()[1], rgb.getData()[2]);
    }

    static Color toColor(ColorValue color) {
        return Color.fromRgb(color.getRed(), color.getGreen(), color.getBlue());
    }

    static DeviceGrayColorSpace toGrayColor(Color colorObj) {
        // Takes the single component of the colour's gray conversion.
        return new DeviceGrayColorSpace(colorObj.toGray().getData()[0]);
    }

    static Color toColor(DeviceGrayColorSpace grayColor) {
        return Color.fromGray(grayColor.getGray());
    }

    static CmykColor toCmykColor(Color colorObj) {
        // The colour is converted to CMYK first, and its four components become cyan, magenta,
        // yellow and black in that order.
        Color color = colorObj.toCmyk();
        return new CmykColor(color.getData()[0], color.getData()[1], color.getData()[2], color.getData()[3]);
    }

    static Color toColor(CmykColor cmyk) {
        return Color.fromCmyk(cmyk.getCyan(), cmyk.getMagenta(), cmyk.getYellow(), cmyk.getBlack());
    }

    /**
     * Builds a detached state (stateMode keeps its default 0) whose background, foreground, font
     * style, font and size are all marked as set. Order matters: setFontStyle runs while the font
     * is still null, so getFont returns null and it only records the style; setFont then stores
     * the given font.
     */
    TextState(Color backgroundColor, Color foregroundColor, int fontStyle, Font font, float size) {
        // Each anonymous Delegate2 initializer assigns the matching handler field as a side
        // effect, so the handlers exist as soon as their holders are built.
        this.primaryListeners = new Delegate2<EventHandler2>() {
            {
                TextState.this.primaryListener = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 args) {
                        Iterator iterator = TextState.this.secondaryListeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 listener = (EventHandler2) iterator.next();
                            listener.invoke(sender, args);
                        }

                    }
                };
            }
        };
        this.secondaryListeners = new Delegate2<EventHandler2>() {
            {
                TextState.this.secondaryListener = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 args) {
                        Iterator iterator = TextState.this.secondaryListeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 listener = (EventHandler2) iterator.next();
                            listener.invoke(sender, args);
                        }

                    }
                };
            }
        };
        // Defaults shared by every constructor: no set bits, zero offsets, default rendering mode
        // 3, one line, and bottom/left alignment.
        this.flags = 0;
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.defaultRenderingMode = 3;
        this.lineCount = 1;
        this.verticalAlignment = VerticalAlignment.Bottom;
        this.horizontalAlignment = HorizontalAlignment.Left;
        this.setBackgroundColor(backgroundColor);
        this.setForegroundColor(foregroundColor);
        this.setFontStyle(fontStyle);
        this.setFont(font);
        this.setFontSize(size);
    }

    /**
     * Same as the constructor above, except that the java.awt colours are first converted through
     * Color.fromRgb.
     */
    TextState(java.awt.Color backgroundColor, java.awt.Color foregroundColor, int fontStyle, Font font, float size) {
        this.primaryListeners = new Delegate2<EventHandler2>() {
            {
                TextState.this.primaryListener = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 args) {
                        Iterator iterator = TextState.this.secondaryListeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 listener = (EventHandler2) iterator.next();
                            listener.invoke(sender, args);
                        }

                    }
                };
            }
        };
        this.secondaryListeners = new Delegate2<EventHandler2>() {
            {
                TextState.this.secondaryListener = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 args) {
                        Iterator iterator = TextState.this.secondaryListeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 listener = (EventHandler2) iterator.next();
                            listener.invoke(sender, args);
                        }

                    }
                };
            }
        };
        this.flags = 0;
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.defaultRenderingMode = 3;
        this.lineCount = 1;
        this.verticalAlignment = VerticalAlignment.Bottom;
        this.horizontalAlignment = HorizontalAlignment.Left;
        this.setBackgroundColor(Color.fromRgb(backgroundColor));
        this.setForegroundColor(Color.fromRgb(foregroundColor));
        this.setFontStyle(fontStyle);
        this.setFont(font);
        this.setFontSize(size);
    }

    Matrix getMatrix() {
        return this.getTextMatrix();
    }

    /**
     * Stores the matrix and marks it set. When attached, the segment is committed and the six
     * elements a to f are sent to the page; the field is written again only when the page reports
     * it accepted them.
     */
    void applyMatrix(Matrix matrix) {
        this.setTextMatrixSet(true);
        this.setTextMatrixValue(matrix);
        if (this.getStateMode() == 1) {
            this.textSegment.commit();
            if (this.physicalPage.setTextMatrix(new double[]{matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), matrix.getE(), matrix.getF()})) {
                this.setTextMatrixValue(matrix);
            }
        }

    }

    public float getCharacterSpacing() {
        return this.getCharacterSpacingValue();
    }

    /**
     * When detached, only the field and its bit change. When attached, the owning segment is
     * committed first and the value then written to its physical segment, the same
     * commit-then-write order the other attached setters use. The width cache is cleared in both
     * cases because measureString adds spacing per character.
     */
    public void setCharacterSpacing(float value) {
        this.setCharacterSpacingSet(true);
        this.setCharacterSpacingValue(value);
        if (this.getStateMode() == 1) {
            this.textSegment.commit();
            this.setCharacterSpacingValue(value);
            this.textSegment.getPhysicalSegment().setCharacterSpacing(value);
        }

        this.clearWidthCache();
    }

    public float getLineSpacing() {
        return this.getLineSpacingValue();
    }

    /**
     * Line spacing has no physical counterpart here; it only updates the field and its bit.
     */
    public void setLineSpacing(float value) {
        this.setLineSpacingSet(true);
        this.setLineSpacingValue(value);
    }

    public float getHorizontalScaling() {
        return this.horizontalScaling;
    }

    /**
     * Besides writing through when attached, a scaling change re-applies decorations, empties the
     * width cache and notifies secondaryListener.
     */
    public void setHorizontalScaling(float value) {
        this.setHorizontalScalingSet(true);
        this.horizontalScaling = value;
        if (this.getStateMode() == 1) {
            this.textSegment.commit();
            this.textSegment.getPhysicalSegment().setHorizontalScaling(value);
            this.horizontalScaling = value;
        }

        this.applyDecorations();
        this.clearWidthCache();
        if (this.secondaryListener != null) {
            this.secondaryListener.invoke(this, EventArgs2.Empty);
        }

    }

    public boolean isSubscript() {
        return this.subscript;
    }

    /**
     * Turning subscript on first turns superscript off, then shrinks the size by 0.583 unless it
     * is already shrunk: 12 becomes 6.996. Turning it off while superscript is also off divides
     * back: 6.996 / 0.583 = 12. Sizes with magnitude below 0.01 are left alone. When switching
     * from superscript, setSuperscript(false) restores 12 and this call shrinks it to 6.996 again,
     * so the size ends where it was.
     */
    public void setSubscript(boolean value) {
        this.setSubSuperscriptSet(true);
        if (value) {
            this.setSuperscript(false);
        }

        this.subscript = value;
        if (value && !this.scriptScaled && MathHelper.abs(this.getFontSize()) >= 0.01D) {
            // Rescaling goes through setFontSize, so each rescale also writes through when
            // attached, re-applies decorations and notifies secondaryListener.
            this.setFontSize((float) (this.getFontSize() * 0.583D));
            this.scriptScaled = true;
        }

        if (!value && !this.isSuperscript() && this.scriptScaled && MathHelper.abs(this.getFontSize()) >= 0.01D) {
            this.setFontSize((float) (this.getFontSize() / 0.583D));
            this.scriptScaled = false;
        }

        if (this.getStateMode() == 1) {
            this.textSegment.commit();
            this.textSegment.getPhysicalSegment().setSubscript(value);
        }

        this.applyDecorations();
        this.clearWidthCache();
    }

    public boolean isSuperscript() {
        return this.superscript;
    }

    /**
     * Mirror of setSubscript with the roles swapped. The mutual calls cannot loop, because each
     * calls the other only with false, and that call makes no further one.
     */
    public void setSuperscript(boolean value) {
        this.setSubSuperscriptSet(true);
        if (value) {
            this.setSubscript(false);
        }

        this.superscript = value;
        if (value && !this.scriptScaled && MathHelper.abs(this.getFontSize()) >= 0.01D) {
            this.setFontSize((float) (this.getFontSize() * 0.583D));
            this.scriptScaled = true;
        }

        if (!value && !this.isSubscript() && this.scriptScaled && MathHelper.abs(this.getFontSize()) >= 0.01D) {
            this.setFontSize((float) (this.getFontSize() / 0.583D));
            this.scriptScaled = false;
        }

        if (this.getStateMode() == 1) {
            this.textSegment.commit();
            this.textSegment.getPhysicalSegment().setSuperscript(value);
        }

        this.applyDecorations();
        this.clearWidthCache();
    }

    /**
     * measureString creates the cache dictionary lazily, so null simply means nothing has been
     * measured yet.
     */
    private void clearWidthCache() {
        if (this.widthCache != null) {
            this.widthCache.clear();
        }

    }

    public float getWordSpacing() {
        return this.getWordSpacingValue();
    }

    /**
     * Commits the segment before writing through, like the other setters. measureString does not
     * use word spacing, so the width cache is left as it is.
     */
    public void setWordSpacing(float value) {
        this.setWordSpacingSet(true);
        this.setWordSpacingValue(value);
        if (this.getStateMode() == 1) {
            this.textSegment.commit();
            this.setWordSpacingValue(value);
            this.textSegment.getPhysicalSegment().setWordSpacing(this.getWordSpacingValue());
        }

    }

    /**
     * When no value was set and the stored flag is false, an attached state asks the physical
     * segment and stores the answer without marking it set, so the set bit still reports it as
     * unset.
     */
    public boolean isInvisible() {
        if (!this.isInvisibleValue() && !this.isInvisibleSet() && this.getStateMode() == 1) {
            this.setInvisibleValue(this.textSegment.getPhysicalSegment().isInvisible());
            return this.isInvisibleValue();
        } else {
            return this.isInvisibleValue();
        }
    }

    /**
     * Invisible maps to rendering mode 3 and visible to 0, so setInvisible(false) replaces any
     * other mode, e.g. 1, with 0. The physical segment is written only when its current mode
     * differs.
     */
    public void setInvisible(boolean value) {
        this.setInvisibleSet(true);
        this.setInvisibleValue(value);
        this.setRenderingModeSet(true);
        this.setRenderingModeValue(value ? 3 : 0);
        if (this.getStateMode() == 1) {
            this.textSegment.commit();
            this.setInvisibleValue(value);
            if (this.textSegment.getPhysicalSegment().getGraphicsState().getRenderingMode() != this.getRenderingModeValue()) {
                this.textSegment.getPhysicalSegment().setRenderingMode(this.isInvisibleValue() ? 3 : 0);
            }
        }

    }

    /**
     * When attached, the graphics state is authoritative and the stored value is ignored.
     */
    public int getRenderingMode() {
        return this.getStateMode() == 1 ? this.physicalState.getRenderingMode() : this.getRenderingModeValue();
    }

    /**
     * Mode 3 also marks the text invisible; any other mode marks it visible and clears
     * invisibleSet. When attached, the commit and write happen only if the physical mode differs,
     * so an unchanged mode leaves the segment uncommitted.
     */
    public void setRenderingMode(int value) {
        this.setRenderingModeSet(true);
        this.setRenderingModeValue(value);
        if (value == 3) {
            this.setInvisibleSet(true);
            this.setInvisibleValue(true);
        } else {
            this.setInvisibleSet(false);
            this.setInvisibleValue(false);
        }

        if (this.getStateMode() == 1) {
            this.setRenderingModeValue(value);
            if (this.textSegment.getPhysicalSegment().getGraphicsState().getRenderingMode() != this.getRenderingModeValue()) {
                this.textSegment.commit();
                this.textSegment.getPhysicalSegment().setRenderingMode(value);
            }
        }

    }

    boolean isStateDirty() {
        return this.isFontStateDirty();
    }

    void markStateDirty(boolean flag) {
        this.setFontStateDirty(flag);
    }

    Dictionary2<Integer, Double> getWidthOverrides() {
        return this.getWidthMap();
    }

    /**
     * Dirty follows whether a map is present: passing null turns it off.
     */
    void setWidthOverrides(Dictionary2<Integer, Double> widthOverrides) {
        this.setWidthMap(widthOverrides);
        this.setFontStateDirty(this.getWidthMap() != null);
    }

    /**
     * When attached, the physical font state is authoritative; after sub/superscript scaling this
     * returns the scaled size.
     */
    public float getFontSize() {
        if (this.getStateMode() == 1) {
            return this.physicalFontState.getFontSize();
        } else {
            return this.getFontSizeValue();
        }
    }

    /**
     * Brackets setFontSize with the page processor's beginUpdate and endUpdate, as applyDefaults
     * does. It dereferences physicalPage, so it is for attached states.
     */
    public void setFontSizeSuppressedUpdate(float value) {
        this.physicalPage.getProcessor().beginUpdate();
        this.setFontSize(value);
        this.physicalPage.getProcessor().endUpdate();
    }

    /**
     * When attached, the new size is put into the physical font state and pushed to the page. In
     * both modes, decorations are then re-applied, secondaryListener is notified and the width
     * cache is emptied.
     */
    public void setFontSize(float value) {
        this.setFontSizeSet(true);
        this.setFontSizeValue(value);
        if (this.getStateMode() == 1) {
            this.textSegment.commit();
            this.physicalFontState.setFontSize(value);
            this.updatePhysicalFontSize();
        }

        this.applyDecorations();
        if (this.secondaryListener != null) {
            this.secondaryListener.invoke(this, EventArgs2.Empty);
        }

        this.clearWidthCache();
    }

    /**
     * Height is ascent minus descent at the current size. When attached, both are first mapped
     * through the graphics-state transform with x = 0 and their y results used; with an identity
     * transform, ascent 8 and descent -2 give 10. When detached, the font metrics are used
     * untransformed.
     */
    public float getTextHeight() {
        if (this.getStateMode() == 1) {
            double[] descentX = new double[]{0.0D};
            double[] descentY = new double[]{0.0D};
            this.physicalPage.getGraphicsState().getTransform().transformPoint(descentX[0], this.physicalPage.getGraphicsState().getFont().getDescent(this.getFontSize()), descentX, descentY);
            double descentXValue = descentX[0];
            double descent = descentY[0];
            double[] ascentX = new double[]{0.0D};
            double[] ascentY = new double[]{0.0D};
            this.physicalPage.getGraphicsState().getTransform().transformPoint(ascentX[0], this.physicalPage.getGraphicsState().getFont().getAscent(this.getFontSize()), ascentX, ascentY);
            double ascentXValue = ascentX[0];
            double ascent = ascentY[0];
            // for text rotated by 90 degrees the height lies along the x axis
            if (this.physicalPage.getGraphicsState().getTransform().getScaleX() > -0.001D && this.physicalPage.getGraphicsState().getTransform().getScaleX() < 0.001D && this.physicalPage.getGraphicsState().getTransform().getScaleY() > -0.001D && this.physicalPage.getGraphicsState().getTransform().getScaleY() < 0.001D) {
                descent = descentXValue;
                ascent = ascentXValue;
            }

            return (float) (-descent + ascent);
        } else {
            return (float) (-this.getFont().getIFont().getMetrics().getDescent(this.getFontSize()) + this.getFont().getIFont().getMetrics().getAscent(this.getFontSize()));
        }
    }

    /**
     * When attached, if the graphics state's font object is a different instance from the one this
     * Font wraps, the Font is re-pointed at it before returning, so getFont reflects font changes
     * made in the content.
     */
    public Font getFont() {
        if (this.getStateMode() == 1 && this.physicalState.getFont() != this.getFontValue().getFontObject()) {
            this.getFontValue().setFontObject(this.physicalPage.getDocument(), this.physicalState.getFont());
        }

        return this.getFontValue();
    }

    public void setFontSuppressedUpdate(Font value) {
        this.physicalPage.getProcessor().beginUpdate();
        this.setFont(value);
        this.physicalPage.getProcessor().endUpdate();
    }

    /**
     * When attached, the font is registered with the page before use. An IPdfFont with a usable
     * base font is registered through that base font, together with the segment text and its
     * no-character action; other IPdfFonts are registered directly with the text. If that yields
     * nothing, or there is no IPdfFont, the IFont is registered instead.
     */
    public void setFont(Font value) {
        this.setFontSet(true);
        this.setFontValue(value);
        if (this.getStateMode() == 1) {
            this.textSegment.commit();
            FontObject pFont = null;
            if (value.getIPdfFont() != null) {
                if (value.getIPdfFont().getBaseFont() != null && value.getIPdfFont().canUseBaseFont()) {
                    pFont = this.physicalPage.registerFont(value.getIPdfFont().getBaseFont(), value.isEmbedded(), value.isSubset(), this.textSegment.getText(), this.textSegment.getNoCharacterAction(), value.getIPdfFont(), value);
                } else {
                    pFont = this.physicalPage.registerFont(value.getIPdfFont(), this.textSegment.getText());
                }
            }

            if (pFont == null) {
                pFont = this.physicalPage.registerFont(value.getIFont(), value.isEmbedded(), value.isSubset(), this.textSegment.getText(), this.textSegment.getNoCharacterAction(), null, value);
            }

            // The stored Font is re-pointed at the registered object when it has no IPdfFont or
            // when the font ids differ.
            if (pFont != null && (this.getFontValue().getIPdfFont() == null || this.getFontValue().getIPdfFont().getFontId() != pFont.getFontId())) {
                this.getFontValue().setFontObject(this.physicalPage.getDocument(), pFont);
            }

            // When the registered font's underlying font is not the requested IFont, the segment's
            // text is assigned again so the segment processes it against the registered font.
            if (value.getIFont() != pFont.getUnderlyingFont()) {
                this.textSegment.setText(this.textSegment.getText());
            }
        }

        // In both modes, decorations are re-applied, primaryListener is notified and the width
        // cache is emptied.
        this.applyDecorations();
        if (this.primaryListener != null) {
            this.primaryListener.invoke(this, EventArgs2.Empty);
        }

        this.clearWidthCache();
    }

    /**
     * When attached, assigns the segment's text to itself so the segment processes it again.
     */
    private void onFragmentChanged(Object sender, EventArgs2 e) {
        if (this.getStateMode() == 1) {
            this.textSegment.setText(this.textSegment.getText());
        }

    }

    /**
     * When attached, the value is refreshed from the graphics-state fill colour. In rendering mode
     * 1 with a line width above one tenth of the font size, the stroking colour is reported
     * instead; e.g. font size 12 and line width 2 (above 1.2).
     */
    public Color getForegroundColor() {
        if (this.getStateMode() == 1) {
            this.foregroundColor = toColor(this.physicalState.getFillColor());
            if (this.physicalState.getRenderingMode() == 1 && this.physicalState.getLineWidth() > this.physicalState.getFontSize() / 10.0F) {
                this.foregroundColor = this.getStrokingColor();
            }
        }

        return this.foregroundColor;
    }

    public void setForegroundColor(Color value) {
        this.applyForegroundColor(value, null);
    }

    /**
     * When attached, converts the graphics-state stroke colour; when detached, returns the stored
     * field.
     */
    public Color getStrokingColor() {
        return this.getStateMode() == 1 ? toColor(this.physicalState.getStrokeColor()) : this.strokingColor;
    }

    public void setStrokingColor(Color value) {
        this.applyStrokingColor(value, null);
    }

    /**
     * Stores the colour and marks it set. When attached, the segment is committed only if it does
     * not span the whole text run: for a run Hello of length 5, a segment 0..4 writes directly,
     * while 0..2 is committed first. location positions pattern colours; setForegroundColor passes
     * null.
     */
    void applyForegroundColor(Color value, Rectangle location) {
        this.setForegroundColorSet(true);
        this.foregroundColor = value;
        if (this.getStateMode() == 1) {
            if (this.textSegment.getStartCharIndex() != 0 || this.textSegment.getEndCharIndex() != this.physicalPage.getTextRun().getText().length() - 1) {
                this.textSegment.commit();
            }

            this.physicalPage.setFillColor(this.toPhysicalColor(value, location));
            this.foregroundColor = value;
        }

    }

    /**
     * Same rules as applyForegroundColor, applied to the stroke colour and the page's stroke
     * colour.
     */
    void applyStrokingColor(Color value, Rectangle location) {
        this.setStrokingColorSet(true);
        this.strokingColor = value;
        if (this.getStateMode() == 1) {
            if (this.textSegment.getStartCharIndex() != 0 || this.textSegment.getEndCharIndex() != this.physicalPage.getTextRun().getText().length() - 1) {
                this.textSegment.commit();
            }

            this.physicalPage.setStrokeColor(this.toPhysicalColor(value, location));
            this.strokingColor = value;
        }

    }

    /**
     * An explicit setting wins. Otherwise, when attached and the edit options ask for source
     * underline, the page's operators from the processor's current index are searched for an
     * underline. Finding one stores true without marking it set; a miss leaves the stored value
     * unchanged.
     */
    public boolean isUnderline() {
        if (this.getStateMode() == 1) {
            if (this.isUnderlineSet()) {
                return this.getUnderlineValue();
            }

            if (this.textSegment != null && this.textSegment.getTextEditOptions() != null && this.textSegment.getTextEditOptions().getToAttemptGetUnderlineFromSource() && this.physicalPage != null) {
                GenericList blocks = this.physicalPage.collectOperators(this.physicalLock.getCurrentIndex(), false);
                if (this.physicalPage.findUnderline(blocks) != null) {
                    this.setUnderlineValue(true);
                }
            }
        }

        return this.getUnderlineValue();
    }

    /**
     * Turning underline off clears the set bit, so later isUnderline calls may detect an underline
     * from the source again; turning it on sets the bit. When attached, both paths commit the
     * segment and, if the options ask, first adopt an underline rectangle from the source before
     * removing or setting the underline.
     */
    public void setUnderline(boolean value) {
        if (!value) {
            this.setUnderlineSet(false);
            this.setUnderlineValue(value);
            if (this.getStateMode() == 1) {
                this.textSegment.commit();
                if (this.textSegment.getTextEditOptions() != null && this.textSegment.getTextEditOptions().getToAttemptGetUnderlineFromSource()) {
                    this.applyUnderlineFromSource();
                }

                this.physicalPage.removeUnderline();
            }
        } else {
            this.setUnderlineSet(true);
            this.setUnderlineValue(value);
            if (this.getStateMode() == 1) {
                this.textSegment.commit();
                if (this.textSegment.getTextEditOptions() != null && this.textSegment.getTextEditOptions().getToAttemptGetUnderlineFromSource()) {
                    this.applyUnderlineFromSource();
                }

                this.physicalPage.setUnderline(true);
            }
        }

    }

    /**
     * The one-element array acts as an out parameter for tryGetUnderlineRect. The source rectangle
     * is used only when the page has no underline applied yet and one is found; otherwise nothing
     * changes.
     */
    void applyUnderlineFromSource() {
        Rectangle empty = Rectangle.EMPTY;
        Rectangle[] rectangles = new Rectangle[]{empty};
        boolean parseLine = !this.physicalPage.isUnderlineApplied() && this.physicalPage.tryGetUnderlineRect(rectangles);
        Rectangle rectangle = rectangles[0];
        if (parseLine) {
            this.physicalPage.setUnderline(true);
            this.physicalPage.setUnderlineRect(rectangle);
        }

    }

    public boolean getStrikeOut() {
        return this.getStrikeOutValue();
    }

    /**
     * Same pattern as setUnderline without source detection: off clears the set bit and removes
     * strikeout, on sets the bit and applies it.
     */
    public void setStrikeOut(boolean value) {
        if (!value) {
            this.setStrikeoutSet(false);
            this.setStrikeOutValue(value);
            if (this.getStateMode() == 1) {
                this.textSegment.commit();
                this.physicalPage.removeStrikeOut();
            }
        } else {
            this.setStrikeoutSet(true);
            this.setStrikeOutValue(value);
            if (this.getStateMode() == 1) {
                this.textSegment.commit();
                this.physicalPage.setStrikeOut(true);
            }
        }

    }

    /**
     * An explicit background wins. Otherwise, when attached with source detection enabled, a
     * background clipping path found among the page operators supplies its paint operator's fill
     * colour, which is stored without marking it set.
     */
    public Color getBackgroundColor() {
        if (this.getStateMode() == 1) {
            if (this.isBackgroundColorSet()) {
                return this.getBackgroundColorValue();
            }

            if (this.textSegment != null && this.textSegment.getTextEditOptions() != null && this.textSegment.getTextEditOptions().getToAttemptGetUnderlineFromSource() && this.physicalPage != null) {
                GenericList blocks = this.physicalPage.collectOperators(this.physicalLock.getCurrentIndex(), false);
                ClippingPath clippingPath = this.physicalPage.findBackground(blocks);
                if (clippingPath != null) {
                    this.setBackgroundColorValue(toColor(clippingPath.getPaintOperator().getGraphicsState().getFillColor()));
                }
            }
        }

        return this.getBackgroundColorValue();
    }

    /**
     * Color.Empty means no background: the set bit is cleared and an attached page removes the
     * background. Any other colour sets the bit and is painted as a PDF colour chosen by component
     * count. In both cases the segment is committed first unless it spans the whole text run.
     */
    public void setBackgroundColor(Color value) {
        if (Color.op_Equality(value, Color.Empty)) {
            this.setBackgroundColorSet(false);
            this.setBackgroundColorValue(value);
            if (this.getStateMode() != 1) {
                return;
            }

            if (this.textSegment.getStartCharIndex() != 0 || this.textSegment.getEndCharIndex() != this.physicalPage.getTextRun().getText().length() - 1) {
                this.textSegment.commit();
            }

            this.physicalPage.removeBackground();
        } else {
            this.setBackgroundColorSet(true);
            this.setBackgroundColorValue(value);
            if (this.getStateMode() != 1) {
                return;
            }

            if (this.textSegment.getStartCharIndex() != 0 || this.textSegment.getEndCharIndex() != this.physicalPage.getTextRun().getText().length() - 1) {
                this.textSegment.commit();
            }

            this.physicalPage.setBackground(toPdfColor(value), true);
        }

    }

    /**
     * ORs one style bit into style[0]; e.g. style {1} and bit 2 give {3}.
     */
    private static void addStyleBit(int fontStyleBit, int[] style) {
        style[0] ^= 0;
        style[0] |= fontStyleBit;
    }

    /**
     * When no style was set explicitly, derives bold (1) and italic (2) by trying sources in order
     * and stopping at the first that yields a style. The sources are stored bits from a raw
     * setter, IFont style flags (2 bold, 4 italic), an ItalicAngle below -1 in the PDF font
     * descriptor, the font name, and finally the rendering mode. A FontNotFoundException from any
     * step gives 0.
     */
    public int getFontStyle() {
        if (this.isFontStyleSet()) {
            return this.getFontStyleValue();
        } else {
            try {
                // Bits already stored but not explicitly set, e.g. by setFontStyleValue(2), are
                // returned as they are.
                if ((this.getFontStyleValue() & 1) != 0 || (this.getFontStyleValue() & 2) != 0) {
                    return this.getFontStyleValue();
                }

                int newStyle = 0;
                if (this.getFont() == null) {
                    return newStyle;
                }

                if (this.getFont().getIFont() != null) {
                    if ((this.getFont().getIFont().getStyleFlags() & 2) != 0) {
                        int[] style = new int[]{0};
                        addStyleBit(1, style);
                        newStyle = style[0];
                    }

                    if ((this.getFont().getIFont().getStyleFlags() & 4) != 0) {
                        int[] style = new int[]{newStyle};
                        addStyleBit(2, style);
                        newStyle = style[0];
                    }
                }

                if (newStyle == 0 && this.getFont().getIPdfFont() != null) {
                    PdfFontDescriptor fontDescriptor = TypeHelper.safeCast(this.getFont().getIPdfFont().getFontDescriptor(), PdfFontDescriptor.class);
                    // ItalicAngle comes from the PDF font descriptor dictionary; e.g. -12 adds
                    // italic, while 0 or -0.5 does not.
                    if (fontDescriptor != null && fontDescriptor.getDictionary().containsKey("ItalicAngle") && fontDescriptor.getDictionary().get("ItalicAngle").toNumber().toDouble() < -1.0D) {
                        int[] style = new int[]{newStyle};
                        addStyleBit(2, style);
                        newStyle = style[0];
                    }
                }

                if (newStyle != 0) {
                    return newStyle;
                } else {
                    String fontName = this.getFont().getFontName();
                    // Name matching is case-sensitive on these exact spellings: Arial-BoldItalic
                    // gives 3 and Helvetica-Oblique gives 2, but HELVETICA-BOLD gives nothing.
                    if (StringHelper.contains(fontName, "Bold") || StringHelper.contains(fontName, "bold")) {
                        int[] style = new int[]{newStyle};
                        addStyleBit(1, style);
                        newStyle = style[0];
                    }

                    if (StringHelper.contains(fontName, "Italic") || StringHelper.contains(fontName, "italic") || StringHelper.contains(fontName, "Oblique") || StringHelper.contains(fontName, "oblique")) {
                        int[] style = new int[]{newStyle};
                        addStyleBit(2, style);
                        newStyle = style[0];
                    }

                    if (newStyle != 0) {
                        return newStyle;
                    } else {
                        // Fill-then-stroke rendering modes (bit 2 set, bit 1 clear) stroke the
                        // glyph outline, which thickens it, so such text is reported as bold and a
                        // warning is added to the owning page. Invisible and clip-only modes paint
                        // nothing and are left alone.
                        if (this.isRenderingModeSet() && (this.getRenderingMode() & 3) == 2) {
                            int[] style = new int[]{newStyle};
                            addStyleBit(1, style);
                            newStyle = style[0];
                            // The warning goes to the Page that owns the physical segment's
                            // graphics state, when there is one, and names the segment's text and
                            // position.
                            if (this.textSegment.getPhysicalSegment() != null) {
                                Page page = TypeHelper.safeCast(this.textSegment.getPhysicalSegment().getGraphicsState().getOwner(), Page.class);
                                if (page != null) {
                                    page.addWarning(StringHelper.format(StringHelper.concat(new String[]{"Text '{0}' on position {1} uses Regular font. ", "But it looks as Bold because of TextRenderingMode.FillThenStrokeText."}), new Object[]{this.textSegment.getText(), this.textSegment.getPosition()}));
                                }
                            }
                        }

                        return newStyle;
                    }
                }
            } catch (FontNotFoundException e) {
                return 0;
            }
        }
    }

    /**
     * Marks the style set, then looks up a font with the same base name and the requested style;
     * if one is found, it inherits the current embedding flag and replaces the font through
     * setFont. When attached, styles the chosen font lacks are simulated on the page: missing bold
     * and italic gives applyFontStyle(3), missing bold alone gives 1 and missing italic alone
     * gives 2. Nothing is simulated when the font already has them.
     */
    public void setFontStyle(int value) {
        this.setFontStyleSet(true);
        this.setFontStyleValue(value);

        try {
            if (this.getFont() == null) {
                return;
            }

            Font font = FontRepository.findFont(FontNames.getBaseName(this.getFont().getFontName()), value);
            if (font != null) {
                font.setEmbedded(this.getFont().isEmbedded());
                this.setFont(font);
                this.setFontStyleValue(value);
            }

            if (this.getStateMode() != 1) {
                return;
            }

            boolean boldFlag = false;
            boolean italicFlag = false;
            if ((value & 1) != 0 && (this.getFont().getIFont().getStyleFlags() & 2) == 0) {
                boldFlag = true;
            }

            if ((value & 2) != 0 && (this.getFont().getIFont().getStyleFlags() & 4) == 0) {
                italicFlag = true;
            }

            if (boldFlag && italicFlag) {
                this.textSegment.commit();
                this.physicalPage.applyFontStyle(3);
            } else if (boldFlag) {
                this.textSegment.commit();
                this.physicalPage.applyFontStyle(1);
            } else if (italicFlag) {
                this.textSegment.commit();
                this.physicalPage.applyFontStyle(2);
            }
        } catch (RuntimeException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
        }
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    /**
     * Alignment only updates the field and its bit; applyChangesFrom carries it, but it is not
     * written to the physical segment.
     */
    public void setHorizontalAlignment(HorizontalAlignment value) {
        this.setHorizontalAlignmentSet(true);
        this.horizontalAlignment = value;
    }

    VerticalAlignment getVerticalAlignment() {
        return this.verticalAlignment;
    }

    void setVerticalAlignment(VerticalAlignment value) {
        this.setVerticalAlignmentSet(true);
        this.verticalAlignment = value;
    }

    /**
     * Raw field accessors that bypass both the physical state and the set bits.
     */
    Color getForegroundValue() {
        return this.foregroundColor;
    }

    void setForegroundValue(Color value) {
        this.foregroundColor = value;
    }

    Color getStrokingValue() {
        return this.strokingColor;
    }

    void setStrokingValue(Color value) {
        this.strokingColor = value;
    }

    float getHorizontalScalingValue() {
        return this.horizontalScaling;
    }

    void setHorizontalScalingValue(float value) {
        this.horizontalScaling = value;
    }

    int getLineCount() {
        return this.lineCount;
    }

    void setLineCount(int value) {
        this.lineCount = value;
    }

    double getOffsetX() {
        return this.offsetX;
    }

    void setOffsetX(double value) {
        this.offsetX = value;
    }

    double getOffsetY() {
        return this.offsetY;
    }

    void setOffsetY(double value) {
        this.offsetY = value;
    }

    int getDefaultRenderingMode() {
        return this.defaultRenderingMode;
    }

    void setDefaultRenderingMode(int value) {
        this.defaultRenderingMode = value;
    }

    /**
     * Raw access to all flag bits at once; invisibleSet is not included.
     */
    int getFlagsValue() {
        return this.flags;
    }

    void setFlagsValue(int value) {
        this.flags = value;
    }

    /**
     * Detached state with every set bit clear, so a later attach takes every graphics-state value.
     */
    public TextState() {
        this.primaryListeners = new Delegate2<EventHandler2>() {
            {
                TextState.this.primaryListener = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 args) {
                        Iterator iterator = TextState.this.secondaryListeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 listener = (EventHandler2) iterator.next();
                            listener.invoke(sender, args);
                        }

                    }
                };
            }
        };
        this.secondaryListeners = new Delegate2<EventHandler2>() {
            {
                TextState.this.secondaryListener = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 args) {
                        Iterator iterator = TextState.this.secondaryListeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 listener = (EventHandler2) iterator.next();
                            listener.invoke(sender, args);
                        }

                    }
                };
            }
        };
        this.flags = 0;
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.defaultRenderingMode = 3;
        this.lineCount = 1;
        this.verticalAlignment = VerticalAlignment.Bottom;
        this.horizontalAlignment = HorizontalAlignment.Left;
        this.setStateMode(0);
    }

    /**
     * Produces the same state as the no-argument constructor.
     */
    TextState(GraphicsState2 source) {
        this();
    }

    public double measureString(String text, boolean insideLine) {
        // Cached widths are keyed only by the text string, so only widths measured inside a line
        // are cached. Every setter that changes a metric clears the cache, so a stale entry never
        // survives a change to font, size, spacing or scaling.
        if (insideLine && this.widthCache != null && this.widthCache.containsKey(text)) {
            return this.widthCache.get_Item(text).doubleValue();
        } else {
            double lineWidth;
            // When attached, widths come from the registered PDF font; when detached, from the
            // IFont metrics.
            if (this.getStateMode() == 1) {
                lineWidth = this.getFont().getIPdfFont().measureString(text, this.getFontSize());
                if (!insideLine && !text.isEmpty() && this.isFontStyleSet() && (this.getFontStyleValue() & 2) != 0) {
                    // For italic text measured at a line end, 27% of the last character's width is
                    // added to allow for the slant overhang. Empty text adds nothing.
                    lineWidth += this.getFont().getIPdfFont().measureString(StringHelper.repeat(text.charAt(text.length() - 1), 1), this.getFontSize()) * 0.27D;
                }
            } else {
                // Detached text is first passed through a TextTransformer when one is created for
                // it, using the segment's language transformation option if available, so the
                // width is measured on the displayed form.
                TextTransformer transformer = TextTransformer.create(text);
                if (transformer != null) {
                    TextEditOptions.LanguageTransformation transformation = TextEditOptions.LanguageTransformation.Default;
                    if (this.textSegment != null && this.textSegment.getTextEditOptions() != null) {
                        transformation = this.textSegment.getTextEditOptions().getLanguageTransformationBehavior();
                    }

                    String displayedText = transformer.transform(text, true, transformation);
                    lineWidth = this.getFont().getIFont().getMetrics().measureString(displayedText, this.getFontSize());
                } else {
                    lineWidth = this.getFont().getIFont().getMetrics().measureString(text, this.getFontSize());
                }

                if (!insideLine && !text.isEmpty() && this.isFontStyleSet() && (this.getFontStyleValue() & 2) != 0) {
                    lineWidth += this.getFont().getIFont().getMetrics().measureString(StringHelper.repeat(text.charAt(text.length() - 1), 1), this.getFontSize()) * 0.27D;
                }
            }

            // Character spacing is added once per character and scaling is applied last: raw width
            // 50, spacing 1, five characters and scaling 80 give (50 + 5) × 80 / 100 = 44.
            lineWidth = (lineWidth + this.getCharacterSpacing() * text.length()) * this.getHorizontalScaling() / 100.0D;
            // Then every override whose key is below the text length is added: with {3: 2.0, 10:
            // 1.5}, a five-character text gains 2.0. These additions are not scaled.
            if (this.getWidthOverrides() != null) {
                Iterator iterator = this.getWidthOverrides().iterator();

                while (iterator.hasNext()) {
                    DictionaryEntry2 pair = (DictionaryEntry2) iterator.next();
                    if (text.length() > ((Integer) pair.getKey()).intValue()) {
                        lineWidth += (Double) pair.getValue();
                    }
                }
            }

            // The dictionary is created on the first measurement even when insideLine is false and
            // nothing is stored.
            if (this.widthCache == null) {
                this.widthCache = new Dictionary2<>();
            }

            if (insideLine) {
                this.widthCache.set_Item(text, lineWidth);
            }
            return lineWidth;
        }
    }

    /**
     * Defaults to in-line measurement, so results are cached and get no italic overhang.
     */
    public double measureString(String text) {
        return this.measureString(text, true);
    }

    /**
     * Returns the font size at which the text fills the rectangle width, from its width at size 1:
     * a text 4.5 wide at size 1 and a rectangle 90 wide give 20. Spacing and scaling are not
     * included. If the unit width is 0, the double division gives infinity, or NaN when the
     * rectangle width is also 0.
     */
    public double calculateFontSize(String text, Rectangle rectangle) {
        double textWidth;
        if (this.getStateMode() == 1) {
            textWidth = this.getFont().getIPdfFont().measureString(text, 1.0D);
        } else {
            textWidth = this.getFont().getIFont().getMetrics().measureString(text, 1.0D);
        }

        return rectangle.getWidth() / textWidth;
    }

    /**
     * Creates the state for a segment and registers itself with it. A segment of type 1 attaches
     * to its physical content and then re-reads spacing, scaling, matrix, word spacing and
     * rendering mode from the graphics state, marking each one set; invisibleSet turns on only for
     * mode 3. Other segment types stay detached.
     */
    TextState(TextSegment parent) {
        this.primaryListeners = new Delegate2<EventHandler2>() {
            {
                TextState.this.primaryListener = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 args) {
                        Iterator iterator = TextState.this.secondaryListeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 listener = (EventHandler2) iterator.next();
                            listener.invoke(sender, args);
                        }

                    }
                };
            }
        };
        this.secondaryListeners = new Delegate2<EventHandler2>() {
            {
                TextState.this.secondaryListener = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 args) {
                        Iterator iterator = TextState.this.secondaryListeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 listener = (EventHandler2) iterator.next();
                            listener.invoke(sender, args);
                        }

                    }
                };
            }
        };
        this.flags = 0;
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.defaultRenderingMode = 3;
        this.lineCount = 1;
        this.verticalAlignment = VerticalAlignment.Bottom;
        this.horizontalAlignment = HorizontalAlignment.Left;
        // textSegment must be assigned before attach, because the setters called during the merge
        // commit this segment.
        this.textSegment = parent;
        parent.setTextState(this);
        if (parent.getSegmentType() == 1) {
            this.attach(parent.getPhysicalSegment());
            this.setCharacterSpacingValue(this.physicalState.getCharacterSpacing());
            this.setCharacterSpacingSet(true);
            this.horizontalScaling = this.physicalState.getHorizontalScaling();
            this.setHorizontalScalingSet(true);
            this.setTextMatrixValue(new Matrix(this.physicalState.getTextMatrix().getElements()));
            this.setTextMatrixSet(true);
            this.setWordSpacingValue(this.physicalState.getWordSpacing());
            this.setWordSpacingSet(true);
            this.setInvisibleValue(this.physicalState.getRenderingMode() == 3);
            if (this.isInvisibleValue()) {
                this.setInvisibleSet(true);
            }

            this.setRenderingModeValue(this.physicalState.getRenderingMode());
            this.setRenderingModeSet(true);
        } else {
            this.setStateMode(0);
        }

    }

    /**
     * The public constructors start from the default state and mark only the given properties as
     * set.
     */
    public TextState(double size) {
        this();
        this.setFontSize((float) size);
    }

    public TextState(java.awt.Color color) {
        this(Color2.fromJava(color));
    }

    TextState(Color2 color) {
        this();
        this.setForegroundColor(Color.fromArgb(color.toArgb()));
    }

    public TextState(java.awt.Color color, double size) {
        this(Color2.fromJava(color), size);
    }

    TextState(Color2 color, double size) {
        this();
        this.setForegroundColor(Color.fromArgb(color.toArgb()));
        this.setFontSize((float) size);
    }

    public TextState(String fontFamily) {
        this();
        this.setFont(FontRepository.findFont(fontFamily));
    }

    /**
     * Bold and italic combine as bits 1 and 2; both together give style 3, which is passed to
     * findFont.
     */
    public TextState(String fontFamily, boolean isBold, boolean isItalic) {
        this();
        int fontStyle = 0;
        if (isBold) {
            fontStyle = 1;
        }

        if (isItalic) {
            fontStyle |= 2;
        }

        this.setFont(FontRepository.findFont(fontFamily, fontStyle));
    }

    public TextState(String fontFamily, double size) {
        this();
        this.setFont(FontRepository.findFont(fontFamily));
        this.setFontSize((float) size);
    }

    /**
     * True when nothing differs from the defaults that writeXml may omit: Helvetica or no font,
     * size 10 or positive zero, positive-zero character, line and word spacing, a black foreground
     * and no explicit style. floatToRawIntBits matches only +0.0, so a spacing of -0.0 (raw bits
     * 0x80000000) is not default.
     */
    boolean isDefaultState() {
        return (this.getFont() == null || "Helvetica".equals(this.getFont().getFontName())) && (Float.compare(this.getFontSize(), 10.0F) == 0 || Float.floatToRawIntBits(this.getFontSize()) == 0) && Float.floatToRawIntBits(this.getCharacterSpacing()) == 0 && this.getForegroundColor().isSameAs(Color.getBlack()) && Float.floatToRawIntBits(this.getLineSpacing()) == 0 && Float.floatToRawIntBits(this.getWordSpacing()) == 0 && !this.isFontStyleSet();
    }

    /**
     * Writes one element of attributes, or nothing when the state is default. Font, size,
     * spacings, style, underline and strikeout are written only when set; foreground is written
     * whenever it is not black, and background whenever it is present and not Empty, whatever its
     * set bit.
     */
    void writeXml(HtmlWriter xw, String elementName) {
        if (!this.isDefaultState()) {
            xw.writeStartElement(elementName);
            if (this.isFontSet()) {
                xw.writeAttributeString("Font", this.getFont().getFontName());
            }

            if (this.isFontSizeSet()) {
                xw.writeAttributeString("FontSize", FloatParser.toString(this.getFontSize()));
            }

            if (this.isCharacterSpacingSet()) {
                xw.writeAttributeString("CharacterSpacing", FloatParser.toString(this.getCharacterSpacing()));
            }

            if (!this.getForegroundColor().isSameAs(Color.getBlack())) {
                xw.writeAttributeString("ForegroundColor", this.getForegroundColor().toString());
            }

            if (this.getBackgroundColor() != null && !this.getBackgroundColor().equals(Color.Empty)) {
                xw.writeAttributeString("BackgroundColor", this.getBackgroundColor().toString());
            }

            if (this.isLineSpacingSet()) {
                xw.writeAttributeString("LineSpacing", FloatParser.toString(this.getLineSpacing()));
            }

            if (this.isWordSpacingSet()) {
                xw.writeAttributeString("WordSpacing", FloatParser.toString(this.getWordSpacing()));
            }

            if (this.isFontStyleSet()) {
                xw.writeAttributeString("FontStyle", IntParser.toString(Convert2.toInt32(TypeHelper.box(Integer.valueOf(this.getFontStyleValue())))));
            }

            if (this.isUnderlineSet()) {
                xw.writeAttributeString("Underline", BooleanConverter.toString(this.isUnderline()));
            }

            if (this.isStrikeoutSet()) {
                xw.writeAttributeString("StrikeOut", BooleanConverter.toString(this.getStrikeOut()));
            }

            xw.writeEndElement();
        }

    }

    /**
     * First applies each attribute through the public setters, matched by its index in
     * PROPERTY_NAMES; any index outside 0 to 9 reaches no case and is ignored. Then it reads child
     * nodes: an element named TabStops is parsed into the fragment state's tab stops. Any other
     * element, node type 15 or node type 3 ends reading, and other node types are skipped.
     */
    void readXml(AttributeReader xr) {
        int attrCount = xr.getAttributeCount();

        int i;
        for (i = 0; i < attrCount; ++i) {
            xr.moveToAttribute(i);
            switch (PROPERTY_NAMES.indexOf(xr.getLocalName())) {
                case 0:
                    this.setFont(FontRepository.findFont(xr.getValue()));
                    break;
                case 1:
                    this.setFontSize(Convert2.toSingle(xr.getValue()));
                    break;
                case 2:
                    this.setCharacterSpacing(Convert2.toSingle(xr.getValue()));
                    break;
                case 3:
                    this.setBackgroundColor(Color.parse(xr.getValue()));
                    break;
                case 4:
                    this.setForegroundColor(Color.parse(xr.getValue()));
                    break;
                case 5:
                    this.setWordSpacing(Convert2.toSingle(xr.getValue()));
                    break;
                case 6:
                    this.setLineSpacing(Convert2.toSingle(xr.getValue()));
                    break;
                case 7:
                    this.setFontStyle(Convert2.toInt32(xr.getValue()));
                    break;
                case 8:
                    this.setUnderline(Convert2.toBoolean(xr.getValue()));
                    break;
                case 9:
                    this.setStrikeOut(Convert2.toBoolean(xr.getValue()));
            }
        }

        boolean hasNext = false;

        while (true) {
            while (hasNext || xr.read()) {
                hasNext = false;
                switch (xr.getNodeType()) {
                    case 15:
                        return;
                    case 1:
                        switch (PROPERTY_NAMES.indexOf(xr.getLocalName())) {
                            case 10:
                                // The cast assumes this is a TextFragmentState; on a plain
                                // TextState it throws ClassCastException.
                                TextFragmentState fragmentState = (TextFragmentState) this;
                                fragmentState.setTabStops(new TabStops());
                                fragmentState.getTabStops().readXml(xr);
                                // After the tab stops, four reads advance the reader, and hasNext
                                // makes the loop examine the current node without reading again.
                                xr.read();
                                xr.read();
                                xr.read();
                                xr.read();
                                hasNext = true;
                                continue;
                            default:
                                return;
                        }
                    case 3:
                        return;
                }
            }

            // Reached when the reader has no more nodes.
            return;
        }
    }

    static {
        // Indices 0 to 9 are the attributes readXml applies; index 10, TabStops, is matched only
        // as a child element name.
        PROPERTY_NAMES = new AttributeNames("Font", "FontSize", "CharacterSpacing", "BackgroundColor", "ForegroundColor", "WordSpacing", "LineSpacing", "FontStyle", "Underline", "StrikeOut", "TabStops");
    }

    /**
     * Named values of stateMode; the setters compare against the literal 1, which is ATTACHED.
     */
    static final class AttachState extends EnumBase {
        public static final int DETACHED = 0;
        public static final int ATTACHED = 1;
        public static final int ATTACHING = 2;

        private AttachState() {
        }

        static {
            EnumBase.register(new EnumBase.SimpleEnum(AttachState.class, Integer.class) {
                {
                    this.addConstant("Detached", 0L);
                    this.addConstant("Attached", 1L);
                    this.addConstant("Attaching", 2L);
                }
            });
        }
    }

    /**
     * Bit values behind flags. The accessors above use these numbers as literal masks, and the
     * registered names match the accessor names.
     */
    private static final class StateFlags extends EnumBase {
        public static final int BACKGROUND_COLOR_SET = 1;
        public static final int UNDERLINE_SET = 2;
        public static final int CHARACTER_SPACING_SET = 4;
        public static final int LINE_SPACING_SET = 8;
        public static final int FONT_SET = 16;
        public static final int FOREGROUND_COLOR_SET = 32;
        public static final int HORIZONTAL_SCALING_SET = 64;
        public static final int TEXT_MATRIX_SET = 128;
        public static final int WORD_SPACING_SET = 256;
        public static final int FONT_STYLE_SET = 512;
        public static final int FONT_SIZE_SET = 1024;
        public static final int HORIZONTAL_ALIGNMENT_SET = 2048;
        public static final int VERTICAL_ALIGNMENT_SET = 4096;
        public static final int STRIKEOUT_SET = 8192;
        public static final int SUB_SUPERSCRIPT_SET = 16384;
        public static final int STROKING_COLOR_SET = 32768;
        public static final int RENDERING_MODE_SET = 65536;

        static {
            EnumBase.register(new EnumBase.SimpleEnum(StateFlags.class, Integer.class) {
                {
                    this.addConstant("isBackgroundColorSet", 1L);
                    this.addConstant("isUnderlineSet", 2L);
                    this.addConstant("isCharacterSpacingSet", 4L);
                    this.addConstant("isLineSpacingSet", 8L);
                    this.addConstant("isFontSet", 16L);
                    this.addConstant("isForegroundColorSet", 32L);
                    this.addConstant("isHorizontalScalingSet", 64L);
                    this.addConstant("isTextMatrixSet", 128L);
                    this.addConstant("isWordSpacingSet", 256L);
                    this.addConstant("isFontStyleSet", 512L);
                    this.addConstant("isFontSizeSet", 1024L);
                    this.addConstant("isHorizontalAlignmentSet", 2048L);
                    this.addConstant("isVerticalAlignmentSet", 4096L);
                    this.addConstant("isStrikeoutSet", 8192L);
                    this.addConstant("isSubSuperscriptSet", 16384L);
                    this.addConstant("isStrokingColorSet", 32768L);
                    this.addConstant("isRenderingModeSet", 65536L);
                }
            });
        }
    }


}
