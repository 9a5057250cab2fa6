/*
 * Holds ten locking flags for a shape plus an optional extension list. The reading constructor
 * parses each flag with XmlConvert.toBoolean and takes an extLst child. writeElement writes a flag
 * only when it is true, so false and absent flags both produce no attribute, and it writes the
 * extension list with the "a14" prefix last. One name table serves both the attributes (indices 0
 * to 9) and the child element (index 10).
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeLocking extends OoxmlHelper
{
    /**
     * Every flag defaults to false through resetDefaults, so a flag missing from the input stays
     * false.
     */
    private boolean noGroup;
    private boolean noSelect;
    private boolean noRotation;
    private boolean noChangeAspect;
    private boolean noMove;
    private boolean noResize;
    private boolean noEditPoints;
    private boolean noAdjustHandles;
    private boolean noChangeArrowheads;
    private boolean noChangeShapeType;
    private ExtensionList2 extensionList;
    
    public ShapeLocking(final XmlReader2 reader)
    {
        resetDefaults();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Index 10, "extLst", is not an attribute, so that name falls to default and
                // returns false here.
                switch (attributeNames.indexOf(name))
                {
                    case 0:
                        noGroup = XmlConvert.toBoolean(value);
                        break;
                    case 1:
                        noSelect = XmlConvert.toBoolean(value);
                        break;
                    case 2:
                        noRotation = XmlConvert.toBoolean(value);
                        break;
                    case 3:
                        noChangeAspect = XmlConvert.toBoolean(value);
                        break;
                    case 4:
                        noMove = XmlConvert.toBoolean(value);
                        break;
                    case 5:
                        noResize = XmlConvert.toBoolean(value);
                        break;
                    case 6:
                        noEditPoints = XmlConvert.toBoolean(value);
                        break;
                    case 7:
                        noAdjustHandles = XmlConvert.toBoolean(value);
                        break;
                    case 8:
                        noChangeArrowheads = XmlConvert.toBoolean(value);
                        break;
                    case 9:
                        noChangeShapeType = XmlConvert.toBoolean(value);
                        break;
                    default:
                        return false;
                }
                
                return true;
            }
        });
        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // Children are looked up in the same table and only index 10 counts. A later
                // extLst replaces an earlier one.
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 10:
                        extensionList = new ExtensionList2(reader);
                        return true;
                }
                
                return false;
            }
        });
    }
    
    public ShapeLocking()
    {
        resetDefaults();
    }
    
    /**
     * Called by both constructors. The reading one calls it before attributes are read, so only
     * attributes present and true on input end up true.
     */
    private void resetDefaults()
    {
        noGroup = false;
        noSelect = false;
        noRotation = false;
        noChangeAspect = false;
        noMove = false;
        noResize = false;
        noEditPoints = false;
        noAdjustHandles = false;
        noChangeArrowheads = false;
        noChangeShapeType = false;
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // Each attribute is written only inside its own true check, so the value written is always
        // "1", and an explicit false on input is not written back.
        if (noGroup)
            writer.writeMappedAttribute("noGrp", noGroup ? "1" : "0");
        if (noSelect)
            writer.writeMappedAttribute("noSelect", noSelect ? "1" : "0");
        if (noRotation)
            writer.writeMappedAttribute("noRot", noRotation ? "1" : "0");
        if (noChangeAspect)
            writer.writeMappedAttribute("noChangeAspect", noChangeAspect ? "1" : "0");
        if (noMove)
            writer.writeMappedAttribute("noMove", noMove ? "1" : "0");
        if (noResize)
            writer.writeMappedAttribute("noResize", noResize ? "1" : "0");
        if (noEditPoints)
            writer.writeMappedAttribute("noEditPoints", noEditPoints ? "1" : "0");
        if (noAdjustHandles)
            writer.writeMappedAttribute("noAdjustHandles", noAdjustHandles ? "1" : "0");
        if (noChangeArrowheads)
            writer.writeMappedAttribute("noChangeArrowheads", noChangeArrowheads ? "1" : "0");
        if (noChangeShapeType)
            writer.writeMappedAttribute("noChangeShapeType", noChangeShapeType ? "1" : "0");
        // The extension list comes after all attributes, as the only child of the element.
        if (extensionList != null)
            extensionList.writeElement("a14", writer, "extLst");
        writer.writeEndElement();
    }
    
    /**
     * Positions matter: the switches use 0 to 9 for the flags and 10 for extLst.
     */
    private static final NameTable attributeNames = new NameTable(
            "noGrp", "noSelect", "noRot", "noChangeAspect", "noMove", "noResize",
            "noEditPoints", "noAdjustHandles", "noChangeArrowheads", "noChangeShapeType",
            "extLst");
}
