/*
 * Holds an ink context made of eight string attributes, stored exactly as read, and up to six
 * typed child elements, each optional. The constructor first collects attributes and then child
 * elements, looking both up in one shared name table whose index ranges keep the two apart.
 * writeTo emits the start element, then the non-null attributes, then the non-null children under
 * the "inkml" prefix, and closes it. Getters and setters expose every field, and a null field is
 * left out of the output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.thirdparty.office.core.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class InkContext3 extends OoxmlHelper {
    
    private String id;
    private String contextRef;
    private String canvasRef;
    private String canvasTransformRef;
    private String traceFormatRef;
    private String inkSourceRef;
    private String brushRef;
    private String timestampRef;
    private InkTraceElement canvas;
    private InkTraceElement2 canvasTransform;
    private InkContext2 traceFormat;
    private InkDevice inkSource;
    private InkContext brush;
    private TimeStamp timestamp;
    // indexes 0-7 are attributes, 8-13 are child elements
    private static final NameTable ELEMENT_NAMES = new NameTable(new String[] {"xml:id", "contextRef", "canvasRef", "canvasTransformRef", "traceFormatRef", "inkSourceRef", "brushRef", "timestampRef", "canvas", "canvasTransform", "traceFormat", "inkSource", "brush", "timestamp"});

    /**
     * A name in the wrong range is rejected. An attribute named canvas gets index 8 and falls to
     * the default branch, as does a child element named contextRef.
     */
    public InkContext3(XmlReader2 reader) {
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // The id entry is stored as "xml:id", so the handler must receive that qualified
                // name for index 0 to match.
                switch (InkContext3.ELEMENT_NAMES.indexOf(name)) {
                case 0:
                    InkContext3.this.id = value;
                    // Values are kept as raw strings; nothing here checks that a reference points
                    // at an existing element.
                    return true;

                case 1:
                    InkContext3.this.contextRef = value;
                    return true;

                case 2:
                    InkContext3.this.canvasRef = value;
                    return true;

                case 3:
                    InkContext3.this.canvasTransformRef = value;
                    return true;

                case 4:
                    InkContext3.this.traceFormatRef = value;
                    return true;

                case 5:
                    InkContext3.this.inkSourceRef = value;
                    return true;

                case 6:
                    InkContext3.this.brushRef = value;
                    return true;

                case 7:
                    InkContext3.this.timestampRef = value;
                    return true;

                default:
                    return false;
                }
            }
        });
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Children are identified by their local name, and only indexes 8 to 13 can match
                // here. A recognised child overwrites any earlier one of the same name.
                switch (InkContext3.ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                case 8:
                    InkContext3.this.canvas = new InkTraceElement(reader);
                    break;

                case 9:
                    InkContext3.this.canvasTransform = new InkTraceElement2(reader);
                    break;

                case 10:
                    InkContext3.this.traceFormat = new InkContext2(reader);
                    break;

                case 11:
                    InkContext3.this.inkSource = new InkDevice(reader);
                    break;

                case 12:
                    InkContext3.this.brush = new InkContext(reader);
                    break;

                case 13:
                    InkContext3.this.timestamp = new TimeStamp(reader);
                    break;

                // Returning false leaves unrecognised children, including any name from the
                // attribute range, to readChildren.
                default:
                    return false;
                }

                return true;
            }
        });
    }

    /**
     * Leaves every field null, so a new instance writes as an empty element until fields are set.
     */
    public InkContext3() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // All attributes are written before any child element, because an element's attributes
        // must precede its child content; reordering these blocks would break that.
        writer.writeStartElement(prefix, name, null);
        if (this.id != null) {
            writer.writeMappedAttribute("xml:id", this.id);
        }

        if (this.contextRef != null) {
            writer.writeMappedAttribute("contextRef", this.contextRef);
        }

        if (this.canvasRef != null) {
            writer.writeMappedAttribute("canvasRef", this.canvasRef);
        }

        if (this.canvasTransformRef != null) {
            writer.writeMappedAttribute("canvasTransformRef", this.canvasTransformRef);
        }

        if (this.traceFormatRef != null) {
            writer.writeMappedAttribute("traceFormatRef", this.traceFormatRef);
        }

        if (this.inkSourceRef != null) {
            writer.writeMappedAttribute("inkSourceRef", this.inkSourceRef);
        }

        if (this.brushRef != null) {
            writer.writeMappedAttribute("brushRef", this.brushRef);
        }

        if (this.timestampRef != null) {
            writer.writeMappedAttribute("timestampRef", this.timestampRef);
        }

        // Children use the fixed "inkml" prefix whatever prefix was passed for the outer element,
        // and they appear in table order from canvas to timestamp.
        if (this.canvas != null) {
            this.canvas.writeTo("inkml", writer, "canvas");
        }

        if (this.canvasTransform != null) {
            this.canvasTransform.writeTo("inkml", writer, "canvasTransform");
        }

        if (this.traceFormat != null) {
            this.traceFormat.writeTo("inkml", writer, "traceFormat");
        }

        // inkSource and brush are emitted through write and writeContent rather than writeTo.
        if (this.inkSource != null) {
            this.inkSource.write("inkml", writer, "inkSource");
        }

        if (this.brush != null) {
            this.brush.writeContent("inkml", writer, "brush");
        }

        if (this.timestamp != null) {
            this.timestamp.writeTo("inkml", writer, "timestamp");
        }

        writer.writeEndElement();
    }

    /**
     * These setters accept null, which drops that child from the next writeTo.
     */
    public final void setCanvas(InkTraceElement canvas) {
        this.canvas = canvas;
    }

    public final void setCanvasTransform(InkTraceElement2 canvasTransform) {
        this.canvasTransform = canvasTransform;
    }

    public final void setTraceFormat(InkContext2 traceFormat) {
        this.traceFormat = traceFormat;
    }

    public final void setInkSource(InkDevice inkSource) {
        this.inkSource = inkSource;
    }

    public final void setBrush(InkContext brush) {
        this.brush = brush;
    }

    public final void setTimestamp(TimeStamp timestamp) {
        this.timestamp = timestamp;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Stores the given string unchanged as the id attribute value; no number is parsed or checked.
     */
    public final void parseLong(String value) {
        this.id = value;
    }

    public final String getContextRef() {
        return this.contextRef;
    }

    public final void setContextRef(String value) {
        this.contextRef = value;
    }

    public final String getCanvasRef() {
        return this.canvasRef;
    }

    public final void setCanvasRef(String value) {
        this.canvasRef = value;
    }

    public final String getCanvasTransformRef() {
        return this.canvasTransformRef;
    }

    public final void setCanvasTransformRef(String value) {
        this.canvasTransformRef = value;
    }

    public final String getTraceFormatRef() {
        return this.traceFormatRef;
    }

    public final void setTraceFormatRef(String value) {
        this.traceFormatRef = value;
    }

    public final String getInkSourceRef() {
        return this.inkSourceRef;
    }

    public final void setInkSourceRef(String value) {
        this.inkSourceRef = value;
    }

    public final String getBrushRef() {
        return this.brushRef;
    }

    public final void setBrushRef(String value) {
        this.brushRef = value;
    }

    public final String getTimestampRef() {
        return this.timestampRef;
    }

    public final void setTimestampRef(String value) {
        this.timestampRef = value;
    }

    public final InkTraceElement getCanvas() {
        return this.canvas;
    }

    public final InkTraceElement2 getCanvasTransform() {
        return this.canvasTransform;
    }

    public final InkContext2 getTraceFormat() {
        return this.traceFormat;
    }

    public final InkDevice getInkSource() {
        return this.inkSource;
    }

    public final InkContext getBrush() {
        return this.brush;
    }

    public final TimeStamp getTimestamp() {
        return this.timestamp;
    }
}
