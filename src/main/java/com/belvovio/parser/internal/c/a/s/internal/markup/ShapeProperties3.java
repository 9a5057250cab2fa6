/*
 * Models shape properties with at most one fill choice and one effect choice. Each is kept as a
 * NamedObject that pairs the element name with its parsed object. Reading XML fills these slots
 * from child elements. Building in code goes through initFill and parseLong, and each of those may
 * fill its slot only once. writeTo switches on the stored name to cast the value back to its type,
 * and always writes fill before effect, both under the a prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

public class ShapeProperties3 extends OoxmlHelper
{
	private NamedObject fillProperties;
	private NamedObject effectProperties;

	/**
	 * Indices 0 to 5 are the fill choices and 6 to 7 the effect choices. The reader, writer and
	 * both init methods switch on these positions, so reordering the list changes their behaviour.
	 */
	private static final NameTable elementNames = new NameTable
		(
			"noFill",
			"solidFill",
			"gradFill",
			"blipFill",
			"pattFill",
			"grpFill",
			"effectLst",
			"effectDag"
		);

	public ShapeProperties3(XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 child)
			{
				switch (elementNames.indexOf(reader.getLocalName()))
				{
					case 0/*noFill*/:
						// Each fill case overwrites the slot, so when several fill siblings
						// appear, the last one in the input is kept.
						fillProperties = new NamedObject("noFill", new DrawingMlMain(reader));
						break;

					case 1/*solidFill*/:
						fillProperties = new NamedObject("solidFill", new ColorChoice(reader));
						break;

					case 2/*gradFill*/:
						fillProperties = new NamedObject("gradFill", new GradientFillElement(reader));
						break;

					case 3/*blipFill*/:
						fillProperties = new NamedObject("blipFill", new BlipFillProperties(reader));
						break;

					case 4/*pattFill*/:
						fillProperties = new NamedObject("pattFill", new PatternFill2(reader));
						break;

					case 5/*grpFill*/:
						fillProperties = new NamedObject("grpFill", new GroupFill(reader));
						break;

					case 6/*effectLst*/:
						// The effect slot is overwritten in the same way, so the last effectLst or
						// effectDag in the input is kept.
						effectProperties = new NamedObject("effectLst", new EffectList(reader));
						break;

					case 7/*effectDag*/:
						effectProperties = new NamedObject("effectDag", new EffectContainer(reader));
						break;

					default:
						return false;
				}
				return true;
			}
		});
	}

	public ShapeProperties3()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// The stored name picks the cast. Only the six fill names are ever put in this slot, so
		// one of these cases always matches.
		if (fillProperties != null)
			switch (elementNames.indexOf(fillProperties.getName()))
			{
				case 0/*noFill*/:
					((DrawingMlMain)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
					break;

				case 1/*solidFill*/:
					((ColorChoice)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
					break;

				case 2/*gradFill*/:
					((GradientFillElement)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
					break;

				case 3/*blipFill*/:
					((BlipFillProperties)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
					break;

				case 4/*pattFill*/:
					((PatternFill2)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
					break;

				case 5/*grpFill*/:
					((GroupFill)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
					break;

			}
		// Effects are written after fill whatever order they had in the input.
		if (effectProperties != null)
			switch (elementNames.indexOf(effectProperties.getName()))
			{
				case 6/*effectLst*/:
					((EffectList)effectProperties.getValue()).writeTo("a", writer, effectProperties.getName());
					break;

				case 7/*effectDag*/:
					((EffectContainer)effectProperties.getValue()).writeTo("a", writer, effectProperties.getName());
					break;

			}
		writer.writeEndElement();
	}

	/**
	 * Creates an empty effect object of the named kind and returns its NamedObject. Only effectLst
	 * or effectDag is accepted; for example, parseLong("noFill") throws "Wrong element: noFill".
	 */
	public final NamedObject parseLong(String elementName)
	{
		// This check comes before the name check, so a second call throws even with a valid name.
		if (effectProperties != null)
			throw new Exception("EffectProperties already is initialized.");
		switch (elementNames.indexOf(elementName))
		{
			case 6/*effectLst*/:
				effectProperties = new NamedObject("effectLst", new EffectList());
				break;

			case 7/*effectDag*/:
				effectProperties = new NamedObject("effectDag", new EffectContainer());
				break;

			default:
				throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", elementName }));
		}
		return effectProperties;
	}

	/**
	 * Creates an empty fill of the named kind and returns its NamedObject, so the caller reaches
	 * the new object through getValue. A second call throws. An effect name such as effectLst is
	 * index 6, which falls to the default case and also throws.
	 */
	public final NamedObject initFill(String elementName)
	{
		if (fillProperties != null)
			throw new Exception("FillProperties already is initialized.");
		switch (elementNames.indexOf(elementName))
		{
			case 0/*noFill*/:
				fillProperties = new NamedObject("noFill", new DrawingMlMain());
				break;

			case 1/*solidFill*/:
				fillProperties = new NamedObject("solidFill", new ColorChoice());
				break;

			case 2/*gradFill*/:
				fillProperties = new NamedObject("gradFill", new GradientFillElement());
				break;

			case 3/*blipFill*/:
				fillProperties = new NamedObject("blipFill", new BlipFillProperties());
				break;

			case 4/*pattFill*/:
				fillProperties = new NamedObject("pattFill", new PatternFill2());
				break;

			case 5/*grpFill*/:
				fillProperties = new NamedObject("grpFill", new GroupFill());
				break;

			default:
				throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", elementName }));
		}
		return fillProperties;
	}

	/**
	 * Gets the fill properties.
	 * Corresponds to &lt;noFill&gt;, &lt;solidFill&gt;, &lt;gradFill&gt;,
	 * &lt;blipFill&gt;, &lt;pattFill&gt; or &lt;grpFill&gt;
	 * element of Ooxml representation.
	 * Read-only NamedObject.
	 */
	public final NamedObject getFillProperties()
	{
		return fillProperties;
	}

	/**
	 * Gets the effect properties.
	 * Corresponds to &lt;effectLst&gt; or &lt;effectDag&gt; element of Ooxml representation.
	 * Read-only NamedObject.
	 */
	public final NamedObject getEffectProperties()
	{
		return effectProperties;
	}
}
