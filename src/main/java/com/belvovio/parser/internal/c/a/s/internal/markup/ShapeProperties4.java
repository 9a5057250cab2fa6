/*
 * Models a shape-properties element: an optional black-and-white mode attribute plus optional
 * transform, fill, effect, 3D scene and extension-list children. It is parsed from a reader or
 * built through the add methods, then written back under the a prefix. The fill and the effect are
 * each one choice among several element kinds, stored as a NamedObject that pairs the element name
 * with the object. One name table drives attribute parsing, child parsing, the add methods and
 * writeTo, so its entry positions tie all four together.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 Class for shape properties.
 
*/
public class ShapeProperties4 extends ElementBase
{
	/**
	 * -1 marks an unset mode, and writeTo emits bwMode only for other values.
	 */
	private byte blackWhiteMode;
	private Transform2D2 transform;
	/**
	 * Holds whichever fill child came last, keyed by its element name, which writeTo uses to pick
	 * the cast.
	 */
	private NamedObject fillProperties;
	private NamedObject effectProperties;
	private Scene3D3 scene3d;
	private ExtensionList2 extensionList;
	
	/**
	 * Positions matter here: 0 is the bwMode attribute, 1 is xfrm, 2 to 7 are the fill kinds, 8
	 * and 9 are the effect kinds, 10 is scene3d and 11 is extLst. The switch cases throughout the
	 * class use these numbers.
	 */
	private static final NameTable NAMES = new NameTable("bwMode", "xfrm", "noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill", "effectLst", "effectDag", "scene3d", "extLst");
	
