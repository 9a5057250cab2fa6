/*
 * Reads and writes a picture-drawing element: attributes for shape id, name, icon flag,
 * relationship id and image size, plus optional extLst and pic children. Image sizes arrive in EMU
 * and are held in points by dividing by 12700, then multiplied back and rounded on output. Unset
 * values are marked by null, an empty name, false or NaN, and each of these suppresses its
 * attribute on output. A single pic child is held as an AlternateContentChoice, either parsed or
 * created on demand by addPicture.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class PictureDrawing extends ElementBase
{
	private String shapeId;
	private String name;
	private boolean showAsIcon;
	private String relationshipId;
	private double imageWidth;
	private double imageHeight;
	private ExtensionList3 extensionList;
	private AlternateContentChoice picture;

	public PictureDrawing(final XmlReader r)
	{
	    initDefaults();
	    this.readAttributes(r, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                        switch (PROPERTY_NAMES.indexOf(localName)) {
                case 0:
                shapeId = value;
                return true;
                case 1:
                name = value;
                return true;
                case 2:
                showAsIcon = XmlConvert.toBoolean(value);
                return true;
                case 3:
                relationshipId = value;
                return true;
                // sizes are stored in EMU, 12700 per point
                case 4:
                // Example: imgW="914400" gives 914400 / 12700 = 72.0 points.
                imageWidth = XmlConvert.toInt64(value) / 12700.0d;
                return true;
                case 5:
                imageHeight = XmlConvert.toInt64(value) / 12700.0d;
                return true;
                                }
                return false;
            }});
	    // Child elements are matched against the same table at indices 6 and 7; any other child is
	    // reported as unhandled by returning false.
	    this.readChildren(r, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader reader) {
                switch (PROPERTY_NAMES.indexOf(r.getLocalName())) {
                    case 6:
                        extensionList = (new ExtensionList3(r));
                        break;
                    case 7:
                        picture = (new AlternateContentChoice(r));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
					}

	public PictureDrawing()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		this.name = "";
		this.showAsIcon = false;
		// NaN marks a size as unset, so writeElement omits imgW and imgH.
		this.imageWidth = Double.NaN;
		this.imageHeight = Double.NaN;
	}
	
	@Override
	public void writeElement(final String namespace, final TransitionalUriWriter dwu, final String elementName)
	{
	    dwu.writeStartElement(namespace, elementName, null);
	    if (this.shapeId != null)
	    {
	        dwu.writeMappedAttribute("spid", this.shapeId);
	    }
	    if (!"".equals(this.name))
	    {
	        dwu.writeMappedAttribute("name", this.name);
	    }
	    // showAsIcon is written only when true, so the attribute value is always "1".
	    if (this.showAsIcon)
	    {
	        dwu.writeMappedAttribute("showAsIcon", (this.showAsIcon) ? "1" : "0");
	    }
	    if (this.relationshipId != null)
	    {
	        // The r prefix is declared only if the writer has none bound for the relationships
	        // namespace, before r:id uses it.
	        if (dwu.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
	        {
	            dwu.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
	        }
	        dwu.writeMappedAttribute("r:id", this.relationshipId);
	    }
	    if (!DoubleExtensions.isNaN(this.imageWidth))
	    {
	        // Points are converted back to EMU and rounded to a whole number: 72.0 gives 914400,
	        // and 0.5 points gives 6350.
	        dwu.writeMappedAttribute("imgW", XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(this.imageWidth * 12700.0d), 14)));
	    }
	    if (!DoubleExtensions.isNaN(this.imageHeight))
	    {
	        dwu.writeMappedAttribute("imgH", XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(this.imageHeight * 12700.0d), 14)));
	    }
	    if (this.extensionList != null)
	    {
	        // extLst is written before pic, whatever the input order, and both use the "p" prefix.
	        this.extensionList.writeElement("p", dwu, "extLst");
	    }
	    if (this.picture != null)
	    {
	        this.picture.writeElement("p", dwu, "pic");
	    }
	    dwu.writeEndElement();
	}


	/**
	 * Throws when a pic is already held, whether parsed or added; otherwise creates an empty one
	 * and returns it for the caller to fill.
	 */
	public final AlternateContentChoice addPicture()
	{
		if (this.picture != null)
		{
			throw new Exception("Only one <pic> element can be added.");
		}

		this.picture = new AlternateContentChoice();
		return this.picture;
	}

	public final String getShapeId()
	{
		return this.shapeId;
	}

	public final void setShapeId(String value)
	{
		this.shapeId = value;
	}

	public final String getName()
	{
		return this.name;
	}

	public final void setName(String value)
	{
		this.name = value;
	}

	public final boolean isShowAsIcon()
	{
		return this.showAsIcon;
	}

	public final String getRelationshipId()
	{
		return this.relationshipId;
	}

	public final void setRelationshipId(String value)
	{
		this.relationshipId = value;
	}

	public final double getImageWidth()
	{
		return this.imageWidth;
	}

	/**
	 * The value is in points; NaN clears it and removes imgW from the output.
	 */
	public final void setImageWidth(double value)
	{
		this.imageWidth = value;
	}

	public final double getImageHeight()
	{
		return this.imageHeight;
	}

	public final void setImageHeight(double value)
	{
		this.imageHeight = value;
	}

	public final AlternateContentChoice getPicture()
	{
		return this.picture;
	}

	/**
	 * The first six names are attributes and the last two are child elements; each position is the
	 * case number in the constructor's handlers.
	 */
	private static final NameTable PROPERTY_NAMES = new NameTable("spid", "name", "showAsIcon", "r:id", "imgW", "imgH", "extLst", "pic");
}
