/*
 * Tracks the smallest and largest coordinate on each axis over the vertices passed to include, and
 * the getters report the current bounds.
 */
package com.belvovio.parser.internal.deflate;

class BoundingBox {
    /**
     * Maxima start at 0 and minima at Double.MAX_VALUE, so before any include the minima read
     * MAX_VALUE. A maximum stays 0 when every included coordinate on that axis is negative.
     */
    private double maxX = 0d;
    private double minX = Double.MAX_VALUE;
    private double maxY = 0d;
    private double minY = Double.MAX_VALUE;
    private double maxZ = 0d;
    private double minZ = Double.MAX_VALUE;

    double getMaxX() {
        return this.maxX;
    }

    double getMinX() {
        return this.minX;
    }

    double getMaxY() {
        return this.maxY;
    }

    double getMinY() {
        return this.minY;
    }

    double getMaxZ() {
        return this.maxZ;
    }

    double getMinZ() {
        return this.minZ;
    }

    /**
     * Each axis is checked on its own against both bounds, so a single vertex can move a minimum
     * and a maximum at once.
     */
    void include(Vertex vertex) {
        if (this.maxX < vertex.getX()) {
            this.maxX = vertex.getX();
        }
        if (this.minX > vertex.getX()) {
            this.minX = vertex.getX();
        }
        if (this.maxY < vertex.getY()) {
            this.maxY = vertex.getY();
        }
        if (this.minY > vertex.getY()) {
            this.minY = vertex.getY();
        }
        if (this.maxZ < vertex.getZ()) {
            this.maxZ = vertex.getZ();
        }
        if (this.minZ > vertex.getZ()) {
            this.minZ = vertex.getZ();
        }
    }
}
