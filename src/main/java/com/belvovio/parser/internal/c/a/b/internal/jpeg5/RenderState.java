/*
 * Holds mutable rendering state through plain getters and setters: three int counters and
 * references to a palette, fill and stroke specs, a transform, a clip, a font, a text string and a
 * color map. No setter validates its argument; each one assigns the reference it is given, so
 * callers share whatever objects they pass in. Every field starts as zero or null until it is set,
 * and no method here relates one field to another.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg5;

import com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory;
import com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;
import com.belvovio.parser.internal.common.engine.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.common.engine.base.internal.collections.ObjectMap;
import com.belvovio.parser.internal.imaging.jpeg.RegionRenderer;
import com.belvovio.parser.internal.common.engine.base.internal.jpeg.RenderContext2;

public class RenderState {
    /**
     * The three counters accept any int, negative included, and nothing here checks them or ties
     * them together.
     */
    private int position;
    private int size;
    private int count;
    private RegionRenderer palette;
    private ReferenceSpec fill;
    private ReferenceSpec stroke;
    private RenderContext2 transform;
    private TiffDirectory clip;
    private XmpDocument font;
    private String text;
    /**
     * Each byte key maps to a list of integers. The getter returns the same map instance that was
     * set, so changes made through it are seen by every holder of the map.
     */
    private ObjectMap<Byte, ObjectList<Integer>> colorMap;

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        position = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final RegionRenderer getPalette() {
        return palette;
    }

    public final void setPalette(RegionRenderer value) {
        palette = value;
    }

    public final ReferenceSpec getFill() {
        return fill;
    }

    public final void setFill(ReferenceSpec value) {
        fill = value;
    }

    public final ReferenceSpec getStroke() {
        return stroke;
    }

    public final void setStroke(ReferenceSpec value) {
        stroke = value;
    }

    public final RenderContext2 getTransform() {
        return transform;
    }

    public final void setTransform(RenderContext2 value) {
        transform = value;
    }

    public final TiffDirectory getClip() {
        return clip;
    }

    public final void setClip(TiffDirectory value) {
        clip = value;
    }

    public final XmpDocument getFont() {
        return font;
    }

    public final void setFont(XmpDocument value) {
        font = value;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public final ObjectMap<Byte, ObjectList<Integer>> getColorMap() {
        return colorMap;
    }

    public final void setColorMap(ObjectMap<Byte, ObjectList<Integer>> value) {
        colorMap = value;
    }

}
