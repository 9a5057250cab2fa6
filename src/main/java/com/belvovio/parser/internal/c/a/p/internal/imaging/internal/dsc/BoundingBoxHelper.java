/*
 * Converts between a DSC document's BoundingBox comment and a RectangleF2. getBoundingBox finds
 * the BoundingBox line in the comments section, reads its four integers and turns the corner
 * coordinates into an origin plus a size. setBoundingBox does the reverse, rewrites both the
 * BoundingBox and HiResBoundingBox lines through DscComments, and stores the new comments text
 * back on the document. hasViewingOrientation looks only at the defaults section.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dsc;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dscreading.DscComments;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dscreading.DscKeywords;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.FloatFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regex.Matcher2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regex.Pattern2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;

/**
 * Reads and writes the bounding box of a DSC document.
 */
public final class BoundingBoxHelper {

    private BoundingBoxHelper() {
    }

    /**
     * Gets the bounding box.
     */
    public static RectangleF2 getBoundingBox(DscDocument document) {
        if (document == null) {
            throw new ArgumentNullException("document");
        }

        // One-element array that tryFindComment fills with the matching line, serving as an out
        // parameter.
        String[] comment = {null};
        boolean commentFound = !DscComments.tryFindComment(document.getComments(), DscKeywords.BOUNDING_BOX, comment);
        String commentLine = comment[0];

        // The flag holds the negated search result, so it is true when no BoundingBox line exists,
        // and the method throws.
        if (commentFound) {
            throw new ApplicationException(StringUtils.format("Comment '{0}' not found", new Object[]{DscKeywords.BOUNDING_BOX}));
        }

        String commentValue = DscComments.getCommentValue(commentLine);
        // Expects four integers separated by whitespace, each of which may be negative.
        Matcher2 match = Pattern2.match(commentValue, "(?<X>-?\\d+)\\s+(?<Y>-?\\d+)\\s+(?<Width>-?\\d+)\\s+(?<Height>-?\\d+)");

        float x = FloatFormatter.parse(match.getGroups().get("X").getValue());
        float y = FloatFormatter.parse(match.getGroups().get("Y").getValue());
        float width = FloatFormatter.parse(match.getGroups().get("Width").getValue());
        float height = FloatFormatter.parse(match.getGroups().get("Height").getValue());

        // The third and fourth numbers are the right and top edges, so the size is their
        // difference from the origin: '10 20 110 220' gives x 10, y 20, width 100, height 200.
        return new RectangleF2(x, y, width - x, height - y);
    }

    /**
     * Sets the bounding box.
     */
    public static void setBoundingBox(DscDocument document, RectangleF2 boundingBox) {
        if (document == null) {
            throw new ArgumentNullException("document");
        }

        // Goes back to corner form, the inverse of the subtraction in getBoundingBox.
        float x2 = boundingBox.getX() + boundingBox.getWidth();
        float y2 = boundingBox.getY() + boundingBox.getHeight();

        // BoundingBox gets whole numbers through TypeUtils.toInt, while HiResBoundingBox keeps the
        // float values.
        String integerBoundingBox = StringUtils.format("{0} {1} {2} {3}",
                new Object[]{
                TypeUtils.toInt(boundingBox.getX()),
                TypeUtils.toInt(boundingBox.getY()),
                TypeUtils.toInt(x2),
                TypeUtils.toInt(y2)});

        String floatBoundingBox = StringUtils.format("{0} {1} {2} {3}",
                new Object[]{
                boundingBox.getX(),
                boundingBox.getY(),
                x2,
                y2});

        // Only lines that already carry one of the two keywords are rewritten; a keyword that is
        // absent is not added.
        document.setComments(DscComments.replaceCommentValues(document.getComments(),
                DscKeywords.BOUNDING_BOX, integerBoundingBox,
                DscKeywords.HI_RES_BOUNDING_BOX, floatBoundingBox));
    }

    /**
     * Tests whether document has viewing orientation; also true when the defaults are empty.
     */
    public static boolean hasViewingOrientation(DscDocument document) {
        if (document == null) {
            throw new ArgumentNullException("document");
        }

        // Null or empty defaults count as having a viewing orientation, and the short-circuit also
        // keeps hasComment, which rejects empty text, from throwing.
        return StringUtils.isNullOrEmpty(document.getDefaults()) || DscComments.hasComment(document.getDefaults(), DscKeywords.VIEWING_ORIENTATION);
    }
}
