/*
 * Reads and writes an animation element: the constructor that takes a reader fills the by, from,
 * to, calcmode, valueType and p14:bounceEnd attributes and the cBhvr and tavLst children, and
 * writeElement emits them back in a fixed order, skipping values that are unset. Unset numeric
 * fields carry the -1 or NaN markers from resetDefaults, which both constructors call first. One
 * NameTable resolves attribute and child names alike: indexes 0 to 5 are attributes and 6 to 7 are
 * elements.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class AnimateBehavior extends OoxmlHelper
{
	/**
	 * Stored as a percentage value; NaN means the attribute was absent.
	 */
	private float bounceEnd;

	public AnimateBehavior(XmlReader2 xni)
	{
		resetDefaults();

		final XmlReader2 reader = xni;
		readAttributes(xni, new OoxmlHelper.AttributeHandler()
				{
					@Override
		        	public boolean handle(String n, String v)
		        		{
		            		switch (NAMES.indexOf(n))
		        			{
		        				case 0:
		        				{
		        					by = v;
		        					return true;
		        				}

		        				case 1:
		        				{
		        					from = v;
		        					return true;
		        				}

		        				case 2:
		        				{
		        					to = v;
		        					return true;
		        				}

		        				case 3:
		        				{
		        					calcMode = CalcModeCodec.parse(v);
		        					return true;
		        				}

		        				case 4:
		        				{
		        					valueType = ValueTypeCodec.parse(v);
		        					return true;
		        				}

		        				case 5:
		        				{
		        					// Accepts both forms: "50%" parses the text before the sign to
		        					// 50, while "50000" is read as an integer and divided by 1000,
		        					// which also gives 50.
		        					bounceEnd = v.charAt(v.length() - 1) == '%' ? (float)(XmlConvert.toDouble(StringExtensions.substring(v, 0, v.length() - 1))) : XmlConvert.toInt32(v) / 1000.0F;
		        					return true;
		        				}

		        		        default:
		        				{
		        		            return false;
		        				}
		        			}
		        		}
				});

		readChildren(xni, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 xni)
			{
				// Switches on the name from the captured outer reader, not on the handler's
				// parameter; returning false reports the element as not handled.
				switch (NAMES.indexOf(reader.getLocalName()))
		        { 
					case 6:
		            {
						cBhvr = new AnimationBehavior(reader);
		                break;
		            }

					case 7:
		            {
						tavLst = new TabList(reader);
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

	public AnimateBehavior()
	{
		resetDefaults();

		// writeElement calls cBhvr without a null check, so an empty one is created here.
		cBhvr = new AnimationBehavior();
	}

	/**
	 * Must run before attributes are read, so that absent attributes keep the -1 and NaN markers
	 * that writeElement tests.
	 */
	private void resetDefaults()
	{
		calcMode = -1;
		valueType = -1;
		bounceEnd = Float.NaN;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter xni, String elementName)
	{
		xni.writeStartElement(prefix, elementName, null);
		if(by != null)
		{
			xni.writeMappedAttribute("by", by);
		}
		if(from != null)
		{
			xni.writeMappedAttribute("from", from);
		}
		if(to != null)
		{
			xni.writeMappedAttribute("to", to);
		}
		if(calcMode != -1)
		{
			xni.writeMappedAttribute("calcmode", CalcModeCodec.format(calcMode));
		}
		if(valueType != -1)
		{
			xni.writeMappedAttribute("valueType", ValueTypeCodec.format(valueType));
		}
		if (!FloatExtensions.isNaN(bounceEnd))
		{
			// Transitional output writes the stored percentage with a % sign, so 50 becomes "50%";
			// otherwise the value is multiplied by 1000 and rounded, so 50 becomes 50000, which
			// reverses the parsing in the constructor.
			if (xni.useTransitional)
			{
				xni.writeMappedAttribute("p14:bounceEnd", StringExtensions.concat(new String[] { XmlConvert.toString(bounceEnd), "%" }));
			}
			else
			{
				xni.writeMappedAttribute("p14:bounceEnd", XmlConvert.toString(ObjectCasts.unboxTo(Double.valueOf(MathHelper.round(bounceEnd * 1000.0F)), 14)));
			}
		}
		// Children always use the p prefix, whatever prefix was passed for this element.
		cBhvr.writeElement("p", xni, "cBhvr");
		if(tavLst != null)
		{
			tavLst.writeElement("p", xni, "tavLst");
		}
		xni.writeEndElement();
	}

	/**
	 * Creates the single allowed tavLst and returns it; a second call throws.
	 */
	public final TabList addTavLst()
	{
		if (tavLst != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tavLst> element can be added.");
		}

		tavLst = new TabList();
		return tavLst;
	}

	private String by;

	public final String getBy()
	{
		return by;
	}

	public final void setBy(String value)
	{
		by = value;
	}

	private String from;

	public final String getFrom()
	{
		return from;
	}

	public final void setFrom(String value)
	{
		from = value;
	}

	private String to;

	public final String getTo()
	{
		return to;
	}

	public final void setTo(String value)
	{
		this.to = value;
	}

	private byte calcMode;

	public final byte getCalcMode()
	{
		return calcMode;
	}

	public final void setCalcMode(byte value)
	{
		calcMode = value;
	}

	private byte valueType;

	public final byte getValueType()
	{
		return valueType;
	}

	public final void setValueType(byte value)
	{
		valueType = value;
	}

	private AnimationBehavior cBhvr;

	public final AnimationBehavior getCBhvr()
	{
		return cBhvr;
	}

	private TabList tavLst;

	public final TabList getTavLst()
	{
		return tavLst;
	}

	private static final NameTable NAMES;
	static
	{
		// Order matters: the switch cases in the constructor use these positions.
		NAMES = new NameTable("by", "from", "to", "calcmode", "valueType", "p14:bounceEnd", "cBhvr", "tavLst");
	}
    
}
