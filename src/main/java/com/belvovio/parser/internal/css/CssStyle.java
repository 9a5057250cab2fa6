/*
 * Gives typed read access to the CSS declarations attached to one host Property, optionally scoped
 * to a pseudo-element. The constructor resolves the host's style sheet and finds or creates the
 * host's declaration table for that scope. getNode and getNamedValue map a fixed slot number
 * through the sheet's toIndex and ask the sheet for the value. The getters wrap those lookups in
 * typed value objects, read enum-typed ints through readCombined, or hand this style to a reader
 * object. Before, after and link styles are further CssStyle objects on the same host, and
 * ValueEnumerable lists the table positions that hold declarations.
 */
package com.belvovio.parser.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.css2.AngleValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.BackgroundValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.BorderValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.BoxSidesValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.ColorValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.ContentValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.CounterValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.LengthValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.LengthValue2;
import com.belvovio.parser.internal.c.a.s.internal.css2.LineSpacingValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.NumberValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.ShapeValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.ShorthandValue;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues.StrokeValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.TransformValue;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.accessors.BackgroundReader;
import com.belvovio.parser.internal.c.a.s.internal.accessors.BorderReader;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Headers;
import com.belvovio.parser.internal.c.a.s.internal.accessors.LayoutReader;
import com.belvovio.parser.internal.c.a.s.internal.accessors.ListReader;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Metadata;
import com.belvovio.parser.internal.c.a.s.internal.accessors.PaddingReader;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Paragraphs;
import com.belvovio.parser.internal.c.a.s.internal.accessors.SizeReader;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Styles;
import com.belvovio.parser.internal.c.a.s.internal.accessors.TextReader2;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StoreFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Bottom;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Display;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Border2;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Clear;
import com.belvovio.parser.internal.c.a.s.internal.csskeywords.ColorKeyword;
import com.belvovio.parser.internal.c.a.s.internal.csskeywords.FloatMode;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontSize;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontWeight2;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Height;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Margin2;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Opacity;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Overflow;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.PageBreak;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.PositionType;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Padding2;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Position2;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Right;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.WordBreakMode;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.WritingMode;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Width;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ThreadLocalValue;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;

public class CssStyle extends StyleValueResolver {
    /**
     * The object whose declarations are read; it must also be an AttachedValue, because the
     * constructor and both lookups cast it to that type.
     */
    private Property host;
    /**
     * Declaration table for host in this style's scope; hasValue and the enumerator read it
     * directly.
     */
    private DeclarationBlock table;
    private StoreFactory storeFactory;
    /**
     * Sheet taken from host's store factory: toIndex turns slot numbers into table locations,
     * indexAt turns table positions into enumerated numbers, and lookupValue does the scoped
     * lookups.
     */
    private CssStyleSheet values;
    /**
     * Null for the plain style, otherwise the name of a PseudoElementType constant; it is both the
     * table key on host and the scope passed to getNode lookups.
     */
    private String scopeKey;
    /**
     * Created on first request and then reused; both children share host with this style.
     */
    private CssStyle beforeStyle = null;
    private CssStyle afterStyle = null;
    /**
     * Built by the first getBox call; later calls return this same object.
     */
    private ContentValue cachedBox = null;
    /**
     * Constructed with 0; only buildTable reads it and only setThreadIndex replaces it.
     */
    private static final ThreadLocalValue<Integer> threadIndex = new ThreadLocalValue<Integer>(0);

    public CssStyle(Property host) {
        this(host, 0);
    }

    /**
     * rule is a PseudoElementType number, with 0 meaning none. host's store factory must be a
     * StoreFactory whose sheet is a CssStyleSheet, or the casts throw.
     */
    public CssStyle(Property host, int rule) {
        this.host = host;
        storeFactory = ObjectCasts.castTo(host.getStoreFactory(), StoreFactory.class);
        values = (CssStyleSheet) (storeFactory.getSheet());
        // A non-zero rule scopes the style to the named PseudoElementType
        if (rule == 0) {
            scopeKey = null;
        } else {
            // For example, rule 4 is named from PseudoElementType's registered constants, where 4
            // is Before.
            scopeKey = TypeSerializerRegistry.getName(ObjectCasts.typeOf(PseudoElementType.class), rule);
        }
        // An existing table attached to host under scopeKey is reused; only a missing one is
        // created by the sheet and then attached under that same key for later constructors to
        // find.
        table = ((AttachedValue) host).getTable(scopeKey);
        if (table == null) {
            table = values.createTable(host, scopeKey);
            ((AttachedValue) host)
                    .setTable(scopeKey, table);
        }
    }

