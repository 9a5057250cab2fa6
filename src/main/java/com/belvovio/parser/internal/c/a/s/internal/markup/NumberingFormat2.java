/*
 * Models a numbering-format element with a type attribute, optional f and nf children and any
 * number of lvl children. It is read from XML or built through the add methods, and written back
 * with its children under the cx prefix. Both constructors run initialize first, so the level list
 * exists before parsing or adding. One NameTable serves both the attribute switch and the
 * child-element switch.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class NumberingFormat2 extends ElementBase
{
    private int type;
    private TableColumn formula;
    private TableColumn numberFormatText;
    private List<DataPointSetElement> levels;

	/**
	 * Indices follow argument order: 0 is type, 1 is f, 2 is nf and 3 is lvl.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("type", "f", "nf", "lvl");

    public NumberingFormat2(XmlReader2 reader)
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
                            // NumberingTypeConverter turns the attribute text into the int code.
                            // Unrecognised attributes return false and are left to readAttributes.
                            type = NumberingTypeConverter.parse(value);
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
					// A repeated f or nf child replaces the earlier one, while each lvl child is
					// appended, keeping document order.
					switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
					{
                        case 1:
                        {
                            formula = new TableColumn(reader);
                            break;
                        }

                        case 2:
                        {
                            numberFormatText = new TableColumn(reader);
                            break;
                        }

                        case 3:
                        {
                            DataPointSetElement level = new DataPointSetElement(reader);
							levels.addItem(level);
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

    public NumberingFormat2()
	{
		initialize();
	}

    private void initialize()
	{
        // Type starts at 0 when the attribute is absent or the object is built empty. writeTo
        // always emits it through NumberingTypeConverter.format.
        type = 0;
		levels = new List<DataPointSetElement>();
	}

	@Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);

		writer.writeMappedAttribute("type", NumberingTypeConverter.format(type));

        if (formula != null)
		{
			formula.writeTo("cx", writer, "f");
		}

        if (numberFormatText != null)
		{
			numberFormatText.writeTo("cx", writer, "nf");
		}

		// Levels are written in insertion order. The finally block disposes the iterator when it
		// implements IDisposable, even if a write throws.
		Iterator levelIterator = levels.iterator();
		try
		{
			while (levelIterator.hasNext())
			{
				((DataPointSetElement)levelIterator.next()).writeTo("cx", writer, "lvl");
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(levelIterator, IDisposable.class))
			{
				((IDisposable)levelIterator).dispose();
			}
		}

		writer.writeEndElement();
	}

    /**
     * addFormula refuses a second formula, whereas setFormula replaces or clears it without that
     * check.
     */
    public final TableColumn addFormula()
	{
		if (formula != null)
		{
			throw new Exception("Only one <f> element can be added.");
		}

		formula = new TableColumn();
		return formula;
	}

    public final void setFormula(TableColumn value)
	{
		formula = value;
	}

    /**
     * Levels have no limit; each call appends a fresh element and returns it for the caller to
     * fill.
     */
    public final DataPointSetElement addLevel()
	{
		DataPointSetElement level = new DataPointSetElement();
		levels.addItem(level);
		return level;
	}

    public final int getType()
	{
		return type;
	}

    public final void setType(int value)
	{
		type = value;
	}

    public final TableColumn getFormula()
	{
		return formula;
	}

    public final DataPointSetElement[] getLevels()
	{
		// Returns the stored levels as an array, in insertion order.
		return levels.toArray(new DataPointSetElement[0]);
	}
}
