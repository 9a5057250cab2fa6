/*
 * Reads and writes one hyperlink area of a shape: link attributes (href, link type, target frame,
 * show mode, name, no-href code), a circle given as raw centre and radius strings, and optional
 * title, description and event listener children. The reading constructor first resets the three
 * defaulted fields. It then fills fields from known attributes and children through handlers that
 * share one name table. writeElement writes optional attributes only when they are set or differ
 * from their default, always writes the three geometry attributes, then writes the children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

// 
// Hyperlink area of a shape, given by a center point and a radius.
// 
public class ShapeHyperlink extends OoxmlHelper
{
    // 
    // Initializes a new instance of the class. no validation performed. Reads all attributes of element and
    // all nested elements.
    // 
    // <param name="reader">the reader to use.
    public ShapeHyperlink(final XmlReader2 reader)
    {
        // Defaults go first because only attributes present in the markup overwrite them.
        resetDefaults();
        
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Attribute names are matched with their prefixes exactly as they appear in the
                // table, for example "xlink:href"; positions 0 to 8 are attributes, and any other
                // result returns false.
                switch (attributeNames.indexOf(name))
                {
                    case 0:

                        {
                            href = value;
                            return true;
                        }


                    case 1:

                        {
                            // The link type string is turned into an int code; simpleType, the
                            // code for "simple", stays in place when the attribute is missing.
                            hrefType = LinkTypeConverter.parseLinkType(value);
                            return true;
                        }


                    case 2:

                        {
                            targetFrameName = value;
                            return true;
                        }


                    case 3:

                        {
                            // show and noHref are also stored as int codes, and their converters
                            // turn the codes back into strings on write.
                            show = LinkShowConverter.parseLinkShow(value);
                            return true;
                        }


                    case 4:

                        {
                            shapeName = value;
                            return true;
                        }


                    case 5:

                        {
                            noHref = NoHrefConverter.parseNoHref(value);
                            return true;
                        }


                    case 6:

                        {
                            // Centre and radius are kept as the raw attribute strings without
                            // parsing, so whatever number format and units the input used are
                            // written back unchanged.
                            cx = value;
                            return true;
                        }


                    case 7:

                        {
                            cy = value;
                            return true;
                        }


                    case 8:

                        {
                            radius = value;
                            return true;
                        }

                }
                
                return false;
            }
        });

        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Children use positions 9 to 11 of the same table; the handler returns true after
                // a known child and false from the default branch.
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 9:

                        {
                            // <title>
                            // Check wether it's an empty element.
                            title = reader.readString();
                            // Title text split over several nodes is joined: the loop moves one
                            // node at a time and appends its text until the reader reaches node
                            // type 15, the end element.
                            if (!reader.isEmptyElement())
                            {
                                // 15: end element node
                                while (reader.getNodeType() != 15)
                                {
                                    // Child node
                                    reader.read();
                                    title = StringHelper.concat(title, reader.readString());
                                }
                            }
                            
                            break;
                        }


                    case 10:

                        {
                            // <desc>
                            // Check wether it's an empty element.
                            description = reader.readString();
                            // Description text is gathered the same way as the title, one node at
                            // a time up to the end element.
                            if (!reader.isEmptyElement())
                            {
                                // 15: end element node
                                while (reader.getNodeType() != 15)
                                {
                                    // Child node
                                    reader.read();
                                    description = StringHelper.concat(description, reader.readString());
                                }
                            }
                            
                            break;
                        }


                    case 11:

                        {
                            // <event-listeners>
                            eventListeners = new EventListenerList(reader);
                            break;
                        }


                    default:

                        return false;

                }
                
                return true;
            }
        });
    }
    
    // 
    // Default value for the attribute "xlink:type".
    // 
    public static final int simpleType = LinkTypeConverter.parseLinkType("simple");
    /**
     * The first nine entries are prefixed attribute names and the last three are child element
     * names without a prefix; the case numbers in both handlers depend on these positions.
     */
    private static final NameTable attributeNames = new NameTable("xlink:href", "xlink:type", "office:target-frame-name", "xlink:show", "office:name", "draw:nohref", "svg:cx", "svg:cy", "svg:r", "title", "desc", "event-listeners");
    
    // 
    // Hyper link reference.
    // 
    private String href;
    
    // 
    // Link type.
    // 
    // 
    // Defaults to simple
    // 
    private int hrefType;
    
    // 
    // Shape destination.
    // 
    private String targetFrameName;
    
    // 
    // Hyper Link Show.
    // 
    private int show;
    
    // 
    // Shape name.
    // 
    private String shapeName;
    
    // 
    // Shape with no destination identifier.
    // 
    private int noHref;
    
    // 
    // Shape Center X Coordinates.
    // 
    private String cx;
    
    // 
    // Shape Center Y Coordinates.
    // 
    private String cy;
    
    // 
    // Radius.
    // 
    private String radius;
    
    // 
    // Shape Title Text.
    // 
    private String title;
    
    // 
    // Shape Description Text.
    // 
    private String description;
    
    // 
    // Event Listener List.
    // 
    private EventListenerList eventListeners;
    
    public ShapeHyperlink()
    {
        resetDefaults();
    }
    
    private void resetDefaults()
    {
        // Only hrefType, show and noHref get defaults here; the string fields start as null.
        hrefType = simpleType;
        show = 0;
        noHref = 0;
    }
    
    // 
    // Writes a complete element. no validation performed.
    // 
    // <param name="prefix">element namespace prefix.
    // <param name="writer">the writer to use.
    // <param name="localName">element name.
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        
        // href.
        if (href != null)
        {
            // Written only when an href was read or assigned; targetFrameName and shapeName below
            // follow the same null check.
            writer.writeMappedAttribute("xlink:href", href);
        }
        
        // hrefType.
        if (hrefType != simpleType)
        {
            // A link type equal to simpleType is omitted, so an element read without xlink:type is
            // also written without it.
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.formatLinkType(hrefType));
        }
        
        // targetFrameName.
        if (targetFrameName != null)
        {
            writer.writeMappedAttribute("office:target-frame-name", targetFrameName);
        }
        
        // show.
        if (show != 0)
        {
            // A code of 0 counts as the default for show and is not written; noHref below uses the
            // same rule.
            writer.writeMappedAttribute("xlink:show", LinkShowConverter.formatLinkShow(show));
        }
        
        // shapeName.
        if (shapeName != null)
        {
            writer.writeMappedAttribute("office:name", shapeName);
        }
        
        // noHref.
        if (noHref != 0)
        {
            writer.writeMappedAttribute("draw:nohref", NoHrefConverter.formatNoHref(noHref));
        }
        
        // cx.
        writer.writeMappedAttribute("svg:cx", cx);
        // cy.
        writer.writeMappedAttribute("svg:cy", cy);
        // radius.
        writer.writeMappedAttribute("svg:r", radius);
        
        // <title>.
        if (title != null)
        {
            // Title and description are written as "svg"-prefixed text children only when
            // non-null, and both come before the event listeners.
            writeTextValue("svg", writer, "title", title, false);
        }
        
        // <desc>.
        if (description != null)
        {
            writeTextValue("svg", writer, "desc", description, false);
        }
        
        // <event-listeners>.
        if (eventListeners != null)
        {
            // Event listeners always use the fixed "office" prefix, whatever prefix this element
            // itself was given.
            eventListeners.writeElement("office", writer, "event-listeners");
        }
        
        // Closes the element once all attributes and children have been written.
        writer.writeEndElement();
    }
}
