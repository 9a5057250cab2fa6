/*
 * Reads and writes camera settings: a preset index, a field of view in degrees, a zoom in percent
 * and an optional rotation child. Parsing turns the XML units into these forms, and writeContent
 * turns them back. Field of view and zoom are omitted when they equal the defaults of 45 and 100
 * that initDefaults sets. The zoom output form depends on the writer's useTransitional flag. One
 * NameTable holds the three attribute names at indices 0 to 2 and the rot child at 3.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;
import com.belvovio.parser.internal.c.a.s.ms.System.ge;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;

/**
 * Camera: preset, field of view, zoom and rotation.
 */
public class ShapeBase extends OoxmlHelper {
    /**
     * Preset Camera (the prst attribute).
     */
    private int preset;

    /**
     * Field Of View, in degrees (the fov attribute divided by 60000).
     */
    private float fieldOfView;

    /**
     * The amount of zoom, in percent.
     */
    private float zoom;

    /**
     * Rotation (the rot child element).
     */
    private GeoLocation rotation;

    /**
     * Names of attributes and child elements.
     */
    private static final NameTable attributeNames = new NameTable(
        "prst", "fov", "zoom", "rot");

    /**
     * Defaults are set before reading, so any absent attribute keeps them.
     */
    public ShapeBase(final wo reader) {
        initDefaults();
        
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        preset = CameraPresets.getPresetIndex(value);
                        return true;
                    case 1:
                        // The fov value is divided by 60000: 2700000 gives 45 degrees, which
                        // equals the default and so is not written back.
                        fieldOfView = (float)(XmlConvert.ix(value))
                            / (float)60000;
                        return true;
                    // Character code 37 is '%'. "150%" takes the substring before the '%' and
                    // gives 150, while "150000" is divided by 1000 and also gives 150. An empty
                    // value makes charAt(-1) throw StringIndexOutOfBoundsException.
                    case 2:
                        // a trailing '%' means a percentage, otherwise thousandths of a percent
                        zoom = (value.charAt((value.length() - 1)))
                            == 37 ? (float)(XmlConvert.n9(sz
                            .ky(value, 0, (value.length() - 1)))) : (XmlConvert.kq(
                            value) / (float)1000);
                        return true;
                }
                
                return false;
            }
        });
        
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(wo element) {
                // Only rot is matched; the names at indices 0 to 2 return false if they appear as
                // children.
                switch (attributeNames.indexOf(reader.it())) {
                    case 3:
                        rotation = new GeoLocation(reader);
                        return true;
                }
                
                return false;
            }
        });
    }

    public ShapeBase() {
        initDefaults();
        
    }
    
    private void initDefaults() {
        preset = -1;
        fieldOfView = 45;
        zoom = 100;
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, 
        String localName) {
        
        writer.writeStartElement(prefix, localName, null);
        // prst is written even when preset is still -1; the text then depends on
        // CameraPresets.getPresetName.
        writer.writeMappedAttribute("prst", 
            CameraPresets.getPresetName(preset));
        
        if (fieldOfView != 45) {
            writer.writeMappedAttribute("fov", XmlConvert.w9(ObjectCasts.castNumber(Double.valueOf(ge
                .dz(fieldOfView * (float)60000)), 14)));
        }
        
        if (zoom != 100) {
            // For a transitional writer, a zoom of 150 goes out as its formatted number with '%'
            // appended. Otherwise it goes out as 150 * 1000 = 150000, after ge.dz and castNumber.
            if (writer.useTransitional) {
                writer.writeMappedAttribute("zoom", sz.w9(new String[] { XmlConvert.w9(zoom), "%" }));
            } else {
                writer.writeMappedAttribute("zoom", XmlConvert.w9(ObjectCasts.castNumber(Double.valueOf(ge
                    .dz(zoom * (float)1000)), 14)));
            }
        }
        
        if (rotation != null) {
            rotation.writeContent("a", writer, "rot");
        }
        
        writer.writeEndElement();
    }
    
    /**
     * Throws once a rotation exists, including one read from the rot child, so at most one rot
     * element is held.
     */
    public final GeoLocation createRotation() {
        if (rotation != null) {
            throw new Exception("Only one <rot> element can be added.");
        }
        
        rotation = new GeoLocation();
        return rotation;
    }

    public final int getPreset() {
        return preset;
    }

    public final void setPreset(int value) {
        preset = value;
    }

    public final float getFieldOfView() {
        return fieldOfView;
    }

    /**
     * Takes degrees, not the 60000-per-degree units of the fov attribute.
     */
    public final void setFieldOfView(float value) {
        fieldOfView = value;
    }

    public final float getZoom() {
        return zoom;
    }

    public final void setZoom(float value) {
        zoom = value;
    }

    public final GeoLocation getRotation() {
        return rotation;
    }
}