    public static CssStyle create(Property host) {
        return new CssStyle(host);
    }

    /**
     * Checks only this style's own table at the mapped location, without the sheet's lookupValue
     * that getNode uses.
     */
    public final boolean hasValue(int index) {
        int location = values.toIndex(index);
        return table.getValue(location) != null;
    }

    /**
     * Maps the slot through toIndex, then lets the sheet look up the value for host within this
     * style's scopeKey.
     */
    @Override
    public Value getNode(int index) {
        int location = values.toIndex(index);
        return values.lookupValue(ObjectCasts.castTo(host, AttachedValue.class), scopeKey, location);
    }

    /**
     * Same lookup as getNode but in the scope given by name; getBox passes null to read the
     * unscoped slot even from a pseudo-element style.
     */
    public Value getNamedValue(int index, String name) {
        int location = values.toIndex(index);
        return values.lookupValue(ObjectCasts.castTo(host, AttachedValue.class), name, location);
    }

    /**
     * Returns the current threadIndex value, which stays 0 until setThreadIndex stores another.
     */
    public static int buildTable() {
        return threadIndex.get();
    }

    public static void setThreadIndex(int value) {
        threadIndex.set(value);
    }

    /**
     * Built once with rule 4 (Before) and cached, so repeated calls return the same object.
     */
    public final CssStyle getBeforeStyle() {
        if (beforeStyle == null) {
            return beforeStyle = createChild(4);
        }
        return beforeStyle;
    }

    /**
     * Rule 3 is After; cached the same way as the before-style.
     */
    public final CssStyle getAfterStyle() {
        if (afterStyle == null) {
            return afterStyle = createChild(3);
        }
        return afterStyle;
    }

    /**
     * Not cached: each call builds a new CssStyle for rule 9 (Link), though its constructor still
     * reuses any table already attached for that scope.
     */
    public final CssStyle getLinkStyle() {
        return createChild(9);
    }

    /**
     * Children are built on host, not nested under this style, so a before-style's own
     * getBeforeStyle resolves to the Before scope again.
     */
    private CssStyle createChild(int rule) {
        return new CssStyle(host, rule);
    }

    public final ShapeValue getContentValue() {
        return new ShapeValue(getNode(3));
    }

    /**
     * Enum-valued properties go through the inherited readCombined with the enum type and a fixed
     * slot number.
     */
    public final int getDisplay() {
        return readCombined(ObjectCasts.typeOf(Display.class), 4);
    }

    public final ColorValue getColorValue() {
        return new ColorValue(getNode(15));
    }

    /**
     * Reader getters build a new reader on each call and give it this style to read from.
     */
    public final Headers getFontReader() {
        return new Headers(this);
    }

    public final LineSpacingValue getTextValue() {
        return new LineSpacingValue(getNode(26));
    }

    public final Paragraphs getColorReader() {
        return new Paragraphs(this);
    }

    public final LengthValue getLengthValue() {
        return new LengthValue(getNode(65));
    }

    public final int getWidth() {
        return readCombined(ObjectCasts.typeOf(Width.class), 69);
    }

    public final int getHeight() {
        return readCombined(ObjectCasts.typeOf(Height.class), 70);
    }

    public final BoxSidesValue getFontValue() {
        return new BoxSidesValue(getNode(71));
    }

    /**
     * Calls the inherited getColor(int), which returns a Color2, unlike the no-argument getColor
     * below, which returns an int.
     */
    public final Color2 getShadowInfo() {
        return getColor(72);
    }

    /**
     * Combines slot 83 in this style's scope with slot 216 looked up with a null scope; since the
     * result is kept, later calls return the values found on the first call.
     */
    public final ContentValue getBox() {
        if (cachedBox == null) {
            return cachedBox = new ContentValue(getNode(83), getNamedValue(216, null));
        }
        return cachedBox;
    }

