/*
 * Defines four custom RenderingHints keys, under which rendering code can store horizontal and
 * vertical DPI, a GraphicsContext and a BaseRenderer. Each key accepts only values of its matching
 * type.
 */
package com.belvovio.parser.internal.c.a.s.internal.render3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.render4.BaseRenderer;

import java.awt.RenderingHints;

public class RenderHints {
    public static final RenderingHints.Key dpiX = new DpiKey(1, "dpiX");
    public static final RenderingHints.Key dpiY = new DpiKey(2, "dpiY");
    public static final RenderingHints.Key graphicsKey = new GraphicsKey();
    public static final RenderingHints.Key pathAdjusterKey = new PathAdjusterKey();

    public static class DpiKey extends RenderingHints.Key {
        private final String keyName;

        /**
         * RenderingHints.Key requires each pair of subclass and index to be unique, so the two DPI
         * keys use 1 and 2 while each of the other key classes reuses 1.
         */
        private DpiKey(int keyIndex, String keyName) {
            super(keyIndex);
            this.keyName = keyName;
        }

        @Override
        public boolean isCompatibleValue(Object val) {
            // Any Number is accepted, so both integer and fractional DPI values pass.
            return val instanceof Number;
        }

        @Override
        public String toString() {
            return this.keyName;
        }
    }

    public static class GraphicsKey extends RenderingHints.Key {
        private GraphicsKey() {
            super(1);
        }

        @Override
        public boolean isCompatibleValue(Object val) {
            return val instanceof GraphicsContext;
        }

        @Override
        public String toString() {
            return "Graphics";
        }
    }

    private static class PathAdjusterKey extends RenderingHints.Key {
        private PathAdjusterKey() {
            super(1);
        }

        @Override
        public boolean isCompatibleValue(Object val) {
            return val instanceof BaseRenderer;
        }

        @Override
        public String toString() {
            return "PathAdjuster";
        }
    }
}
