/*
 * Models an ink trace group: id, contextRef and brushRef attributes plus five ordered lists of
 * child elements. These are annotation XML, annotations, trace views, nested trace groups and
 * traces. Parsing fills the lists in document order, and the add methods append to them. Nested
 * groups are parsed recursively, so the object forms a tree. writeTo writes the attributes that
 * are set, then each list in a fixed order under the inkml prefix. The result is grouped by kind,
 * not in the original interleaving.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Represents trace grouping metadata.
 */
public class TraceGroup extends ElementBase
{
    /**
     * Attribute fields stay null unless read or set; writeTo writes only those that are non-null.
     */
    private String id;
    private String contextRef;
    private String brushRef;
    /**
     * The five lists are created by initialize in both constructors, so the add methods and
     * writeTo can rely on them being present.
     */
    private List<AltChunk> annotationXmls;
    private List<EncodedTextElement> annotations;
    private List<TraceElement> traceViews;
    private List<TraceGroup> traceGroups;
    private List<InkTrace> traces;

    /**
     * Indices 0-2 are attributes and 3-7 are child elements; the switch cases in the constructor
     * use these positions.
     */
    private static final NameTable attributeKeys = new NameTable(
            "xml:id",
            "contextRef",
            "brushRef",
            "annotationXML",
            "annotation",
            "traceView",
            "traceGroup",
            "trace");

