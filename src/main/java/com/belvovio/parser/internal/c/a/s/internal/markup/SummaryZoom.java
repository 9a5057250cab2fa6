/*
 * Reads and writes a summary zoom element holding three things: a list of summaryZmObj children
 * parsed into ObjectProperties, one layout that is either grid or fixed, and an optional extension
 * list. A single name table serves both directions, mapping child names to switch cases on read
 * and choosing the cast for the layout on write. The layout is held as an Rgba that pairs the
 * element name with its GridLayout or FixedLayout object; that name later decides which type the
 * object is cast back to. writeTo always uses its own prefix and namespace and emits items, then
 * layout, then extensions, whatever order they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SummaryZoom extends ElementBase
{
    private List<ObjectProperties> items;
    /**
     * Name and object pair. The name is only ever gridLayout or fixedLayout, since both the reader
     * and createLayout build just those two.
     */
    private Rgba layout;
    private ExtensionList3 extensions;
    private final static NameTable attributeKeys;
    
    public SummaryZoom(final XmlReader2 reader) {
        this.initList();
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 xmlReader2) {
                switch (SummaryZoom.attributeKeys.indexOf(reader.getLocalName())) {
                    case 0: {
                        final ObjectProperties item = new ObjectProperties(reader);
                        SummaryZoom.this.items.addItem(item);
                        break;
                    }
                    case 1: {
                        // A later grid or fixed layout child replaces an earlier one, so only the
                        // last layout read is kept.
                        SummaryZoom.this.layout = new Rgba("gridLayout", new GridLayout(reader));
                        break;
                    }
                    case 2: {
                        SummaryZoom.this.layout = new Rgba("fixedLayout", new FixedLayout(reader));
                        break;
                    }
                    case 3: {
                        SummaryZoom.this.extensions = new ExtensionList3(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public SummaryZoom() {
        this.initList();
    }
    
    private void initList() {
        this.items = new List<>();
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        // The prefix argument s is not used. The element always goes out under the "psuz" prefix
        // with its fixed namespace.
        transitionalUriWriter.writeStartElement("psuz", s2, "http://schemas.microsoft.com/office/powerpoint/2016/summaryzoom");
        // Each of the four namespace declarations is written only when the writer has no prefix
        // for that namespace, so a declaration already in scope is not repeated.
        if (transitionalUriWriter.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2016/6/main") == null) {
            transitionalUriWriter.writeQualifiedAttribute("xmlns", "p166", null, "http://schemas.microsoft.com/office/powerpoint/2016/6/main");
        }
        if (transitionalUriWriter.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            transitionalUriWriter.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (transitionalUriWriter.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            transitionalUriWriter.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (transitionalUriWriter.lookupPrefix("http://schemas.openxmlformats.org/presentationml/2006/main") == null) {
            transitionalUriWriter.writeQualifiedAttribute("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");
        }
        final Iterator<ObjectProperties> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("psuz", transitionalUriWriter, "summaryZmObj");
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        if (this.layout != null) {
            // The stored name selects the cast: position 1 writes a GridLayout and position 2 a
            // FixedLayout, each under its own element name.
            switch (SummaryZoom.attributeKeys.indexOf(this.layout.getName())) {
                case 1: {
                    ((GridLayout)this.layout.getValue()).writeTo("psuz", transitionalUriWriter, this.layout.getName());
                    break;
                }
                case 2: {
                    ((FixedLayout)this.layout.getValue()).writeTo("psuz", transitionalUriWriter, this.layout.getName());
                    break;
                }
            }
        }
        if (this.extensions != null) {
            this.extensions.writeTo("psuz", transitionalUriWriter, "extLst");
        }
        transitionalUriWriter.writeEndElement();
    }
    
    /**
     * Appends a new empty ObjectProperties at the end of the list and returns it for the caller to
     * fill.
     */
    public final ObjectProperties addItem() {
        final ObjectProperties objectProperties = new ObjectProperties();
        this.items.addItem(objectProperties);
        return objectProperties;
    }
    
    public final Rgba createLayout(final String obj) {
        // Only one layout may exist. A second call, or a call after a layout was read, throws.
        if (this.layout != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("SummaryZoom already is initialized.");
        }
        // Example: "gridLayout" maps to position 1 and creates an empty GridLayout. "summaryZmObj"
        // maps to 0 and, like any unknown name, throws "Wrong element: " followed by the name.
        switch (SummaryZoom.attributeKeys.indexOf(obj)) {
            case 1: {
                this.layout = new Rgba("gridLayout", new GridLayout());
                break;
            }
            case 2: {
                this.layout = new Rgba("fixedLayout", new FixedLayout());
                break;
            }
            default: {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", obj}));
            }
        }
        // Returns the pair so the caller can reach the new layout object through getValue().
        return this.layout;
    }
    
    public final ObjectProperties[] getItemArray() {
        return this.items.toArray(new ObjectProperties[0]);
    }
    
    public final Rgba getLayout() {
        return this.layout;
    }
    
    static {
        attributeKeys = new NameTable("summaryZmObj", "gridLayout", "fixedLayout", "extLst");
    }
}
