/*
 * Shape of type code 9, handing its collection to Shape twice.
 */
package com.belvovio.parser.internal.chart.layout;

/*package*/ class TypedShape extends Shape {
    TypedShape(ShapeCollection shapes) {
        super(shapes, 9, shapes);
    }
}