    public TraceGroup(XmlReader2 reader)
    {
        // The lists must exist before readChildren appends to them.
        initialize();
        this.readAttributes(reader, new AttributeHandler()
        {
            public boolean handle(String localName, String value)
            {
                switch (attributeKeys.indexOf(localName))
                {
                    case 0:
                        id = value;
                        return true;
                    case 1:
                        contextRef = value;
                        return true;
                    case 2:
                        brushRef = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.readChildren(reader, new ElementHandler()
        {
            public boolean handle(XmlReader2 childReader)
            {
                // A child whose name matches an attribute key (indices 0-2), or no key at all,
                // falls to default and returns false.
                switch (attributeKeys.indexOf(reader.getName()))
                {
                    case 3:
                    {
                        AltChunk item = new AltChunk(reader);
                        annotationXmls.addItem(item);
                        break;
                    }
                    case 4:
                    {
                        EncodedTextElement item = new EncodedTextElement(reader);
                        annotations.addItem(item);
                        break;
                    }
                    case 5:
                    {
                        TraceElement item = new TraceElement(reader);
                        traceViews.addItem(item);
                        break;
                    }
                    case 6:
                    {
                        // Recursion: the nested group parses its own attributes and children from
                        // the same reader, so groups can nest to any depth.
                        TraceGroup item = new TraceGroup(reader);
                        traceGroups.addItem(item);
                        break;
                    }
                    case 7:
                    {
                        InkTrace item = new InkTrace(reader);
                        traces.addItem(item);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TraceGroup()
    {
        initialize();
    }

    private void initialize()
    {
        annotationXmls = new List<AltChunk>();
        annotations = new List<EncodedTextElement>();
        traceViews = new List<TraceElement>();
        traceGroups = new List<TraceGroup>();
        traces = new List<InkTrace>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        // The prefix argument applies only to this element; every child is written under inkml.
        writer.writeStartElement(prefix, localName, null);    
    	
        if (id != null)
        {
        	writer.writeMappedAttribute("xml:id", id);
        }
        if (contextRef != null)
        {
        	writer.writeMappedAttribute("contextRef", contextRef);
        }
        if (brushRef != null)
        {
        	writer.writeMappedAttribute("brushRef", brushRef);
        }
        // The lists are written in the order annotationXML, annotation, traceView, traceGroup,
        // trace. An input of trace, traceView, trace is therefore written as traceView followed by
        // both traces.
        Iterator<AltChunk> altChunkIterator = annotationXmls.iterator();
        try
        {
            while (altChunkIterator.hasNext())
            {
            	AltChunk item = altChunkIterator.next();
                item.writeTo("inkml", writer, "annotationXML");
            }
        }
        finally
        {
            // Runs in finally so the iterator is disposed even if an item's writeTo throws; the
            // other four loops follow the same pattern.
            if (ObjectCasts.isDisposable(altChunkIterator,IDisposable.class)) 
            {
            	((IDisposable)altChunkIterator).dispose();
            }
        }
        Iterator<EncodedTextElement> annotationIterator = annotations.iterator();
        try
        {
            while (annotationIterator.hasNext())
            {
            	EncodedTextElement item = annotationIterator.next();
                item.writeTo("inkml", writer, "annotation");
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(annotationIterator,IDisposable.class)) 
            {
            	((IDisposable)annotationIterator).dispose();
            }
        }
        Iterator<TraceElement> traceViewIterator = traceViews.iterator();
        try
        {
            while (traceViewIterator.hasNext())
            {
                TraceElement item = traceViewIterator.next();
                item.writeTo("inkml", writer, "traceView");
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(traceViewIterator,IDisposable.class)) 
            {
            	((IDisposable)traceViewIterator).dispose();
            }
        }
        Iterator<TraceGroup> traceGroupIterator = traceGroups.iterator();
        try
        {
            while (traceGroupIterator.hasNext())
            {
                TraceGroup item = traceGroupIterator.next();
                // Nested groups write their own subtree through this same method.
                item.writeTo("inkml", writer, "traceGroup");
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(traceGroupIterator,IDisposable.class)) 
            {
            	((IDisposable)traceGroupIterator).dispose();
            }
        }
        Iterator<InkTrace> traceIterator = traces.iterator();
        try
        {
            while (traceIterator.hasNext())
            {
            	InkTrace item = traceIterator.next();
                item.writeTo("inkml", writer, "trace");
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(traceIterator,IDisposable.class)) 
            {
            	((IDisposable)traceIterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Adds annotation XML item for this trace group.
     *
     * @param element The element to add.
     */
    public final void addAnnotationXml(AltChunk element)
    {
        // Appended after any items that were parsed, so it is written after them within its kind.
        annotationXmls.addItem(element);
    }

    /**
     * Adds an annotation for the trace group.
     *
     * @param element The annotation to add.
     */
    public final void addAnnotation(EncodedTextElement element)
    {
        annotations.addItem(element);
    }

    /**
     * Adds a trace view for the trace group.
     *
     * @param element The trace view to add.
     */
    public final void addTraceView(TraceElement element)
    {
        traceViews.addItem(element);
    }

    /**
     * Adds subordinate trace group to a trace group.
     *
     * @param element The trace group to add.
     */
    public final void addTraceGroup(TraceGroup element)
    {
        // Adds a child group; writeTo recurses into it.
        traceGroups.addItem(element);
    }

    /**
     * Adds a trace to the trace group.
     *
     * @param element The trace to add.
     */
    public final void addTrace(InkTrace element)
    {
        traces.addItem(element);
    }

    public final String getId()
    {
        return id;
    }

    public final void setId(String value)
    {
        id = value;
    }

    public final String getContextRef()
    {
        return contextRef;
    }

    public final void setContextRef(String value)
    {
        contextRef = value;
    }

    public final String getBrushRef()
    {
        return brushRef;
    }

    public final void setBrushRef(String value)
    {
        brushRef = value;
    }

    public final AltChunk[] getAnnotationXmls()
    {
        // Elements are returned in list order: parsed items first, then items added later.
        return annotationXmls.toArray(new AltChunk[] { });
    }

    public final EncodedTextElement[] getAnnotations()
    {
        return annotations.toArray(new EncodedTextElement[] { });
    }

    public final TraceElement[] getTraceViews()
    {
        return traceViews.toArray(new TraceElement[] { });
    }

    public final TraceGroup[] getTraceGroups()
    {
    	return traceGroups.toArray(new TraceGroup[] { });
    }

    public final InkTrace[] getTraces()
    {
        return traces.toArray(new InkTrace[] { });
    }
}
