/*
 * Holds up to eight optional DrawingML effect children, each in its own field, read from XML and
 * written back in a fixed order. The reading constructor dispatches on each child's local name to
 * the matching type's own reading constructor. The no-argument constructor starts empty, and the
 * add methods create effects one at a time. writeElement emits only the fields that are set, each
 * under the a prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Effect List
 
 Specifies a list of effects to apply to the object.
*/
public class EffectList extends OoxmlHelper {
	
	private RadiusEffect blur;
	private FillEffects fillOverlay;
	private GlowEffect glow;
	private InnerShadowEffect innerShadow;
	private OuterShadow2 outerShadow;
	private OuterShadow presetShadow;
	private OuterShadowEffect reflection;
	private Radius softEdge;
	
	/**
	 * Positions 0 to 7 match the order of the switch in the constructor and of the writes in
	 * writeElement; keep the three aligned when adding or moving an effect.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("blur", "fillOverlay", "glow", "innerShdw",
	        "outerShdw", "prstShdw", "reflection", "softEdge");
	
	/*
	*
	*       <xsd:complexType>
	*         <xsd:sequence>
	*           <xsd:element name="blur" type="CT_BlurEffect" minOccurs="0" maxOccurs="1" />
	*           <xsd:element name="fillOverlay" type="CT_FillOverlayEffect" minOccurs="0" maxOccurs="1" />
	*           <xsd:element name="glow" type="CT_GlowEffect" minOccurs="0" maxOccurs="1" />
	*           <xsd:element name="innerShdw" type="CT_InnerShadowEffect" minOccurs="0" maxOccurs="1" />
	*           <xsd:element name="outerShdw" type="CT_OuterShadowEffect" minOccurs="0" maxOccurs="1" />
	*           <xsd:element name="prstShdw" type="CT_PresetShadowEffect" minOccurs="0" maxOccurs="1" />
	*           <xsd:element name="reflection" type="CT_ReflectionEffect" minOccurs="0" maxOccurs="1" />
	*           <xsd:element name="softEdge" type="CT_SoftEdgesEffect" minOccurs="0" maxOccurs="1" />
	*         </xsd:sequence>
	*       </xsd:complexType>
	*/
	public EffectList(XmlReader2 reader) {
		readChildren(reader, new ElementHandler() {
			public boolean handle(XmlReader2 element) {
				// Names are looked up on the outer reader's current local name. A child that
				// appears twice overwrites the earlier value, and an unknown name returns false
				// without storing anything.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 0:
						blur = new RadiusEffect(reader);
						break;
					case 1:
						fillOverlay = new FillEffects(reader);
						break;
					case 2:
						glow = new GlowEffect(reader);
						break;
					case 3:
						innerShadow = new InnerShadowEffect(reader);
						break;
					case 4:
						outerShadow = new OuterShadow2(reader);
						break;
					case 5:
						presetShadow = new OuterShadow(reader);
						break;
					case 6:
						reflection = new OuterShadowEffect(reader);
						break;
					case 7:
						softEdge = new Radius(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	public EffectList() {
	}
	
	public void writeElement(String namespaceURI, TransitionalUriWriter writer, String localName) {
		// When the DrawingML main namespace is not already bound to the prefix a, its URI is
		// handed to writeStartElement as the third argument; when it is bound to a, null is passed
		// instead.
		if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			writer.writeStartElement(namespaceURI, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
		}
		else {
			writer.writeStartElement(namespaceURI, localName, null);
		}
		// Children go out in schema sequence order, blur through softEdge, whatever order they
		// were read in, and null fields are skipped, so an empty list writes only the start and
		// end tags.
		if (blur != null) {
			blur.writeElement("a", writer, "blur");
		}
		if (fillOverlay != null) {
			fillOverlay.writeElement("a", writer, "fillOverlay");
		}
		if (glow != null) {
			glow.writeElement("a", writer, "glow");
		}
		if (innerShadow != null) {
			innerShadow.writeElement("a", writer, "innerShdw");
		}
		if (outerShadow != null) {
			outerShadow.writeElement("a", writer, "outerShdw");
		}
		if (presetShadow != null) {
			presetShadow.writeElement("a", writer, "prstShdw");
		}
		if (reflection != null) {
			reflection.writeElement("a", writer, "reflection");
		}
		if (softEdge != null) {
			softEdge.writeElement("a", writer, "softEdge");
		}
		writer.writeEndElement();
	}
	
	/**
	 * Each add method keeps one rule: if its field is already set it throws the package's
	 * Exception rather than replacing it; otherwise it stores a new empty instance and returns it
	 * for the caller to configure. For example, calling addBlur twice throws on the second call,
	 * and addBlur after a blur child was parsed throws at once.
	 */
	public final RadiusEffect addBlur() {
		if (blur != null) {
			throw(new Exception("Only one <blur> element can be added."));
		} else {
			blur = new RadiusEffect();
		}
		return blur;
	}
	
	public final FillEffects addFillOverlay() {
		if (fillOverlay != null) {
			throw(new Exception("Only one <fillOverlay> element can be added."));
		} else {
			fillOverlay = new FillEffects();
		}
		return fillOverlay;
	}
	
	public final GlowEffect addGlow() {
		if (glow != null) {
			throw(new Exception("Only one <glow> element can be added."));
		} else {
			glow = new GlowEffect();
		}
		return glow;
	}
	
	public final InnerShadowEffect addInnerShadow() {
		if (innerShadow != null) {
			throw(new Exception("Only one <innerShdw> element can be added."));
		} else {
			innerShadow = new InnerShadowEffect();
		}
		return innerShadow;
	}
	
	public final OuterShadow2 addOuterShadow() {
		if (outerShadow != null) {
			throw(new Exception("Only one <outerShdw> element can be added."));
		} else {
			outerShadow = new OuterShadow2();
		}
		return outerShadow;
	}
	
	public final OuterShadow addPresetShadow() {
		if (presetShadow != null) {
			throw(new Exception("Only one <prstShdw> element can be added."));
		} else {
			presetShadow = new OuterShadow();
		}
		return presetShadow;
	}
	
	public final OuterShadowEffect addReflection() {
		if (reflection != null) {
			throw(new Exception("Only one <reflection> element can be added."));
		} else {
			reflection = new OuterShadowEffect();
		}
		return reflection;
	}
	
	public final Radius addSoftEdge() {
		if (softEdge != null) {
			throw(new Exception("Only one <softEdge> element can be added."));
		} else {
			softEdge = new Radius();
		}
		return softEdge;
	}
	
	/**
	 * Getters return the stored instance itself, or null when that effect was neither read nor
	 * added.
	 */
	public final RadiusEffect getBlur() {
		return blur;
	}
	
	public final FillEffects getFillOverlay() {
		return fillOverlay;
	}
	
	public final GlowEffect getGlow() {
		return glow;
	}
	
	public final InnerShadowEffect getInnerShadow() {
		return innerShadow;
	}
	
	public final OuterShadow2 getOuterShadow() {
		return outerShadow;
	}
	
	public final OuterShadow getPresetShadow() {
		return presetShadow;
	}
	
	public final OuterShadowEffect getReflection() {
		return reflection;
	}
	
	public final Radius getSoftEdge() {
		return softEdge;
	}
	
}
