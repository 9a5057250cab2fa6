package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * 3D Scene Rig Element.
 */
public class SceneRig3D extends ElementBase {

    private int rig;
    private int dir;
    private GeoLocation rot;
    /**
     * Indexes 0 and 1 are attribute names and index 2 is the only accepted child name.
     */
    private static final NameTable CHILD_ELEMENTS
            = new NameTable("rig", "dir", "rot");

    /**
     * Initializes a new instance of class from stream reader.
     *
     * @param reader Stream reader positioned at current element.
     */
    public SceneRig3D(XmlReader2 reader) {
        // -1 marks rig and dir as unset until the attributes are read or the setters are called.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            public boolean handle(String name, String value) {
                switch (CHILD_ELEMENTS.indexOf(name)) {
                    case 0: {
                        rig = LightRigs.parseLightRig(value);
                        return true;
                    }
                    case 1: {
                        dir = HandleBase.parseDirection(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            public boolean handle(XmlReader2 child) {
                switch (CHILD_ELEMENTS.indexOf(reader.getLocalName())) {
                    case 2: {
                        rot = new GeoLocation(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Initializes a new instance of class.
     */
    public SceneRig3D() {
        initDefaults();
    }

    private void initDefaults() {
        // writeTo always passes these values to the formatters, even when they are still -1.
        this.rig = -1;
        this.dir = -1;
    }

    /**
     * Stores object to XML output stream.
     *
     * @param writer Transitional Uri Writer.
     * @param prefix the String value that identifies a namespace.
     * @param localName Local name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("rig", LightRigs.formatLightRig(this.rig));
        writer.writeMappedAttribute("dir", HandleBase.formatDirection(this.dir));
        // Attributes now written
        if (rot != null) {
            rot.writeTo("a", writer, "rot");
        }
        writer.writeEndElement();
    }

    /**
     * Creates Object Rotation Element.
     *
     * @return Object rotation settings.
     */
    public final GeoLocation createRot() {
        // Only one rot element may be created; a second call throws.
        if (this.rot != null) {
            throw new Exception("Only one <rot> element can be added.");
        }
        this.rot = new GeoLocation();
        return this.rot;
    }

    /**
     * @return Gets Light Rig.
     */
    public final int getRig() {
        return rig;
    }

    /**
     * @param rig Sets Light Rig.
     */
    public final void setRig(int rig) {
        this.rig = rig;
    }

    /**
     * @return Gets Direction Light Points To.
     */
    public final int getDir() {
        return dir;
    }

    /**
     * @param dir Sets Direction Light Points To.
     */
    public final void setDir(int dir) {
        this.dir = dir;
    }

    /**
     * @return Gets Object Rotation Specification.
     */
    public final GeoLocation getRot() {
        return rot;
    }

}
