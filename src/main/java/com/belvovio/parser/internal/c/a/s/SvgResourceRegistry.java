/*
 * Collects the resources an SVG page needs while it is drawn, gives each one a stable id, and
 * later turns them into the children of a defs element. The register methods build a key string
 * from the visual values of a gradient, pattern tile, picture, arrowhead or encoded image, map it
 * to an id through shared per-prefix counters, and store one entry per id in the matching
 * dictionary, so repeated equal inputs reuse one definition. build then writes pictures, linear
 * and radial gradients, pattern tiles, image references, arrowheads and fonts in that order, and
 * writtenKeys keeps a key from being written twice, both across sections and across repeated build
 * calls. The page index, label mappings and font names should be set before the registrations and
 * the build that read them, since they feed the picture and image name prefixes and the font
 * lookup.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ArrayUtil;
import com.belvovio.parser.internal.c.a.s.internal.containers.SvgWrapper;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomElement;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.PathConverter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransformHelper;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.CodecInfo;
import com.belvovio.parser.internal.c.a.s.internal.imaging.EncoderParameter;
import com.belvovio.parser.internal.c.a.s.internal.imaging.EncoderParameterType;
import com.belvovio.parser.internal.c.a.s.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.imaging.io.DocumentSource;
import com.belvovio.parser.internal.imaging.io.FileHelper;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.core.imaging.svg.internal.elements.SvgPath;
import com.belvovio.parser.internal.c.a.s.internal.picture.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.shapes.SvgEllipse;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.c.a.s.internal.svg.GradientStop;
import com.belvovio.parser.internal.c.a.s.internal.svg.LinearGradient;
import com.belvovio.parser.internal.c.a.s.internal.svg.Marker;
import com.belvovio.parser.internal.c.a.s.internal.svg.SvgElement;
import com.belvovio.parser.internal.c.a.s.internal.svg.SvgPattern;
import com.belvovio.parser.internal.c.a.s.internal.svg.SvgPatternTile;
import com.belvovio.parser.internal.c.a.s.internal.svg3.SvgDefinitions;
import com.belvovio.parser.internal.svg3.SvgImageElement;
import com.belvovio.parser.internal.c.a.s.internal.svg3.SvgSymbol;
import com.belvovio.parser.internal.svg3.SvgUseElement;
import com.belvovio.parser.internal.svgvalues.PreserveAspectRatio;
import com.belvovio.parser.internal.svgvalues.SvgColor;
import com.belvovio.parser.internal.svgvalues.SvgLength;
import com.belvovio.parser.internal.svgvalues.ViewBox;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.xml.CDataBlock;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Convert;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.Predicate2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

import java.util.Iterator;

/**
 * Resource registry for images, gradients, patterns, fonts.
 */
final class SvgResourceRegistry {

    /**
     * Asked by tryExternalize, for every image or font payload, where the bytes should go; the
     * answer decides between an external URL, an inline data URI or nothing.
     */
    private final ObjectLocationIndex locationIndex;
    /**
     * Feeds the "page{N}-pic" and "page{N}-im" name prefixes; changing it affects names created
     * afterwards, while source keys already in uniqueNames keep their earlier names.
     */
    private int pageIndex;

    // Name registry
    private final Dictionary<String, Integer> nameCounters = new Dictionary<String, Integer>();
    /**
     * Maps a source key to the id handed out for it, so a later call with the same key returns the
     * same id whatever prefix it passes.
     */
    private final Dictionary<String, String> uniqueNames = new Dictionary<String, String>();

    // Font tracking
    final List<String> fontFamilies = new List<String>();
    /**
     * Searched case-insensitively by display text in tryLoadFont as a last source of font bytes;
     * writeFontFaces also switches its CSS layout when this array is non-empty.
     */
    private LabelMapping[] labelMappings = new LabelMapping[0];
    /**
     * Font families listed here are never embedded: tryLoadFont returns false for any
     * case-insensitive match before trying any loader.
     */
    private String[] fontNames = new String[0];

    // Registered resources for <defs> emission
    final Dictionary<String, PictureEntry> pictureEntries;
    /**
     * Keyed by the generated "ahN" name, not by the descriptive key, so writeArrowheads uses that
     * short name as the marker id.
     */
    final Dictionary<String, ArrowheadEntry> arrowheadEntries;
    /**
     * Keyed by the full value-derived "lg_" string, which is also the id of the written element;
     * the dictionary therefore holds at most one entry per distinct gradient.
     */
    final Dictionary<String, LinearGradientEntry> linearGradients;
    final Dictionary<String, RadialGradientEntry> radialGradients;
    /**
     * Holds both pattern tiles from registerPattern, keyed by their raw pattern key, and picture
     * tiles from registerPictureFill, keyed by their "txN" name; each entry points at a picture by
     * id.
     */
    final Dictionary<String, ImageEntry> imageEntries;
    /**
     * Keyed by the "page{N}-imK" name returned from registerPictureShape; each value places a
     * picture symbol through a use element inside a pattern.
     */
    final Dictionary<String, ImageReference> imageReferences;
    /**
     * Shared by every write method; a key is added before its element is built, so a name already
     * emitted in an earlier section or an earlier build call is skipped.
     */
    final Dictionary<String, Object> writtenKeys;

    // Clip path tracking
    private int clipCounter;
    /**
     * Remembers the first id given to each clip key so the same clip geometry is referenced by one
     * id.
     */
    final Dictionary<String, String> clipPathIds;

    // Embedded font families
    List<String> embeddedFontFamilies;

    // Cached JPEG codec info
    static final CodecInfo jpegCodec;

    // Image format lookup
    private static final NameTable imageMimeTypes = new NameTable(
            "image/x-wmf", "image/x-emf", "image/jpeg");

    static {
        // Resolved once per class load; may stay null when no installed codec matches, and it is
        // then passed as is to the JPEG save calls.
        jpegCodec = findJpegCodec();
    }

    /**
     * All dictionaries start empty; fonts, label mappings and page index keep their defaults until
     * the setters are called.
     */
    public SvgResourceRegistry(ObjectLocationIndex locationIndex) {
        this.locationIndex = locationIndex;
        this.pictureEntries = new Dictionary<String, PictureEntry>();
        this.arrowheadEntries = new Dictionary<String, ArrowheadEntry>();
        this.linearGradients = new Dictionary<String, LinearGradientEntry>();
        this.radialGradients = new Dictionary<String, RadialGradientEntry>();
        this.imageEntries = new Dictionary<String, ImageEntry>();
        this.imageReferences = new Dictionary<String, ImageReference>();
        this.clipPathIds = new Dictionary<String, String>();
        this.writtenKeys = new Dictionary<String, Object>();
        this.embeddedFontFamilies = new List<String>();
    }

