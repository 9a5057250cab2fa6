/*
 * Plain holder that pairs a shape with two markup extension elements, one for the line format and
 * one for the fill format. Each value is stored and returned through a getter and setter with no
 * checks.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeFormats extends ShapeBase2 {
    private com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase lineFormat;
    private com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase fillFormat;
    /**
     * The shape these two formats belong to. It is null until setShape is called.
     */
    private IShape shape;

    public com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase getLineFormat() {
        return lineFormat;
    }

    public void setLineFormat(com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase value) {
        lineFormat = value;
    }

    public com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase getFillFormat() {
        return fillFormat;
    }

    public void setFillFormat(com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase value) {
        fillFormat = value;
    }

    public IShape getShape() {
        return shape;
    }

    public void setShape(IShape value) {
        shape = value;
    }
}
