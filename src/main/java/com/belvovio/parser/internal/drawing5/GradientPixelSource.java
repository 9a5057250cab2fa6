/*
 * Supplies colors for rendering by splitting a range into equal, half-open segments of solid color
 * and returning the color of the segment that a y coordinate maps into. The constructor builds the
 * segments once, and getPixel maps y linearly between the min and max fields and copies that
 * segment's channels into the caller's vector. createStops separately derives fifteen theme-based
 * colors from a chart.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderContext2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector4;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

class GradientPixelSource implements RenderContext2 {

    private final GradientSegment[] segments;
    private final float max;
    private final float min;

    /**
     * The third argument becomes the segment count plus one in buildSegments, and scaleX and
     * scaleY become the upper and lower ends of the y mapping.
     */
    public GradientPixelSource(float diameter, float rangeStart, int angle, float scaleX, float scaleY, Color2[] pixels) {
        this.segments = this.buildSegments(diameter, rangeStart, angle, pixels);
        this.max = scaleX;
        this.min = scaleY;
    }

    @Override
    public final void getPixel(float x, float y, Vector4[] reference) {
        this.findSegment(x, y).getRgba().copyTo(reference[0]);
    }

    @Override
    public final void beginRender() {
    }

    @Override
    public final void endRender() {
    }

    @Override
    public final void updateCurrentLevel(float factor) {
    }
    
    public static Color2[] createStops(Chart chart)
    {
        if (chart == null)
            throw (new ArgumentNullException("chart"));
        if (!OrientationHelper.hasThemeColors(chart)) {
            return (Color2[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(Color2.class), 0));
        }
        // Entries 0 to 5 go through chart.w9 with codes 4 to 9. Entries 6 to 11 go through dz().w9
        // as the scheme color steps from 4 to 9 after a first transform is added, and entries 12
        // to 14 do the same with scheme colors 4 to 6 after a second one, so each setSchemeColor
        // must come before its w9 call.
        Color2[] colors = (Color2[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(Color2.class), 15));
        chart.w9((byte) 4).w9(colors[0]);
        chart.w9((byte) 5).w9(colors[1]);
        chart.w9((byte) 6).w9(colors[2]);
        chart.w9((byte) 7).w9(colors[3]);
        chart.w9((byte) 8).w9(colors[4]);
        chart.w9((byte) 9).w9(colors[5]);
        ColorFormat color = new ColorFormat(chart, 4, true);
        color.getColorTransform().add(16, 0.6F);
        color.dz().w9(colors[6]);
        color.setSchemeColor(5);
        color.dz().w9(colors[7]);
        color.setSchemeColor(6);
        color.dz().w9(colors[8]);
        color.setSchemeColor(7);
        color.dz().w9(colors[9]);
        color.setSchemeColor(8);
        color.dz().w9(colors[10]);
        color.setSchemeColor(9);
        color.dz().w9(colors[11]);
        color.getColorTransform().add(15, 0.2F);
        color.setSchemeColor(4);
        color.dz().w9(colors[12]);
        color.setSchemeColor(5);
        color.dz().w9(colors[13]);
        color.setSchemeColor(6);
        color.dz().w9(colors[14]);
        return colors;
    }

    private GradientSegment findSegment(float x, float y) {
        // With min 0 and max 1, a y of 0.6 selects the segment covering 0.6; a value outside every
        // segment, including one equal to the last end, falls back to the first segment.
        float val = this.min + y * (this.max - this.min);
		for (GradientSegment segment : this.segments) {
			if (segment.contains(val)) {
				return segment;
			}
		}
		return this.segments[0];
    }

    /**
     * Splits the span into count - 1 equal parts and divides each bound by the span's length; for
     * 10, 0 and 5 that gives bounds 0, 0.25, 0.5, 0.75 and 1 with colors 0 to 3, so colors needs
     * count - 1 entries.
     */
    private GradientSegment[] buildSegments(float antiOpacity, float opacity, int count, Color2[] colors) {
        int segmentCount = count - 1;
        float segmetnLen = (antiOpacity - opacity) / (float) segmentCount;
		List<GradientSegment> result = new List<GradientSegment>();
        for(int i = 0; i < segmentCount; ++i) {
            Color2 color = colors[i].copy();
            result.addItem(new GradientSegment((opacity + (float)i * segmetnLen) / (antiOpacity - opacity), (opacity + ((float)i + 1) * segmetnLen) / (antiOpacity - opacity), color.copy()));
        }
        return result.toArray(new GradientSegment[0]);
    }

	private static final class GradientSegment {
        private float start;
		private float end;
		private Color2 color;
		private Vector4 rgba;

		public GradientSegment(float start, float end, Color2 color) {
			this.color = new Color2();
			this.rgba = new Vector4();
			this.setStart(start);
            this.setEnd(end);
            this.setColor(color.copy());
            // Masking with 255 keeps each channel in 0 to 255 before scaling, so 255 becomes 1.0.
            this.setRgba(new Vector4((float)(color.getR() & 255) / 255.0F, (float)(color.getG() & 255) / 255.0F, (float)(color.getB() & 255) / 255.0F, (float)(color.getA() & 255) / 255.0F));
        }

        public final boolean contains(float val) {
            // Start is inclusive and end is exclusive, so adjacent segments never both match.
            return val >= this.getStart() && val < this.getEnd();
        }

        private float getStart() {
            return this.start;
        }

        private void setStart(float value) {
            this.start = value;
        }

        private float getEnd() {
            return this.end;
        }

        private void setEnd(float value) {
            this.end = value;
        }

        private void setColor(Color2 value) {
            this.color = value.copy();
        }

        public final Vector4 getRgba() {
            return this.rgba.copy();
        }

        private void setRgba(Vector4 value) {
            this.rgba = value.copy();
        }

	}
}
