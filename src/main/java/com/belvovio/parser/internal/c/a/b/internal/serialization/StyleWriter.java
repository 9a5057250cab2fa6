/*
 * Writes a HeaderRecord through the WriterUtil overload for its type, then the nested dimensions,
 * three legend fields and the chart minimum and maximum. Nothing between the fields marks where
 * one ends, so this call order alone sets the layout, and reordering any write changes the format.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.core.common.base.internal.io.StreamWriter;
import com.belvovio.parser.internal.records.HeaderRecord;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.core.common.base.internal.util.TypeUtils;

class StyleWriter extends NodeWriter {

    @Override
    public void write(Record rec, StreamWriter sw) {
        HeaderRecord instance = TypeUtils.cast(rec, HeaderRecord.class);
        WriterUtil.write(instance, sw);
        // border, fill, brush and pen go through WriterUtil overloads by declared type; the scalar
        // dimension fields go straight to the stream.
        WriterUtil.write(instance.dimensions.border, sw);
        WriterUtil.write(instance.dimensions.fill, sw);
        sw.write(instance.dimensions.left);
        sw.write(instance.dimensions.top);
        sw.write(instance.dimensions.right);
        sw.write(instance.dimensions.bottom);
        sw.write(instance.dimensions.rotation);
        sw.write(instance.dimensions.scale);
        sw.write(instance.dimensions.offset);
        sw.write(instance.dimensions.spacing);
        sw.write(instance.dimensions.count);
        WriterUtil.write(instance.dimensions.brush, sw);
        WriterUtil.write(instance.dimensions.pen, sw);
        sw.write(instance.legend.visible);
        sw.write(instance.legend.position);
        sw.write(instance.legend.overlay);
        sw.write(instance.chartData.minValue);
        sw.write(instance.chartData.maxValue);
    }
}