	public ShapeProperties4(XmlReader2 reader)
	{
		// The sentinel is set before attributes are read, so a missing bwMode stays unset.
		this.resetBwMode();
		
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						ShapeProperties4.this.blackWhiteMode = ColorMode.parseMode(value);
						return true;
					default:
						return false;
				}
			}});
		
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element)
			{
				// While parsing, a second fill or effect child silently replaces the first,
				// whereas the add methods throw when one already exists.
				switch (NAMES.indexOf(reader.getLocalName()))
				{
					case 1:
						transform = new Transform2D2(reader);
						break;
					case 2:
						fillProperties = new NamedObject("noFill", new DrawingMlMain(reader));
						break;
					case 3:
						fillProperties = new NamedObject("solidFill", new ColorChoice(reader));
						break;
					case 4:
						fillProperties = new NamedObject("gradFill", new GradientFillElement(reader));
						break;
					case 5:
						fillProperties = new NamedObject("blipFill", new BlipFillProperties(reader));
						break;
					case 6:
						fillProperties = new NamedObject("pattFill", new PatternFill2(reader));
						break;
					case 7:
						fillProperties = new NamedObject("grpFill", new GroupFill(reader));
						break;
					case 8:
						effectProperties = new NamedObject("effectLst", new EffectList(reader));
						break;
					case 9:
						effectProperties = new NamedObject("effectDag", new EffectContainer(reader));
						break;
					case 10:
						scene3d = new Scene3D3(reader);
						break;
					case 11:
						extensionList = new ExtensionList2(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	public ShapeProperties4()
	{
		this.resetBwMode();
	}
	
	private void resetBwMode()
	{
		this.blackWhiteMode = -1;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		// Output order is fixed: bwMode, xfrm, fill, effect, scene3d, then extLst, whatever order
		// the input used.
		writer.writeStartElement(prefix, name, null);
		
		if (this.blackWhiteMode != -1)
			writer.writeMappedAttribute("bwMode", ColorMode.formatMode(this.blackWhiteMode));
		
		if (this.transform != null)
			this.transform.writeTo("a", writer, "xfrm");
		
		if (this.fillProperties != null)
		{
			// Names stored by this class come from the same table, so the index selects the
			// matching concrete type to cast to. A name outside 2 to 7 would match no case and
			// write nothing.
			switch (NAMES.indexOf(this.fillProperties.getName()))
			{
				case 2:
					((DrawingMlMain)this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
					break;
				case 3:
					((ColorChoice)this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
					break;
				case 4:
					((GradientFillElement)this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
					break;
				case 5:
					((BlipFillProperties)this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
					break;
				case 6:
					((PatternFill2)this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
					break;
				case 7:
					((GroupFill)this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
					break;
			}
		}
		
		if (this.effectProperties != null)
		{
			// Effects use the same dispatch: effectLst casts to EffectList and effectDag casts to
			// EffectContainer.
			switch (NAMES.indexOf(this.effectProperties.getName()))
			{
				case 8:
					((EffectList)this.effectProperties.getValue()).writeTo("a", writer, this.effectProperties.getName());
					break;
				case 9:
					((EffectContainer)this.effectProperties.getValue()).writeTo("a", writer, this.effectProperties.getName());
					break;
			}
		}
		
		if (this.scene3d != null)
			this.scene3d.writeTo("a", writer, "scene3d");
		
		if (this.extensionList != null)
			this.extensionList.writeTo("a", writer, "extLst");
		
		writer.writeEndElement();
	}
	
	/**
	 Adds transform properties, e.g. <a:xfrm>.
	 * @return {@html.class Transform2D2} instance.
	 
	*/
	public final Transform2D2 addTransform()
	{
		// Only one transform is allowed. Once one has been parsed or added, further calls throw,
		// and callers should use getTransform instead.
		if (this.transform != null)
			throw new Exception("Only one <xfrm> element can be added.");
		
		this.transform = new Transform2D2();
		return this.transform;
	}
	
	/**
	 Adds scene 3D properties, e.g. <a:scene3d>.
	 * @return {@html.class Scene3D3} instance.
	 
	*/
	public final Scene3D3 addScene3d()
	{
		if (this.scene3d != null)
			throw new Exception("Only one <scene3d> element can be added.");
		
		this.scene3d = new Scene3D3();
		return this.scene3d;
	}
	
	/**
	 Initializes effect properties, e.g. <a:effectLst> or <a:effectDag>.
	 * @param name Element name.
	 * @return Effect properties holder object.
	 
	*/
	public final NamedObject addEffectProperties(String name)
	{
		// The already-set check runs before the name is validated, so when effects are present
		// even an invalid name reports that they are initialized.
		if (this.effectProperties != null)
			throw new Exception("EffectProperties already is initialized.");
		
		// For example, addEffectProperties("effectDag") finds index 9 and stores an empty
		// EffectContainer under that name. Any name outside indexes 8 and 9, fill names included,
		// throws with "Wrong element: " followed by the name.
		switch (NAMES.indexOf(name))
		{
			case 8:
				this.effectProperties = new NamedObject("effectLst", new EffectList());
				break;
			case 9:
				this.effectProperties = new NamedObject("effectDag", new EffectContainer());
				break;
			default:
				throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
		}
		
		return this.effectProperties;
	}
	
	/**
	 Sets fill properties of this object.
	 * @param name Fill properties element name.
	 * @return Fill properties holder object.
	 
	*/
	public final NamedObject addFillProperties(String name)
	{
		// As with effects, the existing-fill check comes first, so it throws even for a name that
		// would otherwise be rejected.
		if (this.fillProperties != null)
			throw new Exception("FillProperties already is initialized.");
		
		// For example, "solidFill" gives index 3, so an empty ColorChoice is stored and returned
		// inside the NamedObject, and the caller reaches it through getValue and a cast to
		// ColorChoice. Names outside indexes 2 to 7 throw.
		switch (NAMES.indexOf(name))
		{
			case 2:
				this.fillProperties = new NamedObject("noFill", new DrawingMlMain());
				break;
			case 3:
				this.fillProperties = new NamedObject("solidFill", new ColorChoice());
				break;
			case 4:
				this.fillProperties = new NamedObject("gradFill", new GradientFillElement());
				break;
			case 5:
				this.fillProperties = new NamedObject("blipFill", new BlipFillProperties());
				break;
			case 6:
				this.fillProperties = new NamedObject("pattFill", new PatternFill2());
				break;
			case 7:
				this.fillProperties = new NamedObject("grpFill", new GroupFill());
				break;
			default:
				throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
		}
		
		return this.fillProperties;
	}
	
	/**
	 Gets transform properties, e.g. <a:xfrm>.
	 * @return {@html.class Transform2D2} instance.
	 
	*/
	public final Transform2D2 getTransform()
	{
		// Returns null until a transform is parsed or added; the other getters below behave the
		// same way for their fields.
		return this.transform;
	}
	
	/**
	 Gets fill properties of this object.
	 * @return Fill properties holder object.
	 
	*/
	public final NamedObject getFillProperties()
	{
		return this.fillProperties;
	}
	
	/**
	 Gets effect properties, e.g. <a:effectLst> or <a:effectDag>.
	 * @return Effect properties holder object.
	 
	*/
	public final NamedObject getEffectProperties()
	{
		return this.effectProperties;
	}
	
	/**
	 Gets scene 3D properties, e.g. <a:scene3d>.
	 * @return {@html.class Scene3D3} instance.
	 
	*/
	public final Scene3D3 getScene3d()
	{
		return this.scene3d;
	}
}
