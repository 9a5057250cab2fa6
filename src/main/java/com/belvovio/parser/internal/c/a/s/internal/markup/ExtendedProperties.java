/*
 * Parses and writes an extended-properties block. The constructor walks the child elements until
 * its own end tag and stores text, integer, flag and vector values in fields, and writeElement
 * emits them in one fixed order under the extended-properties namespace. Child names are matched
 * by their index in PROPERTY_NAMES, so cases 0 to 26 must stay in step with that table. Several
 * listed children, such as Pages, Words and DocSecurity, are read past and dropped, so they are
 * never written back. Empty strings, an all-ones totalTime and -1 flags mean "not set" and
 * suppress output for those fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class ExtendedProperties extends ElementBase
{
	private String template;
	private String manager;
	private String company;
	private String presentationFormat;
	private int paragraphs;
	private int slides;
	private int notes;
	/**
	 * Only the low 32 bits decide whether this value counts as set; see writeElement.
	 */
	private long totalTime;
	private int hiddenSlides;
	private int mmClips;
	/**
	 * scaleCrop, linksUpToDate, sharedDoc and hyperlinksChanged are tri-state: -1 is unset, 1 is
	 * true, and any other value is written as "0".
	 */
	private byte scaleCrop;
	private VectorElement headingPairs;
	private VectorValue titlesOfParts;
	private byte linksUpToDate;
	private byte sharedDoc;
	private String hyperlinkBase;
	private byte hyperlinksChanged;
	private String application;
	private String appVersion;

	public ExtendedProperties(final XmlReader r)
	{
		initDefaults();

		// A self-closing element has no children and no end tag, so returning here leaves every
		// field at its default.
		if (r.isEmptyElement())
		{
			return;
		}

		final String elementName;
		elementName = r.getLocalName();

		boolean dg;
		// dg is set after a skip because the reader then already stands on the next node and must
		// not be advanced again.
		dg = false;
		// after a skip the reader already stands on the next node
		while ((dg && !r.isEof()) || r.read())
		{
			// 15: end element
			if (r.getNodeType() == 15 && StringExtensions.areEqual(r.getLocalName(), elementName))
			{
				break;
			}
			dg = false;
			// 1: element
			if (r.getNodeType() == 1)
			{
				switch (PROPERTY_NAMES.indexOf(r.getLocalName()))
				{
				case 0:
				// The text may arrive in several nodes; after the first, each further node's
				// string is appended until the end tag is reached. A self-closing element has no
				// end tag, so it bypasses the loop.
				this.template = r.readString();
				if (r.isEmptyElement())
				{
				break;
				}
				while (r.getNodeType() != 15)
				{
					r.read();
					this.template = StringExtensions.concat(this.template, r.readString());
				}
				break;
				case 1:
				this.manager = r.readString();
				if (r.isEmptyElement())
				{
				break;
				}
				while (r.getNodeType() != 15)
				{
					r.read();
					this.manager = StringExtensions.concat(this.manager, r.readString());
				}
				break;
				case 2:
				this.company = r.readString();
				if (r.isEmptyElement())
				{
				break;
				}
				while (r.getNodeType() != 15)
				{
					r.read();
					this.company = StringExtensions.concat(this.company, r.readString());
				}
				break;
				case 3:
				// Pages, Words and Characters (cases 3 to 5) are skipped and not stored.
				r.skip();
				dg = true;
				break;
				case 4:
				r.skip();
				dg = true;
				break;
				case 5:
				r.skip();
				dg = true;
				break;
				case 6:
				this.presentationFormat = r.readString();
				if (r.isEmptyElement())
				{
				break;
				}
				while (r.getNodeType() != 15)
				{
					r.read();
					this.presentationFormat = StringExtensions.concat(this.presentationFormat, r.readString());
				}
				break;
				case 7:
				r.skip();
				dg = true;
				break;
				case 8:
				// For numeric and flag children the reader moves onto the content node and parses
				// its value; for example <Slides>12</Slides> sets slides to 12.
				r.read();
				this.paragraphs = XmlConvert.toInt32(r.getValue());
				break;
				case 9:
				r.read();
				this.slides = XmlConvert.toInt32(r.getValue());
				break;
				case 10:
				r.read();
				this.notes = XmlConvert.toInt32(r.getValue());
				break;
				case 11:
				r.read();
				this.totalTime = parseLong(r.getValue());
				break;
				case 12:
				r.read();
				this.hiddenSlides = XmlConvert.toInt32(r.getValue());
				break;
				case 13:
				r.read();
				this.mmClips = XmlConvert.toInt32(r.getValue());
				break;
				case 14:
				r.read();
				this.scaleCrop = parseBoolean(r.getValue());
				break;
				case 15:
				// The vector children build themselves from the reader at this position.
				this.headingPairs = (new VectorElement(r));
				break;
				case 16:
				this.titlesOfParts = (new VectorValue(r));
				break;
				case 17:
				r.read();
				this.linksUpToDate = parseBoolean(r.getValue());
				break;
				case 18:
				// CharactersWithSpaces, HLinks, DigSig and DocSecurity (cases 18, 21, 23 and 26)
				// are likewise dropped.
				r.skip();
				dg = true;
				break;
				case 19:
				r.read();
				this.sharedDoc = parseBoolean(r.getValue());
				break;
				case 20:
				this.hyperlinkBase = r.readString();
				if (r.isEmptyElement())
				{
				break;
				}
				while (r.getNodeType() != 15)
				{
					r.read();
					this.hyperlinkBase = StringExtensions.concat(this.hyperlinkBase, r.readString());
				}
				break;
				case 21:
				r.skip();
				dg = true;
				break;
				case 22:
				r.read();
				this.hyperlinksChanged = parseBoolean(r.getValue());
				break;
				case 23:
				r.skip();
				dg = true;
				break;
				case 24:
				this.application = r.readString();
				if (r.isEmptyElement())
				{
				break;
				}
				while (r.getNodeType() != 15)
				{
					r.read();
					this.application = StringExtensions.concat(this.application, r.readString());
				}
				break;
				case 25:
				this.appVersion = r.readString();
				if (r.isEmptyElement())
				{
				break;
				}
				while (r.getNodeType() != 15)
				{
					r.read();
					this.appVersion = StringExtensions.concat(this.appVersion, r.readString());
				}
				break;
				case 26:
				r.skip();
				dg = true;
				break;
				// Unknown children are skipped as well, so parsing continues past them.
				default:
				r.skip();
				dg = true;
				break;
				}
			}
		}
	}

	public ExtendedProperties()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		this.template = "";
		this.manager = "";
		this.company = "";
		this.presentationFormat = "";
		// All ones in the low 32 bits marks totalTime as unset.
		this.totalTime = 0xffffffffL;
		this.scaleCrop = -1;
		this.linksUpToDate = -1;
		this.sharedDoc = -1;
		this.hyperlinkBase = "";
		this.hyperlinksChanged = -1;
		this.application = "";
		this.appVersion = "";
	}
	
	@Override
	public void writeElement(final String namespace, final TransitionalUriWriter dwu, final String elementName)
	{
		// The namespace argument is not used; the element is always written with no prefix in the
		// extended-properties namespace.
		dwu.writeStartElement("", elementName, "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");

		// The vt prefix is declared here only when the writer has no prefix bound for that
		// namespace yet.
		if (dwu.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes") == null)
		{
			dwu.writeQualifiedAttribute("xmlns", "vt", null, "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
		}

		if (!"".equals(this.template))
		{
			this.writeTextValue("", dwu, "Template", this.template, false);
		}

		if (!"".equals(this.manager))
		{
			this.writeTextValue("", dwu, "Manager", this.manager, false);
		}

		// Company is always written, even when empty; the other strings are written only when
		// non-empty.
		this.writeTextValue("", dwu, "Company", this.company, false);

		if (!"".equals(this.presentationFormat))
		{
			this.writeTextValue("", dwu, "PresentationFormat", this.presentationFormat, false);
		}

		// The counts are always written, so an unset count appears as 0.
		this.writeTextValue("", dwu, "Paragraphs", XmlConvert.toString(this.paragraphs), false);
		this.writeTextValue("", dwu, "Slides", XmlConvert.toString(this.slides), false);
		this.writeTextValue("", dwu, "Notes", XmlConvert.toString(this.notes), false);

		// Example: the default 0xffffffffL masks to itself and is omitted, while 120 masks to 120
		// and is written as "120". Any value whose low 32 bits are all ones, such as 0x1FFFFFFFFL,
		// is omitted too.
		if ((this.totalTime & 0xffffffffL) != 0xffffffffL)
		{
			this.writeTextValue("", dwu, "TotalTime", XmlConvert.toStringUnsigned(this.totalTime), false);
		}

		this.writeTextValue("", dwu, "HiddenSlides", XmlConvert.toString(this.hiddenSlides), false);
		this.writeTextValue("", dwu, "MMClips", XmlConvert.toString(this.mmClips), false);

		// For example, scaleCrop 1 writes "1", 0 writes "0", and -1 writes nothing.
		if (this.scaleCrop != -1)
		{
			this.writeTextValue("", dwu, "ScaleCrop", (this.scaleCrop == 1) ? "1" : "0", false);
		}

		if (this.headingPairs != null)
		{
			this.headingPairs.writeElement("", dwu, "HeadingPairs");
		}

		if (this.titlesOfParts != null)
		{
			this.titlesOfParts.writeTo("", dwu, "TitlesOfParts");
		}

		if (this.linksUpToDate != -1)
		{
			this.writeTextValue("", dwu, "LinksUpToDate", (this.linksUpToDate == 1) ? "1" : "0", false);
		}

		if (this.sharedDoc != -1)
		{
			this.writeTextValue("", dwu, "SharedDoc", (this.sharedDoc == 1) ? "1" : "0", false);
		}

		if (!"".equals(this.hyperlinkBase))
		{
			this.writeTextValue("", dwu, "HyperlinkBase", this.hyperlinkBase, false);
		}

		if (this.hyperlinksChanged != -1)
		{
			this.writeTextValue("", dwu, "HyperlinksChanged", (this.hyperlinksChanged == 1) ? "1" : "0", false);
		}

		if (!"".equals(this.application))
		{
			this.writeTextValue("", dwu, "Application", this.application, false);
		}

		if (!"".equals(this.appVersion))
		{
			this.writeTextValue("", dwu, "AppVersion", this.appVersion, false);
		}

		dwu.writeEndElement();
	}

	/**
	 * Throws if heading pairs already exist, whether parsed or added earlier; otherwise creates an
	 * empty vector and returns it for the caller to fill.
	 */
	public final VectorElement addHeadingPairs()
	{
		if (this.headingPairs != null)
		{
			throw new Exception("Only one <headingPairs> element can be added.");
		}

		this.headingPairs = new VectorElement();
		return this.headingPairs;
	}

	/**
	 * Follows the same one-only rule as addHeadingPairs, here for titlesOfParts.
	 */
	public final VectorValue addTitlesOfParts()
	{
		if (this.titlesOfParts != null)
		{
			throw new Exception("Only one <titlesOfParts> element can be added.");
		}

		this.titlesOfParts = new VectorValue();
		return this.titlesOfParts;
	}

	public final String getTemplate()
	{
		return this.template;
	}

	public final void setTemplate(String value)
	{
		this.template = value;
	}

	public final String getManager()
	{
		return this.manager;
	}

	public final void setManager(String value)
	{
		this.manager = value;
	}

	public final String getCompany()
	{
		return this.company;
	}

	public final void setCompany(String value)
	{
		this.company = value;
	}

	public final String getPresentationFormat()
	{
		return this.presentationFormat;
	}

	public final void setPresentationFormat(String value)
	{
		this.presentationFormat = value;
	}

	public final void setParagraphs(int value)
	{
		this.paragraphs = value;
	}

	public final void setSlides(int value)
	{
		this.slides = value;
	}

	public final void setNotes(int value)
	{
		this.notes = value;
	}

	public final long getTotalTime()
	{
		return this.totalTime;
	}

	/**
	 * Does no range check; only the low 32 bits decide whether writeElement emits the value.
	 */
	public final void setTotalTime(long value)
	{
		this.totalTime = value;
	}

	public final void setHiddenSlides(int value)
	{
		this.hiddenSlides = value;
	}

	public final void setMmClips(int value)
	{
		this.mmClips = value;
	}

	public final byte getScaleCrop()
	{
		return this.scaleCrop;
	}

	/**
	 * Pass -1 to clear; 1 means true, and any other value is written as "0".
	 */
	public final void setScaleCrop(byte value)
	{
		this.scaleCrop = value;
	}

	public final byte getLinksUpToDate()
	{
		return this.linksUpToDate;
	}

	public final void setLinksUpToDate(byte value)
	{
		this.linksUpToDate = value;
	}

	public final byte getSharedDoc()
	{
		return this.sharedDoc;
	}

	public final void setSharedDoc(byte value)
	{
		this.sharedDoc = value;
	}

	public final String getHyperlinkBase()
	{
		return this.hyperlinkBase;
	}

	public final void setHyperlinkBase(String value)
	{
		this.hyperlinkBase = value;
	}

	public final void setHyperlinksChanged(byte value)
	{
		this.hyperlinksChanged = value;
	}

	public final String getApplication()
	{
		return this.application;
	}

	public final void setApplication(String value)
	{
		this.application = value;
	}

	public final String getAppVersion()
	{
		return this.appVersion;
	}

	public final void setAppVersion(String value)
	{
		this.appVersion = value;
	}

	/**
	 * Order matters: each name's position is the case number used in the constructor's switch.
	 */
	private static final NameTable PROPERTY_NAMES = new NameTable("Template",
			"Manager", "Company", "Pages", "Words", "Characters", "PresentationFormat", "Lines", "Paragraphs", "Slides",
			"Notes", "TotalTime", "HiddenSlides", "MMClips", "ScaleCrop", "HeadingPairs", "TitlesOfParts",
			"LinksUpToDate", "CharactersWithSpaces", "SharedDoc", "HyperlinkBase", "HLinks", "HyperlinksChanged",
			"DigSig", "Application", "AppVersion", "DocSecurity");
}
