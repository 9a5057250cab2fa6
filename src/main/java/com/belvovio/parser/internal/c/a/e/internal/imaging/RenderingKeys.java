/*
 * Defines rendering-hint keys, each exposed as one shared constant: two resolution keys that
 * accept any Number and a key that accepts a Graphics2.
 */
package com.belvovio.parser.internal.c.a.e.internal.imaging;

import com.belvovio.parser.internal.bitmap.Graphics2;

import java.awt.RenderingHints;

public class RenderingKeys {
    public static class DpiKey extends RenderingHints.Key {
        private final String name;

        private DpiKey(int privateKey, String name) {
            // AWT refuses to construct a second key of the same subclass with the same integer id,
            // so the dpiX and dpiY constants must keep distinct ids.
            super(privateKey);
            this.name = name;
        }

        @Override
        public boolean isCompatibleValue(Object val) {
            if (val instanceof Number)
                return true;
            return false;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class GraphicsKey extends RenderingHints.Key {
        private GraphicsKey() {
            // Because the id is fixed, only one instance can be created, which is held by the
            // single constant below.
            super(1);
        }

        @Override
        public boolean isCompatibleValue(Object val) {
            if (val instanceof Graphics2)
                return true;
            return false;
        }

        @Override
        public String toString() {
            return "Graphics";
        }
    }

    public static final RenderingHints.Key dpiXKey = new DpiKey(1, "dpiX");
    public static final RenderingHints.Key dpiYKey = new DpiKey(2, "dpiY");

    public static final RenderingHints.Key graphicsKey = new GraphicsKey();
}
