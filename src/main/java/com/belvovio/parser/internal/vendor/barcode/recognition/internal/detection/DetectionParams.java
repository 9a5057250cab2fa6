/*
 * Mutable holder for the inputs a detection Stage reads: a scale, row and column counts, and two
 * quadrilaterals. Among the detectors here, BlockDetector reads the start quadrilateral, the scale
 * and both counts; GridDetector reads only the start quadrilateral; ProjectionDetector reads the
 * end quadrilateral and the scale.
 */
package com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection;

import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;

public class DetectionParams {
    private float scale;
    private int rowCount;
    private int columnCount;
    private Quadrilateral startPoint;
    private Quadrilateral endPoint;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public Quadrilateral getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Quadrilateral startPoint) {
        this.startPoint = startPoint;
    }

    public Quadrilateral getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Quadrilateral endPoint) {
        this.endPoint = endPoint;
    }
}
