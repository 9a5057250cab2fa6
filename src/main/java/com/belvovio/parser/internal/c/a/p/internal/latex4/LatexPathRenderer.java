/*
 * Writes a path box as LaTeX through the inherited writer, or hands it to renderClipped when its
 * clip path is a ClipPath. writePath emits an optional color command, then three coordinate pairs:
 * the fourth path point as the start, a derived control point, and the second point. It appends a
 * \Line between the same two end points only when the box's clip path is present and enabled.
 * toSegment rebuilds the four path points into a PathSegment in a different order for the base
 * renderer.
 */
package com.belvovio.parser.internal.c.a.p.internal.latex4;

import com.belvovio.parser.internal.c.a.p.internal.context.RenderContext;
import com.belvovio.parser.internal.c.a.p.internal.renderer.LatexRenderer;
import com.belvovio.parser.internal.c.a.p.internal.segments.PathSegment;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.boxes.ClipPath;
import com.belvovio.parser.internal.c.a.p.internal.boxes.PathObject;
import com.belvovio.parser.internal.c.a.p.internal.latex.LatexHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * The renderer for path.
 */

public final class LatexPathRenderer extends LatexRenderer {
    /**
     * Initializes instances of the LatexPathRenderer class .
     *
     * @param renderContext The renderer context.
     */
    public LatexPathRenderer(RenderContext renderContext) {
        super(renderContext);
    }

    /**
     * Visiting and renderering the path object.
     *
     * @param box The box to render.
     */
    @Override
    protected void visit(Box box) {
        // The null check runs before the type test, so a box with no clip path, or with a clip of
        // another type, takes the plain writePath route.
        if (box.getClipPath() != null && TypeHelper.is(box.getClipPath(),ClipPath.class
        )) {
            renderClipped(box);
        } else {
            writePath(box);
        }
    }

    /**
     * Converting the specified box to the new segement with operation type.
     *
     * @param box       The path box.
     * @param operation The operation.
     * @return The path segement.
     */
    @Override
    protected PathSegment toSegment(Box box, int operation) {
        // Unlike writePath, this uses TypeHelper.cast rather than a direct Java cast.
        PathObject pathObject = TypeHelper.cast(box, PathObject.class);

        PathSegment pathSegment = new PathSegment(1);
        pathSegment.setOperation(operation);
        // The segment takes the path points in the order fourth, third, first, second, not in
        // source order; keep this mapping if either side changes.
        pathSegment.setPoint1(pathObject.getPath().fourth());
        pathSegment.setPoint2(pathObject.getPath().third());
        pathSegment.setPoint3(pathObject.getPath().first());
        pathSegment.setPoint4(pathObject.getPath().second());

        return pathSegment;
    }

    /**
     * Writing specified path in package (LaTeX).
     *
     * @param box The path box.
     */
    private void writePath(Box box) {
        // Only the color name returned by defineColor is used here; a null name means no \color
        // command is written.
        String brush = defineColor(LatexHelper.getBoxColor(box, 1));
        // A direct cast, so a box that is not a PathObject fails here with ClassCastException.
        PathObject path = (PathObject) box;

        TextBuilder2 lines = new TextBuilder2();

        if (brush != null)
            lines.append(StringHelper.concat(new String[]{"\\color{", brush, "}"}));

        // The control point is (3*(first+third) - (second+fourth)) / 4 on each axis; for x values
        // first 2, second 4, third 6 and fourth 0 this gives (6 - 4 + 18 - 0) / 4 = 5.
        float x1 = (3 * path.getPath().first().x - path.getPath().second().x +
                3 * path.getPath().third().x - path.getPath().fourth().x) / 4;
        float y1 = (3 * path.getPath().first().y - path.getPath().second().y +
                3 * path.getPath().third().y - path.getPath().fourth().y) / 4;

        // The pairs are written as start, control, end; every coordinate uses the same "0.######"
        // pattern and LatexHelper settings as the other renderers.
        lines.append("")
                .append("(")            // Pstart
                .append(FloatParser.format(path.getPath().fourth().x, "0.######", LatexHelper.settings))
                .append(",")
                .append(FloatParser.format(path.getPath().fourth().y, "0.######", LatexHelper.settings))
                .append(")")
                .append("(")            // Pc1
                .append(FloatParser.format(x1, "0.######", LatexHelper.settings))
                .append(",")
                .append(FloatParser.format(y1, "0.######", LatexHelper.settings))
                .append(")")
                .append("(")            // Pc2
                .append(FloatParser.format(path.getPath().second().x, "0.######", LatexHelper.settings))
                .append(",")
                .append(FloatParser.format(path.getPath().second().y, "0.######", LatexHelper.settings))
                .append(")");

        ClipPath clipPath = TypeHelper.cast(box.getClipPath(), ClipPath.class
        );
        // Both conditions must hold for the extra straight segment from the fourth point to the
        // second; otherwise only the curve coordinates are written.
        if (clipPath != null && clipPath.isEnabled()) {
            lines.append("\\Line")
                    .append("(")
                    .append(FloatParser.format(path.getPath().fourth().x, "0.######", LatexHelper.settings))
                    .append(",")
                    .append(FloatParser.format(path.getPath().fourth().y, "0.######", LatexHelper.settings))
                    .append(")")
                    .append("(")
                    .append(FloatParser.format(path.getPath().second().x, "0.######", LatexHelper.settings))
                    .append(",")
                    .append(FloatParser.format(path.getPath().second().y, "0.######", LatexHelper.settings))
                    .append(")");
        }

        // The whole path is built first and sent to the writer in a single write call.
        writer.write(lines.toString());
    }
}
