/*
 * Reads and writes a display units element. The reader constructor maps the unit attribute through
 * NumberScale and keeps the last unitsLabel and extLst children read. writeElement emits the unit
 * only when it is not 0, then the two children under the cx prefix. addUnitsLabel creates a label
 * only on an object that has none yet.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/// <summary>
/// Display units element, written in the cx namespace.
/// </summary>
public class DataUnits extends OfficeElement
{
    /// <summary>
    /// (unit)
    /// </summary>
    private int unit;

    /// <summary>
    /// (unitsLabel)
    /// </summary>
    private ChartElementProperties unitsLabel;
    
    private ExtensionListElement extensionList;
    
    /**
     * unit is the attribute at index 0; unitsLabel and extLst are the children at indices 1 and 2.
     */
    private static final NameTable childNames = new NameTable("unit", "unitsLabel", "extLst");

    public DataUnits(XmlReader2 reader)
    {
        initDefaults();

        readAttributes(reader, new AttributeHandler()
        {

            @Override
            public boolean handle(String name, String value)
            {
                switch (childNames.indexOf(name))
                {
                case 0:
                	// Stored as the int from NumberScale.fromName; writeElement uses toName to get
                	// the name back.
                	unit = NumberScale.fromName(value);
                    return true;
                }

                return false;
            }

        });
        
        readChildren(reader, new ElementHandler()
        {

            @Override
            public boolean handle(XmlReader2 rdr)
            {
                switch (childNames.indexOf(reader.getLocalName()))
                {
                case 1:
                	unitsLabel = new ChartElementProperties(reader);
                    return true;
                case 2:
                	extensionList = new ExtensionListElement(reader);
                    return true;
                }

                return false;
            }

        });
    }

    public DataUnits()
    {
        initDefaults();
    }

    private void initDefaults() {
        // 0 is the value that writeElement treats as absent and does not write.
        unit = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String officeName)
    {
        writer.writeStartElement(prefix, officeName, null);

        // Example: a default DataUnits with unit 0 and no children writes an empty element.
        if (unit != 0)
            writer.writeMappedAttribute("unit", NumberScale.toName(unit));

        if (unitsLabel != null)
            unitsLabel.writeElement("cx", writer, "unitsLabel");

        if (extensionList != null)
            extensionList.writeElement("cx", writer, "extLst");

        writer.writeEndElement();
    }

    /// <summary>
    /// (unitsLabel)
    /// </summary>
    public final ChartElementProperties addUnitsLabel() {
        // Throws if a label already exists, whether it was read from input or added earlier, so a
        // DataUnits keeps a single unitsLabel.
        if (unitsLabel != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <unitsLabel> element can be added.");
        return (unitsLabel = new ChartElementProperties());
    }

    /// <summary>
    /// (unit)
    /// </summary>
    public final int getUnit()
    {
        return unit;
    }
    /**
     * Any int is accepted; setting 0 removes the unit attribute from the output.
     */
    public final void setUnit(int value)
    {
        unit = value;
    }

    /// <summary>
    /// (unitsLabel)
    /// </summary>
    public final ChartElementProperties getUnitsLabel()
    {
        return unitsLabel;
    }
}
