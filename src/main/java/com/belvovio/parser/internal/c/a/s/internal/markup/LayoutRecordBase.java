/*
 * Holds up to four transition variants and writes them as a markup-compatibility AlternateContent
 * block. Three variants are keyed to newer namespaces (p159, p15, p14) and one is a plain
 * fallback. The reader constructor fills exactly one slot per instance, chosen by the current
 * element's prefix. The add methods let a builder fill each slot once. writeTo emits a bare
 * transition when no choice variant exists; otherwise it wraps the choices and the fallback in
 * mc:AlternateContent.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.OoxmlNamespaces;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class LayoutRecordBase extends ElementBase
{
    private Transition fallbackTransition;
    private Transition p159Choice;
    private Transition p15Choice;
    private Transition p14Choice;

    LayoutRecordBase(XmlReader2 reader)
	{
        // A prefix counts only when its namespace is also in OoxmlNamespaces.knownNamespaces. For
        // example, a "p15" element whose 2012 namespace is not listed also fails the p14 test,
        // because the prefix differs, and lands in fallbackTransition.
        if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2015/09/main") && "p159".equals(reader.getPrefix()))
		{
            p159Choice = new Transition(reader);
		}
        else if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2012/main") && "p15".equals(reader.getPrefix()))
		{
            p15Choice = new Transition(reader);
		}
        else if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2010/main") && "p14".equals(reader.getPrefix()))
		{
            p14Choice = new Transition(reader);
		}
        else
		{
            fallbackTransition = new Transition(reader);
		}
	}

	LayoutRecordBase()
	{
	}

	@Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
        // With no choice variants, the fallback is written directly with no AlternateContent
        // wrapper. Nothing at all is written if the fallback is also null.
        if (p159Choice == null && p15Choice == null && p14Choice == null)
		{
            if (fallbackTransition != null)
			{
				fallbackTransition.writeTo(prefix, writer, "transition");
			}
		}
		else
		{
			writer.writeStartElement("mc", "AlternateContent", "http://schemas.openxmlformats.org/markup-compatibility/2006");

            // Choices are emitted newest namespace first (p159, p15, p14). Each declares its own
            // prefix and names it in Requires, so a consumer lacking that namespace can skip the
            // choice. Choice bodies always use the "p" prefix, whereas the fallback uses the
            // caller's prefix.
            if (p159Choice != null)
			{
				writer.writeStartElement("mc", "Choice", null);
				writer.writeQualifiedAttribute("xmlns", "p159", null, "http://schemas.microsoft.com/office/powerpoint/2015/09/main");
				writer.writeMappedAttribute("Requires", "p159");
				p159Choice.writeTo("p", writer, "transition");
				writer.writeEndElement();
			}

            if (p15Choice != null)
			{
				writer.writeStartElement("mc", "Choice", null);
				writer.writeQualifiedAttribute("xmlns", "p15", null, "http://schemas.microsoft.com/office/powerpoint/2012/main");
				writer.writeMappedAttribute("Requires", "p15");
				p15Choice.writeTo("p", writer, "transition");
				writer.writeEndElement();
			}

            if (p14Choice != null)
			{
				writer.writeStartElement("mc", "Choice", null);
				writer.writeQualifiedAttribute("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
				writer.writeMappedAttribute("Requires", "p14");
				p14Choice.writeTo("p", writer, "transition");
				writer.writeEndElement();
			}

            // When choices exist but the fallback is null, the AlternateContent block holds only
            // Choice elements and no mc:Fallback.
            if (fallbackTransition != null)
			{
				writer.writeStartElement("mc", "Fallback", null);
				fallbackTransition.writeTo(prefix, writer, "transition");
				writer.writeEndElement();
			}

			writer.writeEndElement();
		}
	}

    /**
     * Each add method creates its slot once and throws if the slot is already filled, whether by
     * the reader constructor or by an earlier add.
     */
    public final Transition addFallbackTransition()
	{
		if (fallbackTransition != null)
		{
			throw new Exception("Only one <transition> element can be added.");
		}
		fallbackTransition = new Transition();
		return fallbackTransition;
	}

    public final Transition addP159Choice()
	{
		if (p159Choice != null)
		{
			throw new Exception("Only one <transition> element can be added.");
		}
		p159Choice = new Transition();
		return p159Choice;
	}

    public final Transition addP15Choice()
	{
		if (p15Choice != null)
		{
			throw new Exception("Only one <transition> element can be added.");
		}
		p15Choice = new Transition();
		return p15Choice;
	}

    public final Transition addP14Choice()
	{
		if (p14Choice != null)
		{
			throw new Exception("Only one <transition> element can be added.");
		}
		p14Choice = new Transition();
		return p14Choice;
	}

    public final Transition getFallbackTransition()
	{
		return fallbackTransition;
	}

    public final Transition getP159Choice()
	{
		return p159Choice;
	}

    public final Transition getP15Choice()
	{
		return p15Choice;
	}

    public final Transition getP14Choice()
	{
		return p14Choice;
	}
}
