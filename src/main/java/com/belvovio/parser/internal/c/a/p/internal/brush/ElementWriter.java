/*
 * Writes export data as XML through one XmlWriter on the stream given at construction. The methods
 * come in two kinds. Some open an element with beginElement, write text or nested content, and
 * close it with endElement. Others only add an attribute to the element that is currently open,
 * through writeStringAttribute. Numbers are formatted with the context's culture, and floats and
 * doubles use the "r" format. Nested objects and brushes are handed to ApsWriter and BrushWriter,
 * which receive this context. Callers must keep begin and end calls balanced.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.drawing4.Brush2;
import com.belvovio.parser.internal.drawing4.Color2;
import com.belvovio.parser.internal.drawing4.Font2;
import com.belvovio.parser.internal.drawing4.Matrix2;
import com.belvovio.parser.internal.drawing4.Pen3;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ElementAttribute;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ElementAttributes;
import com.belvovio.parser.internal.c.a.p.internal.geometry.JumpTarget;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorRange;
import com.belvovio.parser.internal.c.a.p.internal.imaging.CropRegion;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.InvariantNumbers;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.util.Iterator;

public class ElementWriter {
    private XmlWriter xmlWriter;
    private ExportContext context;

    public ElementWriter(ExportContext exportContext, Stream stream) {
        this.xmlWriter = new XmlWriter(stream, true);
        this.context = exportContext;
    }

    public void beginElement(String str) {
        this.xmlWriter.writeStartElement(str);
    }

    public void writeValue(String str) {
        this.xmlWriter.openElement(str);
    }

    public void endElement() {
        this.xmlWriter.writeEndElement();
    }

    public void flush() {
        this.xmlWriter.writeStartDocument();
    }

    /**
     * Writes the integer as the element's text content. For example, writeIntElement("Count", 3)
     * gives a Count element whose text is 3, formatted in the context culture.
     */
    public void writeIntElement(String str, int i) {
        beginElement(str);
        writeRaw(IntParser.format(i, this.context.culture));
        endElement();
    }

    public void writeMatrixElement(String str, Matrix2 matrix2) {
        beginElement(str);
        // Writes six matrix components in the order M11 M12 M21 M22 OffsetX OffsetY, separated by
        // spaces. For example, an identity matrix gives the values 1, 0, 0, 1, 0, 0 in that order.
        writeRaw(StringHelper.format("{0} {1} {2} {3} {4} {5}", new Object[]{FloatParser.format(matrix2.getM11(), "r", this.context.culture), FloatParser.format(matrix2.getM12(), "r", this.context.culture), FloatParser.format(matrix2.getM21(), "r", this.context.culture), FloatParser.format(matrix2.getM22(), "r", this.context.culture), FloatParser.format(matrix2.getOffsetX(), "r", this.context.culture), FloatParser.format(matrix2.getOffsetY(), "r", this.context.culture)}));
        endElement();
    }

    public void writeColorsElement(String str, ColorRange colorRange) {
        beginElement(str);
        // Both colours become attributes of the element just opened, not child elements, because
        // writeColorElement only writes an attribute.
        writeColorElement("HighColor", colorRange.getHighColor());
        writeColorElement("LowColor", colorRange.getLowColor());
        endElement();
    }

    public void writeCropElement(String str, CropRegion cropRegion) {
        beginElement(str);
        // The four crop values become the attributes CropLeft, CropRight, CropTop and CropBottom
        // of this element.
        writeFloatElement("CropLeft", cropRegion.getCropLeft());
        writeFloatElement("CropRight", cropRegion.getCropRight());
        writeFloatElement("CropTop", cropRegion.getCropTop());
        writeFloatElement("CropBottom", cropRegion.getCropBottom());
        endElement();
    }

    public void writeObjectElement(String str, Element2 element2) {
        beginElement(str);
        // openScope creates the context's shared writer if it does not exist yet and returns a new
        // ApsWriter, which writes the nested element inside the element just opened.
        this.context.openScope().writeNode(element2);
        endElement();
    }

    public void writeBrushElement(String str, Brush2 brush2) {
        beginElement(str);
        new BrushWriter(this.context).writeBrush(brush2);
        endElement();
    }

    public void writeEnumElement(String str, int i, Class<?> cls) {
        beginElement(str);
        writeRaw(EnumBase.getName(cls, i));
        endElement();
    }

    public void writeFloatArrayElement(String str, float[] fArr) {
        beginElement(str);
        TextBuilder2 textBuilder2 = new TextBuilder2();
        // Values are joined with a single space and no trailing separator. For example, {1.5f,
        // 2.5f} gives "1.5 2.5"; an empty array gives an element with empty text.
        for (int i = 0; i < fArr.length; i++) {
            textBuilder2.append(FloatParser.format(fArr[i], "r", this.context.culture));
            if (i != fArr.length - 1) {
                textBuilder2.append(" ");
            }
        }
        writeRaw(textBuilder2.toString());
        endElement();
    }

    public void writeJumpElement(String str, JumpTarget jumpTarget) {
        beginElement(str);
        writeIntAttribute("JumpType", jumpTarget.getJumpType());
        // A page of -1 is left out of the output, so the Page attribute appears only for other
        // values.
        if (jumpTarget.getPage() != -1) {
            writeIntAttribute("Page", jumpTarget.getPage());
        }
        // The Target attribute is written only when FontNameChecker.isValidName accepts the target
        // string.
        if (FontNameChecker.isValidName(jumpTarget.getTarget())) {
            writeStringAttribute("Target", jumpTarget.getTarget());
        }
        // The attributes above must come before this ActiveRect child, because XML attributes can
        // only be added while the start tag is still open.
        writeRectangleElement("ActiveRect", jumpTarget.getElement().getActiveRect());
        endElement();
    }

    public void writeRectangleElement(String str, RectangleF2 rectangleF2) {
        beginElement(str);
        // X, Y, Width and Height are written by writeFloatElement, so they become attributes of
        // this element.
        writeFloatElement("X", rectangleF2.getX());
        writeFloatElement("Y", rectangleF2.getY());
        writeFloatElement("Width", rectangleF2.getWidth());
        writeFloatElement("Height", rectangleF2.getHeight());
        endElement();
    }

    public void writePointElement(String str, PointF2 pointF2) {
        beginElement(str);
        writeFloatElement("X", pointF2.getX());
        writeFloatElement("Y", pointF2.getY());
        endElement();
    }

    public void writeSizeElement(String str, SizeF2 sizeF2) {
        beginElement(str);
        writeFloatElement("Width", sizeF2.getWidth());
        writeFloatElement("Height", sizeF2.getHeight());
        endElement();
    }

    public void writePenElement(String str, Pen3 pen3) {
        beginElement(str);
        // All attributes are written first and the Brush child comes last, because no attribute
        // can be added once a child element has been started.
        writeIntAttribute("Alignment", pen3.getAlignment());
        // A null or empty compound array, and likewise a null or empty dash pattern, is skipped
        // instead of being written as an empty attribute.
        if (pen3.getCompoundArray() != null && pen3.getCompoundArray().length != 0) {
            writeFloatArrayAttribute("CompoundArray", pen3.getCompoundArray());
        }
        writeIntAttribute("DashCap", pen3.getDashCap());
        writeFloatElement("DashOffset", pen3.getDashOffset());
        if (pen3.getDashPattern() != null && pen3.getDashPattern().length != 0) {
            writeFloatArrayAttribute("DashPattern", pen3.getDashPattern());
        }
        writeIntAttribute("DashStyle", pen3.getDashStyle());
        writeIntAttribute("EndCap", pen3.getEndCap());
        writeIntAttribute("LineJoin", pen3.getLineJoin());
        writeFloatElement("MiterLimit", pen3.getMiterLimit());
        writeIntAttribute("StartCap", pen3.getStartCap());
        writeFloatElement("Width", pen3.getWidth());
        writeBrushElement("Brush", pen3.getBrush());
        endElement();
    }

    public void writeFontElement(String str, Font2 font2) {
        beginElement(str);
        writeFloatElement("SizePoints", font2.getSizePoints());
        writeIntAttribute("Style", font2.getStyle());
        writeStringAttribute("FamilyName", font2.getFamilyName());
        writeIntAttribute("Capitals", font2.getCapitals());
        // the font data itself is stored as a resource
        if (this.context.isCompact()) {
            // The font data is embedded only in compact mode. Otherwise only the describing
            // attributes above are written.
            Stream stream = font2.getFontSource().getFontData().getStream();
            try {
                // Rewinds to the start so the whole stream is read, whatever position earlier
                // readers left it at.
                stream.seek(0, 0);
                // A MemoryStream2 hands over its bytes directly. Any other stream is read out
                // through FontNameChecker.toBytes.
                MemoryStream2 memoryStream2 = TypeHelper.cast(stream, MemoryStream2.class);
                byte[] bArr;
                if (memoryStream2 != null) {
                    bArr = memoryStream2.toArray();
                } else {
                    bArr = FontNameChecker.toBytes(stream);
                }
                // addResource returns the id under which the bytes were stored. That id is written
                // as a ResourceId attribute through the context's writer.
                this.context.getWriter().writeIntAttribute("ResourceId", this.context.getHandler().addResource(bArr));
            } finally {
                if (stream != null) {
                    // The font data stream is disposed in every case, including when reading it
                    // throws.
                    stream.dispose();
                }
            }
        }
        endElement();
    }

    public void writeResourceElement(String str, byte[] bArr) {
        beginElement(str);
        this.context.getWriter().writeIntAttribute("ResourceId", this.context.getHandler().addResource(bArr));
        endElement();
    }

    public void writeStringElement(String str, String str2) {
        beginElement(str);
        writeRaw(str2);
        endElement();
    }

    public void writeStringArrayElement(String str, String[] strArr) {
        beginElement(str);
        // Each string becomes its own Item child element, with the string as its text.
        for (String str2 : strArr) {
            writeStringElement("Item", str2);
        }
        endElement();
    }

    public void writeAttributes(ElementAttributes elementAttributes) {
        // An empty collection writes nothing at all, not even an empty Attributes element.
        if (elementAttributes.getCount() != 0) {
            beginElement("Attributes");
            Iterator<ElementAttribute> it = elementAttributes.iterator();
            try {
                while (it.hasNext()) {
                    ElementAttribute next = it.next();
                    // Each pair becomes an Attribute element that carries Name and Value
                    // attributes.
                    beginElement("Attribute");
                    writeStringAttribute("Name", next.getName());
                    writeStringAttribute("Value", next.getValue());
                    endElement();
                }
            } finally {
                if (TypeHelper.isInstance(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            endElement();
        }
    }

    /**
     * Despite its name, this method and the value writers below it add an attribute to the open
     * element rather than creating a new element.
     */
    public void writeDoubleElement(String str, double d) {
        writeStringAttribute(str, DoubleParser.format(d, "r", this.context.culture));
    }

    public void writeFloatElement(String str, float f) {
        writeStringAttribute(str, FloatParser.format(f, "r", this.context.culture));
    }

    public void writeIntAttribute(String str, int i) {
        writeStringAttribute(str, IntParser.format(i, this.context.culture));
    }

    public void writeBooleanElement(String str, boolean z) {
        writeStringAttribute(str, BooleanConverter.format(z, this.context.culture));
    }

    public void writeStringAttribute(String str, String str2) {
        this.xmlWriter.writeAttribute(str, str2);
    }

    public void writeMatrixAttribute(String str, Matrix2 matrix2) {
        writeStringAttribute(str, StringHelper.format("{0} {1} {2} {3} {4} {5}", new Object[]{FloatParser.format(matrix2.getM11(), "r", this.context.culture), FloatParser.format(matrix2.getM12(), "r", this.context.culture), FloatParser.format(matrix2.getM21(), "r", this.context.culture), FloatParser.format(matrix2.getM22(), "r", this.context.culture), FloatParser.format(matrix2.getOffsetX(), "r", this.context.culture), FloatParser.format(matrix2.getOffsetY(), "r", this.context.culture)}));
    }

    public void writeEnumAttribute(String str, int i, Class<?> cls) {
        writeStringAttribute(str, EnumBase.getName(cls, i));
    }

    public void writeColorElement(String str, Color2 color2) {
        // Packs the colour as an ARGB integer and writes its hex form after a # sign.
        writeStringAttribute(str, StringHelper.format("#{0}", new Object[]{InvariantNumbers.toHex(color2.toArgb())}));
    }

    public void writeFloatArrayAttribute(String str, float[] fArr) {
        TextBuilder2 textBuilder2 = new TextBuilder2();
        for (int i = 0; i < fArr.length; i++) {
            // Unlike writeFloatArrayElement, no "r" format is passed here, so the values use
            // FloatParser's culture-only overload.
            textBuilder2.append(FloatParser.format(fArr[i], this.context.culture));
            if (i != fArr.length - 1) {
                textBuilder2.append(" ");
            }
        }
        writeStringAttribute(str, textBuilder2.toString());
    }

    public void writeRaw(String str) {
        // Writes text content inside the open element through XmlWriter.writeValue.
        this.xmlWriter.writeValue(str);
    }
}
