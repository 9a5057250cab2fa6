/*
 * Reads and writes an ink trace element made of an id, reference and timing attributes, plus the
 * element's text content. traceType and continuation are stored as integer codes from PenStateMap
 * and TraceContinuationMap. The static codes for "penDown" and "begin" act as defaults and are
 * left out on write while unchanged. The reader constructor parses attributes, then reads the text
 * body unless the element is empty. writeElement emits only the non-null string attributes,
 * followed by the stored content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Represents the &lt;trace&gt; element.
/// </summary>
public class InkTrace extends ElementBase {
    
    /**
     * This holds a PenStateMap code, not the attribute string, and stays as penDownValue unless
     * the attribute is present.
     */
    private int traceType;
    /**
     * This holds a TraceContinuationMap code, and stays as beginValue unless the attribute is
     * present.
     */
    private int continuation;
    private String xmlId;
    private String priorRef;
    private String contextRef;
    private String brushRef;
    private String duration;
    private String timeOffset;

    /**
     * The element's text body, which remains null for a self-closing element or when built with
     * the no-argument constructor.
     */
    private String content;

    /**
     * This code is computed once, through the same map used for parsing, so comparing it with
     * parsed values compares like codes.
     */
    public final static int penDownValue = PenStateMap.parsePenState("penDown");

    public final static int beginValue = TraceContinuationMap.parseContinuation("begin");
    private static final NameTable attributeNames = new NameTable("xml:id",
            "traceType", "continuation", "priorRef", "contextRef", "brushRef", "duration", "timeOffset");

    /**
     * These defaults are exactly the values writeElement omits, so a trace read without traceType
     * or continuation is written back without them.
     */
    private void resetDefaults() {
        traceType = InkTrace.penDownValue;
        continuation = InkTrace.beginValue;
    }

    /// <summary>
    /// Initializes a new instance of the InkTrace class.
    /// </summary>
    /// <param name="reader">The reader that is used to read the element.</param>
    public InkTrace(final XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String ns, String value) {

                // The id is matched in its prefixed form "xml:id".
                switch (attributeNames.indexOf(ns)) {
                    case 0:
                        xmlId = value;
                        return true;

                    case 1:
                        InkTrace.this.traceType = PenStateMap.parsePenState(value);
                        return true;

                    case 2:
                        InkTrace.this.continuation = TraceContinuationMap.parseContinuation(value);
                        return true;

                    case 3:
                        priorRef = value;
                        return true;

                    case 4:
                        contextRef = value;
                        return true;

                    case 5:
                        brushRef = value;
                        return true;

                    case 6:
                        duration = value;
                        return true;

                    case 7:
                        timeOffset = value;
                        return true;

                    default:
                        return false;

                }
            }
        });
        // A self-closing element has no text node, so the method returns early, before any read,
        // and content stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        // This moves the reader off the start tag so that readString can collect the text that
        // follows.
        reader.read();
        content = reader.readString();
    }

    /// <summary>
    /// Initializes a new instance of the InkTrace class.
    /// </summary>
    public InkTrace() {
        resetDefaults();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        if (xmlId != null) {
            writer.writeMappedAttribute("xml:id", xmlId);
        }

        // The comparison uses integer codes. For example, a trace parsed with traceType="penDown"
        // holds penDownValue, so no attribute is written.
        if (this.traceType != penDownValue) {
            writer.writeMappedAttribute("traceType", PenStateMap.formatPenState(this.traceType));
        }

        if (this.continuation != beginValue) {
            writer.writeMappedAttribute("continuation", TraceContinuationMap.formatContinuation(this.continuation));
        }

        if (priorRef != null) {
            writer.writeMappedAttribute("priorRef", priorRef);
        }

        if (contextRef != null) {
            writer.writeMappedAttribute("contextRef", contextRef);
        }

        if (brushRef != null) {
            writer.writeMappedAttribute("brushRef", brushRef);
        }

        if (duration != null) {
            writer.writeMappedAttribute("duration", duration);
        }

        if (timeOffset != null) {
            writer.writeMappedAttribute("timeOffset", timeOffset);
        }

        // The text goes out after every attribute, because attributes must precede content within
        // the start tag.
        writer.writeString(content);
        writer.writeEndElement();
    }

    public final String getXmlId() {
        return xmlId;
    }

    public final void setXmlId(String value) {
        xmlId = value;
    }

    public final int getTraceType() {
        return traceType;
    }

    /**
     * This takes a PenStateMap code, not a name, and writeElement formats it back through
     * formatPenState.
     */
    public final void setTraceType(int value) {
        traceType = value;
    }

    public final int getContinuation() {
        return continuation;
    }

    /**
     * This takes a TraceContinuationMap code, and writeElement omits it when it equals beginValue.
     */
    public final void setContinuation(int value) {
        continuation = value;
    }

    public final String getPriorRef() {
        return priorRef;
    }

    public final void setPriorRef(String value) {
        priorRef = value;
    }

    public final String getContextRef() {
        return contextRef;
    }

    public final void setContextRef(String value) {
        contextRef = value;
    }

    public final String getBrushRef() {
        return brushRef;
    }

    public final void setBrushRef(String value) {
        brushRef = value;
    }

    public final String getDuration() {
        return duration;
    }

    public final void setDuration(String value) {
        duration = value;
    }

    public final String getTimeOffset() {
        return timeOffset;
    }

    public final void setTimeOffset(String value) {
        timeOffset = value;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String value) {
        content = value;
    }
}
