/*
 * Holds an effect-properties element with at most one effect, either an effectLst or an effectDag,
 * plus optional scene3d and sp3d children. The effect is stored as a NamedObject whose name
 * decides both the concrete type and the element name on output. The object is filled either by
 * the reader constructor or by the add methods. writeElement then emits the effect first, then
 * scene3d, then sp3d, all under the a prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class EffectProperties2 extends OoxmlHelper
{
    /**
     * The name is effectLst or effectDag and the value is an EffectList or EffectContainer to
     * match; writeElement casts by that name.
     */
    private NamedObject effect;
    private Scene3D3 scene3d;
    private Shape3D sp3d;
    
    public EffectProperties2() {
    }
    
    public EffectProperties2(final XmlReader2 reader) {
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // Reading both effectLst and effectDag leaves whichever came last, since both
                // cases assign the same field.
                switch (EffectProperties2.childNames.indexOf(reader.localName())) {
                    case 0: {
                        EffectProperties2.this.effect = new NamedObject("effectLst", new EffectList(reader));
                        break;
                    }
                    case 1: {
                        EffectProperties2.this.effect = new NamedObject("effectDag", new EffectContainer(reader));
                        break;
                    }
                    case 2: {
                        EffectProperties2.this.scene3d = new Scene3D3(reader);
                        break;
                    }
                    case 3: {
                        EffectProperties2.this.sp3d = new Shape3D(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter xmlWriter, final String name) {
        xmlWriter.writeStartElement(prefix, name, null);
        if (this.effect != null) {
            // The name here was set from one of the two literals in this class, so it resolves to
            // 0 or 1 and selects the matching cast.
            switch (EffectProperties2.childNames.indexOf(this.effect.getName())) {
                case 0: {
                    ((EffectList)this.effect.getValue()).writeElement("a", xmlWriter, this.effect.getName());
                    break;
                }
                case 1: {
                    ((EffectContainer)this.effect.getValue()).writeElement("a", xmlWriter, this.effect.getName());
                    break;
                }
            }
        }
        if (this.scene3d != null) {
            this.scene3d.writeTo("a", xmlWriter, "scene3d");
        }
        if (this.sp3d != null) {
            this.sp3d.writeTo("a", xmlWriter, "sp3d");
        }
        xmlWriter.writeEndElement();
    }
    
    public final Scene3D3 addScene3d() {
        if (this.scene3d != null) {
            throw new Exception("Only one <scene3d> element can be added.");
        }
        return this.scene3d = new Scene3D3();
    }
    
    public final Shape3D addSp3d() {
        if (this.sp3d != null) {
            throw new Exception("Only one <sp3d> element can be added.");
        }
        return this.sp3d = new Shape3D();
    }
    
    /**
     * For example, addEffect("effectLst") creates an EffectList, while "scene3d" resolves to index
     * 2 and throws "Wrong element: scene3d". A call made after any effect is set throws before the
     * name is checked.
     */
    public final NamedObject addEffect(final String name) {
        if (this.effect != null) {
            throw new Exception("EffectProperties already is initialized.");
        }
        switch (EffectProperties2.childNames.indexOf(name)) {
            case 0: {
                this.effect = new NamedObject("effectLst", new EffectList());
                break;
            }
            case 1: {
                this.effect = new NamedObject("effectDag", new EffectContainer());
                break;
            }
            default: {
                throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
            }
        }
        return this.effect;
    }
    
    public final NamedObject getEffect() {
        return this.effect;
    }
    
    public final Scene3D3 getScene3d() {
        return this.scene3d;
    }
    
    public final Shape3D getSp3d() {
        return this.sp3d;
    }
    
    /**
     * The first two entries are the effect names shared by reading, writing and addEffect.
     */
    private static final NameTable childNames = new NameTable(new String[] { "effectLst", "effectDag", "scene3d", "sp3d" });
}
