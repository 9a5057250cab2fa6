/*
 * Software rasterizer over a width-by-height buffer of four bytes per pixel, stored row by row. At
 * construction the buffer is paired with either a float depth buffer or a short owner buffer,
 * never both. renderFaces starts every non-null operation, hands each mesh to the first operation
 * whose index bits overlap the mesh's vertex count, and renderFace projects, culls and scan-fills
 * each triangle, asking the operation for per-vertex states and per-pixel colors. In depth mode a
 * fragment replaces a pixel only when it is nearer; in owner mode, fragments from a mesh with
 * different flags blend over what is there. renderEdges instead draws triangle outlines through
 * drawLine and setPixel, with no depth or owner test.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public final class BitmapData2 {
    /**
     * Optional; when set, renderFaces passes this bitmap to its assignPageIds once all operations
     * have finished.
     */
    private ImageSampler target;
    private Dimensions size;
    /**
     * Four bytes per pixel; pixel (x, y) starts at 4 * (x + y * width), the layout used by
     * renderFace, setPixel and fillColor.
     */
    private byte[] pixels;
    /**
     * Allocated only in depth mode and null in owner mode; it starts at Float.MAX_VALUE so the
     * first fragment with any smaller depth passes the test.
     */
    private float[] depths;
    /**
     * Allocated only in owner mode; -1 marks a pixel no mesh has written yet, otherwise it holds
     * the flags of the last mesh that wrote it.
     */
    private short[] owners;
    private boolean useOwners;
    /**
     * Fragments whose computed W is below this value, 2^-7, are dropped without touching color,
     * depth or owner.
     */
    private float epsilon = 0.0078125f;

    /**
     * Depth-buffered bitmap, the same as passing false for useOwners.
     */
    public BitmapData2(int width, int height) {
        this(width, height, false);
    }

    /**
     * The mode flag fixes for the bitmap's lifetime which per-pixel buffer exists, and renderFace
     * branches on it for every fragment.
     */
    public BitmapData2(int width, int height, boolean useOwners) {
        size = new Dimensions();
        size.setX(width);
        size.setY(height);
        this.useOwners = useOwners;
        // Both per-pixel buffers are sized from this product, so every index j + i * width
        // computed later must stay below it.
        int pixelCount = size.getX() * size.getY();
        pixels = new byte[pixelCount * 4];
        if (!this.useOwners) {
            depths = new float[pixelCount];
            for (int i = 0; i < pixelCount; i++) {
                depths[i] = Float.MAX_VALUE;
            }
        } else {
            owners = new short[pixelCount];
            for (int j = 0; j < pixelCount; j++) {
                owners[j] = -1;
            }
        }

        // Starts every pixel as the bytes 0, 0, 0, 0xFF, because fillColor writes the low byte
        // first.
        fillColor(0xFF000000L);
    }

    public final byte[] getPixels() {
        return pixels;
    }

    /**
     * A replacement array must keep length 4 * width * height, because every writer indexes it by
     * that layout without checking the length.
     */
    final void setPixels(byte[] value) {
        pixels = value;
    }

    public final Dimensions getSize() {
        return size;
    }

    /**
     * Splits the color low byte first, so 0xFF112233 writes 0x33, 0x22, 0x11, 0xFF into each
     * pixel; the depth and owner buffers are left as they are.
     */
    public final void fillColor(long color) {
        byte byte0 = (byte) ((color & 0xFF));
        byte byte1 = (byte) ((color >> 8) & 0xFF);
        byte byte2 = (byte) ((color >> 16) & 0xFF);
        byte byte3 = (byte) ((color >> 24) & 0xFF);

        int i = 0;
        // The update clause writes the fourth byte after the body's three, so each pass fills
        // exactly one pixel and i advances by four.
        for (int remaining = size.getX() * size.getY(); remaining-- > 0; pixels[i++] = byte3) {
            pixels[i++] = byte0;
            pixels[i++] = byte1;
            pixels[i++] = byte2;
        }
    }

    /**
     * Null entries in operations are skipped at every stage. Every non-null operation is started
     * before any mesh is drawn and finished after all of them, even an operation that draws
     * nothing.
     */
    public final void renderFaces(MeshCollection meshes, RenderOperation... operations) {
        for (RenderOperation op : operations) {
            if (op != null) {
                op.start();
            }
        }

        Iterator iterator = meshes.iterator();
        try {
            while (iterator.hasNext()) {
                Mesh mesh = (Mesh) iterator.next();
                for (RenderOperation op : operations) {
                    // Only the first operation whose index shares a bit with the mesh's vertex
                    // count draws it, and break stops the search, so a mesh is drawn at most once;
                    // with index 2, a count of 6 matches (6 & 2 = 2) but a count of 5 does not.
                    if (op != null && (mesh.getVertexCount() & op.getIndex()) != 0) {
                        renderFace(mesh, op);
                        break;
                    }
                }
            }
        } finally {
            // Whenever the iterator implements IDisposable, it is disposed even if drawing throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        for (RenderOperation op : operations) {
            if (op != null) {
                op.finish();
            }
        }

        // Runs after finish so the target sees the completed pixels.
        if (getTarget() != null) {
            getTarget().assignPageIds(this);
        }
    }

    /**
     * Draws every triangle of one mesh. The operation turns each vertex into a render state, and
     * the triangle is rejected if any vertex is behind. The rest are divided by W, mapped to
     * screen and tested for facing, then filled row by row, with every attribute interpolated
     * first along the edges and then across the row.
     */
    private void renderFace(Mesh face, RenderOperation operation) {
        ElementBase mats = operation.getViewport();
        // A nonzero M23 in the viewport's second matrix switches on perspective-corrected texture
        // coordinates below; otherwise orientation is interpolated linearly in screen space.
        boolean perspective = mats.getSecond().getM23() != 0.f;
        Vector3 vector1 = new Vector3();
        Vector3 vector2 = new Vector3();
        Vector3 vector3 = new Vector3();
        Vector3 vector4 = new Vector3();
        Vector3 vector5 = new Vector3();
        // vector1 to vector5 are read only on the perspective path; zeroing them keeps them
        // defined otherwise.
        Vector3 zero = new Vector3(0.0f);
        zero.copyTo(vector5);
        zero.copyTo(vector4);
        zero.copyTo(vector3);
        zero.copyTo(vector2);
        zero.copyTo(vector1);

        Iterator iterator = face.iterator();
        try {
            while (iterator.hasNext()) {
                RenderOperation.CompositeState vertex = (RenderOperation.CompositeState) iterator.next();
                RenderOperation.RenderState vertex1 = operation.computeState(vertex.first.copy()).copy();
                RenderOperation.RenderState vertex2 = operation.computeState(vertex.second.copy()).copy();
                RenderOperation.RenderState vertex3 = operation.computeState(vertex.third.copy()).copy();

                // There is no clipping: a triangle with any vertex at negative Z is skipped whole.
                if (vertex1.transform.getZ() < 0 || vertex2.transform.getZ() < 0 || vertex3.transform.getZ() < 0) {
                    continue;
                }

                Rgba rgba1 = Rgba.divide(vertex1.transform, vertex1.transform.getW()).copy();
                Rgba rgba2 = Rgba.divide(vertex2.transform, vertex2.transform.getW()).copy();
                Rgba rgba3 = Rgba.divide(vertex3.transform, vertex3.transform.getW()).copy();
                Dimensions dimension1 = GeometryHelper.toScreen(rgba1, size.getX(), size.getY()).copy();
                Dimensions dimension2 = GeometryHelper.toScreen(rgba2, size.getX(), size.getY()).copy();
                Dimensions dimension3 = GeometryHelper.toScreen(rgba3, size.getX(), size.getY()).copy();
                boolean visible;

                // Back-face culling by the sign of the projected triangle's area
                if (mats.getLevel() == 2) {
                    // The sum is twice the signed screen area. Level 2 drops positive sums, level
                    // 1 drops negative ones, and any other level keeps every triangle; a zero sum
                    // passes both tests. For (0,0), (10,0), (0,10) the terms are 0, -100 and 0, so
                    // the triangle is kept at level 2 and dropped at level 1.
                    float area = (dimension2.getX() - dimension1.getX()) * (dimension2.getY() + dimension1.getY()) +
                            (float) (dimension3.getX() - dimension2.getX()) * (dimension3.getY() + dimension2.getY()) +
                            (float) (dimension1.getX() - dimension3.getX()) * (dimension1.getY() + dimension3.getY());
                    visible = !(area > 0);
                } else {
                    visible = mats.getLevel() != 1 || !((dimension2.getX() - dimension1.getX()) * (dimension2.getY() + dimension1.getY()) +
                            (float) (dimension3.getX() - dimension2.getX()) * (dimension3.getY() + dimension2.getY()) +
                            (float) (dimension1.getX() - dimension3.getX()) * (dimension1.getY() + dimension3.getY()) < 0);
                }

                if (!visible) {
                    continue;
                }
                // Each ratio is screen length over orientation length for one edge, so a 64-pixel
                // edge spanning 0.5 in orientation gives 128. An edge with zero orientation length
                // yields Float.MAX_VALUE so that it cannot decide the result.
                float length1 = Vector2F.subtract(vertex2.orientation, vertex1.orientation).length();
                float length2 = Vector2F.subtract(vertex3.orientation, vertex2.orientation).length();
                float length3 = Vector2F.subtract(vertex1.orientation, vertex3.orientation).length();
                float minScale1 = length1 != 0.0f ? Dimensions.subtract(dimension2, dimension1).length() / length1 : Float.MAX_VALUE;
                float minScale2 = length2 != 0.0f ? Dimensions.subtract(dimension3, dimension2).length() / length2 : Float.MAX_VALUE;
                float minScale3 = length3 != 0.0f ? Dimensions.subtract(dimension1, dimension3).length() / length3 : Float.MAX_VALUE;
                // The three ratios are reduced by GeometryHelper.min and handed to the operation's
                // level tracker before any pixel of this triangle is shaded.
                float minScale = GeometryHelper.min(minScale1, new float[]{minScale2, minScale3});
                operation.getLevelTracker().updateCurrentLevel(minScale);

                // Positions and render states are swapped together so each screen point stays with
                // its vertex data. The fill below treats dimension1 as the top row, dimension3 as
                // the bottom row and dimension2 as the row where the short edge changes. swap
                // takes one-element arrays because Java cannot exchange a caller's local
                // variables.
                if (dimension2.getY() < dimension1.getY()) {
                    Dimensions[] d = {dimension2};
                    Dimensions[] d1 = {dimension1};
                    GeometryHelper.swap(d, d1);
                    d[0].copyTo(dimension2);
                    d1[0].copyTo(dimension1);
                    RenderOperation.RenderState[] r = {vertex2};
                    RenderOperation.RenderState[] r1 = {vertex1};
                    GeometryHelper.swap(r, r1);
                    r[0].copyTo(vertex2);
                    r1[0].copyTo(vertex1);
                }

                if (dimension3.getY() < dimension1.getY()) {
                    Dimensions[] d = {dimension3};
                    Dimensions[] d1 = {dimension1};
                    GeometryHelper.swap(d, d1);
                    d[0].copyTo(dimension3);
                    d1[0].copyTo(dimension1);
                    RenderOperation.RenderState[] r = {vertex3};
                    RenderOperation.RenderState[] r1 = {vertex1};
                    GeometryHelper.swap(r, r1);
                    r[0].copyTo(vertex3);
                    r1[0].copyTo(vertex1);
                }

                if (dimension3.getY() < dimension2.getY()) {
                    Dimensions[] d = {dimension3};
                    Dimensions[] d1 = {dimension2};
                    GeometryHelper.swap(d, d1);
                    d[0].copyTo(dimension3);
                    d1[0].copyTo(dimension2);
                    RenderOperation.RenderState[] r = {vertex3};
                    RenderOperation.RenderState[] r1 = {vertex2};
                    GeometryHelper.swap(r, r1);
                    r[0].copyTo(vertex3);
                    r1[0].copyTo(vertex2);
                }

                // Stores u/z, v/z and 1/z per vertex, quantities that vary linearly in screen
                // space; with z = 2 and u = 0.5 it stores 0.25 for u/z and 0.5 for 1/z. They are
                // divided back per pixel.
                if (perspective) {
                    vector1 = new Vector3(vertex1.orientation.getX() / vertex1.transform.getZ(), vertex1.orientation.getY() / vertex1.transform.getZ(), 1f / vertex1.transform.getZ());
                    vector2 = new Vector3(vertex2.orientation.getX() / vertex2.transform.getZ(), vertex2.orientation.getY() / vertex2.transform.getZ(), 1f / vertex2.transform.getZ());
                    vector3 = new Vector3(vertex3.orientation.getX() / vertex3.transform.getZ(), vertex3.orientation.getY() / vertex3.transform.getZ(), 1f / vertex3.transform.getZ());
                }

                // Row span of the long edge from the first vertex to the third.
                int y1 = dimension3.getY() - dimension1.getY();

                for (int i = dimension1.getY(); i <= dimension3.getY(); i++) {
                    // Rows off the bitmap are skipped, but the loop still walks over them.
                    if (i < 0 || i >= size.getY()) {
                        continue;
                    }

                    // Rows below the middle vertex use the edge from vertex 2 to vertex 3. A flat
                    // top, with vertices 1 and 2 on one row, also takes this branch, which keeps
                    // y2 from being zero; for rows 5, 5 and 15, row 5 gets y2 = 10 and y2p = 0.
                    boolean lowerPart = i > dimension2.getY() || dimension2.getY() == dimension1.getY();
                    int y2;

                    if (lowerPart) {
                        y2 = dimension3.getY() - dimension2.getY();
                    } else {
                        y2 = dimension2.getY() - dimension1.getY();
                    }

                    // y1p is the fraction down the long edge and y2p the fraction down the current
                    // short edge; with rows 0, 4 and 10, row 6 gives y1p = 0.6 and, in the lower
                    // part, y2p = 2 / 6.
                    float y1p = (float) (i - dimension1.getY()) / (float) y1;
                    float y2p = (float) (i - (lowerPart ? dimension2.getY() : dimension1.getY())) / (float) y2;
                    float x1 = (float) (dimension1.getX() + (dimension3.getX() - dimension1.getX()) * y1p);
                    float x2 = (float) (lowerPart ? dimension2.getX() + (dimension3.getX() - dimension2.getX()) * y2p
                            : dimension1.getX() + (dimension2.getX() - dimension1.getX()) * y2p);
                    // Each attribute (transform, position, orientation and pivot) is found at both
                    // row ends: the first of each pair on the long edge, the second on the short
                    // edge.
                    Rgba mat1 = Rgba.add(vertex1.transform, Rgba.scale(Rgba.subtract(vertex3.transform, vertex1.transform), y1p)).copy();
                    Rgba mat2 = lowerPart ? Rgba.add(vertex2.transform, Rgba.scale(Rgba.subtract(vertex3.transform, vertex2.transform), y2p)).copy()
                            : Rgba.add(vertex1.transform, Rgba.scale(Rgba.subtract(vertex2.transform, vertex1.transform), y2p)).copy();
                    Vector3 vec1 = Vector3.add(vertex1.position, Vector3.scale(Vector3.subtract(vertex3.position, vertex1.position), y1p)).copy();
                    Vector3 vec2 = (lowerPart ? Vector3.add(vertex2.position, Vector3.scale(Vector3.subtract(vertex3.position, vertex2.position), y2p))
                            : Vector3.add(vertex1.position, Vector3.scale(Vector3.subtract(vertex2.position, vertex1.position), y2p))).copy();
                    Vector2F vec3 = Vector2F.add(vertex1.orientation, Vector2F.scale(Vector2F.subtract(vertex3.orientation, vertex1.orientation), y1p)).copy();
                    Vector2F vec4 = (lowerPart ? Vector2F.add(vertex2.orientation, Vector2F.scale(Vector2F.subtract(vertex3.orientation, vertex2.orientation), y2p))
                            : Vector2F.add(vertex1.orientation, Vector2F.scale(Vector2F.subtract(vertex2.orientation, vertex1.orientation), y2p))).copy();
                    Vector3 vec5 = Vector3.add(vertex1.pivot, Vector3.scale(Vector3.subtract(vertex3.pivot, vertex1.pivot), y1p)).copy();
                    Vector3 vec6 = (lowerPart ? Vector3.add(vertex2.pivot, Vector3.scale(Vector3.subtract(vertex3.pivot, vertex2.pivot), y2p))
                            : Vector3.add(vertex1.pivot, Vector3.scale(Vector3.subtract(vertex2.pivot, vertex1.pivot), y2p))).copy();

                    // Interpolates the u/z, v/z, 1/z triples to the row ends in the same way.
                    if (perspective) {
                        Vector3 v1 = Vector3.add(vector1, Vector3.scale(Vector3.subtract(vector3, vector1), y1p));
                        v1.copyTo(vector4);
                        Vector3 v2 = (lowerPart ? Vector3.add(vector2, Vector3.scale(Vector3.subtract(vector3, vector2), y2p))
                                : Vector3.add(vector1, Vector3.scale(Vector3.subtract(vector2, vector1), y2p)));
                        v2.copyTo(vector5);
                    }

                    // Puts the smaller x first, together with all its attributes, so the column
                    // loop runs left to right.
                    if (x1 > x2) {
                        Float[] fa = {x1};
                        Float[] fb = {x2};
                        GeometryHelper.swap(fa, fb);
                        x1 = fa[0];
                        x2 = fb[0];
                        Rgba[] ma = {mat1};
                        Rgba[] mb = {mat2};
                        GeometryHelper.swap(ma, mb);
                        ma[0].copyTo(mat1);
                        mb[0].copyTo(mat2);
                        Vector3[] v1 = {vec1};
                        Vector3[] v2 = {vec2};
                        GeometryHelper.swap(v1, v2);
                        v1[0].copyTo(vec1);
                        v2[0].copyTo(vec2);
                        Vector2F[] uv1 = {vec3};
                        Vector2F[] uv2 = {vec4};
                        GeometryHelper.swap(uv1, uv2);
                        uv1[0].copyTo(vec3);
                        uv2[0].copyTo(vec4);
                        Vector3[] w1 = {vec5};
                        Vector3[] w2 = {vec6};
                        GeometryHelper.swap(w1, w2);
                        w1[0].copyTo(vec5);
                        w2[0].copyTo(vec6);
                        Vector3[] x = {vector4};
                        Vector3[] y = {vector5};
                        GeometryHelper.swap(x, y);
                        x[0].copyTo(vector4);
                        y[0].copyTo(vector5);
                    }

                    // Span ends become integer columns through ObjectCasts.toInt32, while the
                    // float ends are still used for the fraction below.
                    int val1 = ObjectCasts.toInt32(Float.valueOf(x1), 13);
                    int val2 = ObjectCasts.toInt32(Float.valueOf(x2), 13);

                    for (int j = val1; j <= val2; j++) {
                        if (j < 0 || j >= size.getX()) {
                            continue;
                        }

                        // Fraction across the row; x1 = 2.0, x2 = 6.0 and j = 3 give 0.25. A
                        // one-column span uses 1, which takes the right end's values.
                        float x1p = (val1 == val2) ? 1f : ((float) j - x1) / (x2 - x1);
                        Rgba mat = Rgba.add(mat1, Rgba.scale(Rgba.subtract(mat2, mat1), x1p)).copy();
                        Vector3 vec = Vector3.add(vec1, Vector3.scale(Vector3.subtract(vec2, vec1), x1p)).copy();
                        Vector2F uv = Vector2F.add(vec3, Vector2F.scale(Vector2F.subtract(vec4, vec3), x1p)).copy();
                        Vector3 w = Vector3.add(vec5, Vector3.scale(Vector3.subtract(vec6, vec5), x1p)).copy();
                        Vector3 v;

                        // Recovers u and v by dividing the interpolated u/z and v/z by the
                        // interpolated 1/z.
                        if (perspective) {
                            v = Vector3.add(vector4, Vector3.scale(Vector3.subtract(vector5, vector4), x1p)).copy();
                            uv.setX(v.getX() / v.getZ());
                            uv.setY(v.getY() / v.getZ());
                        }

                        int index = j + (i * size.getX());
                        // Depth is the interpolated transform Z, taken before the operation
                        // computes the color.
                        float depth = mat.getZ();
                        int pix = 4 * index;

                        // Depth mode lets a fragment through only when its depth is below the
                        // stored one; owner mode has no depth test.
                        if (useOwners || !(depth >= depths[index])) {
                            RenderOperation.RenderState state = new RenderOperation.RenderState();
                            mat.copyTo(state.transform);
                            vec.copyTo(state.position);
                            uv.copyTo(state.orientation);
                            w.copyTo(state.pivot);
                            // The operation turns the interpolated state into a color whose W
                            // serves as the alpha used below.
                            mat = operation.computeResult(state.copy()).copy();

                            if (mat.getW() < epsilon) {
                                continue;
                            }

                            // Depth mode overwrites the color and records the new depth.
                            if (!useOwners) {
                                GeometryHelper.writeColor(mat.copy(), pixels, pix);
                                depths[index] = depth;
                            } else {
                                int owner = owners[index];

                                // The first mesh to reach a pixel writes it and claims it. A mesh
                                // with the same flags as the owner leaves the pixel unchanged, so
                                // within one mesh the first fragment stays.
                                if (owner == -1) {
                                    GeometryHelper.writeColor(mat.copy(), pixels, pix);
                                    owners[index] = face.getFlags();
                                } else if (owner != face.getFlags()) {
                                    // Blend over the pixel left by another mesh
                                    float r = (pixels[pix] & 0xFF) / 255f;
                                    float g = (pixels[pix + 1] & 0xFF) / 255f;
                                    float b = (pixels[pix + 2] & 0xFF) / 255f;
                                    float a = (pixels[pix + 3] & 0xFF) / 255f;
                                    // Source-over blend: with a1 = 0.5, a new X of 1.0 over a
                                    // stored first byte of 0.2 gives 0.6, and the stored alpha a
                                    // becomes 0.5 + 0.5 * a. The blending mesh then becomes the
                                    // owner.
                                    float a1 = mat.getW();
                                    mat.setX(a1 * mat.getX() + (1 - a1) * r);
                                    mat.setY(a1 * mat.getY() + (1 - a1) * g);
                                    mat.setZ(a1 * mat.getZ() + (1 - a1) * b);
                                    mat.setW(a1 + (1 - a1) * a);
                                    GeometryHelper.writeColor(mat.copy(), pixels, pix);
                                    owners[index] = face.getFlags();
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Draws the triangle outlines of every mesh with one operation, bracketed by start and finish;
     * unlike renderFaces there is no index filter and no call to the target.
     */
    public final void renderEdges(MeshCollection meshes, RenderOperation operation, long edgeColor, float zOffset) {
        operation.start();

        Iterator iterator = meshes.iterator();
        try {
            while (iterator.hasNext()) {
                drawEdges((Mesh) iterator.next(), operation, edgeColor, zOffset);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        operation.finish();
    }

    /**
     * Transforms vertex centers by the product third * first * second of the viewport matrices,
     * the same product BitmapRasterizer caches, and draws each triangle's three edges in
     * edgeColor. Lines ignore depth and owners, and they always set the fourth byte to 0xFF.
     */
    private void drawEdges(Mesh face, RenderOperation operation, long edgeColor, float zOffset) {
        ElementBase trs = operation.getViewport();
        operation.getViewport();
        ColorPalette2 mat = ColorPalette2.multiply(ColorPalette2.multiply(trs.getThird(), trs.getFirst()), trs.getSecond()).copy();

        Iterator iterator = face.iterator();
        try {
            while (iterator.hasNext()) {
                RenderOperation.CompositeState vertex = (RenderOperation.CompositeState) iterator.next();
                Vector3 vec1 = vertex.first.center.copy();
                Vector3 vec2 = vertex.second.center.copy();
                Vector3 vec3 = vertex.third.center.copy();
                Rgba rgba1 = mat.transformToVector4(vec1).copy();
                Rgba rgba2 = mat.transformToVector4(vec2).copy();
                Rgba rgba3 = mat.transformToVector4(vec3).copy();

                // A triangle with any vertex at negative Z is skipped, with no clipping.
                if (rgba1.getZ() < 0 || rgba2.getZ() < 0 || rgba3.getZ() < 0) {
                    continue;
                }

                Rgba rgba4 = Rgba.divide(rgba1, rgba1.getW()).copy();
                Rgba rgba5 = Rgba.divide(rgba2, rgba2.getW()).copy();
                Rgba rgba6 = Rgba.divide(rgba3, rgba3.getW()).copy();
                Dimensions vector1 = GeometryHelper.toScreen(rgba4, size.getX(), size.getY()).copy();
                Dimensions vector2 = GeometryHelper.toScreen(rgba5, size.getX(), size.getY()).copy();
                Dimensions vector3 = GeometryHelper.toScreen(rgba6, size.getX(), size.getY()).copy();
                drawLine(vector1.getX(), vector1.getY(), vector2.getX(), vector2.getY(), edgeColor);
                drawLine(vector2.getX(), vector2.getY(), vector3.getX(), vector3.getY(), edgeColor);
                drawLine(vector3.getX(), vector3.getY(), vector1.getX(), vector1.getY(), edgeColor);

                // With a positive zOffset, a segment is also drawn in a fixed color from each
                // vertex to its center moved along extent by zOffset.
                if (zOffset > 0) {
                    Rgba rgba7 = mat.transformToVector4(Vector3.add(vertex.first.center, Vector3.scale(vertex.first.extent, zOffset)).copy()).copy();
                    Rgba rgba8 = mat.transformToVector4(Vector3.add(vertex.second.center, Vector3.scale(vertex.second.extent, zOffset)).copy()).copy();
                    Rgba rgba9 = mat.transformToVector4(Vector3.add(vertex.third.center, Vector3.scale(vertex.third.extent, zOffset)).copy()).copy();

                    // This skips only the extent segments, because the outline was already drawn.
                    if (rgba7.getZ() < 0 || rgba8.getZ() < 0 || rgba9.getZ() < 0) {
                        continue;
                    }

                    Rgba rgba10 = Rgba.divide(rgba7, rgba7.getW()).copy();
                    Rgba rgba11 = Rgba.divide(rgba8, rgba8.getW()).copy();
                    Rgba rgba12 = Rgba.divide(rgba9, rgba9.getW()).copy();
                    Dimensions vector4 = GeometryHelper.toScreen(rgba10, size.getX(), size.getY()).copy();
                    Dimensions vector5 = GeometryHelper.toScreen(rgba11, size.getX(), size.getY()).copy();
                    Dimensions vector6 = GeometryHelper.toScreen(rgba12, size.getX(), size.getY()).copy();
                    drawLine(vector1.getX(), vector1.getY(), vector4.getX(), vector4.getY(), 0xFFFF0000L);
                    drawLine(vector2.getX(), vector2.getY(), vector5.getX(), vector5.getY(), 0xFFFF0000L);
                    drawLine(vector3.getX(), vector3.getY(), vector6.getX(), vector6.getY(), 0xFFFF0000L);
                }
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Out-of-range coordinates are dropped silently. The color's low three bytes are written low
     * first, and the fourth byte is always 0xFF whatever the color's top byte is.
     */
    private void setPixel(int x, int y, long color) {
        if (x >= 0 && y >= 0 && x < size.getX() && y < size.getY()) {
            int offset = 4 * (x + y * size.getX());
            pixels[offset] = (byte) ((color & 0xFF));
            pixels[offset + 1] = (byte) ((color >> 8) & 0xFF);
            pixels[offset + 2] = (byte) ((color >> 16) & 0xFF);
            pixels[offset + 3] = (byte) 0xFF;
        }
    }

    /**
     * Steps one pixel along the longer axis, so there are no gaps. When both ends are equal, p is
     * 0 for the single pixel drawn.
     */
    private void drawLine(int x1, int y1, int x2, int y2, long color) {
        int step;

        // Ties go to the x-major branch, so a single point or a 45-degree line is stepped along x.
        if (MathHelper.abs(x1 - x2) >= MathHelper.abs(y1 - y2)) {
            if (x1 > x2) {
                Integer[] b = {x1};
                Integer[] c = {x2};
                GeometryHelper.swap(b, c);
                x1 = b[0];
                x2 = c[0];
                Integer[] b1 = {y1};
                Integer[] c1 = {y2};
                GeometryHelper.swap(b1, c1);
                y1 = b1[0];
                y2 = c1[0];
            }

            for (step = x1; step <= x2; ++step) {
                // From (0,0) to (4,2), step 1 gives p = 0.25 and y = 0.5 before conversion to an
                // integer row.
                float p = (x2 == x1) ? 0f : (step - x1) / (float) (x2 - x1);
                setPixel(step, ObjectCasts.toInt32(Float.valueOf(y1 * (1 - p) + y2 * p), 13), color);
            }
        } else {
            if (y1 > y2) {
                Integer[] b = {x1};
                Integer[] c = {x2};
                GeometryHelper.swap(b, c);
                x1 = b[0];
                x2 = c[0];
                Integer[] b1 = {y1};
                Integer[] c1 = {y2};
                GeometryHelper.swap(b1, c1);
                y1 = b1[0];
                y2 = c1[0];
            }

            for (step = y1; step <= y2; ++step) {
                // Here |y1 - y2| is strictly larger than |x1 - x2|, so y2 - y1 is never zero.
                float p = (step - y1) / (float) (y2 - y1);
                setPixel(ObjectCasts.toInt32(Float.valueOf(x1 * (1 - p) + x2 * p), 13), step, color);
            }
        }
    }

    public final ImageSampler getTarget() {
        return target;
    }

    /**
     * When non-null, renderFaces hands this bitmap to it after each run.
     */
    public final void setTarget(ImageSampler value) {
        target = value;
    }
}
