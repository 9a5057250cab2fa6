/*
 * Serialises annotation property values into nested keyed entries of an AttributeSet2 that wraps
 * the given DataStream, formatting numbers, booleans and colours with the culture held by the
 * ExportContext. Methods ending in Object open a nested entry with beginObject, write its body
 * (raw text or further keyed values) and close it with endObject, while the plain variants write
 * one keyed string. Composite writers such as the hyperlink, arrow tip and text measurer ones call
 * the smaller ones, and some hand the body to the context's child writer, a BackgroundWriter or
 * the resource table, so each begin must stay paired with its end.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.annotations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.AttributeSet2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Alignment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.TextCapitals;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.effects.ClassAndKeyItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.IdHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.NumberFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Hyperlink2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes.ImageAttribute;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ImageAttributes2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes.JumpType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.convert.BooleanFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.convert.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.convert.FloatFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.convert.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.convert.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.FontStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2d.DashCap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2d.DashStyle;
import com.belvovio.parser.internal.imaging.internal.geometry.LineAnchorStyle;
import com.belvovio.parser.internal.imaging.internal.geometry.LineJoinStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

import java.util.Iterator;

class DictionaryWriter {
    /**
     * Underlying structured writer that receives the begin, end, keyed-string and raw-text calls
     * made by this class.
     */
    private final AttributeSet2 writer;
    /**
     * Supplies the culture used for number formatting, plus the resource table, child writer,
     * embed flag and writer that the composite methods consult.
     */
    private final ExportContext context;
    /**
     * Key names shared by the rectangle, point and size writers so the three emit matching names.
     */
    private static final String WIDTH_KEY = "Width";
    private static final String X_KEY = "X";
    private static final String Y_KEY = "Y";
    
    /**
     * Wraps the caller's stream in a new AttributeSet2; no method here closes that stream.
     */
    public DictionaryWriter(ExportContext context, DataStream stream) {
        this.writer = new AttributeSet2(stream, true);
        this.context = context;
    }

    /**
     * Opens a nested entry that must be balanced by endObject, as every Object method below does
     * around its body.
     */
    public void beginObject(String key) {
        this.writer.beginObject(key);
    }

    public void beginArray(String key) {
        this.writer.beginArray(key);
    }

    public void endObject() {
        this.writer.endObject();
    }

    public void endArray() {
        this.writer.endArray();
    }

    /**
     * Writes the integer as the raw body of its own entry, unlike writeInt, which stores the same
     * text as a keyed string.
     */
    public void writeIntObject(String key, int value) {
        beginObject(key);
        this.writeRaw(GroupCodeFactory.format(value, context.culture));
        this.endObject();
    }

    /**
     * The body is the six matrix elements in the order M11, M12, M21, M22, OffsetX, OffsetY,
     * space-separated and each formatted with the "r" specifier; for an identity matrix with no
     * offset the first and fourth values are the formatted 1 and the other four the formatted 0.
     */
    public void writeMatrixObject(String key, Matrix2 value) {
        this.beginObject(key);
        this.writeRaw(StringUtils.format("{0} {1} {2} {3} {4} {5}", new Object[] {
                FloatFormatter.format(value.getM11(), "r", context.culture),
                FloatFormatter.format(value.getM12(), "r", context.culture),
                FloatFormatter.format(value.getM21(), "r", context.culture),
                FloatFormatter.format(value.getM22(), "r", context.culture),
                FloatFormatter.format(value.getOffsetX(), "r", context.culture),
                FloatFormatter.format(value.getOffsetY(), "r", context.culture)}));

        this.endObject();
    }

    /**
     * Nests the high and low colours as keyed colour strings under one entry.
     */
    public void writeClassAndKeyObject(String key, ClassAndKeyItem value) {
        this.beginObject(key);
        this.writeColor("HighColor", value.getHighColor());
        this.writeColor("LowColor", value.getLowColor());
        this.endObject();
    }

    /**
     * The four crop edges are written as keyed floats in left, right, top, bottom order.
     */
    public void writeCropObject(String key, IdHelper value) {
        this.beginObject(key);
        this.writeFloat("CropLeft", value.getCropLeft());
        this.writeFloat("CropRight", value.getCropRight());
        this.writeFloat("CropTop", value.getCropTop());
        this.writeFloat("CropBottom", value.getCropBottom());
        this.endObject();
    }

    /**
     * The body comes from the context's child writer, so this method supplies only the enclosing
     * entry.
     */
    public void writeChildItemObject(String key, ChildItem value) {
        this.beginObject(key);
        this.context.getChildWriter().writeChild(value);
        this.endObject();
    }

    /**
     * A fresh BackgroundWriter sharing this context is made per call and writes the body between
     * this method's begin and end.
     */
    public void writeBackgroundObject(String key, Background value) {
        this.beginObject(key);
        new BackgroundWriter(this.context).write(value);
        this.endObject();
    }

    /**
     * BooleanItem.formatEnum turns the int into text using the enum class; this variant makes that
     * text the raw body of an entry, while writeEnum stores it as a keyed string.
     */
    public void writeEnumObject(String key, Class type, int value) {
        this.beginObject(key);
        this.writeRaw(BooleanItem.formatEnum(type, value));
        this.endObject();
    }

    public void writeEnum(String key, Class type, int value) {
        this.writeString(key, BooleanItem.formatEnum(type, value));
    }

    /**
     * Joins the values with single spaces and no trailing separator, so three values give two
     * spaces; an empty array yields an empty body.
     */
    public void writeFloatArrayObject(String key, float[] values) {
        this.beginObject(key);
        StringAccumulator sb = new StringAccumulator();
        for (int i = 0; i < values.length; i++) {
            sb.append(FloatFormatter.format(values[i], "r", context.culture));
            if (i != values.length - 1)
                sb.append(" ");
        }
        this.writeRaw(sb.toString());
        this.endObject();
    }

    /**
     * Same joining as writeFloatArrayObject, but stored as a keyed string and formatted with the
     * culture-only FloatFormatter overload rather than the "r" specifier.
     */
    public void writeFloatArray(String key, float[] values) {
        StringAccumulator sb = new StringAccumulator();
        for (int i = 0; i < values.length; i++) {
            sb.append(FloatFormatter.format(values[i], context.culture));
            if (i != values.length - 1)
                sb.append(" ");
        }
        this.writeString(key, sb.toString());
    }

    /**
     * JumpType is always written; Page is skipped when it equals -1 and Target when
     * ArgumentValidator.isNotEmpty rejects it, then the active rectangle is nested inside the same
     * entry.
     */
    public void writeHyperlinkObject(String key, Hyperlink2 link) {
        this.beginObject(key);

        this.writeEnum("JumpType", JumpType.class, link.getJumpType());

        if (link.getPage() != -1)
            this.writeInt("Page", link.getPage());

        if (ArgumentValidator.isNotEmpty(link.getTarget()))
            this.writeString("Target", link.getTarget());

        this.writeRectangleObject("ActiveRect", link.getActiveRect());

        this.endObject();
    }
    
    /**
     * Writes X, Y, Width and Height as keyed floats in that order.
     */
    public void writeRectangleObject(String key, RectangleF2 rect) {
        this.beginObject(key);
        this.writeFloat(X_KEY, rect.getX());
        this.writeFloat(Y_KEY, rect.getY());
        this.writeFloat(WIDTH_KEY, rect.getWidth());
        this.writeFloat("Height", rect.getHeight());
        this.endObject();
    }
    
    public void writePointObject(String key, PointF3 point) {
        this.beginObject(key);
        this.writeFloat(X_KEY, point.getX());
        this.writeFloat(Y_KEY, point.getY());
        this.endObject();
    }
    
    public void writeSizeObject(String key, SizeF2 size) {
        this.beginObject(key);
        this.writeFloat(WIDTH_KEY, size.getWidth());
        this.writeFloat("Height", size.getHeight());
        this.endObject();
    }
    
    /**
     * CompoundArray and DashPattern are omitted when null or of length zero; every other arrow
     * field is always written, and the brush goes out as a colour string.
     */
    public void writeArrowTipObject(String key, ArrowTip arrow) {
        this.beginObject(key);
        this.writeEnum("Alignment", Alignment.class, arrow.getAlignment());
        if (arrow.getCompoundArray() != null && arrow.getCompoundArray().length != 0)
            this.writeFloatArray("CompoundArray", arrow.getCompoundArray());
        
        this.writeEnum("DashCap", DashCap.class, arrow.getDashCap());
        this.writeFloat("DashOffset", arrow.getDashOffset());
        if (arrow.getDashPattern() != null && arrow.getDashPattern().length != 0)
            this.writeFloatArray("DashPattern", arrow.getDashPattern());
        
        this.writeEnum("DashStyle", DashStyle.class, arrow.getDashStyle());
        this.writeEnum("EndCap", LineAnchorStyle.class, arrow.getEndCap());
        this.writeEnum("LineJoin", LineJoinStyle.class, arrow.getLineJoin());
        this.writeFloat("MiterLimit", arrow.getMiterLimit());
        this.writeEnum("StartCap", LineAnchorStyle.class, arrow.getStartCap());
        this.writeFloat("Width", arrow.getWidth());
        this.writeColor("Brush", arrow.getBrush());
        this.endObject();
    }

    /**
     * Size, style, family name and capitals are always written; font bytes are added only when the
     * context asks for embedded resources.
     */
    public void writeTextMeasurerObject(String key, TextMeasurer2 text) {
        this.beginObject(key);

        this.writeFloat("SizePoints", text.getSize());
        this.writeEnum("Style", FontStyle.class, text.getStyle());
        this.writeString("FamilyName", text.getFontName());
        this.writeEnum("Capitals", TextCapitals.class, text.getFontKind());

        if (this.context.isEmbedResources()) {
            // The font stream is rewound to the start before reading and is disposed in the
            // finally block, even if reading or registering the bytes throws.
            DataStream stream = text.getFont().getFontData().getStream();
            try {
                stream.seek(0, 0);
                // A MemoryStream2 hands back its contents through toArray; any other stream is
                // read out by ArgumentValidator.readBytes.
                MemoryStream2 mem = TypeUtils.tryCast(stream, MemoryStream2.class);
                byte[] bytes = mem != null ? mem.toArray() : ArgumentValidator.readBytes(stream);
                // Only the id returned by the resource table is written, as ResourceId, through
                // the context's writer.
                int id = this.context.getResources().addResource(bytes);
                this.context.getWriter().writeInt("ResourceId", id);
            }
            finally {
                stream.dispose();
            }
        }

        this.endObject();
    }

    /**
     * Registers the bytes with the context's resource table and writes only the returned id under
     * ResourceId.
     */
    public void writeBytesObject(String key, byte[] param) {
        this.beginObject(key);
        int id = this.context.getResources().addResource(param);
        this.context.getWriter().writeInt("ResourceId", id);
        this.endObject();
    }

    public void writeStringObject(String key, String value) {
        this.beginObject(key);
        this.writeRaw(value);
        this.endObject();
    }
    
    /**
     * Each element becomes its own nested Item entry with the string as raw body; an empty array
     * yields an entry with no children.
     */
    public void writeStringArrayObject(String key, String[] values) {
        this.beginObject(key);
        for (String item : values)
            this.writeStringObject("Item", item);
        this.endObject();
    }

    /**
     * An empty collection writes nothing, not even an empty Attributes entry; otherwise each
     * attribute becomes an Attribute entry holding Name and Value strings.
     */
    public void writeAttributes(ImageAttributes2 value) {
        if (value.getCount() == 0)
            return;

        this.beginObject("Attributes");
        Iterator enumerator = value.iterator();
        try {
            while (enumerator.hasNext()) {
                ImageAttribute item = (ImageAttribute) enumerator.next();
                this.beginObject("Attribute");
                this.writeString("Name", item.getName());
                this.writeString("Value", item.getValue());
                this.endObject();
            }
        }
        finally {
            // The iterator is disposed when it implements Disposable, even if a write throws part
            // way through.
            if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
                ((Disposable)enumerator).dispose();
        }

        this.endObject();
    }

    /**
     * The scalar writers differ only in the formatter applied before writeString; doubles and
     * floats use the "r" specifier with the context culture.
     */
    public void writeDouble(String key, double value) {
        this.writeString(key, DoubleChecks.format(value, "r", context.culture));
    }

    public void writeFloat(String key, float value) {
        this.writeString(key, FloatFormatter.format(value, "r", context.culture));
    }

    public void writeInt(String key, int value) {
        this.writeString(key, GroupCodeFactory.format(value, context.culture));
    }

    public void writeBoolean(String key, boolean value) {
        this.writeString(key, BooleanFormatter.format(value, context.culture));
    }

    public void writeString(String key, String value) {
        this.writer.writeString(key, value);
    }

    /**
     * Same six-value text as writeMatrixObject, stored as a keyed string instead of a nested body.
     */
    public void writeMatrix(String key, Matrix2 value) {
        this.writeString(key, StringUtils.format("{0} {1} {2} {3} {4} {5}", new Object[] {
                FloatFormatter.format(value.getM11(), "r", context.culture),
                FloatFormatter.format(value.getM12(), "r", context.culture),
                FloatFormatter.format(value.getM21(), "r", context.culture),
                FloatFormatter.format(value.getM22(), "r", context.culture),
                FloatFormatter.format(value.getOffsetX(), "r", context.culture),
                FloatFormatter.format(value.getOffsetY(), "r", context.culture)}));
    }
    
    /**
     * The colour text is "#" followed by NumberFormatter.formatHexUpper8 of the int returned by
     * toArgb.
     */
    public void writeColor(String key, Color2 value) {
        this.writeString(key, StringUtils.format("#{0}", new Object[] {
                NumberFormatter.formatHexUpper8(value.toArgb())}));
    }
    
    /**
     * Writes text as the body of the currently open entry; every caller in this class invokes it
     * between beginObject and endObject.
     */
    public void writeRaw(String value) {
        this.writer.writeRaw(value);
    }
}
