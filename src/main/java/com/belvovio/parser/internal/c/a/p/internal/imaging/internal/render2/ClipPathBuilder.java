/*
 * Builds a clip region from visited path elements: each path, once finished and transformed by its
 * element's matrix, is merged into one region by union. Paths may nest; the enclosing path is
 * stacked when a new one begins and becomes current again after the nested one ends.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2;

import com.belvovio.parser.internal.c.a.p.internal.image.AffineMatrix;
import com.belvovio.parser.internal.c.a.p.internal.image.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.image.Region;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.PointSequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathElement;

public class ClipPathBuilder extends GraphicsPathBuilder {

    // Enclosing paths that become current again once a nested path is finished.
    private final PointSequence<GraphicsPath2> pendingPaths = new PointSequence<GraphicsPath2>();
    
    /**
     * Null until the first path ends; after that it only grows by union.
     */
    private Region clipRegion;
    
    public Region getClipRegion() {
        return this.clipRegion;
    }
    
    @Override
    public void beginPath(PathElement item) {
        if (this.getPath() != null)
            this.pendingPaths.push(this.getPath());
        
        super.beginPath(item);
    }
    
    @Override
    public void endPath(PathElement item) {
        if (item.getMatrix() != null) {            
            // The path is transformed in place before merging, so the region holds transformed
            // coordinates.
            AffineMatrix transform = ColorConverter.toMatrix(item.getMatrix());
            this.getPath().transform(transform);
        }
        
        // Every finished path is merged into the clip region.
        if (this.clipRegion == null)
            this.clipRegion = new Region(this.getPath());
        else    
            this.clipRegion.union(this.getPath());

        // With no enclosing path left, the finished path stays current.
        if (this.pendingPaths.size() != 0)
            this.setPath(this.pendingPaths.pop());
    }    
}
