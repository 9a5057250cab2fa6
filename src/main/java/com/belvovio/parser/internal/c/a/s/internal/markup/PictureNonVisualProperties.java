/*
 * Holds the non-visual properties of a picture: two flags, an optional placeholder, one media
 * element, customer data tags and an extension list, which are read from XML, built through the
 * create methods, and written back by writeElement. The media slot keeps the element name beside
 * the object in a NamedObject, and that name is looked up in NAMES again when writing to choose
 * the cast. Positions 3 to 7 of NAMES are shared by reading, parseLong and writing, so the table
 * order must agree with all three switches.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 Common Picture Non-Visual Properties
 */
public class PictureNonVisualProperties extends OoxmlHelper
{
	/**
	 Shape Is A Photo
	 */
	private boolean photo;
	
	/**
	 Shape Was Custom Drawn
	 */
	private boolean userDrawn;
	
	/**
	 Placeholder
	 */
	private PlaceholderElement2 ph;
	
	/**
	 Media element together with its element name
	 */
	private NamedObject media;
	
	/**
	 Customer Data
	 */
	private CustDataTags custDataLst;
	
	/**
	 NonVisual Extension List
	 */
	private ExtensionList3 extLst;
	
	/**
	 * Shared lookup for attribute and child names; the index it returns drives every switch in the
	 * class.
	 */
	private static final NameTable NAMES;
	
	/**
	 Initializes a new instance of the PictureNonVisualProperties class.
	 */
	public PictureNonVisualProperties() 
	{
		resetDefaults();
	}
	
	/**
	 Resets the defaults for this object.
	 */
	private void resetDefaults() 
	{
		photo = false;
		userDrawn = false;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) 
	{
		writer.writeStartElement(prefix, localName, null);
		// Flags are written as 1 only when set; false is the default and is left out.
		if (photo)
			writer.writeMappedAttribute("isPhoto", photo ? "1" : "0");
		if (userDrawn)
			writer.writeMappedAttribute("userDrawn", userDrawn ? "1" : "0");
		if (ph != null)
			ph.writeElement("p", writer, "ph");
		if (media != null)
		{
			// If the stored name matches none of cases 3 to 7, for example one given through
			// setMedia, no case applies and no media element is written.
			switch (NAMES.indexOf(media.getName()))
			{
				case 3:
					((Span)media.getValue()).writeElement("a", writer, media.getName());
					break;
				case 4:
					((EmbedReferenceElement)media.getValue()).writeElement("a", writer, media.getName());
					break;
				case 5:
					((RelationshipLinkElement)media.getValue()).writeElement("a", writer, media.getName());
					break;
				case 6:
					((BlipLinkElement)media.getValue()).writeElement("a", writer, media.getName());
					break;
				case 7:
					((HyperlinkReference)media.getValue()).writeElement("a", writer, media.getName());
					break;
			}
		}
		if (custDataLst != null)
			custDataLst.writeElement("p", writer, "custDataLst");
		if (extLst != null)
			extLst.writeElement("p", writer, "extLst");
		writer.writeEndElement();
	}
	
