/*
 * Base for writers that emit a series of segments: write opens a text writer on the target, lets
 * the subclass write its segments through it, then closes it.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.render.layout.output.OutputTarget;

abstract class AbstractPathWriter extends DoubleCompare {
    abstract void writeSegments(TextWriter2 writer) throws Exception;

    @Override // com.belvovio.parser.internal.chart.render.layout.DoubleCompare
    void write(OutputTarget target) throws Exception {
        TextWriter2 writer = TextWriterFactory.create(context, target, true);
        writeSegments(writer);
        writer.close();
    }
}
