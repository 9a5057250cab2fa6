/*
 * Converts lengths in named units to points, and looks up named items in the element lists of an
 * Ink. Both finders strip a leading '#', scan each list in order and return the first item whose
 * name matches. They dispose each iterator that is IDisposable, the inner one before the outer
 * one.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.drawing.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.core.drawing.slides.ms.System.StringHelper;

import java.util.Iterator;

class UnitConverter {
    private static final NameTable UNIT_NAMES = new NameTable(
            "m",
            "cm",
            "mm",
            "in",
            "pc",
            "1/cm",
            "1/in");

    /**
     * Selects a formula by the unit's position in UNIT_NAMES. An index outside 0 to 6 returns the
     * value unchanged.
     */
    static double toPoints(double value, String unit) {
        switch (UNIT_NAMES.indexOf(unit))
        {
            case 0:
                // Meters go to centimetres, then to inches, then to points, so 0.0254 m gives 72.
                return value * 100.0 / 2.54 * 72;
            case 1:
                // 2.54 cm is one inch, or 72 points.
                return value / 2.54 * 72.0;
            case 2:
                return value / 10.0 / 2.54 * 72.0;
            case 3:
                return value * 72.0;
            // pc returns the value as given.
            case 4:
                return value;
            // The reciprocal units scale the other way: 72 per inch gives 1, and 1 per cm gives
            // 2.54 / 72, about 0.0353.
            case 5:
                return value * 2.54 / 72.0;
            case 6:
                return value / 72.0;
            default:
                return value;
        }
    }

    /**
     * Returns null for a null or empty label, when the ink has no element lists, or when no
     * picture matches.
     */
    static LabelFormat findStyleByName(Ink ink, String label) {
        if (StringHelper.isNullOrEmpty(label) || ink.getElementLists() == null) {
            return null;
        }

        String name = label;
        // A reference written as "#a" matches an item named "a".
        if (name.charAt(0) == '#') {
            name = StringHelper.substringFrom(name, 1);
        }

        Iterator e = ink.getElementLists().iterator();
        try {
            while (e.hasNext()) {
                IDocumentElementLists local = (IDocumentElementLists) e.next();

                Iterator e2 = local.getPictures().iterator();
                try {
                    while (e2.hasNext()) {
                        ChartElement3 st = (ChartElement3) e2.next();
                        // The first picture whose name matches ends the search, so later pictures
                        // with the same name are never reached.
                        if (StringHelper.areEqual(name, st.getName())) {
                            if (st.getLabels() != null) {
                                return st.getLabels();
                            }

                            // Falls back to the legend's format when the picture has no labels.
                            return st.getLegend().getFormat();
                        }
                    }
                } finally {
                    // Runs even on an early return, so the inner iterator is disposed before the
                    // outer one.
                    if (ObjectCasts.isInstance(e2, IDisposable.class)) {
                        ((IDisposable) e2).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.isInstance(e, IDisposable.class)) {
                ((IDisposable) e).dispose();
            }
        }

        return null;
    }

    /**
     * Searches paragraphs instead of pictures, with the same null rules and '#' stripping as
     * findStyleByName.
     */
    static Brush2 findItemByName(Ink ink, String name) {
        if (StringHelper.isNullOrEmpty(name) || ink.getElementLists() == null) {
            return null;
        }

        if (name.charAt(0) == '#') {
            name = StringHelper.substringFrom(name, 1);
        }

        Iterator e = ink.getElementLists().iterator();
        try {
            while (e.hasNext()) {
                IDocumentElementLists local = (IDocumentElementLists) e.next();

                Iterator e2 = local.getParagraphs().iterator();
                try {
                    while (e2.hasNext()) {
                        Brush2 p = (Brush2) e2.next();
                        if (StringHelper.areEqual(name, p.getName())) {
                            return p;
                        }
                    }
                } finally {
                    if (ObjectCasts.isInstance(e2, IDisposable.class)) {
                        ((IDisposable) e2).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.isInstance(e, IDisposable.class)) {
                ((IDisposable) e).dispose();
            }
        }

        return null;
    }
}