	/**
	 Initializes a new instance of the PictureNonVisualProperties class.
	 
	 @param reader The XML reader.
	 */
	public PictureNonVisualProperties(final XmlReader2 reader) 
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value) 
			{
				// Only isPhoto and userDrawn are handled; any other attribute name returns false.
				switch (NAMES.indexOf(name))
				{
					case 0:
						photo = XmlConvert.toBoolean(value);
						return true;
					case 1:
						userDrawn = XmlConvert.toBoolean(value);
						return true;
				}
				return false;
			}
		});
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader) 
			{
				// Children are matched on the full name from the reader; a second media child
				// overwrites the first without error, unlike parseLong, which throws.
				switch (NAMES.indexOf(reader.getName()))
				{
					case 2:
						ph = new PlaceholderElement2(reader);
						break;
					case 3:
						media = new NamedObject("audioCd", new Span(reader));
						break;
					case 4:
						media = new NamedObject("wavAudioFile", new EmbedReferenceElement(reader));
						break;
					case 5:
						media = new NamedObject("audioFile", new RelationshipLinkElement(reader));
						break;
					case 6:
						media = new NamedObject("videoFile", new BlipLinkElement(reader));
						break;
					case 7:
						media = new NamedObject("quickTimeFile", new HyperlinkReference(reader));
						break;
					case 8:
						custDataLst = new CustDataTags(reader);
						break;
					case 9:
						extLst = new ExtensionList3(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	/**
	 Creates the placeholder.
	 
	 @return Placeholder.
	 */
	public final PlaceholderElement2 createPh() 
	{
		// A second placeholder is refused rather than replacing the first.
		if (ph != null)
			throw new Exception("Only one <ph> element can be added.");
		ph = new PlaceholderElement2();
		return ph;
	}
	
	/**
	 Creates the customer data tags.
	 
	 @return Customer data tags.
	 */
	public final CustDataTags createCustDataLst() 
	{
		if (custDataLst != null)
			throw new Exception("Only one <custDataLst> element can be added.");
		else
			custDataLst = new CustDataTags();
		return custDataLst;
	}
	
	/**
	 Creates the extension list.
	 
	 @return Extension list.
	 */
	public final ExtensionBase createExtLst() 
	{
		if (extLst != null)
			throw new Exception("Only one <extLst> element can be added.");
		else
			extLst = new ExtensionList3();
		return extLst;
	}
	
	/**
	 Sets the extension list.
	 */
	public final void setExtLst(ExtensionBase value) 
	{
		// The cast throws ClassCastException for any ExtensionBase that is not an ExtensionList3,
		// while null is stored as is.
		extLst = (ExtensionList3)value;
	}
	
	/**
	 Creates the media element with the given element name.
	 
	 @param name The element name.
	 @return The media element.
	 */
	public final NamedObject parseLong(String name) 
	{
		// Refuses to replace media that already exists, whether it was read from XML or created
		// earlier.
		if (media != null)
			throw new Exception("Media already is initialized.");
		// The requested name is looked up in NAMES; for example videoFile gives index 6 and a new
		// BlipLinkElement, while ph gives index 2 and reaches the default branch.
		switch (NAMES.indexOf(name))
		{
			case 3:
				media = new NamedObject("audioCd", new Span());
				break;
			case 4:
				media = new NamedObject("wavAudioFile", new EmbedReferenceElement());
				break;
			case 5:
				media = new NamedObject("audioFile", new RelationshipLinkElement());
				break;
			case 6:
				media = new NamedObject("videoFile", new BlipLinkElement());
				break;
			case 7:
				media = new NamedObject("quickTimeFile", new HyperlinkReference());
				break;
			default:
				// Any name outside entries 3 to 7, including names absent from the table, throws
				// with the name appended to the message.
				throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
		}
		return media;
	}
	
	/**
	 Shape Is A Photo
	 */
	public final boolean isPhoto() 
	{
		return photo;
	}
	
	public final void setPhoto(boolean value) 
	{
		photo = value;
	}
	
	/**
	 Shape Was Custom Drawn
	 */
	public final boolean isUserDrawn() 
	{
		return userDrawn;
	}
	
	public final void setUserDrawn(boolean value) 
	{
		userDrawn = value;
	}
	
	/**
	 Placeholder
	 */
	public final PlaceholderElement2 getPh() 
	{
		return ph;
	}
	
	/**
	 Media element together with its element name
	 */
	public final NamedObject getMedia() 
	{
		return media;
	}
	
	public final void setMedia(NamedObject value) 
	{
		// Stored without checks; its name later decides whether writeElement outputs it.
		media = value;
	}
	
	/**
	 Customer Data
	 */
	public final CustDataTags getCustDataLst() 
	{
		return custDataLst;
	}
	
	/**
	 NonVisual Extension List
	 */
	public final ExtensionBase getExtLst() 
	{
		return extLst;
	}
	
	static 
	{
		// Entries 0 and 1 are attributes and 2 to 9 are child elements, with 3 to 7 being the five
		// media kinds.
		NAMES = new NameTable("isPhoto", "userDrawn", "ph", "audioCd", "wavAudioFile", "audioFile", "videoFile", "quickTimeFile", "custDataLst", "extLst");
	}
}