    public final SizeReader getSizeReader() {
        return new SizeReader(this);
    }

    /**
     * Both visibility getters read through the PageBreak enum type; only the slot differs, 291
     * here and 292 below.
     */
    public final int getVisibility() {
        return readCombined(ObjectCasts.typeOf(PageBreak.class), 291);
    }

    public final int getTextVisibility() {
        return readCombined(ObjectCasts.typeOf(PageBreak.class), 292);
    }

    public final int getFontSize() {
        return readCombined(ObjectCasts.typeOf(FontSize.class), 91);
    }

    public final LengthValue2 getListStyle() {
        return new LengthValue2(getNode(92));
    }

    public final int getColor() {
        return readCombined(ObjectCasts.typeOf(ColorKeyword.class), 93);
    }

    public final AngleValue getCursor() {
        return new AngleValue(getNode(100));
    }

    public final int getFontWeight() {
        return readCombined(ObjectCasts.typeOf(FontWeight2.class), 101);
    }

    public final int getPadding() {
        return readCombined(ObjectCasts.typeOf(Padding2.class), 111);
    }

    public final Metadata getMarginReader() {
        return new Metadata(this);
    }

    public final LengthValue getMaxLength() {
        return new LengthValue(getNode(142));
    }

    public final LengthValue getMinLength() {
        return new LengthValue(getNode(150));
    }

    public final BorderValue getBorderValue() {
        return new BorderValue(getNode(151));
    }

    public final BackgroundValue getBackgroundValue() {
        return new BackgroundValue(getNode(153));
    }

    public final PaddingReader getPaddingReader() {
        return new PaddingReader(this);
    }

    public final Styles getPositionReader() {
        return new Styles(this);
    }

    public final BackgroundReader getBackgroundReader() {
        return new BackgroundReader(this);
    }

    public final NumberValue getFirstNumber() {
        return new NumberValue(getNode(173));
    }

    public final NumberValue getSecondNumber() {
        return new NumberValue(getNode(174));
    }

    public final NumberValue getThirdNumber() {
        return new NumberValue(getNode(175));
    }

    public final NumberValue getFourthNumber() {
        return new NumberValue(getNode(176));
    }

    /**
     * Takes the float from getValueUnit(187).getValue(), boxes it, and converts it with
     * ObjectCasts.toInt32 using the argument 13 as given; getLineScale does the same for slot 284.
     */
    public final int getAlphaValue() {
        return ObjectCasts.toInt32(Float.valueOf(getValueUnit(187).getValue()), 13);
    }

    public final BorderReader getBorderReader() {
        return new BorderReader(this);
    }

    public final LayoutReader getLayoutReader() {
        return new LayoutReader(this);
    }

    public final TextReader2 getTextReader() {
        return new TextReader2(this);
    }

    public final int getMarginTop() {
        return readCombined(ObjectCasts.typeOf(Margin2.class), 203);
    }

    public final int getMarginRight() {
        return readCombined(ObjectCasts.typeOf(Margin2.class), 204);
    }

    public final int getMarginBottom() {
        return readCombined(ObjectCasts.typeOf(Margin2.class), 205);
    }

    /**
     * Returns the Dimension2 from getValueUnit directly, with no wrapper around it.
     */
    public final Dimension2 getPercentReader() {
        return getValueUnit(213);
    }

    public final StrokeValue getStrokeValue() {
        return new StrokeValue(getNode(212));
    }

    public final CounterValue getShorthandValue() {
        return new CounterValue(getNode(214));
    }

    public final int getLeft() {
        return readCombined(ObjectCasts.typeOf(PositionType.class), 215);
    }

    public final Dimension2 getRatioReader() {
        return getValueUnit(221);
    }

    public final LengthValue getMaxWidth() {
        return new LengthValue(getNode(222));
    }

    public final int getBorderStyle() {
        return readCombined(ObjectCasts.typeOf(Border2.class), 238);
    }

    public final int getOpacity() {
        return readCombined(ObjectCasts.typeOf(Opacity.class), 240);
    }

    public final int getPosition() {
        return readCombined(ObjectCasts.typeOf(Position2.class), 241);
    }

    public final ListReader getListReader() {
        return new ListReader(this);
    }

