/*
 * Chooses the Renderer subclass for a drawable source by its runtime type and hands out a lazily
 * created factory object. createRenderer tests the source against NumberingSource, MatrixHolder,
 * StringToken and UnsupportedSource in that order. It passes the formula, settings, transform,
 * style and point to the renderer for the first type that matches.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;

final class RendererFactory {
    private static RendererFactory instance;
    private static final Object lock = new Object();

    public static RendererFactory getInstance() {
        // The factory is created when the static field is still null and is stored there, so later
        // calls return the stored object.
        RendererFactory current = instance;
        if (current == null) {
            current = instance;
            synchronized (lock) {
                if (current == null)
                    instance = current = new RendererFactory();
            }
        }

        return current;
    }

    public Renderer createRenderer(CloneableObject source, ShapeFormula formula, ShapeSettings settings, ShapeTransform transform, ShapeStyle style, PointD3 point) {
        Renderer result;
        // Order matters only if a source matches more than one type: the earliest test wins.
        NumberingSource numberingSource = (source instanceof NumberingSource)
                ? (NumberingSource) source : null;
        if (null != numberingSource) {
            result = new NumberingLabel(
                    numberingSource, formula, settings, transform, style, point);
        } else {
            MatrixHolder glyphSource = (source instanceof MatrixHolder) ?
                    (MatrixHolder) source : null;
            if (null != glyphSource) {
                result = new StubPathBuilder(
                        glyphSource, formula, settings, transform, style, point);
            } else {
                StringToken charSource = (source instanceof StringToken)
                        ? (StringToken) source : null;
                if (null != charSource) {
                    result = new CharPathBuilder(
                            charSource, formula, settings, transform, style, point);
                } else {
                    UnsupportedSource unsupportedSource = (source instanceof UnsupportedSource)
                            ? (UnsupportedSource) source : null;
                    // A null source, or one of none of the four types, fails every instanceof test
                    // and ends here with NotImplementedException.
                    if (null == unsupportedSource) {
                        throw new NotImplementedException();
                    }

                    result = new UnsupportedRenderer(
                            unsupportedSource, formula, settings, transform, style, point);
                }
            }
        }

        return result;
    }
}
