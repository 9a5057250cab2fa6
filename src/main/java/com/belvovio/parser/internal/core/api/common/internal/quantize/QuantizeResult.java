/*
 * Mutable holder handed from OctreeQuantizer to ImageQuantizer. It carries the remapped image and
 * a map from each palette color to its pixel count. Both fields stay null until their setters run.
 */
package com.belvovio.parser.internal.core.api.common.internal.quantize;

import com.belvovio.parser.internal.barcode.bitmap.ArgbGrid;
import com.belvovio.parser.internal.barcode.bitmap.Color2;
import com.belvovio.parser.internal.core.api.common.internal.maps.IndexMap;

class QuantizeResult
{
    private ArgbGrid image;
    private IndexMap<Color2,Integer> colorCounts;

    public ArgbGrid getImage()
    {
        return image;
    }

    public void setImage(ArgbGrid image)
    {
        this.image = image;
    }

    public IndexMap<Color2,Integer> getColorCounts()
    {
        return colorCounts;
    }

    public void setColorCounts(IndexMap<Color2,Integer> colorCounts)
    {
        this.colorCounts = colorCounts;
    }
}