    public final Dimension2 getNumberReader() {
        return getValueUnit(254);
    }

    public final ShorthandValue getImageValue() {
        return new ShorthandValue(getNode(258));
    }

    public final int getFloatMode() {
        return readCombined(ObjectCasts.typeOf(FloatMode.class), 260);
    }

    public final LengthValue getMinHeight() {
        return new LengthValue(getNode(262));
    }

    public final int getBottom() {
        return readCombined(ObjectCasts.typeOf(Bottom.class), 271);
    }

    public final TransformValue getTransformValue() {
        return new TransformValue(getNode(272));
    }

    public final int getRight() {
        return readCombined(ObjectCasts.typeOf(Right.class), 273);
    }

    public final int getOverflow() {
        return readCombined(ObjectCasts.typeOf(Overflow.class), 283);
    }

    public final int getLineScale() {
        return ObjectCasts.toInt32(Float.valueOf(getValueUnit(284).getValue()), 13);
    }

    public final LengthValue getMaxHeight() {
        return new LengthValue(getNode(285));
    }

    public final BorderValue getBorderWidthValue() {
        return new BorderValue(getNode(287));
    }

    /**
     * Reads slot 286 with WordBreakMode as the enum type.
     */
    public final int getZIndex() {
        return readCombined(ObjectCasts.typeOf(WordBreakMode.class), 286);
    }

    public final int getClear() {
        return readCombined(ObjectCasts.typeOf(Clear.class), 290);
    }

    /**
     * Reads slot 288 with WritingMode as the enum type.
     */
    public final int getTopOffset() {
        return readCombined(ObjectCasts.typeOf(WritingMode.class), 288);
    }

    public final LengthValue getMinWidth() {
        return new LengthValue(getNode(289));
    }

    /**
     * Wraps this style's current table and sheet, so iteration reads the table directly, as
     * hasValue does, rather than going through lookupValue.
     */
    public final ValueEnumerable getValueEnumerable() {
        return new ValueEnumerable(table, values);
    }

    /**
     * Can be iterated again and again: each iterator call starts a new ValueEnumerator at position
     * 0 over the same table and sheet.
     */
    public static class ValueEnumerable implements IGenericEnumerable<Integer> {
        private DeclarationBlock table;
        private CssStyleSheet values;

        public ValueEnumerable(DeclarationBlock table, CssStyleSheet values) {
            this.table = table;
            this.values = values;
        }

        @Override
        public final IGenericEnumerator<Integer> iterator() {
            return new ValueEnumerator(table, values);
        }
    }

    /**
     * Walks table positions from 0 to count - 1 and yields values.indexAt of each position whose
     * entry is non-null.
     */
    private static class ValueEnumerator implements IGenericEnumerator {
        private DeclarationBlock table;
        private CssStyleSheet values;
        private int index = 0;
        private int count;
        private int current;

        public ValueEnumerator(DeclarationBlock table, CssStyleSheet values) {
            this.table = table;
            this.values = values;
            // count is fixed here, so positions the sheet adds later are not visited by this
            // enumerator.
            this.count = values.count();
        }

        /**
         * Drops both references; hasNext reads table while index is below count, so scanning must
         * not resume after this.
         */
        @Override
        public final void dispose() {
            this.table = null;
            this.values = null;
        }

        /**
         * hasNext does the advancing: it skips null entries, stores the match in current and moves
         * index past it, so two calls without next skip a value. Example: with count 3 and entries
         * only at 0 and 2, the first call takes position 0 and sets index to 1, the second skips 1
         * and takes 2, and the third returns false.
         */
        @Override
        public final boolean hasNext() {
            while (index < count) {
                if (table.getValue(index) != null) {
                    current = values.indexAt(index);
                    index++;
                    return true;
                } else {
                    index++;
                }
            }
            return false;

        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Restarts the scan at position 0; current keeps its old value until hasNext finds an
         * entry.
         */
        @Override
        public final void reset() {
            this.index = 0;
        }

        /**
         * Does not move the scan; it returns the value stored by the last successful hasNext.
         */
        @Override
        public Object next() {
            return getCurrentValue();
        }

        public final Integer getCurrentValue() {
            if (index == -1) {
                return 0;
            } else {
                return this.current;
            }
        }
    }
}
