/*
 * Models an element carrying an optional numeric id, an r:id relationship reference and an
 * optional extLst child. It is read from XML or built empty, and written back with a
 * relationships-namespace declaration when needed. Both constructors call initialize, so id starts
 * at the unset marker.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class RelationshipReference4 extends ElementBase
{
    // 4294967295L marks an unset value
    private long id;
    private String relationshipId;
    private ExtensionList3 extensionList;

	/**
	 * Index 2 is matched against child element names rather than attributes.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("id", "r:id", "extLst");

    public RelationshipReference4(XmlReader2 reader)
	{
		initialize();

		readAttributes(reader, new AttributeHandler()
			{
                @Override
                public boolean handle(String name, String value)
				{
					switch (ATTRIBUTE_NAMES.indexOf(name))
					{
                        case 0:
                        {
                            // parseUnsignedInt fills the long field, which holds the full unsigned
                            // 32-bit range, including values above 2147483647 that an int cannot.
                            id = parseUnsignedInt(value);
                            return true;
                        }

                        case 1:
                        {
                            relationshipId = value;
                            return true;
                        }

                        default:
                        {
                            return false;
                        }
					}
				}
			});

		readChildren(reader, new ElementHandler()
			{
                @Override
                public boolean handle(XmlReader2 element)
				{
					switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
					{
                        case 2:
                        {
                            extensionList = new ExtensionList3(reader);
                            break;
                        }

                        default:
                        {
                            return false;
                        }
					}

                    return true;
				}
			});
	}

    public RelationshipReference4()
	{
		initialize();
	}

    private void initialize()
	{
        id = 4294967295L;
	}

	@Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);

        // Only the low 32 bits are compared with the marker, so setId(-1L) also counts as unset.
        // -1L & 0xffffffffL equals 4294967295L, and the id attribute is omitted.
        if ((id & 0xffffffffL) != 4294967295L)
		{
			writer.writeMappedAttribute("id", XmlConvert.toString(id));
		}

        // xmlns:r is declared only when no prefix is already bound to the relationships namespace,
        // which keeps the r:id attribute below resolvable.
        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
		{
			writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}

		writer.writeMappedAttribute("r:id", relationshipId);
        if (extensionList != null)
		{
			// extLst is always written with the p prefix, whatever prefix the element itself uses.
			extensionList.writeTo("p", writer, "extLst");
		}

		writer.writeEndElement();
	}

    /**
     * The value must be an ExtensionList3 or null; any other ExtensionBase subtype fails the cast
     * with ClassCastException.
     */
    public final void setExtensionList(ExtensionBase value)
	{
		extensionList = (ExtensionList3)value;
	}

    public final long getId()
	{
		return id;
	}

    public final void setId(long value)
	{
		id = value;
	}

    public final String getRelationshipId()
	{
		return relationshipId;
	}

    public final void setRelationshipId(String value)
	{
		relationshipId = value;
	}

    public final ExtensionBase getExtensionList()
	{
		return extensionList;
	}
}
