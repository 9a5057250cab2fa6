/*
 * Holds an ordered list of fill choices and writes them back inside one wrapper element. Each
 * choice is a NamedObject that pairs one of six fill element names with the object parsed or
 * created for it. The reading constructor walks the child elements and appends one entry per
 * recognized fill, addFill appends an empty one by name, and writeTo emits every entry in list
 * order under the "a" prefix. FILL_NAMES drives all three switches, so each index must mean the
 * same fill name in every one of them.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class FillGroupElement extends ElementBase
{
    
    /**
     * Entries keep insertion order and may repeat a name. writeTo casts each value by its entry's
     * name, so the name and the value type must agree.
     */
    private List<NamedObject> fills;
    /**
     * Position in this table is the switch index used by the constructor, writeTo and addFill.
     * Reordering it without reordering every case pairs names with the wrong types.
     */
    private static final NameTable FILL_NAMES = new NameTable
    (
        "noFill", 
        "solidFill", 
        "gradFill", 
        "blipFill", 
        "pattFill", 
        "grpFill"
    );
    
    public FillGroupElement(final XmlReader2 reader)
    {
        // The list must exist before readChildren runs, because the handler appends to it.
        initLists();
        readChildren(reader, new ElementHandler()
        {
            public boolean handle(XmlReader2 current)
            {
                // The name is taken from the constructor's reader, not from the current argument.
                // Each recognized name builds the matching element from the reader, stores it
                // under that same name and returns true.
                switch (FILL_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0: 
                        DrawingMlMain noFillElement = new DrawingMlMain(reader);
                        fills.addItem(new NamedObject("noFill", noFillElement));
                        return true;
                    case 1: 
                        ColorChoice solidFillElement = new ColorChoice(reader);
                        fills.addItem(new NamedObject("solidFill", solidFillElement));
                        return true;
                    case 2: 
                        GradientFillElement gradFillElement = new GradientFillElement(reader);
                        fills.addItem(new NamedObject("gradFill", gradFillElement));
                        return true;
                    case 3: 
                        BlipFillProperties blipFillElement = new BlipFillProperties(reader);
                        fills.addItem(new NamedObject("blipFill", blipFillElement));
                        return true;
                    case 4: 
                        PatternFill2 pattFillElement = new PatternFill2(reader);
                        fills.addItem(new NamedObject("pattFill", pattFillElement));
                        return true;
                    case 5: 
                        GroupFill grpFillElement = new GroupFill(reader);
                        fills.addItem(new NamedObject("grpFill", grpFillElement));
                        return true;
                    // Any other child name returns false and leaves the list unchanged.
                    default: 
                        break;
                }
                return false;
            }
        }
);
    }
    
    public FillGroupElement()
    {
        initLists();
    }
    
    private void initLists()
    {
        fills = new List<NamedObject>();
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, (String)null);
        // The loop runs inside try so the finally block can dispose the iterator when it
        // implements IDisposable, even if writing a fill throws.
        Iterator iterator = fills.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject fill = (NamedObject)iterator.next();
                // The entry's own name selects the cast and is reused as the element name, so a
                // solidFill entry is written as a:solidFill from its ColorChoice. A value of
                // another type under that name throws ClassCastException.
                switch (FILL_NAMES.indexOf(fill.getName()))
                {
                    case 0: 
                        ((DrawingMlMain)fill.getValue()).writeTo("a", writer, fill.getName());
                        break;
                    case 1: 
                        ((ColorChoice)fill.getValue()).writeTo("a", writer, fill.getName());
                        break;
                    case 2: 
                        ((GradientFillElement)fill.getValue()).writeTo("a", writer, fill.getName());
                        break;
                    case 3: 
                        ((BlipFillProperties)fill.getValue()).writeTo("a", writer, fill.getName());
                        break;
                    case 4: 
                        ((PatternFill2)fill.getValue()).writeTo("a", writer, fill.getName());
                        break;
                    case 5: 
                        ((GroupFill)fill.getValue()).writeTo("a", writer, fill.getName());
                        break;
                    // An entry whose name is not in FILL_NAMES is skipped and writes nothing.
                    default: 
                        break;
                }
            }
        }
        finally
        {
            if (ObjectCasts.implementsInterface(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        writer.writeEndElement();
    }
    
    /**
     * Example: addFill("gradFill") gets index 2, creates an empty GradientFillElement, appends it
     * and returns the new entry for the caller to fill in.
     */
    public final NamedObject addFill(String localName)
    {
        NamedObject result;
        switch (FILL_NAMES.indexOf(localName))
        {
            case 0: 
                result = new NamedObject("noFill", new DrawingMlMain());
                break;
            case 1: 
                result = new NamedObject("solidFill", new ColorChoice());
                break;
            case 2: 
                result = new NamedObject("gradFill", new GradientFillElement());
                break;
            case 3: 
                result = new NamedObject("blipFill", new BlipFillProperties());
                break;
            case 4: 
                result = new NamedObject("pattFill", new PatternFill2());
                break;
            case 5: 
                result = new NamedObject("grpFill", new GroupFill());
                break;
            // An unrecognized name throws before anything is appended, with the message "Wrong
            // element: " followed by the name.
            default: 
                throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", localName }));
        }
        fills.addItem(result);
        return result;
    }
    
    /**
     * Returns the field itself, so entries added or removed through it change what writeTo emits.
     */
    public final List<NamedObject> getFills()
    {
        return fills;
    }
}
