/*
 * Layout listener that opens a ShapeLayer, built from its type, bounds and z-order, when layout
 * starts and pushes it onto the worker's layer stack. When layout finishes it pops and commits
 * that stack. Starts and finishes must come in pairs, because finishing pops whatever layer is on
 * top. Layout watchers it creates keep the same type and z-order but get bounds computed for each
 * request. Background and foreground layers are empty, and every other callback does nothing.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Layer;
import com.belvovio.parser.internal.chart.render.internal.LayerBounds;
import com.belvovio.parser.internal.chart.render.internal.Place;
import com.belvovio.parser.internal.chart.render.internal.ShapeLayer;

final class ShapeLayerListener implements LayoutListener {
    public ShapeLayerListener(LayoutWorker worker, int layerType, int zOrder, LayerBounds bounds) {
        this.worker = worker;
        this.layerType = layerType;
        this.zOrder = zOrder;
        this.bounds = bounds;
    }

    private LayoutWorker worker;
    private int layerType;
    private LayerBounds bounds;
    private int zOrder;
    /**
     * Holds the layer only from layout start to layout finish; it is null at other times.
     */
    private Layer layer;

    @Override
    public final void onLayoutStarted() {
        layer = createLayer();
        worker.getLayerStack().push(layer);
    }

    private Layer createLayer() {
        return new ShapeLayer(layerType, bounds, zOrder);
    }

    @Override
    public final void onLayoutFinished() {
        // The layer is popped before commit, so the commit runs on the stack without it.
        worker.getLayerStack().pop();
        worker.getLayerStack().commit();

        layer = null;
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onRendererStarted(RendererBase rendererBase) {
    }

    @Override
    public final void onRendererFinished(RendererBase rendererBase) {
    }

    @Override
    public final void onPainterStarted(Painter painter) {
    }

    @Override
    public final void onPainterFinished(Painter painter) {
    }

    @Override
    public final void onSlideLayoutStarted(SlideLayout slideLayout) {
    }

    @Override
    public final void onSlideLayoutFinished(SlideLayout slideLayout) {
    }

    @Override
    public final void onTextLayouterStarted(TextLayouter textLayouter) {
    }

    @Override
    public final void onTextLayouterFinished(TextLayouter textLayouter) {
    }

    @Override
    public final void onPlaceStarted(Place place) {
    }

    @Override
    public final void onPlaceFinished() {
    }

    @Override
    public final void onTextRunStarted(TextRun2 run) {
    }

    @Override
    public final void onTextRunFinished() {
    }

    @Override
    public final LayoutWatcher createLayoutWatcher(LayoutRequest request) throws Exception {
        // Bounds come from the request, not from the bounds given to the constructor.
        LayerBounds layerBounds = NumberListParser.getLayerBounds(request, worker);
        return new LayerWatcher(layerType, layerBounds, zOrder);
    }

    @Override
    public final Layer createBackgroundLayer() {
        return new EmptyLayerBuilder().build();
    }

    @Override
    public final Layer createForegroundLayer() {
        return new EmptyLayerBuilder().build();
    }

    @Override
    public final void onLayoutFlushed() {
    }

    @Override
    public final void onLayoutCompleted() {
    }
}
