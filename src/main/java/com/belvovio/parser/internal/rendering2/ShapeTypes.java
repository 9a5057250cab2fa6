/*
 * Maps numeric shape type ids to names from a bundled text resource, and ids to default shape
 * settings read by name through ShapeDefaultsReader. The name table loads once on first use under
 * double-checked locking; the defaults cache fills per id under its own lock.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.rendering2.internal.ResourceLoader;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.rendering2.internal.TextLineReader;

final class ShapeTypes {
    private static volatile ImageCache<String> shapeTypeNames;
    private static Object namesLock;
    private static ImageCache<ShapeDefaults> shapeDefaultsCache;
    private static Object cacheLock;

    static String getShapeTypeName(int index) throws Exception {
        return getShapeTypeNames().get(index);
    }

    static String findShapeTypeName(String text) throws Exception {
        // Only trailing digits count: for "shape75" the scan stops on 'e' and "75" gives id 75;
        // text without trailing digits, including empty text, returns null.
        int i = text.length() - 1;

        while (i >= 0 && Character.isDigit(text.charAt(i))) {
            --i;
        }

        ++i;
        if (i < text.length()) {
            int id = NumberFormatter.parseInt(text.substring(i));
            return getShapeTypeName(id);
        } else {
            return null;
        }
    }

    static ShapeDefaults getShapeDefaults(int id) {
        try {
            ShapeDefaults r = null;
            synchronized (cacheLock) {
                r = shapeDefaultsCache.get(id);
                if (r == null) {
                    // containsKey separates an id never tried from one already tried that has no
                    // defaults.
                    if (shapeDefaultsCache.containsKey(id)) {
                        r = shapeDefaultsCache.get(id);
                    } else {
                        // A null entry marks an id that was already looked up.
                        shapeDefaultsCache.set(id, null);
                        String shapeTypeName = getShapeTypeName(id);
                        if (StringHelper.hasChars(shapeTypeName)) {
                            ShapeDefaultsReader reader = new ShapeDefaultsReader();
                            // If reading throws, the null stored just before stays, so later calls
                            // return null without retrying.
                            r = reader.read(shapeTypeName);
                            shapeDefaultsCache.set(id, r);
                        }
                    }
                }
            }

            return r;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static ImageCache<String> loadShapeTypeNames() throws Exception {
        Class type = Document.class;
        String resourceName = "Aspose.Words.Resources.ShapeTypes.txt";
        ResourceStream resStream = ResourceLoader.openResource(resourceName, type);
        try {
            TextLineReader reader = new TextLineReader(resStream);
            try {
                ImageCache<String> names = new ImageCache<String>(220);

                // The first line belongs to shape type id -2.
                int id = -2;

                String line;
                // Ids count up from -2, one per line, so the third line is id 0.
                for (line = reader.readLine(); line != null; line = reader.readLine()) {
                    names.add(id, line);
                    ++id;
                }

                ImageCache<String> result = names;
                return result;
            } finally {
                reader.close();
            }
        } finally {
            if (resStream != null) {
                resStream.close();
            }
        }
    }

    private static ImageCache<String> getShapeTypeNames() throws Exception {
        if (shapeTypeNames == null) {
            // The second check stops two threads that both saw null from loading twice; volatile
            // publishes the finished table to readers that skip the lock.
            synchronized (namesLock) {
                if (shapeTypeNames == null) {
                    shapeTypeNames = loadShapeTypeNames();
                }
            }
        }

        return shapeTypeNames;
    }

    static {
        namesLock = new Object();
        shapeDefaultsCache = new ImageCache<>();
        cacheLock = new Object();
    }
}