    final ObjectLocationIndex getLocationIndex() {
        return locationIndex;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final LabelMapping[] getLabelMappings() {
        return labelMappings;
    }

    /**
     * The array is stored as given, not copied, so later changes by the caller are seen by
     * tryLoadFont and writeFontFaces.
     */
    public final void setLabelMappings(LabelMapping[] labelMappings) {
        this.labelMappings = labelMappings;
    }

    public final String[] getFontNames() {
        return fontNames;
    }

    /**
     * Replacing the array changes which families are excluded on the next build only; families
     * already in embeddedFontFamilies stay embedded.
     */
    public final void setFontNames(String[] fontNames) {
        this.fontNames = fontNames;
    }

    // =========================================================================
    // Name registry methods
    // =========================================================================

    /**
     * Get-or-create a unique name for a resource key.
     */
    final String getOrCreateName(String sourceKey, String prefix)
    {
        // One-slot arrays act as out parameters for tryGetValue. Example: with no names yet,
        // getOrCreateName("a", "tx") yields "tx1", getOrCreateName("b", "tx") yields "tx2", and
        // getOrCreateName("a", "zz") returns "tx1" again without touching any counter.
        String[] borrowedName = new String[]{ null };
        boolean needsNewName = !uniqueNames.tryGetValue(sourceKey, borrowedName);
        String resourceName = borrowedName[0];
        if (needsNewName)
        {
            // The slot is seeded with 0 so a prefix that has no count yet starts its numbering at
            // 1.
            Integer[] crntCount = new Integer[]{ 0 };
            nameCounters.tryGetValue(prefix, crntCount);
            int updCount = crntCount[0];
            updCount++;
            // The counter is shared with nextName, so names from both methods under one prefix
            // never repeat a number.
            nameCounters.set_Item(prefix, updCount);
            resourceName = StringHelper.concat(new String[]{ prefix, Int32.toString(updCount) });
            // Only this source key is bound; the same name is not reverse-indexed, so findName
            // succeeds only with the exact key.
            uniqueNames.set_Item(sourceKey, resourceName);
        }
        return resourceName;
    }

    /**
     * Find existing name or null without creating a new one.
     */
    final String findName(String sourceKey)
    {
        // Lookup only: no counter moves and nothing is stored, so a miss leaves the registry
        // unchanged.
        String[] resourceName = new String[]{ null };
        boolean mustCreate = !uniqueNames.tryGetValue(sourceKey, resourceName);
        String result = resourceName[0];
        if (mustCreate)
        {
            result = null;
        }
        return result;
    }

    /**
     * Generate next unique name for a given prefix.
     */
    final String nextName(String prefix)
    {
        // Always creates a fresh number and binds no source key; addOrUpdateImage uses it when an
        // existing picture name must not be overwritten.
        Integer[] crntCount = new Integer[]{ 0 };
        nameCounters.tryGetValue(prefix, crntCount);
        int updCount = crntCount[0];
        updCount++;
        nameCounters.set_Item(prefix, updCount);
        return StringHelper.concat(new String[]{ prefix, Int32.toString(updCount) });
    }

    /**
     * Get clip path ID, create if needed.
     */
    public final String getClipPathId(String clipKey)
    {
        // The candidate id is built and the counter advanced before the lookup, so repeated keys
        // still consume numbers; the first call returns "clp_0" and a reused key returns its first
        // id.
        String clipId = StringHelper.concat(new String[]{
                "clp_",
                Int32.toString(clipCounter++, Cultures.getInvariantCulture()) });
        // Existing keys win, so the id stored for a clip key never changes once assigned.
        if (clipPathIds.containsKey(clipKey))
        {
            clipId = clipPathIds.get_Item(clipKey);
        }
        else
        {
            clipPathIds.addItem(clipKey, clipId);
        }
        return clipId;
    }

    // =========================================================================
    // Gradient registration
    // =========================================================================

    /**
     * Register a gradient fill and return its resource key.
     */
    final String registerGradient(GradientFill gradFill)
    {
        // Combines the fill's linear angle, shifted by 180 degrees and normalised by rotateAngle,
        // with the fill's rotation to give the direction used for both gradient kinds.
        float effectiveAngle = gradFill.rotateAngle(gradFill.getLinearAngle() - 180) + gradFill.getRotationRadians();
        SortedList<Float, Color2> colorMap = getGradientStops(gradFill);
        // Gradient type 1 becomes a linear gradient; every other type falls through to the radial
        // branch below.
        if (gradFill.getGradientType() == 1)
        {
            // Adds 0.5 before the integer conversion and multiplies back to float, so the angle
            // used for projection and for the key is a whole number of degrees.
            float gradAngle = ObjectCasts.toInt(Float.valueOf(effectiveAngle / 1.0F + 0.5F), 13) * 1.0F;
            // The fill rectangle is passed through the color format's mapBounds before projection,
            // so the span covers the mapped area rather than the raw fill rectangle.
            RectangleF2 mappedRect = gradFill.getColorFormat().mapBounds(gradFill.getFillRect().copy()).copy();
            float maxProj;
            float minProj;
            // Above 0.1 radians of rotation the corners are first rotated back by the negative
            // rotation around the fill's center, then projected; smaller rotations use the
            // unrotated box directly.
            if (MathHelper.abs(gradFill.getRotationRadians()) > 0.1)
            {
                PointF2[] corners = new PointF2[]{
                        new PointF2(mappedRect.getLeft(), mappedRect.getTop()),
                        new PointF2(mappedRect.getRight(), mappedRect.getTop()),
                        new PointF2(mappedRect.getRight(), mappedRect.getBottom()),
                        new PointF2(mappedRect.getLeft(), mappedRect.getBottom())
                };
                Matrix2 rotation = new Matrix2();
                // Rotating by the negative angle undoes the shape rotation already folded into
                // effectiveAngle, so the extent is measured in the gradient's own frame.
                rotation.rotateAround(-gradFill.getRotationRadians(), gradFill.getRotationCenter().copy());
                rotation.transformPoints(corners);
                // The first corner seeds both extremes; the loop then widens the minimum and
                // maximum over the other three corners.
                float lineLen = projectOnAngle(corners[0].getX(), corners[0].getY(), gradAngle);
                maxProj = lineLen;
                minProj = lineLen;
                for (int px = 1; px < corners.length; px++)
                {
                    float proj = projectOnAngle(corners[px].getX(), corners[px].getY(), gradAngle);
                    if (minProj > proj) minProj = proj;
                    if (maxProj < proj) maxProj = proj;
                }
            }
            else
            {
                // Project the 4 bounding box corners on the gradient axis
                float lineLen = projectOnAngle(mappedRect.getLeft(), mappedRect.getTop(), gradAngle);
                maxProj = lineLen;
                minProj = lineLen;
                lineLen = projectOnAngle(mappedRect.getRight(), mappedRect.getTop(), gradAngle);
                if (minProj > lineLen) minProj = lineLen;
                if (maxProj < lineLen) maxProj = lineLen;
                lineLen = projectOnAngle(mappedRect.getRight(), mappedRect.getBottom(), gradAngle);
                if (minProj > lineLen) minProj = lineLen;
                if (maxProj < lineLen) maxProj = lineLen;
                lineLen = projectOnAngle(mappedRect.getLeft(), mappedRect.getBottom(), gradAngle);
                if (minProj > lineLen) minProj = lineLen;
                if (maxProj < lineLen) maxProj = lineLen;
            }
            // The span is twice the projected extent. Example: corner projections from -30 to 70
            // give an extent of 100 and a span of 200.
            float linearSpan = (maxProj - minProj) * 2.0F;
            float linearMid = minProj % linearSpan;
            // Java's remainder keeps the sign of the dividend, so a negative minimum is wrapped
            // into [0, span). Example: -30 % 200 is -30, corrected to 170.
            if (linearMid < 0.0F)
            {
                linearMid += linearSpan;
            }
            // The span and offset are packed into integers: length is floor(span * 4096) and
            // offset is floor(mid / span * 256). Example: span 200 and mid 170 give length 819200
            // and offset floor(217.6) = 217; writeLinearGradients reverses this scaling.
            LinearGradientEntry newEntry = new LinearGradientEntry(
                    ObjectCasts.toInt(Float.valueOf(gradAngle), 13),
                    colorMap,
                    ObjectCasts.toInt(Double.valueOf(MathHelper.floor(linearSpan * 4096.0F)), 14),
                    ObjectCasts.toInt(Double.valueOf(MathHelper.floor(linearMid / linearSpan * 256.0F)), 14));
            return registerLinearGradient(newEntry);
        }

        // Radial branch: derives a vertical compression from the fill's aspect ratio, picks a
        // focus point, and measures distances from it to the shape's vertices.
        float totDist = 0.0F;
        RectangleF2 fillRect = gradFill.getFillRect().copy();
        // A zero or negative width is replaced by 1 so the aspect ratio below cannot divide by
        // zero.
        if (fillRect.getWidth() <= 0.0F)
        {
            fillRect.setWidth(1.0F);
        }
        // The height-to-width ratio is kept in sixteenths. Example: a 100 wide, 50 high fill gives
        // 0.5 * 16 = 8, so localR is 0.5.
        int gradStep = ObjectCasts.toInt(Float.valueOf(fillRect.getHeight() / fillRect.getWidth() * 16.0F), 13);
        // Zero is raised to 1 because localR divides vertical distances in scaledDistance; a step
        // of 0 would make that division by zero.
        if (gradStep == 0)
        {
            gradStep = 1;
        }
        // localR is the vertical scale of the ellipse; scaledDistance divides dy by it, so a flat
        // fill counts vertical offsets as longer.
        float localR = gradStep / 16.0F;
        float gradCenterX;
        float gradCenterY;

        // Determine focus point based on gradient type
        switch (gradFill.getGradientType())
        {
            // Types 2 to 5 place the focus on a corner of the unmapped fill rectangle: top-left,
            // top-right, bottom-left and bottom-right in that order.
            case 2:
                gradCenterX = fillRect.getLeft();
                gradCenterY = fillRect.getTop();
                break;
            case 3:
                gradCenterX = fillRect.getRight();
                gradCenterY = fillRect.getTop();
                break;
            case 4:
                gradCenterX = fillRect.getLeft();
                gradCenterY = fillRect.getBottom();
                break;
            case 5:
                gradCenterX = fillRect.getRight();
                gradCenterY = fillRect.getBottom();
                break;
            // Any other type centers the gradient on the middle of the mapped bounds, so type 1
            // never reaches here but unknown types do.
            default:
            {
                RectangleF2 mappedRect = gradFill.getColorFormat().mapBounds(fillRect.copy()).copy();
                gradCenterX = (mappedRect.getLeft() + mappedRect.getRight()) / 2.0F;
                gradCenterY = (mappedRect.getTop() + mappedRect.getBottom()) / 2.0F;
                break;
            }
        }

        float maxDist;
        int ptCount;

        // If we have a render target polygon, compute distance to each vertex
        if (gradFill.getRenderTarget() != null && gradFill.getRenderTarget().getPointCount() >= 3)
        {
            PointF2[] polyPts = gradFill.getRenderTarget().getPoints();
            maxDist = 0.0F;
            for (int px = 0; px < polyPts.length; px++)
            {
                // Distances use the vertical compression, so the farthest vertex sets the radius
                // of a circle in the compressed space.
                float lineLen = scaledDistance(gradCenterX, gradCenterY,
                        polyPts[px].getX(), polyPts[px].getY(), localR);
                if (lineLen > maxDist)
                {
                    maxDist = lineLen;
                }
                totDist += lineLen;
            }
            // The vertex count divides the summed distances below to give the mean distance stored
            // as averageRadius.
            ptCount = polyPts.length;
        }
        else
        {
            // Use the 4 bounding box corners
            maxDist = scaledDistance(gradCenterX, gradCenterY,
                    fillRect.getLeft(), fillRect.getTop(), localR);
            // Same accumulation as the polygon loop, written out for the four corners; ptCount is
            // set to 4 for the mean.
            totDist += maxDist;
            float d2 = scaledDistance(gradCenterX, gradCenterY,
                    fillRect.getRight(), fillRect.getTop(), localR);
            if (d2 > maxDist) maxDist = d2;
            totDist += d2;
            float d3 = scaledDistance(gradCenterX, gradCenterY,
                    fillRect.getRight(), fillRect.getBottom(), localR);
            totDist += d3;
            if (d3 > maxDist) maxDist = d3;
            float d4 = scaledDistance(gradCenterX, gradCenterY,
                    fillRect.getLeft(), fillRect.getBottom(), localR);
            totDist += d4;
            if (d4 > maxDist) maxDist = d4;
            ptCount = 4;
        }

        // Center, maximum and mean distances are offset by 0.5 before conversion to integers;
        // gradStep is stored as the scale that writeRadialGradients turns back into a y-scale
        // factor.
        RadialGradientEntry newEntry = new RadialGradientEntry(
                colorMap,
                ObjectCasts.toInt(Double.valueOf(gradCenterX + 0.5), 14),
                ObjectCasts.toInt(Double.valueOf(gradCenterY + 0.5), 14),
                ObjectCasts.toInt(Double.valueOf(maxDist + 0.5), 14),
                ObjectCasts.toInt(Double.valueOf(totDist / ptCount + 0.5), 14),
                gradStep);
        return registerRadialGradient(newEntry);
    }

    /**
     * Register path gradient for custom geometry.
     */
    final String registerPathGradient(GradientFill gradFill, PointF2 p1, PointF2 p2, PointF2 p3, RectangleF2 boundsRect)
    {
        // Shape 2 produces a radial gradient centered on p3 whose radius is the distance from p3
        // to p1, with average radius 0 and scale 16, so no vertical scaling is written.
        if (gradFill.getGradientShape() == 2)
        {
            float prj = 0.0F;
            // Called with scaleY 1, scaledDistance is the plain Euclidean distance.
            float lineLen = scaledDistance(p3.getX(), p3.getY(), p1.getX(), p1.getY(), 1.0F);
            if (lineLen > prj)
            {
                prj = lineLen;
            }
            SortedList<Float, Color2> colorMap = getGradientStops(gradFill);
            int cx = ObjectCasts.toInt(Double.valueOf(p3.getX() + 0.5), 14);
            int cy = ObjectCasts.toInt(Double.valueOf(p3.getY() + 0.5), 14);
            int rad = ObjectCasts.toInt(Double.valueOf(prj + 0.5), 14);
            // Scale 16 means scaleY = 1 in writeRadialGradients, so no transform attribute is
            // emitted for this entry.
            RadialGradientEntry newEntry = new RadialGradientEntry(colorMap, cx, cy, rad, 0, 16);
            return registerRadialGradient(newEntry);
        }
        // Vector from p2 to p1; the following lines compute the foot of the perpendicular from p3
        // onto the line through p1 and p2.
        float ax = p1.getX() - p2.getX();
        float ay = p1.getY() - p2.getY();
        // Signed cross product of (p1 - p2) and (p3 - p2) divided by the squared length. Example:
        // p1 (10,0), p2 (0,0), p3 (5,5) give (0*5 - 10*5) / 100 = -0.5; p1 equal to p2 makes the
        // divisor zero.
        float space = (ay * (p3.getX() - p2.getX()) - ax * (p3.getY() - p2.getY())) / (ay * ay + ax * ax);
        float x2 = -ay * space;
        float y2 = ax * space;
        // The direction of (x2, y2) in degrees, floored to a whole degree. Continuing the example,
        // (x2, y2) = (0, -5) and atan2 gives -90.
        float finalAtan = ObjectCasts.toInt(Double.valueOf(MathHelper.floor(
                (float) (MathHelper.atan2(y2, x2) * 180.0 / 3.141592653589793) / 1.0F)), 14) * 1.0F;
        float startProj = projectOnAngle(p3.getX(), p3.getY(), finalAtan);
        float minProj = startProj;
        float maxProj = startProj;
        // p3 + (x2, y2) is the foot of the perpendicular, (5,0) in the example, so the two
        // projections bound the gradient along that direction.
        float endProj = projectOnAngle(p3.getX() + x2, p3.getY() + y2, finalAtan);
        if (minProj > endProj)
        {
            minProj = endProj;
        }
        if (maxProj < endProj)
        {
            maxProj = endProj;
        }
        // Same span and offset packing as in registerGradient, so both paths produce comparable
        // LinearGradientEntry values and keys.
        float linearSpan = (maxProj - minProj) * 2.0F;
        float linearMid = minProj % linearSpan;
        if (linearMid < 0.0F)
        {
            linearMid += linearSpan;
        }
        SortedList<Float, Color2> colorMap = getGradientStops(gradFill);
        LinearGradientEntry newEntry = new LinearGradientEntry(
                ObjectCasts.toInt(Float.valueOf(finalAtan), 13),
                colorMap,
                ObjectCasts.toInt(Double.valueOf(MathHelper.floor(linearSpan * 4096.0F)), 14),
                ObjectCasts.toInt(Double.valueOf(MathHelper.floor(linearMid / linearSpan * 256.0F)), 14));
        return registerLinearGradient(newEntry);
    }

    /**
     * Register a radial gradient entry under a key built from its values.
     */
    final String registerRadialGradient(RadialGradientEntry rgbGrad)
    {
        // Every value of the entry goes into the key, with the scale in hexadecimal; equal stops,
        // center, radius, mean radius and scale give the same key and therefore one shared element
        // id.
        String rgResKey = StringHelper.concat(new Object[]{ "rg_", formatStops(rgbGrad.stops),
                Character.valueOf('_'), XmlConvert.toInvariantString(rgbGrad.centerX),
                Character.valueOf('_'), XmlConvert.toInvariantString(rgbGrad.centerY),
                Character.valueOf('_'), XmlConvert.toInvariantString(rgbGrad.radius),
                Character.valueOf('_'), XmlConvert.toInvariantString(rgbGrad.averageRadius),
                Character.valueOf('_'), Int32.toStringWithFormat(rgbGrad.scale, "x") });
        // The first entry stored under a key is kept; a later equal entry only returns the key.
        if (!radialGradients.containsKey(rgResKey))
        {
            radialGradients.set_Item(rgResKey, rgbGrad);
        }
        return rgResKey;
    }

    /**
     * Register a linear gradient entry under a key built from its values.
     */
    final String registerLinearGradient(LinearGradientEntry lgbGrad)
    {
        // Key is the stops string, the angle in invariant format, and offset and length in
        // hexadecimal; it is also the element id written later.
        String lgResKey = StringHelper.concat(new Object[]{ "lg_", formatStops(lgbGrad.stops),
                Character.valueOf('_'), XmlConvert.toInvariantString(lgbGrad.angle),
                Character.valueOf('_'), Int32.toStringWithFormat(lgbGrad.offset, "x"),
                Character.valueOf('_'), Int32.toStringWithFormat(lgbGrad.length, "x") });
        if (!linearGradients.containsKey(lgResKey))
        {
            linearGradients.set_Item(lgResKey, lgbGrad);
        }
        return lgResKey;
    }

    /**
     * Gradient stops of a fill; a two-color map is built when the fill has none.
     */
    private static SortedList<Float, Color2> getGradientStops(GradientFill gradFill)
    {
        // The fill's own stop map is returned when present, and the same object is then held by
        // the gradient entry.
        SortedList<Float, Color2> gradColorMap = gradFill.getStops();
        if (gradColorMap == null)
        {
            Color2 currentAlpha = gradFill.getStartColor().copy();
            Color2 currentColor = gradFill.getEndColor().copy();
            // For tile mode 1 the end color is derived from the start color by the fill's default
            // offset: values below 10 scale toward black by depth / 9, values from 10 move toward
            // white by (depth - 9) / 10.
            if (gradFill.getTileMode() == 1)
            {
                int linearDepth = gradFill.getDefaultOffset();
                int stopB;
                int stopR;
                int stopG;
                if (linearDepth < 10)
                {
                    // Integer arithmetic truncates. Example: start red 200 with depth 4 gives 200
                    // * 4 / 9 = 88.
                    stopR = (currentAlpha.getRed() & 0xFF) * linearDepth / 9;
                    stopG = (currentAlpha.getGreen() & 0xFF) * linearDepth / 9;
                    stopB = (currentAlpha.getBlue() & 0xFF) * linearDepth / 9;
                }
                else
                {
                    // Example: start red 200 with depth 14 gives (255 - 200) * 5 / 10 + 200 = 27 +
                    // 200 = 227.
                    stopR = (255 - (currentAlpha.getRed() & 0xFF)) * (linearDepth - 9) / 10 + (currentAlpha.getRed() & 0xFF);
                    stopG = (255 - (currentAlpha.getGreen() & 0xFF)) * (linearDepth - 9) / 10 + (currentAlpha.getGreen() & 0xFF);
                    stopB = (255 - (currentAlpha.getBlue() & 0xFF)) * (linearDepth - 9) / 10 + (currentAlpha.getBlue() & 0xFF);
                }
                // The derived color keeps the end color's alpha; only its red, green and blue come
                // from the computation.
                Color2.fromArgb(gradFill.getEndColor().getAlpha() & 0xFF, stopR, stopG, stopB)
                        .copyTo(currentColor);
            }
            // The built map always has exactly two stops, at offsets 0 and 1, holding copies of
            // the start and end colors.
            SortedList<Float, Color2> newGradColorMap = new SortedList<Float, Color2>(2);
            gradColorMap = newGradColorMap;
            newGradColorMap.set_Item(0.0F, currentAlpha.copy());
            gradColorMap.set_Item(1.0F, currentColor.copy());
        }
        return gradColorMap;
    }

    /**
     * Resource key part for a gradient stops map.
     */
    private static String formatStops(SortedList<Float, Color2> colorStops)
    {
        // An empty map yields an empty key part, so keys of gradients without stops differ only in
        // their geometry values.
        int stopCount = colorStops.size();
        if (stopCount < 1)
        {
            return "";
        }

        // Capacity guess of 11 characters per stop minus 4; the builder grows past it when alpha
        // digits are added.
        TextBuilder2 strBuilder = new TextBuilder2(11 * stopCount - 4);
        // First stop: no offset, an alpha byte only when not fully opaque, then red, green and
        // blue as two hex digits each.
        Color2 color = colorStops.getValues().get_Item(0).copy();
        if ((color.getAlpha() & 0xFF) != 255)
        {
            strBuilder.append(UByteHexFormatter.toHex(color.getAlpha(), "x2"));
        }

        strBuilder.appendFormat("{0:x2}{1:x2}{2:x2}", new Object[]{
                Byte.valueOf(color.getRed()),
                Byte.valueOf(color.getGreen()),
                Byte.valueOf(color.getBlue()) });

        // Middle stops get an underscore, a two-character offset and their color; with two stops
        // or fewer this loop does not run.
        for (int px = 1; px < stopCount - 1; px++)
        {
            strBuilder.append('_');
            colorStops.getValues().get_Item(px).copyTo(color);
            // Example: offset 0.5 becomes "I0", so a half-opaque green middle stop contributes
            // "_I08000ff00".
            strBuilder.append(formatOffset(colorStops.getKeys().get_Item(px).floatValue()));
            if ((color.getAlpha() & 0xFF) != 255)
            {
                strBuilder.append(UByteHexFormatter.toHex(color.getAlpha(), "x2"));
            }

            strBuilder.appendFormat("{0:x2}{1:x2}{2:x2}", new Object[]{
                    Byte.valueOf(color.getRed()),
                    Byte.valueOf(color.getGreen()),
                    Byte.valueOf(color.getBlue()) });
        }

        // The last stop is written without an offset. Example: red, 0.5 half-opaque green, blue
        // gives "ff0000_I08000ff00_0000ff".
        if (stopCount > 1)
        {
            strBuilder.append('_');
            colorStops.getValues().get_Item(stopCount - 1).copyTo(color);
            if ((color.getAlpha() & 0xFF) != 255)
            {
                strBuilder.append(UByteHexFormatter.toHex(color.getAlpha(), "x2"));
            }

            strBuilder.appendFormat("{0:x2}{1:x2}{2:x2}", new Object[]{
                    Byte.valueOf(color.getRed()),
                    Byte.valueOf(color.getGreen()),
                    Byte.valueOf(color.getBlue()) });
        }
        return strBuilder.toString();
    }

    /**
     * Helper: format offset as two base-36 digits.
     */
    private static String formatOffset(float value)
    {
        // 1296 is 36 * 36, the number of values two base-36 digits can hold, so the offset is
        // quantised into that many steps.
        int scaledVal = ObjectCasts.toInt(Float.valueOf(value * 1296.0F), 13);
        if (scaledVal < 0)
        {
            scaledVal = 0;
        }
        // Clamping keeps out-of-range offsets to two digits; 1.0 maps to 1295, "ZZ".
        if (scaledVal >= 1296)
        {
            scaledVal = 1295;
        }
        // Digits use 0-9 then A-Z. Example: 0.25 gives 324, which is 9 * 36 + 0, so the result is
        // "90".
        char[] digits = new char[2];
        int high = scaledVal / 36;
        digits[0] = high < 10 ? (char) (48 + high) : (char) (65 + high - 10);
        int low = scaledVal % 36;
        digits[1] = low < 10 ? (char) (48 + low) : (char) (65 + low - 10);
        return StringHelper.fromChars(digits);
    }

    private static float projectOnAngle(float x, float y, float angle)
    {
        // Dot product of the point with the unit vector at the given angle in degrees. Example:
        // angle 0 returns x and angle 90 returns y.
        return (float) (x * MathHelper.cos(angle / 180.0F * 3.141592653589793)
                + y * MathHelper.sin(angle / 180.0F * 3.141592653589793));
    }

    private static float scaledDistance(float origX, float origY, float destX, float destY, float scaleY)
    {
        // Only the vertical difference is divided by the scale. Example: origin (0,0), destination
        // (3,2), scaleY 0.5 gives dy 4 and distance 5.
        float dx = origX - destX;
        float dy = (origY - destY) / scaleY;
        return (float) MathHelper.sqrt(dx * dx + dy * dy);
    }

    // =========================================================================
    // Pattern registration
    // =========================================================================

    /**
     * Register a pattern fill.
     */
    final String registerPattern(SvgSlideRenderer renderer, PatternFill patFill)
    {
        // A non-zero rotation becomes a rotation about the fill origin, and it then takes
        // precedence over the inverse matrix built below.
        CssTransform patXForm = null;
        if (patFill.getRotation() != 0.0F)
        {
            patXForm = CssTransform.rotation(
                    patFill.getRotation(),
                    patFill.getOrigin().getX(),
                    patFill.getOrigin().getY());
        }
        // Only the linear part of the current matrix is copied; the translation is set to zero so
        // the key does not depend on where the shape sits.
        Matrix2 patMatrix = new Matrix2(
                renderer.getCurrentMatrix().getM11(),
                renderer.getCurrentMatrix().getM12(),
                renderer.getCurrentMatrix().getM21(),
                renderer.getCurrentMatrix().getM22(),
                0.0F, 0.0F);

        // The inverse is used only when the matrix is not identity, can be inverted and no
        // rotation was set.
        if (!patMatrix.isIdentity() && patMatrix.isInvertible())
        {
            patMatrix.invert();
            if (patXForm == null)
            {
                patXForm = new CssTransform(patMatrix, 4);
            }
        }
        // An empty cache key means no transform; otherwise it is made usable inside the key by
        // turning '-' into 'm', dropping ')' and turning '.' into "dot", with a leading
        // underscore.
        String matrixExpr = CssTransform.cacheKeyOf(patXForm);
        if (matrixExpr.length() != 0)
        {
            // Parentheses are only removed on the closing side here; what the cache key text
            // contains besides these characters decides the final spelling.
            String escapedExpr = StringHelper.replace(StringHelper.replace(matrixExpr, "-", "m"), ")", StringHelper.EMPTY);
            matrixExpr = StringHelper.concat(new String[]{ "_", StringHelper.replace(escapedExpr, ".", "dot") });
        }

        // Key is the pattern style name, the fore color as ARGB hex, the back color as ARGB hex
        // and the transform suffix, so the same hatch in the same colors and transform shares one
        // tile.
        String patImgKey = StringHelper.concat(new Object[]{
                EnumHelper.format(PatternStyle.class, patFill.getPatternIndex()), Character.valueOf('_'),
                UByteHexFormatter.toHex(patFill.getForeColor().getAlpha(), "x2"),
                UByteHexFormatter.toHex(patFill.getForeColor().getRed(), "x2"),
                UByteHexFormatter.toHex(patFill.getForeColor().getGreen(), "x2"),
                UByteHexFormatter.toHex(patFill.getForeColor().getBlue(), "x2"), Character.valueOf('_'),
                UByteHexFormatter.toHex(patFill.getBackColor().getAlpha(), "x2"),
                UByteHexFormatter.toHex(patFill.getBackColor().getRed(), "x2"),
                UByteHexFormatter.toHex(patFill.getBackColor().getGreen(), "x2"),
                UByteHexFormatter.toHex(patFill.getBackColor().getBlue(), "x2"),
                matrixExpr });

        // The picture id comes from the page prefix, so the same pattern on another page index
        // gets a separate picture name.
        String patResKey = getOrCreateName(patImgKey, pagePrefix());
        // The picture and its tile are registered once per pattern key; later calls return the
        // existing key without decoding the image again.
        if (!imageEntries.containsKey(patImgKey))
        {
            RasterImage2 patImage = patFill.getPatternImage();
            // Size is the pattern bitmap scaled by the renderer scale, and the bitmap is given as
            // the main image with no fallback.
            addImageEntry(renderer, patResKey,
                    new ImageDecodedEvent(patImage),
                    null,
                    patImage.getWidth() * renderer.getScale(),
                    patImage.getHeight() * renderer.getScale(),
                    BlendMode2.png());
            imageEntries.set_Item(patImgKey,
                    new ImageEntry(patResKey, patImage.getWidth(), patImage.getHeight(), patXForm));
        }
        // The raw pattern key is returned and is also the pattern element id written by
        // writeImageEntries.
        return patImgKey;
    }

    // =========================================================================
    // Picture fill registration
    // =========================================================================

    /**
     * Register a tiled picture fill.
     */
    final String registerPictureFill(SvgSlideRenderer renderer, PictureFillRenderer picFill)
    {
        // Only fill mode 0 registers a tile; any other mode returns an empty string and stores
        // nothing.
        if (picFill.getFillMode() != 0)
        {
            return "";
        }
        String imgSrcKey = picFill.getSourceKey();
        String imgSrcNameKey = getOrCreateName(imgSrcKey, pagePrefix());
        // The bounds are scaled by the view box size times the DPI scale.
        RectangleF2 imgF2Bound = picFill.getScaledBounds(
                renderer.getViewBoxSize() * LineStyleRenderer.getDpiScale()).copy();
        // The tile origin is reduced modulo the tile size so equal tilings with shifted origins
        // share a key. Example: x 250 with width 100 becomes 50.
        imgF2Bound.setX(imgF2Bound.getX() % imgF2Bound.getWidth());
        imgF2Bound.setY(imgF2Bound.getY() % imgF2Bound.getHeight());

        // Integer width and height come from flooring both edges. Example: x 50.7 and width 100.6
        // give left 50 and right floor(151.3) = 151, so width 101.
        int imgBoundLeft = ObjectCasts.toInt(Double.valueOf(MathHelper.floor(imgF2Bound.getX())), 14);
        int imgBoundTop = ObjectCasts.toInt(Double.valueOf(MathHelper.floor(imgF2Bound.getY())), 14);
        int imgBoundWidth = ObjectCasts.toInt(Double.valueOf(MathHelper.floor(imgF2Bound.getRight())), 14) - imgBoundLeft;
        int imgBoundHeight = ObjectCasts.toInt(Double.valueOf(MathHelper.floor(imgF2Bound.getBottom())), 14) - imgBoundTop;
        // Sizes below 1 are raised to 1 so the bitmap below and the pattern size are never empty.
        if (imgBoundHeight < 1)
        {
            imgBoundHeight = 1;
        }
        if (imgBoundWidth < 1)
        {
            imgBoundWidth = 1;
        }

        // A non-zero rotation becomes a rotation around the fill's rotation center and is stored
        // with the tile as its pattern transform.
        CssTransform rotation = null;
        if (picFill.getRotation() != 0.0F)
        {
            rotation = CssTransform.rotation(
                    picFill.getRotation(),
                    picFill.getRotationCenter().getX(),
                    picFill.getRotationCenter().getY());
        }

        String cssXForm = CssTransform.cacheKeyOf(rotation);
        if (cssXForm.length() != 0)
        {
            cssXForm = StringHelper.concat(new Object[]{ Character.valueOf('_'), cssXForm });
        }

        // The key combines the source key, the integer tile box and the optional rotation suffix,
        // all in invariant format.
        String txKey = StringHelper.format(
                "tx_{0}_{1}_{2}_{3}_{4}{5}",
                new Object[]{
                        imgSrcKey,
                        XmlConvert.toInvariantString(imgBoundLeft),
                        XmlConvert.toInvariantString(imgBoundTop),
                        XmlConvert.toInvariantString(imgBoundWidth),
                        XmlConvert.toInvariantString(imgBoundHeight),
                        cssXForm });
        // Tile names use the fixed "tx" prefix rather than the page prefix, so their numbering is
        // shared across pages.
        String tilePatName = getOrCreateName(txKey, "tx");
        // The tile is built once per name; later calls return the same name without touching the
        // picture again.
        if (!imageEntries.containsKey(tilePatName))
        {
            // The tile is drawn in advance only for an unscaled fill whose height or width leaves
            // a remainder over 30% of one tile; otherwise the raw fill image is passed as a
            // fallback.
            if (picFill.getScaleMatrixCopy().scaleX == 1.0F
                    && picFill.getScaleMatrixCopy().scaleY == 1.0F
                    && (picFill.getBounds().getHeight() % imgBoundHeight > imgBoundHeight * 0.3F
                            || picFill.getBounds().getWidth() % imgBoundWidth > imgBoundWidth * 0.3F))
            {
                RasterImage2 rasterImg = picFill.getFillImageInfo();
                if (rasterImg == null)
                {
                    throw new NullReferenceException("Image couldn't be empty.");
                }
                // The bitmap pixel format is never below this threshold value, so lower source
                // formats are raised to it.
                int imgPdf = rasterImg.getPixelFormat();
                if (imgPdf < 2498570)
                {
                    imgPdf = 2498570;
                }
                Bitmap2 bmpOpaque = new Bitmap2(imgBoundWidth, imgBoundHeight, imgPdf);
                // Sources read through ImageInfoReader are decoded from their bytes at tile size;
                // other rasters are tiled into the bitmap with a graphics context.
                if (ObjectCasts.isInstanceOf(rasterImg, ImageInfoReader.class))
                {
                    bmpOpaque = ImageUtils.loadImageFromBytes(
                            picFill.getFillImage().getBytes(),
                            new SizeF2(imgBoundWidth, imgBoundHeight));
                }
                else
                {
                    // The graphics context is disposed in the finally block even when drawing
                    // throws.
                    GraphicsContext gr = GraphicsContext.fromImage(bmpOpaque);
                    try
                    {
                        RectangleF2 picSrcRect = new RectangleF2(0.0F, 0.0F, imgBoundWidth, imgBoundHeight);
                        gr.setOpacity(7);
                        gr.drawRectTiles(rasterImg, picSrcRect.copy(),
                                picFill.getBounds().copy(), 2);
                    }
                    finally
                    {
                        if (gr != null)
                        {
                            gr.dispose();
                        }
                    }
                }
                // The pre-drawn tile goes in as the main image, so usesCroppedBounds picks it when
                // pictures are written.
                addImageEntry(renderer, imgSrcNameKey,
                        new ImageDecodedEvent(bmpOpaque), null,
                        imgBoundWidth, imgBoundHeight, BlendMode2.png());
            }
            else
            {
                // The fill image goes in as the fallback with no main image; PictureEntry.getImage
                // then returns the fallback.
                addImageEntry(renderer, imgSrcNameKey, null,
                        picFill.getFillImage(), imgBoundWidth, imgBoundHeight, BlendMode2.png());
            }
            // The tile entry refers to the picture by its page-prefixed name and carries the tile
            // origin, size and rotation.
            imageEntries.set_Item(tilePatName,
                    new ImageEntry(imgSrcNameKey, imgBoundLeft, imgBoundTop,
                            imgBoundWidth, imgBoundHeight, rotation));
        }
        return tilePatName;
    }

    // =========================================================================
    // Arrowhead registration
    // =========================================================================

    /**
     * Register a line arrowhead marker.
     */
    final String registerArrowhead(SvgSlideRenderer renderer, LineFormatSettings lineFormat, boolean atStart, float[] trimDist)
    {
        // The out value is reset first so a "none" return always leaves a trim distance of 0.
        trimDist[0] = 0.0F;
        byte dsp = atStart ? lineFormat.getBeginArrowheadStyle() : lineFormat.getEndArrowheadStyle();
        // Style 0 means no arrowhead; "none" is returned and nothing is registered.
        if (dsp == 0)
        {
            return "none";
        }

        byte arrLen = atStart ? lineFormat.getBeginArrowheadLength() : lineFormat.getEndArrowheadLength();
        byte arrWid = atStart ? lineFormat.getBeginArrowheadWidth() : lineFormat.getEndArrowheadWidth();
        Color2 arrowheadColor = lineFormat.getFillPaint().copy();

        // The descriptive key covers start or end, style, length, width, line width and color;
        // getOrCreateName maps it to an "ahN" id, which is the key used below.
        String resourceKey = getOrCreateName(
                StringHelper.concat(new Object[]{ atStart ? "ms_" : "me_",
                        EnumHelper.format(LineArrowheadStyle.class, dsp),
                        Character.valueOf('_'),
                        Int32.toString(arrLen), Character.valueOf('x'),
                        Int32.toString(arrWid), Character.valueOf('_'),
                        FloatHelper.toString((float) lineFormat.getWidth()), Character.valueOf('_'),
                        UByteHexFormatter.toHex(arrowheadColor.getAlpha(), "x2"),
                        UByteHexFormatter.toHex(arrowheadColor.getRed(), "x2"),
                        UByteHexFormatter.toHex(arrowheadColor.getGreen(), "x2"),
                        UByteHexFormatter.toHex(arrowheadColor.getBlue(), "x2") }),
                "ah");

        // A known id returns the trim length stored when it was first registered, so callers get
        // the same shortening every time.
        if (arrowheadEntries.containsKey(resourceKey))
        {
            trimDist[0] = arrowheadEntries.get_Item(resourceKey).trimLength;
            return resourceKey;
        }

        // With line-end cropping disabled the trim distance stays 0 and the stored entry records
        // 0.
        if (!renderer.getOptions().getDisableLineEndCropping())
        {
            LineFormatSettings.buildArrowheadGeometry(dsp, arrLen, arrWid, trimDist);
        }

        // The color is copied into the entry so later changes to the line format do not alter the
        // stored marker.
        ArrowheadEntry lhe = new ArrowheadEntry(
                dsp, arrLen, arrWid, atStart,
                arrowheadColor.copy(),
                (float) lineFormat.getWidth(),
                trimDist[0]);
        arrowheadEntries.set_Item(resourceKey, lhe);
        return resourceKey;
    }

    // =========================================================================
    // Picture shape registration
    // =========================================================================

    /**
     * Register a picture fill with mask geometry.
     */
    final String registerPictureShape(SvgSlideRenderer renderer, PictureFillRenderer picFill, GraphicsPath2 geometryPath)
    {
        // The same source key and page prefix as registerPictureFill give the same picture name
        // for the same source.
        String imgSrcKey = picFill.getSourceKey();
        String imgSrcNameKey = getOrCreateName(imgSrcKey, pagePrefix());
        RectangleF2 maskRect = picFill.getBounds().copy();
        // The fill bounds and the mask bounds are snapped before use, so the keys below change
        // only when the snapped values change.
        RectangleF2 imgRect = getSnappedBounds(picFill.getFillBounds().copy()).copy();
        RectangleF2 drawRect = getSnappedBounds(maskRect.copy()).copy();

        // Above 0.1 degrees of rotation, imgRect becomes the bounds of the rotated rectangle, so
        // the reference covers the whole rotated image.
        if (MathHelper.abs(picFill.getRotation()) > 0.1)
        {
            Matrix2 crntMatrix = new Matrix2();
            crntMatrix.rotateAround(picFill.getRotation(), picFill.getRotationCenter().copy());
            GraphicsPath2 rotPath = new GraphicsPath2();
            rotPath.addRectangle(imgRect.copy());
            rotPath.getBounds(crntMatrix).copyTo(imgRect);
        }

        // Used both to redraw the image when the fill and mask sizes differ and to copy it when
        // they match.
        RasterImage2 rawImg = picFill.getFillImageInfo();
        ImageDecodedEvent renderImage;
        // When the fill and mask sizes differ the image is redrawn at a computed size; the raw
        // image must then be present.
        if (picFill.getFillBounds().getHeight() != maskRect.getHeight()
                || picFill.getFillBounds().getWidth() != maskRect.getWidth())
        {
            if (rawImg == null)
            {
                throw new NullReferenceException("Image couldn't be empty.");
            }
            int imgPdf = rawImg.getPixelFormat();
            if (imgPdf < 2498570)
            {
                imgPdf = 2498570;
            }
            // DPI 72 uses the image rectangle size, 0 uses the raw image's own size, and any other
            // value scales the fill size for that DPI.
            int dpiX = picFill.getLayoutRecord().resolution.getDpi();
            SizeF2 scaledSize = new SizeF2();
            if (dpiX == 72)
            {
                scaledSize = new SizeF2(imgRect.getWidth(), imgRect.getHeight());
            }
            else if (dpiX == 0)
            {
                Size2.fromResolution(rawImg.getSize()).copyTo(scaledSize);
            }
            else
            {
                ImageUtils.scaleForDpi(dpiX, picFill.getFillBounds().getSize().clone()).copyTo(scaledSize);
            }

            // If the raw image already fits inside the computed size, its own size is used, so it
            // is never drawn larger than its pixels.
            if (rawImg.getWidth() <= scaledSize.getWidth()
                    && rawImg.getHeight() <= scaledSize.getHeight())
            {
                Size2.fromResolution(rawImg.getSize()).copyTo(scaledSize);
            }

            // Byte-backed sources are decoded straight to the target size; others are drawn into a
            // new bitmap.
            if (ObjectCasts.isInstanceOf(rawImg, ImageInfoReader.class))
            {
                ImageDecodedEvent imgInfo = picFill.getFillImage();
                renderImage = new ImageDecodedEvent(
                        ImageUtils.loadImageFromBytes(imgInfo.getBytes(), scaledSize.clone()));
            }
            else
            {
                // Width and height of the bitmap come from integer conversion of the computed
                // size.
                RasterImage2 bmpOpaque = new Bitmap2(
                        ObjectCasts.toInt(Float.valueOf(scaledSize.getWidth()), 13),
                        ObjectCasts.toInt(Float.valueOf(scaledSize.getHeight()), 13), imgPdf);
                GraphicsContext gr = GraphicsContext.fromImage(bmpOpaque);
                try
                {
                    RectangleF2 picSrcRect = new RectangleF2(0.0F, 0.0F,
                            ObjectCasts.toInt(Float.valueOf(scaledSize.getWidth()), 13),
                            ObjectCasts.toInt(Float.valueOf(scaledSize.getHeight()), 13));
                    gr.setOpacity(7);
                    gr.drawRectTiles(rawImg, picSrcRect.copy(), maskRect.copy(), 2);
                }
                finally
                {
                    if (gr != null)
                    {
                        gr.dispose();
                    }
                }
                // A JPEG source whose mask fits inside its pixels is re-encoded as JPEG at the
                // configured quality; the memory stream is disposed after its bytes are copied
                // out.
                if (Guid.areEqual(rawImg.getRawFormat().getGuid(), BlendMode2.jpeg().getGuid())
                                && maskRect.getWidth() <= rawImg.getWidth()
                                && maskRect.getHeight() <= rawImg.getHeight())
                {
                    MemoryStream2 msSrcDoc = new MemoryStream2();
                    try
                    {
                        EncoderParameters jpegParams = new EncoderParameters();
                        jpegParams.getParams()[0] = new EncoderParameter(
                                EncoderParameterType.QUALITY, renderer.getOptions().getJpegQuality());
                        bmpOpaque.save(msSrcDoc, jpegCodec, jpegParams);
                        renderImage = new ImageDecodedEvent(msSrcDoc.toArray());
                    }
                    finally
                    {
                        if (msSrcDoc != null)
                        {
                            msSrcDoc.dispose();
                        }
                    }
                }
                else
                {
                    renderImage = new ImageDecodedEvent(bmpOpaque);
                }
            }
        }
        else if (rawImg != null)
        {
            // Same size: a deep copy of the raw image is registered, so the stored picture does
            // not share its raster with the fill.
            renderImage = new ImageDecodedEvent((RasterImage2) rawImg.deepClone());
        }
        else
        {
            // Without a raw image the main image is null, and addOrUpdateImage relies on the fill
            // image as fallback.
            renderImage = null;
        }

        // When an overlay effect exists and a geometry path is given, the fill is resolved on a
        // canvas of the renderer's size and the brush image replaces the picture.
        if (picFill.getFillFormat() != null && picFill.getFillFormat().getFillOverlayEffect() != null && geometryPath != null)
        {
            TextureBrush picBrush = null;
            Bitmap2 canvasImg = new Bitmap2(renderer.getCanvasWidth(), renderer.getCanvasHeight(), 139273);
            ScaledCanvas canvas = new ScaledCanvas(canvasImg, renderer.getCanvasWidth(), renderer.getCanvasHeight());
            picFill.prepare();
            try
            {
                RectangleF2 mrBounds = maskRect.copy();
                RectangleF2[] resolvedBounds = new RectangleF2[]{ mrBounds };
                // The resolver may adjust the bounds through the array slot; the adjusted bounds
                // are written back to the fill.
                picBrush = StyleResolver2.resolve(picFill, canvas, resolvedBounds);
                resolvedBounds[0].copyTo(mrBounds);
                picFill.setBounds(mrBounds.copy());
            }
            catch (RuntimeException ex)
            {
                // Resolver failures are ignored and the earlier render image is kept.
                MiscUtils.ignoreException(ex);
            }
            if (picBrush != null)
            {
                renderImage = new ImageDecodedEvent(picBrush.getImage());
                picBrush.dispose();
            }
        }
        // The returned name can differ from imgSrcNameKey when a different image already holds
        // that name.
        String pictureName = addOrUpdateImage(imgSrcNameKey, renderImage, picFill.getFillImage(),
                computeSize(renderer, imgRect.getSize().clone()).copy(), drawRect.copy(), false, BlendMode2.png());
        // Starts as the image rectangle; with a geometry path it becomes the path bounds under the
        // fill rotation.
        RectangleF2 boundsAfterScale = imgRect.copy();
        if (geometryPath != null)
        {
            Matrix2 rotationMatrix = new Matrix2();
            rotationMatrix.rotateAround(picFill.getRotation(), picFill.getRotationCenter().copy());
            geometryPath.getBounds(rotationMatrix).copyTo(boundsAfterScale);
            // When the rotated path is larger than the image rectangle both sizes are rounded up
            // with a half-unit margin.
            if (boundsAfterScale.getWidth() > imgRect.getWidth()
                    || boundsAfterScale.getHeight() > imgRect.getHeight())
            {
                // Example: width 100.2 becomes ceiling(100.7) = 101.
                boundsAfterScale.setWidth((float) MathHelper.ceiling((double) (boundsAfterScale.getWidth() + 0.5F)));
                boundsAfterScale.setHeight((float) MathHelper.ceiling((double) (boundsAfterScale.getHeight() + 0.5F)));
            }
        }
        // The final matrix rotates around the fill's rotation center expressed relative to the
        // reference origin: translate to it, rotate, translate back.
        Matrix2 finalMatrix = new Matrix2();
        if (MathHelper.abs(picFill.getRotation()) > 0.1)
        {
            float cx = picFill.getRotationCenter().getX() - boundsAfterScale.getX();
            float cy = picFill.getRotationCenter().getY() - boundsAfterScale.getY();
            finalMatrix.translate(cx, cy, 0);
            finalMatrix.rotate(picFill.getRotation(), 0);
            finalMatrix.translate(-cx, -cy, 0);
        }
        // Each flipped axis gets -1 and the other 1, mirrored about the same relative center and
        // appended to the rotation.
        if (picFill.isFlippedHorizontal() || picFill.isFlippedVertical())
        {
            float flipX = -1.0F;
            float flipY = -1.0F;
            if (!picFill.isFlippedHorizontal())
            {
                flipX = 1.0F;
            }
            if (!picFill.isFlippedVertical())
            {
                flipY = 1.0F;
            }
            Matrix2 flipMatrix = TransformHelper.createFlipMatrix(flipX, flipY,
                    picFill.getRotationCenter().getX() - boundsAfterScale.getX(),
                    picFill.getRotationCenter().getY() - boundsAfterScale.getY());
            finalMatrix.multiply(flipMatrix, 0);
        }
        // The transform's cache text is appended with "_{0}" so different placements of the same
        // image get different keys.
        CssTransform transform = new CssTransform(finalMatrix, 4);
        String xForm = CssTransform.cacheKeyFormat(transform, "_{0}");
        // The key includes the source key, the image rectangle in invariant format and the
        // transform suffix.
        String imageRectKey = StringHelper.concat(new String[]{ "im_",
                imgSrcKey, "_",
                XmlConvert.toInvariantString(imgRect.getX()), "_",
                XmlConvert.toInvariantString(imgRect.getY()), "_",
                XmlConvert.toInvariantString(imgRect.getWidth()), "_",
                XmlConvert.toInvariantString(imgRect.getHeight()),
                xForm });
        // The prefix "page{N}-im" keeps image reference names apart from picture names under
        // "page{N}-pic".
        String imReposName = getOrCreateName(imageRectKey,
                StringHelper.format("page{0}-im", new Object[]{ Integer.valueOf(getPageIndex()) }));
        // The first reference stored under a name is kept; a later call with the same key only
        // returns the name.
        if (!imageReferences.containsKey(imReposName))
        {
            // With a geometry path the pattern takes its size from the snapped path bounds and its
            // position and use size from the image rectangle; without one both come from
            // boundsAfterScale.
            if (geometryPath != null)
            {
                imageReferences.set_Item(imReposName,
                        new ImageReference(pictureName,
                                getSnappedBounds(boundsAfterScale.copy()).copy(),
                                imgRect.copy(), transform));
            }
            else
            {
                imageReferences.set_Item(imReposName,
                        new ImageReference(pictureName, boundsAfterScale.copy(),
                                boundsAfterScale.copy(), transform));
            }
        }
        return imReposName;
    }

    // =========================================================================
    // Encoded image registration
    // =========================================================================

    /**
     * Register an image from an encoded source.
     */
    final String registerEncodedImage(String key, String mimeType, byte[] data, SvgSlideRenderer renderer,
            SizeF2 imageSize, RectangleF2 clipRect)
    {
        // Encoded images take page-prefixed names; the same key returns the same name on later
        // calls.
        String imageName = getOrCreateName(key, pagePrefix());
        BlendMode2 format;
        // Index 0, 1 and 2 of the name table select WMF, EMF and JPEG; any other MIME type,
        // including unknown ones, falls back to PNG.
        switch (imageMimeTypes.indexOf(mimeType))
        {
            case 0:
                format = BlendMode2.wmf();
                break;
            case 1:
                format = BlendMode2.emf();
                break;
            case 2:
                format = BlendMode2.jpeg();
                break;
            default:
                format = BlendMode2.png();
                break;
        }
        // fullSize is true here, so the picture keeps clipRect as its bounds and writePictures
        // uses them for the symbol view box.
        return addOrUpdateImage(imageName, new ImageDecodedEvent(data), null,
                computeSize(renderer, imageSize.clone()).copy(),
                clipRect.copy(), true, format);
    }

    // =========================================================================
    // Image helpers
    // =========================================================================

    /**
     * Rounds the position to two decimals and the size to whole units.
     */
    private static RectangleF2 getSnappedBounds(RectangleF2 rect)
    {
        // Position is rounded to two decimals; width and height are converted to integers.
        float x = (float) MathHelper.round((double) rect.getX(), 2);
        float y = (float) MathHelper.round((double) rect.getY(), 2);
        // The conversion result is compared with the original width to decide whether the value is
        // replaced by one computed from width + 0.5.
        int width = ObjectCasts.toInt(Float.valueOf(rect.getWidth()), 13);
        if (width < rect.getWidth() && width / 100 > 0.5F)
        {
            width = ObjectCasts.toInt(Float.valueOf(rect.getWidth() + 0.5F), 13);
        }
        int height = ObjectCasts.toInt(Float.valueOf(rect.getHeight()), 13);
        if (height < rect.getHeight() && height / 100 > 0.5F)
        {
            height = ObjectCasts.toInt(Float.valueOf(rect.getHeight() + 0.5F), 13);
        }
        return new RectangleF2(x, y, width, height);
    }

    /**
     * Adds an image entry sized to the given dimensions.
     */
    private void addImageEntry(SvgSlideRenderer renderer, String encodedImageName, ImageDecodedEvent image, ImageDecodedEvent fallbackImage, float imgWidth, float imgHeight, BlendMode2 blendMode)
    {
        // The bounds rectangle is at the origin with the integer size, and hasBounds is false, so
        // the written view box comes from the transformed size.
        SizeF2 imageSize = new SizeF2(imgWidth, imgHeight);
        Rectangle2 svgRect = new Rectangle2(0, 0,
                ObjectCasts.toInt(Float.valueOf(imageSize.getWidth()), 13),
                ObjectCasts.toInt(Float.valueOf(imageSize.getHeight()), 13));
        addOrUpdateImage(encodedImageName, image, fallbackImage,
                computeSize(renderer, imageSize.clone()).copy(),
                RectangleF2.fromRectangle(svgRect).copy(), false, blendMode);
    }

    /**
     * Add or update the picture entries dictionary.
     */
    private String addOrUpdateImage(String encodedImageName, ImageDecodedEvent image, ImageDecodedEvent fallbackImage, Size2 drawSize, RectangleF2 boundRect, boolean fullSize, BlendMode2 blendMode)
    {
        // Stores a picture under a name or reconciles it with an entry already there, returning
        // the name actually used.
        PictureEntry existing;
        PictureEntry[] found = new PictureEntry[]{ null };
        boolean altered = pictureEntries.tryGetValue(encodedImageName, found);
        existing = found[0];
        // For an existing name the new image, or its fallback when the image is null, is compared
        // with the stored one.
        if (altered)
        {
            ImageDecodedEvent editedImage = image;
            if (editedImage == null)
            {
                editedImage = fallbackImage;
            }
            ImageDecodedEvent curr = editedImage;
            ImageDecodedEvent oldImg = existing.getImage();
            boolean altered2;
            // The images count as different when the new one has bytes that differ from the stored
            // bytes, or when it is a different raster object whose stored raster size differs from
            // drawSize.
            altered2 = curr.hasBytes() && !ArrayUtil.equalsBytes(oldImg.getBytes(), curr.getBytes())
                    || curr.isRaster() && oldImg.getRaster() != curr.getRaster()
                            && (oldImg.getRaster().getWidth() != drawSize.getWidth()
                                || oldImg.getRaster().getHeight() != drawSize.getHeight());
            // A different image is never written over the existing one; it gets a new name so
            // earlier references keep pointing at the old picture.
            if (altered2)
            {
                PictureEntry newEntry = new PictureEntry(image, fallbackImage, drawSize.copy(), boundRect.copy(), fullSize, blendMode);
                // The fresh name always uses the page prefix and is not bound in uniqueNames, so a
                // later getOrCreateName for the same key still returns the old name.
                encodedImageName = nextName(pagePrefix());
                pictureEntries.addItem(encodedImageName, newEntry);
            }
            else
            {
                // The same image seen again keeps the largest width and height requested, so one
                // symbol is big enough for every use.
                existing.size.setWidth(MathHelper.max(existing.size.getWidth(), drawSize.getWidth()));
                existing.size.setHeight(MathHelper.max(existing.size.getHeight(), drawSize.getHeight()));
            }
        }
        else
        {
            // A new name simply stores the entry with copies of the size and bounds.
            PictureEntry newEntry = new PictureEntry(image, fallbackImage, drawSize.copy(), boundRect.copy(), fullSize, blendMode);
            pictureEntries.set_Item(encodedImageName, newEntry);
        }
        return encodedImageName;
    }

    // =========================================================================
    // Cache management
    // =========================================================================

    /**
     * Trim image cache to meet memory limit.
     */
    public final void trimCache()
    {
        // The default limit is 1048576 bytes, which is 1 MiB.
        long cacheLimit = 1048576L;
        trimCache(1048576L);
    }

    /**
     * Trim to limit.
     */
    public final void trimCache(long maxImageLimit)
    {
        // Walks the entries in iteration order summing byte sizes; any entry that would bring the
        // total to or over the limit is marked for removal, but later smaller ones can still fit.
        // Example: limit 100 and sizes 60, 50, 30 keep 60 and 30 and remove 50.
        long currentSize = 0L;
        List<String> filesToDelete = new List<String>();
        Iterator iterator = pictureEntries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair _item = (KeyValuePair) iterator.next();
                PictureEntry entry = (PictureEntry) _item.getValue();
                // Entries without a main image are neither counted nor removed.
                if (entry.image == null)
                {
                    continue;
                }
                // Entries that hold only a raster count as 0 bytes, so they are never removed
                // here.
                long newSize = currentSize + (entry.image.hasBytes() && entry.image.getBytes() != null ? entry.image.getBytes().length : 0);
                if (newSize >= maxImageLimit)
                {
                    filesToDelete.addItem((String) _item.getKey());
                    continue;
                }
                currentSize = newSize;
            }
        }
        finally
        {
            if (ObjectCasts.isType(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        // Removal happens after the walk, so the dictionary is not changed while it is being
        // iterated.
        Iterator keyIterator = filesToDelete.iterator();
        try
        {
            while (keyIterator.hasNext())
            {
                String key = (String) keyIterator.next();
                // A raster-backed image is disposed before its entry is removed.
                if (pictureEntries.get_Item(key).image.isRaster())
                {
                    pictureEntries.get_Item(key).image.getRaster().dispose();
                }
                pictureEntries.removeItemByKey(key);
            }
        }
        finally
        {
            if (ObjectCasts.isType(keyIterator, IDisposable.class))
            {
                ((IDisposable) keyIterator).dispose();
            }
        }
    }

    // =========================================================================
    // Compute size
    // =========================================================================

    /**
     * Compute image drawing size under the current transform matrix.
     */
    private Size2 computeSize(SvgSlideRenderer renderer, SizeF2 drawSize)
    {
        // Width and height are measured as vectors so rotation and skew in the renderer transform
        // are taken into account.
        PointF2[] pts = new PointF2[]{
                new PointF2(drawSize.getWidth(), 0.0F),
                new PointF2(0.0F, drawSize.getHeight())
        };
        // Transforming the vectors (w, 0) and (0, h) and taking their lengths gives the drawn
        // size. Example: 10 by 5 under scale(2, 3) becomes vectors (20, 0) and (0, 15), so the
        // size is 20 by 15.
        TransformHelper.transformPointsBy(renderer.getTransformMatrix(), pts);
        PointF2 pt = pts[0].copy();
        // 0.5 is added before the integer conversion.
        int imgWidth = ObjectCasts.toInt(Double.valueOf(MathHelper.sqrt(pt.getX() * pt.getX() + pt.getY() * pt.getY()) + 0.5), 14);
        pts[1].copyTo(pt);
        int imgHeight = ObjectCasts.toInt(Double.valueOf(MathHelper.sqrt(pt.getX() * pt.getX() + pt.getY() * pt.getY()) + 0.5), 14);
        return new Size2(imgWidth, imgHeight);
    }

    private String pagePrefix()
    {
        // Example: page index 3 gives "page3-pic".
        return StringHelper.format("page{0}-pic", new Object[]{ Integer.valueOf(getPageIndex()) });
    }

    // =========================================================================
    // SVG definitions output
    // =========================================================================

    /**
     * Build the <defs> element with all registered resources.
     */
    final SvgDefinitions build(SvgSlideRenderer renderer)
    {
        // Sections are written in this order, and because they share writtenKeys, a key present in
        // two dictionaries is written only by the earlier section.
        SvgDefinitions defs = new SvgDefinitions();
        writePictures(renderer, defs);
        writeLinearGradients(defs);
        writeRadialGradients(defs);
        writeImageEntries(renderer, defs);
        writeImageReferences(defs);
        writeArrowheads(defs);
        writeFontFaces(renderer, defs);
        return defs;
    }

    // =========================================================================
    // Write pictures
    // =========================================================================

    /**
     * Write pictures section.
     */
    private void writePictures(SvgSlideRenderer renderer, SvgDefinitions defs)
    {
        // One JPEG quality parameter from the options is shared by every re-encode in the loop.
        EncoderParameters jpgEncoderParams = new EncoderParameters(1);
        jpgEncoderParams.getParams()[0] = new EncoderParameter(
                EncoderParameterType.QUALITY, renderer.getOptions().getJpegQuality());

        Iterator iterator = pictureEntries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair _item = (KeyValuePair) iterator.next();
                String key = (String) _item.getKey();
                // Entries are marked before the null check, so a null entry is skipped now and on
                // later builds.
                if (writtenKeys.containsKey(key))
                {
                    continue;
                }
                writtenKeys.addItem(key, _item.getValue());
                PictureEntry picFill = (PictureEntry) _item.getValue();
                if (picFill == null)
                {
                    continue;
                }
                String imageMediaType = null;
                String imageExtension = null;
                // Cropped mode writes the main image, or the fallback when none exists; uncropped
                // mode writes the fallback, which is then scaled and shifted below.
                ImageDecodedEvent imgEnc = !usesCroppedBounds(picFill, renderer.getOptions()) ? picFill.fallbackImage : picFill.getImage();
                byte[] imageData = null;
                boolean hasBytes = imgEnc.hasBytes();
                // EMF or WMF bytes, or a metafile raster, are rasterised to PNG instead of being
                // embedded as is.
                if (hasBytes && (ImageUtils.isEmf(imgEnc.getBytes())
                        || ImageUtils.isWmf(imgEnc.getBytes()))
                        || !hasBytes && ImageUtils.isMetafileType(imgEnc.getRaster()))
                {
                    // The factor is the metafile DPI over the view box size times the DPI scale,
                    // times 4 / 2. Example: DPI 96 with a product of 96 gives 2, so a 100 by 50
                    // entry is drawn at 200 by 50 * 2 = 100.
                    float rasterScale = renderer.getOptions().getMetafileRasterizationDpi()
                            / (renderer.getViewBoxSize() * LineStyleRenderer.getDpiScale()) * 4.0F / 2.0F;
                    SizeF2 rasterSize = new SizeF2(picFill.size.getWidth() * rasterScale,
                            picFill.size.getHeight() * rasterScale);
                    if (hasBytes)
                    {
                        // Only EMF bytes are drawn with the renderer's graphics context; WMF bytes
                        // get null.
                        GraphicsContext gr2 = ImageUtils.isEmf(imgEnc.getBytes())
                                ? renderer.getGraphicsContext() : null;
                        Bitmap2 rasterImage2 = ImageUtils.renderImage(
                                imgEnc.getBytes(), gr2,
                                rasterSize.clone(),
                                new SizeF2(1.0F, 1.0F));
                        try
                        {
                            imageData = ImageUtils.saveToBytes((RasterImage2) rasterImage2);
                            imageMediaType = "image/png";
                            imageExtension = "png";
                        }
                        finally
                        {
                            if (rasterImage2 != null)
                            {
                                rasterImage2.dispose();
                            }
                        }
                    }
                    else
                    {
                        // Sizes under 1 are raised to 1 pixel so the bitmap can be created.
                        int rasterWidth = rasterSize.getWidth() < 1.0F ? 1
                                : ObjectCasts.toInt(Float.valueOf(rasterSize.getWidth()), 13);
                        int rasterHeight = rasterSize.getHeight() < 1.0F ? 1
                                : ObjectCasts.toInt(Float.valueOf(rasterSize.getHeight()), 13);
                        Bitmap2 rasterImage2 = new Bitmap2(rasterWidth, rasterHeight, 2498570);
                        try
                        {
                            GraphicsContext graphics = GraphicsContext.fromImage(rasterImage2);
                            graphics.setHeight(2);
                            graphics.setOpacity(7);
                            graphics.setPenWidth(4);
                            graphics.setWidth(1);
                            graphics.drawRectOn(picFill.getImage().getRaster(),
                                    new RectangleF2(0.0F, 0.0F, rasterSize.getWidth(), rasterSize.getHeight()));
                            graphics.dispose();
                            imageMediaType = "image/png";
                            imageExtension = "png";
                            imageData = ImageUtils.saveToBytes((RasterImage2) rasterImage2);
                        }
                        finally
                        {
                            if (rasterImage2 != null)
                            {
                                rasterImage2.dispose();
                            }
                        }
                    }
                }
                else if (hasBytes && ImageUtils.isAnimatedGif(imgEnc.getBytes())
                        || !hasBytes && ImageUtils.isGif(imgEnc.getRaster()))
                {
                    // Animated GIF bytes are kept as is; a GIF raster is saved as GIF.
                    imageData = hasBytes
                            ? imgEnc.getBytes()
                            : ImageUtils.saveToBytesWithFormat(imgEnc.getRaster(), BlendMode2.gif());
                    imageMediaType = "image/gif";
                    imageExtension = "gif";
                }
                else if (hasBytes && ImageUtils.isPng(imgEnc.getBytes()))
                {
                    // PNG and JPEG bytes are embedded unchanged with their own media type.
                    imageData = imgEnc.getBytes();
                    imageMediaType = "image/png";
                    imageExtension = "png";
                }
                else if (hasBytes && ImageUtils.isJpeg(imgEnc.getBytes()))
                {
                    // JPEG bytes use the "jpg" extension for any external file name.
                    imageData = imgEnc.getBytes();
                    imageMediaType = "image/jpeg";
                    imageExtension = "jpg";
                }

                // One symbol per picture, with the entry name as id, so references can point at it
                // by that name.
                SvgSymbol svgSymbol = new SvgSymbol();
                svgSymbol.setId(key);
                // Pictures with bounds take their view box from them, offset by 0.5 before integer
                // conversion; others use the stored size from the origin.
                if (picFill.hasBounds)
                {
                    svgSymbol.setViewBox(new ViewBox(
                            ObjectCasts.toInt(Double.valueOf(picFill.bounds.getX() + 0.5), 14),
                            ObjectCasts.toInt(Double.valueOf(picFill.bounds.getY() + 0.5), 14),
                            ObjectCasts.toInt(Double.valueOf(picFill.bounds.getWidth() + 0.5), 14),
                            ObjectCasts.toInt(Double.valueOf(picFill.bounds.getHeight() + 0.5), 14)));
                }
                else
                {
                    // This is the path taken by images registered through addImageEntry, whose
                    // hasBounds is false.
                    svgSymbol.setViewBox(new ViewBox(0.0F, 0.0F, picFill.size.getWidth(), picFill.size.getHeight()));
                }
                svgSymbol.setPreserveAspectRatio(new PreserveAspectRatio(0));

                // Any other image is decoded to a raster and saved in whichever format is chosen
                // below.
                if (imageMediaType == null)
                {
                    RasterImage2 raster = imgEnc.isRaster()
                            ? imgEnc.getRaster()
                            : RasterImage2.fromStream(new MemoryStream2(imgEnc.getBytes()));
                    // Rasters with an alpha pixel format are written as PNG so transparency is
                    // kept.
                    if (hasAlpha(raster))
                    {
                        MemoryStream2 pngStream = new MemoryStream2();
                        raster.save(pngStream, BlendMode2.png());
                        imageMediaType = "image/png";
                        imageExtension = "png";
                        imageData = pngStream.toArray();
                    }
                    else
                    {
                        // Without alpha the original bytes, a JPEG re-encode and a PNG encode are
                        // compared, and the smallest is used.
                        imageData = imgEnc.hasBytes() ? imgEnc.getBytes() : ImageUtils.saveToBytes(raster);
                        // The original size counts only for a JPEG raster; for other formats it
                        // stays at the maximum so the original bytes never win.
                        long originalSize = Long.MAX_VALUE;
                        if (Guid.areEqual(raster.getRawFormat().getGuid(), BlendMode2.jpeg().getGuid()))
                        {
                            originalSize = imageData.length;
                        }
                        MemoryStream2 jpegStream = new MemoryStream2();
                        raster.save(jpegStream, jpegCodec, jpgEncoderParams);
                        // The JPEG size is raised by 5% before comparing, so PNG or the original
                        // wins near-ties.
                        long jpegSize = ObjectCasts.toInt64(jpegStream.getLength() * 1.05, 14);
                        MemoryStream2 pngStream = new MemoryStream2();
                        raster.save(pngStream, BlendMode2.png());
                        // Example: original JPEG 80 KB against a re-encode of 90 KB (94.5 after
                        // the margin) and PNG 300 KB keeps the original bytes as JPEG.
                        if (originalSize < jpegSize)
                        {
                            if (originalSize > pngStream.getLength())
                            {
                                imageData = pngStream.toArray();
                                imageMediaType = "image/png";
                                imageExtension = "png";
                            }
                            else
                            {
                                imageMediaType = "image/jpeg";
                                imageExtension = "jpg";
                            }
                        }
                        else if (jpegSize < pngStream.getLength())
                        {
                            imageData = jpegStream.toArray();
                            imageMediaType = "image/jpeg";
                            imageExtension = "jpg";
                        }
                        else
                        {
                            imageData = pngStream.toArray();
                            imageMediaType = "image/png";
                            imageExtension = "png";
                        }
                        pngStream.close();
                        jpegStream.close();
                    }
                    // Rasters decoded here from bytes are disposed; a raster that belongs to the
                    // entry is left alone.
                    if (!imgEnc.isRaster())
                    {
                        raster.dispose();
                    }
                }

                // A null result means no image element is added, leaving an empty symbol; "null"
                // text can also come back and is used as the href.
                String url = encodeImageData(renderer.getOptions(), imageData, imageMediaType, imageExtension, renderer.pendingCount);
                if (url != null)
                {
                    // Cropped mode uses the stored size; uncropped mode uses the fallback raster's
                    // pixel size, so the fallback must then hold a raster.
                    int imgWidth = usesCroppedBounds(picFill, renderer.getOptions())
                            ? picFill.size.getWidth() : picFill.fallbackImage.getRaster().getWidth();
                    int imgHeight = usesCroppedBounds(picFill, renderer.getOptions())
                            ? picFill.size.getHeight() : picFill.fallbackImage.getRaster().getHeight();
                    SvgImageElement svgI = new SvgImageElement();
                    svgI.setWidth(SvgLength.ofNumber(imgWidth));
                    svgI.setHeight(SvgLength.ofNumber(imgHeight));
                    svgI.setPreserveAspectRatio(new PreserveAspectRatio(0));
                    // Uncropped images are scaled by size over bounds and shifted by the negative
                    // bounds origin so only the bounded part fills the symbol.
                    if (!usesCroppedBounds(picFill, renderer.getOptions()))
                    {
                        float sx = picFill.size.getWidth() / picFill.bounds.getWidth();
                        float sy = picFill.size.getHeight() / picFill.bounds.getHeight();
                        float tx = -picFill.bounds.getX();
                        float ty = -picFill.bounds.getY();
                        svgI.setTransform(StringHelper.format("scale({0}, {1}) translate({2}, {3})",
                                new Object[]{
                                        XmlConvert.toInvariantString(sx),
                                        XmlConvert.toInvariantString(sy),
                                        XmlConvert.toInvariantString(tx),
                                        XmlConvert.toInvariantString(ty) }));
                    }
                    svgI.setHref(url);
                    svgSymbol.add(svgI);
                }
                defs.add(svgSymbol);
            }
        }
        finally
        {
            if (ObjectCasts.isType(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private static boolean hasAlpha(RasterImage2 rasterImage)
    {
        // Decided from the pixel format alone, not from actual pixel values.
        return RasterImage2.hasAlphaFormat(rasterImage.getPixelFormat());
    }

    /**
     * Write linear gradients section.
     */
    private void writeLinearGradients(SvgDefinitions defs)
    {
        Iterator iterator = linearGradients.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair _item = (KeyValuePair) iterator.next();
                String key = (String) _item.getKey();
                if (writtenKeys.containsKey(key))
                {
                    continue;
                }
                writtenKeys.addItem(key, _item.getValue());
                LinearGradientEntry lgbGrad = (LinearGradientEntry) _item.getValue();
                // Reverses the packing from registration. Example: length 819200 and offset 217
                // give span 200, half span 100 and an offset of about 169.5.
                float span = lgbGrad.length / 4096.0F;
                float halfSpan = span / 2.0F;
                float offset = lgbGrad.offset * span / 256.0F;
                // Start point is the offset along the angle; the end point lies half a span
                // further in the same direction. Example: angle 0 gives a start near (169, 0) and
                // an end 100 to its right.
                int sx = ObjectCasts.toInt(Double.valueOf(offset
                        * MathHelper.cos(lgbGrad.angle / 180.0F * 3.141592653589793)), 14);
                int sy = ObjectCasts.toInt(Double.valueOf(offset
                        * MathHelper.sin(lgbGrad.angle / 180.0F * 3.141592653589793)), 14);
                int ex = sx + ObjectCasts.toInt(Double.valueOf(halfSpan
                        * MathHelper.cos(lgbGrad.angle / 180.0F * 3.141592653589793)), 14);
                int ey = sy + ObjectCasts.toInt(Double.valueOf(halfSpan
                        * MathHelper.sin(lgbGrad.angle / 180.0F * 3.141592653589793)), 14);

                // The entry key is the element id, which the fill that registered the gradient
                // refers to.
                LinearGradient gradient = new LinearGradient();
                gradient.setId(key);
                gradient.setX1(SvgLength.ofNumber(SvgSlideRenderer.roundToInt(sx)));
                gradient.setY1(SvgLength.ofNumber(SvgSlideRenderer.roundToInt(sy)));
                gradient.setX2(SvgLength.ofNumber(SvgSlideRenderer.roundToInt(ex)));
                gradient.setY2(SvgLength.ofNumber(SvgSlideRenderer.roundToInt(ey)));
                gradient.setGradientUnits(1);
                gradient.setSpreadMethod(0);
                addGradientStops(gradient, lgbGrad.stops);
                defs.add(gradient);
            }
        }
        finally
        {
            if (ObjectCasts.isType(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Write radial gradients section.
     */
    private void writeRadialGradients(SvgDefinitions defs)
    {
        Iterator iterator = radialGradients.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair _item = (KeyValuePair) iterator.next();
                String key = (String) _item.getKey();
                if (writtenKeys.containsKey(key))
                {
                    continue;
                }
                writtenKeys.addItem(key, _item.getValue());
                RadialGradientEntry rgbGrad = (RadialGradientEntry) _item.getValue();
                // scale / 16 is the vertical factor from registration. Example: scale 8 gives 0.5,
                // so centerY 40 is written as 80 and the scale(1, 0.5) transform brings it back to
                // 40.
                float scaleY = rgbGrad.scale / 16.0F;
                // Dividing the center by the factor compensates for the y-scale transform applied
                // to the whole element.
                float scaledCenterY = rgbGrad.centerY / scaleY;

                SvgPatternTile gradient = new SvgPatternTile();
                gradient.setId(key);
                gradient.setX(SvgLength.ofNumber(SvgSlideRenderer.roundToInt(rgbGrad.centerX)));
                gradient.setY(SvgLength.ofNumber(SvgSlideRenderer.roundToInt(scaledCenterY)));
                gradient.setWidth(SvgLength.ofNumber(SvgSlideRenderer.roundToInt(rgbGrad.radius)));
                // Scale 16 means a factor of 1, and the transform attribute is then omitted.
                if (rgbGrad.scale != 16)
                {
                    gradient.setTransform(StringHelper.concat(new Object[]{ "scale(1, ",
                            XmlConvert.toInvariantString(scaleY), Character.valueOf(')') }));
                }
                gradient.setPatternUnits(1);
                gradient.setPatternContentUnits(0);
                addGradientStops(gradient, rgbGrad.stops);
                defs.add(gradient);
            }
        }
        finally
        {
            if (ObjectCasts.isType(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Add gradient stops to an element.
     */
    private static void addGradientStops(SvgElement svgElem, SortedList<Float, Color2> colorMap)
    {
        // Stops are written in the sorted map's key order, with each key as the offset.
        for (int px = 0; px < colorMap.size(); px++)
        {
            Color2 color = colorMap.getValues().get_Item(px).copy();
            GradientStop stop = new GradientStop();
            stop.setOffset(colorMap.getKeys().get_Item(px).floatValue());
            stop.setStopColor(new SvgColor(color.copy()));
            // Stop opacity is set only for colors that are not fully opaque.
            if ((color.getAlpha() & 0xFF) < 255)
            {
                stop.setStopOpacityValue(SvgSlideRenderer.toOpacity(color.copy()));
            }
            svgElem.addChild(stop);
        }
    }

    /**
     * Write image entries.
     */
    private void writeImageEntries(SvgSlideRenderer renderer, SvgDefinitions defs)
    {
        Iterator iterator = imageEntries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair _item = (KeyValuePair) iterator.next();
                String key = (String) _item.getKey();
                if (writtenKeys.containsKey(key))
                {
                    continue;
                }
                writtenKeys.addItem(key, _item.getValue());
                ImageEntry entry = (ImageEntry) _item.getValue();
                // Each tile becomes a pattern sized by the entry times the renderer scale, holding
                // a use element that points at the picture symbol by id.
                SvgPattern pattern = new SvgPattern();
                pattern.setId(key);
                pattern.setWidth(SvgLength.ofNumber(entry.width * renderer.getScale()));
                pattern.setHeight(SvgLength.ofNumber(entry.height * renderer.getScale()));
                pattern.setPatternUnits(0);
                // A null transform text leaves the pattern without a transform attribute.
                String transform = CssTransform.cssTransformOf(entry.transform);
                if (transform != null)
                {
                    pattern.setPatternTransform(transform);
                }
                SvgUseElement use = new SvgUseElement();
                use.setWidth(SvgLength.ofNumber(entry.width * renderer.getScale()));
                use.setHeight(SvgLength.ofNumber(entry.height * renderer.getScale()));
                // entry.id is the picture name, so the referenced symbol comes from writePictures
                // earlier in the same build or from an earlier build.
                use.setHref(StringHelper.format("#{0}", new Object[]{ entry.id }));
                pattern.addChild(use);
                defs.add(pattern);
            }
        }
        finally
        {
            if (ObjectCasts.isType(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Write image references.
     */
    private void writeImageReferences(SvgDefinitions defs)
    {
        Iterator iterator = imageReferences.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair _item = (KeyValuePair) iterator.next();
                String key = (String) _item.getKey();
                if (writtenKeys.containsKey(key))
                {
                    continue;
                }
                writtenKeys.addItem(key, _item.getValue());
                ImageReference reference = (ImageReference) _item.getValue();
                // The pattern takes its position from the target rectangle and its size from the
                // source rectangle; the use element inside takes the target size.
                SvgPattern pattern = new SvgPattern();
                pattern.setId(key);
                // With a geometry path, target is the image rectangle and source the snapped path
                // bounds; otherwise both are the same rectangle.
                pattern.setX(SvgLength.ofNumber(reference.targetRect.getX()));
                pattern.setY(SvgLength.ofNumber(reference.targetRect.getY()));
                pattern.setWidth(SvgLength.ofNumber(reference.sourceRect.getWidth()));
                pattern.setHeight(SvgLength.ofNumber(reference.sourceRect.getHeight()));
                pattern.setPatternUnits(0);
                SvgUseElement use = new SvgUseElement();
                use.setWidth(SvgLength.ofNumber(reference.targetRect.getWidth()));
                use.setHeight(SvgLength.ofNumber(reference.targetRect.getHeight()));
                use.setHref(StringHelper.format("#{0}", new Object[]{ reference.key }));
                use.setPreserveAspectRatio(new PreserveAspectRatio(0));
                // The rotation and flip transform goes on the use element, so it acts inside the
                // pattern tile.
                String shapeTransform = CssTransform.cssTransformOf(reference.transform);
                if (shapeTransform != null)
                {
                    use.setTransform(shapeTransform);
                }
                pattern.addChild(use);
                defs.add(pattern);
            }
        }
        finally
        {
            if (ObjectCasts.isType(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Write arrowheads.
     */
    private void writeArrowheads(SvgDefinitions defs)
    {
        Iterator iterator = arrowheadEntries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair _item = (KeyValuePair) iterator.next();
                String key = (String) _item.getKey();
                if (writtenKeys.containsKey(key))
                {
                    continue;
                }
                writtenKeys.addItem(key, _item.getValue());
                ArrowheadEntry lhe = (ArrowheadEntry) _item.getValue();
                // The stored length and width are used as shifts. Example: length 1 gives 1 + 2 =
                // 3 and length 2 gives 1 + 4 = 5.
                int arrLen = 1 + (1 << lhe.length);
                int arrWid = 1 + (1 << lhe.width);
                // Line widths at or below 1 use scale 1, so markers never shrink below their base
                // size.
                float scale = lhe.lineWidth > 1.0F ? lhe.lineWidth : 1.0F;

                Marker arrowG = new Marker();
                arrowG.setId(key);
                arrowG.setMarkerUnits("userSpaceOnUse");
                // A 12 by 7 marker times the scale, in user space, with its view box centered on
                // the origin and oriented along the line.
                arrowG.setMarkerWidth(SvgLength.ofNumber(12.0F * scale));
                arrowG.setMarkerHeight(SvgLength.ofNumber(7.0F * scale));
                arrowG.setViewBox(new ViewBox(-6.0F * scale, -3.5F * scale, 12.0F * scale, 7.0F * scale));
                arrowG.setOrient("auto");

                // Start markers shift the other way, so both ends pull back toward the line.
                float trimLength = lhe.atStart ? -lhe.trimLength : lhe.trimLength;
                DomElement arrString = null;
                TextBuilder2 d = new TextBuilder2();
                // Styles 1, 2, 3 and 5 become path markers, style 4 an ellipse, and any other
                // style an empty marker.
                switch (lhe.type)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    {
                        // The geometry is rebuilt here; the trim length stored at registration is
                        // the one used for positioning.
                        float[] trimOut = new float[]{ 0.0F };
                        GraphicsPath2 arrowPathD = LineFormatSettings.buildArrowheadGeometry(
                                lhe.type, lhe.length, lhe.width, trimOut);
                        float newTrimLength = trimOut[0];
                        // The matrices rotate the path a quarter turn, one way for start markers
                        // and the other for end markers, and shift it by the signed trim length
                        // along x.
                        arrowPathD.transform(lhe.atStart
                                ? new Matrix2(0.0F, 1.0F, -1.0F, 0.0F, trimLength, 0.0F)
                                : new Matrix2(0.0F, -1.0F, 1.0F, 0.0F, trimLength, 0.0F));
                        // Points are scaled one by one and the path rebuilt with the same point
                        // types and fill mode.
                        if (arrowPathD.getPointCount() > 0 && scale > 1.0F)
                        {
                            PointF2[] pts = (PointF2[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), arrowPathD.getPointCount()));
                            for (int px = 0; px < arrowPathD.getPointCount(); px++)
                            {
                                pts[px] = new PointF2(arrowPathD.getPoints()[px].getX() * scale,
                                        arrowPathD.getPoints()[px].getY() * scale);
                            }
                            arrowPathD = new GraphicsPath2(pts, arrowPathD.getPointTypes(), arrowPathD.getFillMode());
                        }
                        // The same builder is passed as both outputs of the flatten call, so all
                        // generated path text ends up in d.
                        PathConverter.flatten(arrowPathD, d, d);
                        // Style 5 draws only a stroke in the marker color; the other path styles
                        // are filled with no stroke.
                        if (lhe.type == 5)
                        {
                            arrString = writeArrowheadPath(d.toString(), new Nullable2<Color2>(), new Nullable2<Color2>(lhe.color.copy()));
                            arrString.setMarkerWidth(SvgLength.ofNumber(scale));
                            arrString.setMarkerHeight(1);
                            break;
                        }
                        arrString = writeArrowheadPath(d.toString(), new Nullable2<Color2>(lhe.color.copy()), new Nullable2<Color2>());
                        break;
                    }

                    case 4:
                    {
                        // The ellipse radii are half the arrow length and width, times the scale.
                        SvgEllipse svgEllipse = new SvgEllipse();
                        // A center offset is written only when the trim exceeds 0.1, so small
                        // trims leave cx at its default.
                        if (MathHelper.abs(trimLength) > 0.1)
                        {
                            svgEllipse.setCx(SvgLength.ofNumber(trimLength));
                        }
                        svgEllipse.setRx(SvgLength.ofNumber(arrLen * scale * 0.5F));
                        svgEllipse.setRy(SvgLength.ofNumber(arrWid * scale * 0.5F));
                        Color2 color = lhe.color.copy();
                        svgEllipse.setFill(new SvgColor(color.copy()).toString());
                        if ((color.getAlpha() & 0xFF) < 255)
                        {
                            svgEllipse.setFillOpacity(SvgSlideRenderer.toOpacity(color.copy()));
                        }
                        arrString = svgEllipse;
                        break;
                    }

                    // Unknown styles still get an empty marker element, so references to the id
                    // stay valid.
                    default:
                        break;
                }

                // A marker without a shape is still added to the definitions.
                if (arrString != null)
                {
                    arrowG.addChild(arrString);
                }
                defs.add(arrowG);
            }
        }
        finally
        {
            if (ObjectCasts.isType(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        Iterator useIterator = arrowheadEntries.iterator();
        try
        {
            while (useIterator.hasNext())
            {
                KeyValuePair _item = (KeyValuePair) useIterator.next();
                String key = (String) _item.getKey();
                if (writtenKeys.containsKey(key))
                {
                    continue;
                }
                writtenKeys.addItem(key, _item.getValue());
                String arrowKey = ((ArrowheadEntry) _item.getValue()).toString();
                SvgUseElement arrowU = new SvgUseElement();
                arrowU.setHref(StringHelper.format("#{0}", new Object[]{ arrowKey }));
                SvgWrapper arrowGr = new SvgWrapper();
                arrowGr.setId(key);
                arrowGr.addChild(arrowU);
                defs.add(arrowGr);
            }
        }
        finally
        {
            if (ObjectCasts.isType(useIterator, IDisposable.class))
            {
                ((IDisposable) useIterator).dispose();
            }
        }
    }

    private static SvgPath writeArrowheadPath(String d, Nullable2<Color2> arrFill, Nullable2<Color2> arrStroke)
    {
        // A missing fill value sets fill to "none"; a missing stroke value leaves stroke unset.
        SvgPath svgPath = new SvgPath();
        svgPath.setPathData(d);
        if (arrFill.getHasValue())
        {
            Color2 color = arrFill.getValue().copy();
            svgPath.setFill(new SvgColor(color.copy()).toString());
            if ((color.getAlpha() & 0xFF) < 255)
            {
                svgPath.setFillOpacity(SvgSlideRenderer.toOpacity(color.copy()));
            }
        }
        else
        {
            svgPath.setFill("none");
        }
        if (arrStroke.getHasValue())
        {
            Color2 color = arrStroke.getValue().copy();
            svgPath.setStroke(new SvgColor(color.copy()).toString());
            if ((color.getAlpha() & 0xFF) < 255)
            {
                svgPath.setStrokeOpacity(SvgSlideRenderer.toOpacity(color.copy()));
            }
        }
        return svgPath;
    }

    /**
     * Write font faces as CSS-style <defs><style> blocks.
     */
    private void writeFontFaces(SvgSlideRenderer renderer, SvgDefinitions defs)
    {
        // With text turned into vectors no font is needed, so no style blocks are written.
        if (renderer.getOptions().getVectorizeText())
        {
            return;
        }
        // External font handling 2 writes no font faces at all.
        if (renderer.getOptions().getExternalFontsHandling() == 2)
        {
            return;
        }
        Iterator iterator = fontFamilies.iterator();
        try
        {
            while (iterator.hasNext())
            {
                String family = (String) iterator.next();
                String fontFile = null;
                byte[] fontData = null;
                String[] tempFontFile = new String[]{ fontFile };
                byte[][] tempFontData = new byte[][]{ fontData };
                // Loading is attempted before the embedded check, so each build reloads font data
                // even for families already embedded.
                boolean fontAvailable = tryLoadFont(family, tempFontFile, tempFontData);
                fontFile = tempFontFile[0];
                fontData = tempFontData[0];
                // Families that cannot be loaded, or that are already embedded by an earlier
                // build, are skipped.
                if (!fontAvailable || embeddedFontFamilies.containsItem(family))
                {
                    continue;
                }
                byte[] fontTTF = null;
                byte[] fontEOT = null;
                byte[] fontWOFF = null;
                try
                {
                    // Mode 1 needs TTF, EOT and WOFF bytes; loaded font data is used for all
                    // three, and only when it is absent are the files next to the TTF path read by
                    // extension.
                    if (renderer.getOptions().getExternalFontsHandling() == 1)
                    {
                        fontTTF = fontData;
                        if (null == fontTTF)
                        {
                            fontTTF = readFontFile(family, fontFile);
                        }
                        // When font data is present EOT and WOFF hold the same bytes as TTF.
                        fontEOT = fontData;
                        if (null == fontEOT)
                        {
                            fontEOT = readFontFile(family, StringHelper.replace(fontFile, ".ttf", ".eot"));
                        }
                        fontWOFF = fontData;
                        if (null == fontWOFF)
                        {
                            fontWOFF = readFontFile(family, StringHelper.replace(fontFile, ".ttf", ".woff"));
                        }
                    }
                }
                catch (IOException ex)
                {
                    // A font file read failure ends the whole method, so the families after it get
                    // no style block in this build.
                    MiscUtils.ignoreException(ex);
                    if (renderer.getOptions().getWarningCallback() != null)
                    {
                    }
                    return;
                }
                TextBuilder2 fntStyleBuilder = new TextBuilder2();
                // Every face starts with local() sources, so an installed font is used before any
                // embedded or linked data.
                appendLocalFontSource(renderer, fntStyleBuilder, family);
                // Mode 0 appends a TTF URL after the local sources: embedded data, an external URL
                // or the font file path.
                if (renderer.getOptions().getExternalFontsHandling() == 0)
                {
                    fntStyleBuilder.append(", ");
                    fntStyleBuilder.append("url(\"");
                    String mimeType = "data:application/x-font-ttf;charset=utf-8;base64,";
                    String extensionName = "ttf";
                    // With label mappings present, a family the renderer reports as available is
                    // restarted with its underscored name and no local() sources.
                    if (getLabelMappings().length > 0)
                    {
                        // The same availability check picks the closing text, so a restarted face
                        // ends without a format hint.
                        if (renderer.isFontAvailable(family))
                        {
                            fntStyleBuilder = new TextBuilder2();
                            String escapedFamily = MiscUtils.replaceSpacesWithUnderscores(family);
                            fntStyleBuilder.append(
                                    StringHelper.concat(new String[]{ "@font-face { font-family: \"", escapedFamily, "\"; " }));
                            fntStyleBuilder.append("src: url(\"");
                        }
                        appendFontData(renderer.getOptions(), fntStyleBuilder, fontData, mimeType, extensionName);
                        if (renderer.isFontAvailable(family))
                        {
                            fntStyleBuilder.append("\")}");
                        }
                        else
                        {
                            fntStyleBuilder.append("\") format('truetype')}");
                        }
                    }
                    else if (StringHelper.isNullOrEmpty(fontFile))
                    {
                        // No file path means embedded data; a known path is linked instead, with
                        // backslashes turned into forward slashes.
                        appendFontData(renderer.getOptions(), fntStyleBuilder, fontData, mimeType, extensionName);
                        fntStyleBuilder.append("\") format('truetype')}");
                    }
                    else
                    {
                        // The linked path is written as is, relative or absolute, exactly as the
                        // loader reported it.
                        appendText(fntStyleBuilder, StringHelper.replace(fontFile, '\\', '/'));
                        fntStyleBuilder.append("\") format('truetype')}");
                    }
                }
                else
                {
                    // Other modes embed one format, preferring TTF, then WOFF, then EOT; with none
                    // available the media type and extension are null.
                    boolean hasTTF = fontTTF != null;
                    boolean hasWOFF = fontWOFF != null;
                    boolean hasEOT = fontEOT != null;
                    String mimeType;
                    if (hasTTF)
                    {
                        mimeType = "data:application/x-font-ttf;charset=utf-8;base64,";
                    }
                    else if (hasWOFF)
                    {
                        mimeType = "data:application/x-font-woff;charset=utf-8;base64,";
                    }
                    else if (hasEOT)
                    {
                        mimeType = "data:application/vnd.ms-fontobject;charset=utf-8;base64,";
                    }
                    else
                    {
                        mimeType = null;
                    }
                    // With all three null the font bytes are also null, and appendFontData
                    // receives null data.
                    byte[] fontBytes = hasTTF ? fontTTF : (hasWOFF ? fontWOFF : (hasEOT ? fontEOT : null));
                    String fontExt = hasTTF ? "ttf" : (hasWOFF ? "woff" : (hasEOT ? "eot" : null));
                    fntStyleBuilder = new TextBuilder2();
                    // Available families are named with underscores instead of spaces so the face
                    // name does not collide with the installed font name.
                    String effectiveName = (renderer.isFontAvailable(family)) ? MiscUtils.replaceSpacesWithUnderscores(family) : family;
                    fntStyleBuilder.append(StringHelper.concat(new String[]{ "@font-face { font-family: \"", effectiveName, "\"; " }));
                    fntStyleBuilder.append("src: url(\"");
                    appendFontData(renderer.getOptions(), fntStyleBuilder, fontBytes, mimeType, fontExt);
                    fntStyleBuilder.append("\")}");
                }
                // The family is recorded before the style element is added, so later builds skip
                // it.
                embeddedFontFamilies.addItem(family);
                // The CSS text is wrapped in CDATA inside a style element of type text/css.
                CDataBlock cdata = new CDataBlock(
                        StringHelper.format("<![CDATA[{0}]]>", new Object[]{ fntStyleBuilder }), true);
                DomElement svgStyle = new DomElement("style");
                svgStyle.attributes.setAttribute("type", "text/css");
                svgStyle.addChild(cdata);
                defs.add(svgStyle);
            }
        }
        finally
        {
            if (ObjectCasts.isType(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private void appendLocalFontSource(SvgSlideRenderer renderer, TextBuilder2 str, String family)
    {
        // The face name follows the same underscore rule as writeFontFaces, while the local()
        // sources use the real family name.
        String escapedFamily = (renderer.isFontAvailable(family)) ? MiscUtils.replaceSpacesWithUnderscores(family) : family;
        str.append(StringHelper.concat(new String[]{ "@font-face { font-family: \"", escapedFamily, "\"; " }));
        str.append("src: ");
        str.append(StringHelper.concat(new String[]{ "local(\"", family, "\")," }));
        // A second local() source drops all spaces. Example: "Open Sans" also tries
        // local("OpenSans").
        str.append(StringHelper.concat(new String[]{ "local(\"", StringHelper.replace(family, " ", ""), "\")" }));
    }

    /**
     * Returns the external URL, a data URI, or "null" for image data.
     */
    private String encodeImageData(SVGOptions options, byte[] data, String mimeType, String extensionName, int imageIndex)
    {
        // An externalized image returns its URL, which can be null; decision 1 returns a base64
        // data URI; any other decision returns the text "null".
        int codedLocation = 0;
        String imageSource = null;
        int[] compCodedLocation = new int[]{ 0 };
        String[] buf = new String[]{ imageSource };
        boolean externalized = tryExternalize(options, data, mimeType, extensionName, imageIndex, "image", compCodedLocation, buf);
        codedLocation = compCodedLocation[0];
        imageSource = buf[0];
        if (externalized)
        {
            return imageSource;
        }
        // Decision 1 means inline, and the whole payload is base64 encoded after the media type.
        if (codedLocation == 1)
        {
            return StringHelper.concat(new String[]{ "data:", mimeType, ";base64,", Convert.toBase64String(data, 0, data.length) });
        }
        // The literal string "null" is returned, not a null reference.
        return "null";
    }

    /**
     * Appends the font source as a URL or as embedded base64 data.
     */
    private void appendFontData(SVGOptions options, TextBuilder2 tm1, byte[] data, String mimeType, String extensionName)
    {
        // Same decision as for images, with index 0 and the "font" source label; mimeType is
        // expected to already end in ";base64,".
        int codedLocation = 0;
        String imageSource = null;
        int[] compCodedLocation = new int[]{ 0 };
        String[] buf = new String[]{ imageSource };
        boolean externalized = tryExternalize(options, data, mimeType, extensionName, 0, "font", compCodedLocation, buf);
        codedLocation = compCodedLocation[0];
        imageSource = buf[0];
        if (externalized)
        {
            appendText(tm1, imageSource);
            return;
        }
        if (codedLocation == 1)
        {
            appendBase64(tm1, mimeType, data);
            return;
        }
        // Decision 2 appends nothing; any decision other than 0, 1 or 2 throws.
        if (codedLocation != 2)
        {
            throw new InvalidOperationException("Unknown decision");
        }
    }

    private boolean tryExternalize(SVGOptions options, byte[] data, String mimeType, String extensionName, int index, String methodSource, int[] codedLocation, String[] buf)
    {
        // The URL slot is cleared first so a non-external decision never returns a stale value.
        buf[0] = null;
        ILinkEmbedController controller = options.getLinkEmbedController();
        // The data array is passed twice; the location index returns a resource id and writes its
        // decision code into codedLocation.
        int resourceId = getLocationIndex().getOrStoreLocation(controller, data, data, methodSource, mimeType, extensionName, codedLocation);
        // Decision 0 means external: the controller supplies the URL for this id and index.
        if (codedLocation[0] == 0)
        {
            // The bytes are saved through the controller only when it returns a URL.
            buf[0] = controller.getUrl(resourceId, index);
            if (buf[0] != null)
            {
                controller.saveExternal(resourceId, data);
            }
            // The decision is rewritten to 2 so appendFontData treats an external resource as
            // already handled.
            codedLocation[0] = 2;
            return true;
        }
        return false;
    }

    private void appendText(TextBuilder2 str, String text)
    {
        str.append(text);
    }

    private void appendBase64(TextBuilder2 str, String mimeType, byte[] data)
    {
        str.append(mimeType);
        str.append(Convert.toBase64String(data));
    }

    /**
     * Looks up font data for a family; excluded font names are skipped.
     */
    private boolean tryLoadFont(String family, String[] cffFilePath, byte[][] fontData)
    {
        // Outputs are reset first, so a false result always leaves an empty path and null data.
        cffFilePath[0] = StringHelper.EMPTY;
        fontData[0] = null;
        // Both searches compare case-insensitively against the family; index -1 means no match.
        int labelMappingIndex = ArrayHelper2.findIndex(getLabelMappings(), new Predicate2()
        {
            public boolean matches(LabelMapping mapping)
            {
                return StringHelper.equalsIgnoreCase(mapping.getDisplayText(), family);
            }

            @Override
            public boolean invoke(Object obj)
            {
                return matches((LabelMapping) obj);
            }
        });
        // Matching names in the font name list are excluded before any loading is tried.
        int customFontIndex = ArrayHelper2.findIndex(getFontNames(), new Predicate2()
        {
            public boolean matches(String fontName)
            {
                return StringHelper.equalsIgnoreCase(fontName, family);
            }

            @Override
            public boolean invoke(Object obj)
            {
                return matches((String) obj);
            }
        });
        // An excluded family returns false even if a label mapping or the loader could provide it.
        if (customFontIndex != -1)
        {
            return false;
        }
        // The general loader is tried before label mappings, so a mapping is used only when that
        // loader fails.
        if (FontsLoader.tryLoad(family, cffFilePath, fontData))
        {
            if (fontData[0] == null)
            {
                // A loader that reports only a file path has its file read fully into memory here.
                fontData[0] = FileHelper.readAllBytes(cffFilePath[0]);
            }
            return true;
        }
        // The mapping's font stream is copied into memory, and the mapping's file path becomes the
        // reported path.
        if (labelMappingIndex != -1)
        {
            LabelMapping labelMapping = getLabelMappings()[labelMappingIndex];
            SeekableStream fontStream = labelMapping.getSource().getFontFile().getStreamSource().openStream();
            try
            {
                MemoryStream2 buffer = new MemoryStream2();
                try
                {
                    StreamUtils.copyStream(fontStream, buffer);
                    fontData[0] = buffer.toArray();
                    // Both streams are disposed by the finally blocks after this return value is
                    // set.
                    cffFilePath[0] = labelMapping.getSource().getFontFile().getFilePath();
                    return true;
                }
                finally
                {
                    if (buffer != null)
                    {
                        buffer.dispose();
                    }
                }
            }
            finally
            {
                if (fontStream != null)
                {
                    fontStream.dispose();
                }
            }
        }
        return false;
    }

    private boolean usesCroppedBounds(PictureEntry shapeEntry, SVGOptions options)
    {
        // True when cropped areas are to be deleted or when no fallback image exists, so entries
        // without a fallback always use their main image and size.
        return options.getDeletePicturesCroppedAreas() || shapeEntry.fallbackImage == null;
    }

    private byte[] readFontFile(String family, String path)
    {
        // A missing file returns null rather than throwing.
        DocumentSource fw = null;
        byte[] fontData = null;
        // Existence is checked before opening; the file is read in a single call.
        if (FileHelper.exists(path))
        {
            try
            {
                fw = FileHelper.openRead(path);
                fontData = new byte[(int) fw.getLength()];
                // A read that returns fewer bytes than the file length throws IOException, which
                // writeFontFaces catches.
                if (fw.read(fontData, 0, fontData.length) != fw.getLength())
                {
                    throw new IOException(StringHelper.concat(new String[]{ StringHelper.getFileName(PathUtil.normalize(path)),
                            " font file content for '", family, "' font wasn't read correctly." }));
                }
            }
            finally
            {
                if (fw != null)
                {
                    fw.close();
                    fw.dispose();
                }
            }
        }
        return fontData;
    }

    /**
     * Finds the JPEG codec among the installed codecs.
     */
    private static CodecInfo findJpegCodec()
    {
        // Returns the first codec whose getExtensions value equals "image/jpeg", or null when none
        // does.
        for (CodecInfo b : CodecInfo.getCodecs())
        {
            if ("image/jpeg".equals(b.getExtensions()))
            {
                return b;
            }
        }
        return null;
    }

    // =========================================================================
    // Inner classes
    // =========================================================================

    /** Arrowhead resource entry. */
    static final class ArrowheadEntry
    {
        /**
         * Style, length and width are the raw bytes from the line format; writeArrowheads uses
         * length and width as bit shifts.
         */
        final byte type;
        final byte length;
        final byte width;
        /**
         * Decides the rotation direction and the sign of the trim when the marker is drawn.
         */
        final boolean atStart;
        final Color2 color = new Color2();
        final float lineWidth;
        /**
         * Distance the line is shortened by this arrowhead; 0 when cropping was disabled at
         * registration.
         */
        final float trimLength;

        /**
         * The color is copied into this entry's own instance, so the caller's color can be reused
         * safely afterwards.
         */
        public ArrowheadEntry(byte type, byte length, byte width, boolean atStart, Color2 color, float lineWidth, float trimLength) {
            this.type = type;
            this.length = length;
            this.width = width;
            this.atStart = atStart;
            color.copyTo(this.color);
            this.lineWidth = lineWidth;
            this.trimLength = trimLength;
        }
    }

    /** Image/pattern entry. */
    static final class ImageEntry
    {
        /**
         * Id of the picture symbol the pattern's use element points at.
         */
        String id;
        /**
         * The four-argument constructor sets these to 0; registerPictureFill passes the tile's
         * left and top here.
         */
        int pixelWidth;
        int pixelHeight;
        int width;
        int height;
        CssTransform transform;

        /**
         * Used by registerPattern with the pattern bitmap's pixel size.
         */
        public ImageEntry(String id, int width, int height, CssTransform transform) {
            this.id = id;
            this.pixelHeight = 0;
            this.pixelWidth = 0;
            this.width = width;
            this.height = height;
            this.transform = transform;
        }

        /**
         * Used by registerPictureFill with the integer tile box and rotation.
         */
        public ImageEntry(String id, int pixelWidth, int pixelHeight, int width, int height, CssTransform transform) {
            this.id = id;
            this.pixelWidth = pixelWidth;
            this.pixelHeight = pixelHeight;
            this.width = width;
            this.height = height;
            this.transform = transform;
        }
    }

    /** Radial gradient entry. */
    static final class RadialGradientEntry
    {
        /**
         * Values are kept as registered; the stops map may be the fill's own map.
         */
        SortedList<Float, Color2> stops;
        int centerX;
        int centerY;
        int radius;
        int averageRadius;
        /**
         * Vertical factor in sixteenths; 16 means no vertical scaling.
         */
        int scale;

        public RadialGradientEntry(SortedList<Float, Color2> stops, int centerX, int centerY, int radius, int averageRadius, int scale) {
            this.stops = stops;
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.averageRadius = averageRadius;
            this.scale = scale;
        }
    }

    /** Linear gradient entry. */
    static final class LinearGradientEntry
    {
        /**
         * Whole degrees; the writer converts to radians for the end points.
         */
        int angle;
        SortedList<Float, Color2> stops;
        /**
         * Length holds span * 4096 and offset holds mid / span * 256, both floored, as produced by
         * the register methods.
         */
        int length;
        int offset;

        public LinearGradientEntry(int angle, SortedList<Float, Color2> stops, int length, int offset) {
            this.angle = angle;
            this.stops = stops;
            this.length = length;
            this.offset = offset;
        }
    }

    /** Image reference entry. */
    static final class ImageReference
    {
        /**
         * Name of the picture symbol the use element references.
         */
        String key;
        /**
         * Both rectangles are copied in the constructor, so later changes to the passed rectangles
         * do not reach the entry.
         */
        RectangleF2 sourceRect = new RectangleF2();
        RectangleF2 targetRect = new RectangleF2();
        CssTransform transform;

        public ImageReference(String key, RectangleF2 sourceRect, RectangleF2 targetRect, CssTransform transform) {
            this.key = key;
            sourceRect.copyTo(this.sourceRect);
            targetRect.copyTo(this.targetRect);
            this.transform = transform;
        }
    }

    /** Picture entry. */
    static final class PictureEntry implements IDisposable
    {
        /**
         * Main image, possibly null; writePictures and trimCache choose between it and the
         * fallback.
         */
        ImageDecodedEvent image;
        ImageDecodedEvent fallbackImage;
        /**
         * Grows in addOrUpdateImage to the largest size requested under the same name.
         */
        Size2 size = new Size2();
        RectangleF2 bounds = new RectangleF2();
        /**
         * True only for encoded images registered with fullSize, which gives the symbol a view box
         * from the bounds.
         */
        boolean hasBounds;
        BlendMode2 blendMode;

        public PictureEntry(ImageDecodedEvent image, ImageDecodedEvent fallbackImage, Size2 size, RectangleF2 bounds, boolean hasBounds, BlendMode2 blendMode) {
            this.image = image;
            this.fallbackImage = fallbackImage;
            size.copyTo(this.size);
            bounds.copyTo(this.bounds);
            this.blendMode = blendMode;
            this.hasBounds = hasBounds;
        }

        /**
         * Falls back to the fallback image when no main image is set; both may be null.
         */
        public final ImageDecodedEvent getImage()
        {
            ImageDecodedEvent localImg = image;
            if (localImg == null)
            {
                localImg = fallbackImage;
            }
            return localImg;
        }

        /**
         * Disposes only the main image's raster; the fallback image is left untouched.
         */
        @Override
        public final void dispose()
        {
            // A byte-backed main image is still passed to getRaster here.
            if (image != null)
            {
                image.getRaster().dispose();
            }
        }
    }
}
