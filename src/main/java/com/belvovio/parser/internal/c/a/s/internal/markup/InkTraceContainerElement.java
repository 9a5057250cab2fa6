/*
 * Keeps an ordered, mixed list of ink child elements, each stored as a NamedObject that pairs its
 * element name with the object parsed from it. The reading constructor walks the children, looks
 * each name up in attributeNames (which here holds element names) and builds the matching type
 * from the reader. writeContent walks the same list in order and uses the same lookup to cast each
 * value back and write it with the inkml prefix. Because the name alone decides the cast on
 * output, the name and the value type in every NamedObject must agree, whether it came from
 * reading or from addItem.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class InkTraceContainerElement extends OoxmlHelper
{
    /**
     * Insertion order is output order, and duplicates are allowed, so several trace or traceGroup
     * children are all kept.
     */
    private List<NamedObject> items;
    
    /**
     * The positions in this table drive both switches below; inserting or reordering a name shifts
     * the case numbers in the reader and the writer alike.
     */
    private static final NameTable attributeNames = new NameTable(        
        "brush",
        "canvas",
        "canvasTransform",
        "context",
        "inkSource",
        "mapping",
        "timestamp",
        "trace",
        "traceFormat",
        "traceGroup",
        "traceView"
    );

    // region Constructor for deserializing
    public InkTraceContainerElement(XmlReader2 reader)
    {   
        // The list is created before reading so the handler can append to it; no attributes are
        // read here, only children.
        initItems();
		
        readChildren(reader, new ElementHandler()
                     {
                         @Override
                         public boolean handle(XmlReader2 reader1)
                         {
                             // The name comes from the constructor's reader, not from the
                             // handler's reader1 parameter, and is taken with getName rather than
                             // getLocalName.
                             final String elementName = reader.getName();
                             
                             // A name outside the table returns false, so the base loop treats
                             // that child as not handled; each recognised child is parsed and
                             // appended in document order.
                             switch (attributeNames.indexOf(elementName))
                             {
                                    case 0: // "brush"
                                        {
                                            // Each case builds its object straight from the
                                            // reader, leaving the parsing of the child's own
                                            // content to that type, and stores it under the same
                                            // literal name the writer later looks up.
                                            final InkContext brush = new InkContext(reader);
                                            items.addItem(new NamedObject("brush", brush));
                                            break;
                                        }
                                                                                
                                    case 1: // "canvas"
                                        {
                                            // canvas and canvasTransform map to two different
                                            // types, so a value stored for one cannot stand in for
                                            // the other when the writer casts it.
                                            final InkTraceElement canvas = new InkTraceElement(reader);
                                            items.addItem(new NamedObject("canvas", canvas));
                                            break;
                                        }
                                                                                
                                    case 2: // "canvasTransform"
                                        {
                                            final InkTraceElement2 canvasTransform = new InkTraceElement2(reader);
                                            items.addItem(new NamedObject("canvasTransform", canvasTransform));
                                            break;
                                        }
                                                                                
                                    case 3: // "context"
                                        {
                                            final InkContext3 context = new InkContext3(reader);
                                            items.addItem(new NamedObject("context", context));
                                            break;
                                        }
                                                                                
                                    case 4: // "inkSource"
                                        {
                                            final InkDevice inkSource = new InkDevice(reader);
                                            items.addItem(new NamedObject("inkSource", inkSource));
                                            break;
                                        }
                                                                                
                                    case 5: // "mapping"
                                        {
                                            final XmlMapping2 mapping = new XmlMapping2(reader);
                                            items.addItem(new NamedObject("mapping", mapping));
                                            break;
                                        }
                                                                                
                                    case 6: // "timestamp"
                                        {
                                            final TimeStamp timestamp = new TimeStamp(reader);
                                            items.addItem(new NamedObject("timestamp", timestamp));
                                            break;
                                        }
                                                                                
                                    case 7: // "trace"
                                        {
                                            final InkTrace trace = new InkTrace(reader);
                                            items.addItem(new NamedObject("trace", trace));
                                            break;
                                        }
                                                                                
                                    case 8: // "traceFormat"
                                        {
                                            // traceFormat is parsed as InkContext2, while context
                                            // uses InkContext3 and brush uses InkContext; the
                                            // casts in writeContent repeat this mapping exactly.
                                            final InkContext2 traceFormat = new InkContext2(reader);
                                            items.addItem(new NamedObject("traceFormat", traceFormat));
                                            break;
                                        }
                                                                                
                                    case 9: // "traceGroup"
                                        {
                                            final TraceGroup traceGroup = new TraceGroup(reader);
                                            items.addItem(new NamedObject("traceGroup", traceGroup));
                                            break;
                                        }
                                                                                
                                    case 10: // "traceView"
                                        {
                                            final TraceElement traceView = new TraceElement(reader);
                                            items.addItem(new NamedObject("traceView", traceView));
                                            break;
                                        }
                                                                                
                                 default:
                                    return false;
                             }
                             return true;
                         }
                     });
    }
    // endregion Constructor for deserializing
    
    // region Constructor for code
    public InkTraceContainerElement()
    {
        initItems();
    }
    
    private void initItems()
    {
        // Starts empty, so a container built in code writes an element with no children until
        // addItem is called.
        this.items = new List<NamedObject>();
    }
    // endregion Constructor for code
    
    // region Serialization
    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        
        // Children are always written with the inkml prefix, whatever prefix this element itself
        // was given.
        final String defaultPrefix = "inkml";
        
        // An explicit iterator is used so the finally block can release it if the list's iterator
        // is IDisposable.
        Iterator<NamedObject> iterator = items.iterator();
        try
        {
            while (iterator.hasNext())
            {
                final NamedObject item = iterator.next();
                // The stored name picks the cast: a value of another type under a known name
                // throws ClassCastException, and writing stops partway with the start element
                // already emitted.
                switch (attributeNames.indexOf(item.getName()))
                {
                    case 0: // "brush"
                        ( (InkContext) item.getValue() ).writeContent(defaultPrefix, writer, item.getName());
                        break;

                    case 1: // "canvas"
                        ( (InkTraceElement) item.getValue() ).writeContent(defaultPrefix, writer, item.getName());
                        break;

                    case 2: // "canvasTransform"
                        ( (InkTraceElement2) item.getValue() ).writeContent(defaultPrefix, writer, item.getName());
                        break;

                    case 3: // "context"
                        ( (InkContext3) item.getValue() ).writeContent(defaultPrefix, writer, item.getName());
                        break;

                    case 4: // "inkSource"
                        ( (InkDevice) item.getValue() ).writeContent(defaultPrefix, writer, item.getName());
                        break;

                    case 5: // "mapping"
                        ( (XmlMapping2) item.getValue() ).writeContent(defaultPrefix, writer, item.getName());
                        break;

                    case 6: // "timestamp"
                        ( (TimeStamp) item.getValue() ).writeContent(defaultPrefix, writer, item.getName());
                        break;

                    case 7: // "trace"
                        ( (InkTrace) item.getValue() ).writeContent(defaultPrefix, writer, item.getName());
                        break;

                    case 8: // "traceFormat"
                        ( (InkContext2) item.getValue() ).writeContent(defaultPrefix, writer, item.getName());
                        break;

                    case 9: // "traceGroup"
                        ( (TraceGroup) item.getValue() ).writeContent(defaultPrefix, writer, item.getName());
                        break;

                    case 10: // "traceView"
                        ( (TraceElement) item.getValue() ).writeContent(defaultPrefix, writer, item.getName());
                        break;

                    // Items whose names are not in the table are passed over silently, so addItem
                    // can hold entries that never reach the output.
                    default:
                        break;
                }
            }
        }
        finally
        {
            // Runs whether or not a child's writeContent throws, so the iterator is released on
            // both normal and failing paths.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        
        // The end element comes after the finally block, so it is reached only when every item was
        // written without an exception.
        writer.writeEndElement();
    }
    
    // endregion Serialization
    
    public final void addItem(NamedObject element)
    {
        // Appends without checking the name or the value type; the writer's cast is the first
        // place a mismatch shows up.
        items.addItem(element);
    }
    
    public final List<NamedObject> getItems()
    {
        // Returns the list field itself, so changes made through it alter what writeContent emits.
        return items;
    }
}
