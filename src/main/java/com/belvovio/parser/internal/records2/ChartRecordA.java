/*
 * Container record of type 11016 and version 15 whose getChartValue returns the child of type
 * 11017 cast to DocumentEditState.
 */
package com.belvovio.parser.internal.records2;

public class ChartRecordA extends ChildRecordHolder {
    public ChartRecordA() {
        getHeader().setType((int) 11016);
        getHeader().setVersion((byte) 15);
    }

    public DocumentEditState getChartValue() {
        return (DocumentEditState) getChildByType(11017);
    }
}
