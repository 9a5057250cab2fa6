/*
 * Holds a set of mutable render values that other code reads and writes through getters and
 * setters. None of the setters checks its argument, and none makes a copy. The int fields start at
 * 0 and the others start at null until set. Each setter just overwrites one field, so the object
 * holds whatever values were set last.
 */
package com.belvovio.parser.internal.c.a.s.internal.renderstate;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageStreamSource;
import com.belvovio.parser.internal.jpeg4.JfifHeader;
import com.belvovio.parser.internal.render.internal.page.ImageRenderer;
import com.belvovio.parser.internal.tiff3.TiffHeaderWriter;
import com.belvovio.parser.internal.xmp3.XmpDocument;

public class RenderState {

    /**
     * startIndex and endIndex are set separately and never compared, so nothing stops start from
     * exceeding end or either from being negative.
     */
    private int startIndex;
    private int endIndex;

    /**
     * Depth is a plain int with no limit; the setter accepts any value.
     */
    private int depth;

    private ImageRenderer mode;

    /**
     * Fill and stroke paints are separate fields of the same type and can point to the same
     * instance.
     */
    private ImageStreamSource fillPaint;
    private ImageStreamSource strokePaint;

    private JfifHeader codec;

    private TiffHeaderWriter cursor;

    private XmpDocument matrix;
    private String label;

    /**
     * The getter returns the stored map itself, so changes made through it are seen by every other
     * holder of this state.
     */
    private Dictionary<Byte, List<Integer>> glyphMap;

    public final int getStartIndex() {
        return startIndex;
    }

    public final void setStartIndex(int value) {
        startIndex = value;
    }

    public final int getEndIndex() {
        return endIndex;
    }

    public final void setEndIndex(int value) {
        endIndex = value;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    public final ImageRenderer getMode() {
        return mode;
    }

    public final void setMode(ImageRenderer value) {
        mode = value;
    }

    public final ImageStreamSource getFillPaint() {
        return fillPaint;
    }

    public final void setFillPaint(ImageStreamSource value) {
        fillPaint = value;
    }

    public final ImageStreamSource getStrokePaint() {
        return strokePaint;
    }

    public final void setStrokePaint(ImageStreamSource value) {
        strokePaint = value;
    }

    public final JfifHeader getCodec() {
        return codec;
    }

    public final void setCodec(JfifHeader value) {
        codec = value;
    }

    public final TiffHeaderWriter getCursor() {
        return cursor;
    }

    public final void setCursor(TiffHeaderWriter value) {
        cursor = value;
    }

    public final XmpDocument getMatrix() {
        return matrix;
    }

    public final void setMatrix(XmpDocument value) {
        matrix = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final Dictionary<Byte, List<Integer>> getGlyphMap() {
        return glyphMap;
    }

    public final void setGlyphMap(Dictionary<Byte, List<Integer>> value) {
        glyphMap = value;
    }

}
