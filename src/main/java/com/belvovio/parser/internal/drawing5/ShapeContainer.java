/*
 * A series point that also owns a backdrop box and keeps its label, backdrop and border boxes in
 * step with its own visibility.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeContainer extends SeriesPoint {
    final MarkerBox getBackdrop() {
        return this.backdrop;
    }

    final void setBackdrop(MarkerBox value) {
        this.backdrop = value;
    }

    private MarkerBox backdrop;

    ShapeContainer(ChartDataPoint dataPoint) {
        super(dataPoint);
    }

    @Override
    com.belvovio.parser.internal.core.office.slides.internal.drawing.PointF getStartPoint() {
        return new com.belvovio.parser.internal.core.office.slides.internal.drawing.PointF(this.getStartX(), this.getStartY());
    }

    @Override
    com.belvovio.parser.internal.core.office.slides.internal.drawing.PointF createPoint(Connector point) {
        return new com.belvovio.parser.internal.core.office.slides.internal.drawing.PointF(this.getEndX(), this.getEndY());
    }

    /**
     * Each box is optional and is skipped when null, so a point without a label, backdrop or
     * border still toggles without error.
     */
    final void applyVisibility(boolean visible) {
        if (this.getLabelBox() != null) {
            this.getLabelBox().setVisible(visible);
        }

        if (this.getBackdrop() != null) {
            this.getBackdrop().setVisible(visible);
        }

        if (this.getBorderBox() != null) {
            this.getBorderBox().setVisible(visible);
        }

    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    @Override
    public void setVisible(boolean value) {
        // The base flag is set first, and then the change is passed down to the boxes.
        super.setVisible(value);
        this.applyVisibility(value);
    }
}
