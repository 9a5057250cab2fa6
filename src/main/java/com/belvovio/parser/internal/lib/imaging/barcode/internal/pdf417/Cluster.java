package com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417;

/// <summary>
/// Defines a cluster.
/// </summary>
public class Cluster
{
    /// <summary>
    /// Cluster's bounding box.
    /// </summary>
    private Bounds anchor;
    /**
     * Returns the stored reference, so callers that change the returned bounds change this
     * cluster's bounds as well.
     */
    public Bounds getAnchor() {
        return this.anchor;
    }
    public void setAnchor(Bounds value) {
        this.anchor = value;
    }

    /// <summary>
    /// Array of indices.
    /// </summary>
    private int[] indices;
    /**
     * The array itself is returned, so writes through it are seen by every holder of this cluster.
     */
    public int[] getIndices() {
        return this.indices;
    }
    public void setIndices(int[] value) {
        this.indices = value;
    }

    /// <summary>
    /// Initializes a new instance of this class.
    /// </summary>
    /// <param name="anchor">Cluster's bounding box.</param>
    /// <param name="indices">Array of indices.</param>
    public Cluster(Bounds anchor, int[] indices)
    {
        // Both arguments are stored as given without a null check, so a null anchor or index array
        // is kept as is.
        this.anchor = anchor;
        this.indices = indices;
    }
}
