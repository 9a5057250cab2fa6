/*
 * Models a chart background, made of a byte mode read from the "bwMode" attribute and at most one
 * child element, either "bgPr" (ShapeProperties2) or "bgRef" (ColorReference2). The child is kept
 * inside a NamedObject so that writeTo can choose the right cast and writer from its stored name.
 * An instance is built in one of two ways: by parsing an element through readAttributes and
 * readChildren, or empty and then filled once with createBackground. Both constructors start the
 * mode at DEFAULT_MODE. writeTo leaves the attribute out while the mode still equals that default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartBackground extends OoxmlHelper
{
    /**
     * Baseline mode. writeTo compares the current mode against it, so an element parsed without
     * bwMode is also written without it.
     */
    public static final byte DEFAULT_MODE = ColorMode.parseMode("white");
    
    private byte mode;
    /**
     * Either null or a NamedObject named "bgPr" or "bgRef". That name alone decides which cast
     * writeTo applies.
     */
    private NamedObject backgroundElement;
    
    /**
     * Index 0 is the attribute name and indexes 1 and 2 are the child element names. Every switch
     * in this class depends on this order, so reordering the table would change which branch each
     * name reaches.
     */
    private static final NameTable defaultNames = new NameTable(
            "bwMode", "bgPr", "bgRef");
    
    public ChartBackground(XmlReader2 reader)
    {
        // The mode is set before attributes are read, so an element with no bwMode keeps the
        // default.
        resetMode();
        
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Only bwMode is consumed. Returning false for any other attribute hands it back
                // to readAttributes.
                switch (defaultNames.indexOf(name))
                {
                    case 0:
                        mode = ColorMode.parseMode(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // A later bgPr or bgRef overwrites an earlier one, so only the last of them read
                // is kept.
                switch (defaultNames.indexOf(reader.getName()))
                {
                    case 1:
                        backgroundElement = new NamedObject("bgPr",
                                new ShapeProperties2(reader));
                        break;
                    case 2:
                        backgroundElement = new NamedObject("bgRef",
                                new ColorReference2(reader));
                        break;
                    // Returning false for unknown children leaves them to readChildren.
                    default:
                        return false;
                }
                
                return true;
            }
        });
    }
    
    public ChartBackground()
    {
        resetMode();
    }
    
    private void resetMode()
    {
        this.mode = DEFAULT_MODE;
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        
        if (mode != DEFAULT_MODE)
            writer.writeMappedAttribute("bwMode", ColorMode.formatMode(mode));
        
        if (backgroundElement != null)
        {
            // The child is chosen by its stored name. Both cases write under prefix "p", whatever
            // prefix the caller passed for the background itself.
            switch (defaultNames.indexOf(backgroundElement.getName()))
            {
                case 1:
                    ((ShapeProperties2)backgroundElement.getValue())
                        .writeTo("p", writer, backgroundElement.getName());
                    break;
                case 2:
                    ((ColorReference2)backgroundElement.getValue())
                        .writeTo("p", writer, backgroundElement.getName());
                    break;
            }
        }
        
        writer.writeEndElement();
    }

    /**
     * Can succeed only once per instance, because it throws if a child already exists. The name
     * must be "bgPr" or "bgRef": createBackground("bgRef") stores and returns a NamedObject
     * wrapping a new ColorReference2, while createBackground("bwMode") finds index 0, reaches the
     * default case and throws "Wrong element: bwMode".
     */
    public final NamedObject createBackground(String name)
    {
        if (this.backgroundElement != null)
            throw new Exception("Background already is initialized.");
        
        switch (defaultNames.indexOf(name))
        {
            case 1:
                this.backgroundElement = new NamedObject("bgPr",
                        new ShapeProperties2());
                break;
            case 2:
                this.backgroundElement = new NamedObject("bgRef",
                        new ColorReference2());
                break;
            default:
                throw new Exception(StringHelper.concat(
                        new String[]{"Wrong element: ", name}));
        }
        return this.backgroundElement;
    }
    
    public final byte getMode() { return mode; }
    public final void setMode(byte value) { mode = value; }
    
    public final NamedObject getBackground() { return backgroundElement; }
}
