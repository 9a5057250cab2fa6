/*
 * Implements LineFilter by delegating to ClusterBuilder for grouping and proximity clustering, and
 * to BarcodeResultBuilder for turning a cluster into a DecodeResult. The abort check is shared
 * between copies, while each copy holds its own grouping settings, so parallel workers that call
 * copy() never share a settings object.
 */
package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

import java.util.List;

/**
 * Manages clustering and grouping of barcode detection results.
 * Builds clusters of barcode items using configured proximity parameters.
 */
public class ClusterStrategy implements LineFilter
{
    protected AbortCheck source;
    protected ClusterBuilder.ClusterSettings grouper;

    public ClusterStrategy(AbortCheck source, ClusterBuilder.ClusterSettings clusterer)
    {
        this.source = source;
        grouper = clusterer.copy();
    }

    public ClusterStrategy(final ClusterStrategy coordinator)
    {
        // The source is passed by reference so an abort seen by one copy is seen by all of them.
        this.source = coordinator.source;
        grouper = coordinator.grouper.copy();
    }

    @Override
    public AbortCheck getSource()
    {
        return source;
    }

    @Override
    public List<List<ResultFilterBase>> groupItems(List<ResultFilterBase> items)
    {
        // Uses neither grouper nor source; grouping depends only on the items.
        return ClusterBuilder.clusterElements(items);
    }

    @Override
    public List<List<ResultFilterBase>> groupByProximity(List<ResultFilterBase> items)
    {
        return ClusterBuilder.clusterConnected(items, grouper, source);
    }

    @Override
    public DecodeResult decodeCluster(List<ResultFilterBase> items, final ByteBitmap2 scale)
    {
        // mergeItems throws ArgumentException2 for an empty cluster, so every cluster passed in
        // must hold at least one item.
        DecodeResult cluster = BarcodeResultBuilder.mergeItems(items);
        // A space of 1 becomes strategy 1 in computeBounds, so both edges are refit with the
        // balanced pair search using a window of 20.
        BarcodeResultBuilder.updateGeometry(cluster, scale, 1);
        return cluster;
    }

    @Override
    public LineFilter copy()
    {
        return new ClusterStrategy(this);
    }
}
