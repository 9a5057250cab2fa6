/*
 * Holds the state that record handlers read and change while a recording is played onto a
 * RenderSurface. Objects go into an id-keyed table through storeObject. A later select call with
 * that id copies the entry into the matching current slot along with its record-type data, and
 * each plain getter throws until that has happened. Transform, clip, page scale, page unit and a
 * resource region kept in the ObjectState can be brought back from a GraphicsState2 held either on
 * a depth-indexed stack or under an id. setTransform, setClip and setResourceRegion raise the
 * public dirty flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.playback;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Graphics2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Image2;
import com.belvovio.parser.internal.graphics3.ArgbColorData;
import com.belvovio.parser.internal.graphics3.BrushData4;
import com.belvovio.parser.internal.graphics3.EmfPlusRecord2;
import com.belvovio.parser.internal.graphics3.FontObject;
import com.belvovio.parser.internal.graphics3.ImageAttributes2;
import com.belvovio.parser.internal.graphics3.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.PathObject;
import com.belvovio.parser.internal.graphics3.PenObject;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ScanlineList;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SolidBrushData;
import com.belvovio.parser.internal.graphics3.TextFormat;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ObjectState;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.RenderSurface;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.c.a.s.internal.render2.RenderSettings;

/**
 * Every current-object slot starts null, and the select methods only ever store a non-null object
 * into it, so once a slot is set it stays set until another select replaces it.
 */
public class GraphicsContext {
    //
    // Resources
    //

    /**
     * Stored objects by id.
     */
    private Dictionary<Integer, ObjectEntry> objectTable = new Dictionary<Integer, ObjectEntry>();

    /**
     * Current brush.
     */
    private Paint2 brush = null;

    /**
     * Current brush state.
     */
    private BrushData4 brushState = null;

    /**
     * Current pen.
     */
    private Pen2 pen = null;

    /**
     * Current pen state.
     */
    private PenObject penState = null;

    /**
     * Current path.
     */
    private GraphicsPath2 path = null;

    /**
     * Current path state.
     */
    private PathObject pathState = null;

    /**
     * Current region.
     */
    private Brush2 region = null;

    /**
     * Current region state.
     */
    private ScanlineList regionState = null;

    /**
     * Current font.
     */
    private FontSpec font = null;

    /**
     * Current font state.
     */
    private FontObject fontState = null;

    /**
     * Current string format.
     */
    private StringFormat2 format = null;

    /**
     * Current string format state.
     */
    private TextFormat formatState = null;

    /**
     * Current image attributes.
     */
    private Effects imageAttributes = null;

    /**
     * Current image attributes state.
     */
    private ImageAttributes2 attributesState = null;

    /**
     * Current image object.
     */
    private Image2 image = null;

    /**
     * Current image state.
     */
    private ImageObject imageState = null;

    /**
     * State stack.
     */
    private Stack<GraphicsState2> stateStack = new Stack<GraphicsState2>();

    /**
     * Saved graphics states.
     */
    private Dictionary<Integer, GraphicsState2> savedStates = new Dictionary<Integer, GraphicsState2>();

    /**
     * Page to surface transformation.
     */
    private Matrix2 transform = new Matrix2();

    /**
     * Written back from a GraphicsState2 by popState and restoreSavedState; nothing in this class
     * folds it into a matrix, and setTransformScale takes its own scale argument instead.
     */
    private float pageScale = 1F;

    /**
     * Unit code, 1 by default, written back the same way as pageScale; setTransformScale does not
     * read it, and 1 is not one of that method's cases.
     */
    private int pageUnit = 1;

    /**
     * A matrix despite its name: getCombinedTransform multiplies it into the result ahead of
     * transform, and saved states carry it through getClipState().
     */
    private Matrix2 clip = new Matrix2();

    /**
     * Rendering surface.
     */
    private final RenderSurface surface;

    /**
     * Set to true by setClip, setTransform and setResourceRegion, and so also by the restore paths
     * that call them; this class never sets it back to false, and as the field is public other
     * code can read and reset it.
     */
    public boolean dirty;
    /**
     * Held only for getRenderSettings and setRenderSettings; starts null.
     */
    private Bitmap2 settings;
    /**
     * The resource region and result list live in this ObjectState rather than in fields here, so
     * changes made through it are seen by any other holder of the same instance.
     */
    private ObjectState resources;

    /**
     * Neither argument is checked for null; a null surface or resources fails only later, at the
     * first method that forwards to it.
     */
    public GraphicsContext(RenderSurface surface,
            ObjectState resources) {
        this.surface = surface;
        this.resources = resources;
        pageScale = 1;
        pageUnit = 1;
    }

    public final void setSurface(Object value) {
        // Forwards the value unchanged; its type is not checked here.
        surface.setSurface(value);
    }

    /**
     * The type argument is chosen by the caller and is not checked here; because of erasure, a
     * wrong TSurface shows up as a ClassCastException where the result is assigned.
     */
    public final <TSurface> TSurface getSurface() {
        return surface.getSurface();
    }

    public final RenderSettings getResources() {
        return resources.getContainer();
    }

    /**
     * Intermediate region for drawing graphics state.
     */
    public final Brush2 getResourceClip() {
        // Reads the pending results of resources, the same slot that setResourceRegion writes and
        // the state restores fill.
        return resources.getPendingResults();
    }

    public final void setResourceRegion(Brush2 resourceRegion) {
        // Writes into resources rather than a field here, then marks the context dirty.
        resources.setPendingResults(resourceRegion);
        dirty = true;
    }

    /**
     * Rendering surface state.
     */
    public final Matrix2 getSurfaceState() {
        // Read from the surface on each call rather than cached here, so it reflects whatever
        // transform the surface holds at that moment.
        return surface.getSurfaceTransform();
    }

    public final Matrix2 getClip() {
        return clip;
    }

    public final void setClip(Matrix2 clip) {
        // Stores the reference without copying, so later changes to the passed Matrix2 also change
        // the clip.
        this.clip = clip;
        dirty = true;
    }

    public final Brush2 getResourceMatrix() {
        // Returns the result list of resources typed as Brush2; nothing in this class writes it.
        return resources.getResultList();
    }

    public final Paint2 getBrush() {
        // Throws until selectBrush has stored a brush; the getters below follow the same rule,
        // each with its own select method.
        if (brush == null) {
            throw new InvalidOperationException("Brush is not initialized");
        }

        return brush;
    }

    public final Pen2 getPen() {
        if (pen == null) {
            throw new InvalidOperationException("Pen is not initialized");
        }

        return pen;
    }

    public final FontSpec getFont() {
        if (font == null) {
            throw new InvalidOperationException("Font is not initialized");
        }

        return font;
    }

    public final GraphicsPath2 getPath() {
        // A path exists only after selectPath found a GraphicsPath2 under some id.
        if (path == null) {
            throw new InvalidOperationException("Path is not initialized");
        }

        return path;
    }

    public final Brush2 getRegion() {
        if (region == null) {
            throw new InvalidOperationException("Region is not initialized");
        }

        return region;
    }

    public final StringFormat2 getStringFormat() {
        // Same rule: selectStringFormat must have succeeded at least once.
        if (format == null) {
            throw new InvalidOperationException("StringFormat is not initialized");
        }

        return format;
    }

    public final Effects getImageAttributes() {
        if (imageAttributes == null) {
            throw new InvalidOperationException("ImageAttributes is not initialized");
        }

        return imageAttributes;
    }

    public final Image2 getImage() {
        if (image == null) {
            throw new InvalidOperationException("Image is not initialized");
        }

        return image;
    }

    /**
     * Unlike getBrush, returns null instead of throwing when no brush has been selected.
     */
    public final BrushData4 getBrushState() {
        return brushState;
    }

    /**
     * With solid true, id is not a table key but the color value handed to Color2.fromArgb; a
     * SolidBrush2 and a matching SolidBrushData are built from it and the object table is not
     * touched. Otherwise id must name a stored entry: an unknown id silently keeps the previous
     * brush and state, and a stored object whose cast yields null raises ArgumentException.
     */
    public final void selectBrush(int id, boolean solid) {
        if (solid) {
            Color2 color = Color2.fromArgb(id).toColor();

            brush = new SolidBrush2(color.toColor());

            brushState = new BrushData4();
            SolidBrushData solidBrush = new SolidBrushData();
            solidBrush.setSolidColor(new ArgbColorData(color.toColor()));
            brushState.setBrush(solidBrush);
        } else if (objectTable.containsKey(id)) {
            Paint2 paint = ObjectCasts.castTo(objectTable.get_Item(id).getObject(), Paint2.class);

            if (paint == null) {
                throw new ArgumentException(StringHelper.concat(new String[]{"Unable to select Brush for brushId=", Int32.toString(id)}));
            }

            brush = paint;
            // The entry's type data must be a BrushData4 or null; any other class throws
            // ClassCastException.
            brushState = (BrushData4) objectTable.get_Item(id).getType();
        }
    }

    /**
     * Replaces an existing entry with the same id rather than failing; an object already copied
     * into a current slot by a select call stays current until another select is made.
     */
    public final void storeObject(int id, Object object, EmfPlusRecord2 type) {
        if (objectTable.containsKey(id)) {
            objectTable.set_Item(id, new ObjectEntry(object, type));
        } else {
            objectTable.addItem(id, new ObjectEntry(object, type));
        }
    }

    /**
     * Same pattern as the table branch of selectBrush: a missing id is ignored, a null cast result
     * throws ArgumentException, and the type data must be a PenObject.
     */
    public final void selectPen(int id) {
        if (objectTable.containsKey(id)) {
            Pen2 pen1 = ObjectCasts.castTo(objectTable.get_Item(id).getObject(), Pen2.class);

            if (pen1 == null) {
                throw new ArgumentException(StringHelper.concat(new String[]{"Unable to select Pen for penId=", Int32.toString(id)}));
            }

            pen = pen1;
            penState = (PenObject) objectTable.get_Item(id).getType();
        }
    }

    /**
     * Same lookup pattern, with PathObject as the required type data.
     */
    public final void selectPath(int id) {
        if (objectTable.containsKey(id)) {
            GraphicsPath2 path1 = ObjectCasts.castTo(objectTable.get_Item(id).getObject(), GraphicsPath2.class);

            if (path1 == null) {
                throw new ArgumentException(
                        StringHelper.concat(new String[]{"Unable to select GraphicsPath for pathId=", Int32.toString(id)}));
            }

            path = path1;
            pathState = (PathObject) objectTable.get_Item(id).getType();
        }
    }

    /**
     * Same lookup pattern, with ScanlineList as the required type data.
     */
    public final void selectRegion(int id) {
        if (objectTable.containsKey(id)) {
            Brush2 region1 = ObjectCasts.castTo(objectTable.get_Item(id).getObject(), Brush2.class);

            if (region1 == null) {
                throw new ArgumentException(
                        StringHelper.concat(new String[]{"Unable to select Region for regionId=", Int32.toString(id)}));
            }

            region = region1;
            regionState = (ScanlineList) objectTable.get_Item(id).getType();
        }
    }

    /**
     * Same lookup pattern, with FontObject as the required type data.
     */
    public final void selectFont(int id) {
        if (objectTable.containsKey(id)) {
            FontSpec font1 = ObjectCasts.castTo(objectTable.get_Item(id).getObject(), FontSpec.class);

            if (font1 == null) {
                throw new ArgumentException(StringHelper.concat(new String[]{"Unable to select Font for fontId=", Int32.toString(id)}));
            }

            font = font1;
            fontState = (FontObject) objectTable.get_Item(id).getType();
        }
    }

    public final void selectStringFormat(int id) {
        if (objectTable.containsKey(id)) {
            StringFormat2 format1 = ObjectCasts.castTo(objectTable.get_Item(id).getObject(), StringFormat2.class);

            if (format1 == null) {
                throw new ArgumentException(
                        StringHelper.concat(new String[]{"Unable to select StringFormat for formatId=", Int32.toString(id)}));
            }

            format = format1;
            formatState = (TextFormat) objectTable.get_Item(id).getType();
        }
    }

    /**
     * Same lookup pattern, with ImageAttributes2 as the required type data.
     */
    public final void selectImageAttributes(int id) {
        if (objectTable.containsKey(id)) {
            Effects attributes1 = ObjectCasts.castTo(objectTable.get_Item(id).getObject(), Effects.class);

            if (attributes1 == null) {
                throw new ArgumentException(StringHelper.concat(new String[]{"Unable to select ImageAttributes for attributesId=",
                        Int32.toString(id)}));
            }

            imageAttributes = attributes1;
            attributesState = (ImageAttributes2) objectTable.get_Item(id).getType();
        }
    }

    public final void selectImage(int id) {
        if (objectTable.containsKey(id)) {
            Image2 image1 = ObjectCasts.castTo(objectTable.get_Item(id).getObject(), Image2.class);

            if (image1 == null) {
                throw new ArgumentException(StringHelper.concat(new String[]{"Unable to select Image for imageId=", Int32.toString(id)}));
            }

            image = image1;
            imageState = (ImageObject) objectTable.get_Item(id).getType();
        }
    }

    /**
     * Overwrites any state already saved under the id, including a null left by restoreSavedState,
     * so ids can be reused.
     */
    public final void setSavedState(int id, GraphicsState2 state) {
        if (savedStates.containsKey(id)) {
            savedStates.set_Item(id, state);
        } else {
            savedStates.addItem(id, state);
        }
    }

    /**
     * Restores at most once per save: after a non-null state is applied the entry is set to null
     * but kept, so a second call with the same id changes nothing. Unknown ids are ignored.
     * graphics is dereferenced only when a state is applied, and must then be non-null.
     */
    public final void restoreSavedState(int id, Graphics2 graphics) {
        if (savedStates.containsKey(id)) {
            GraphicsState2 state = savedStates.get_Item(id);

            if (state != null) {
                // Transform, clip and resource region go through their setters, so each one raises
                // dirty; page scale and unit do not.
                setTransform(state.getTransformState().getMatrix());
                setClip(state.getClipState().getMatrix());
                setResourceRegion(state.getResourceState().getPendingResults());
                setPageScale(state.getPageScale());
                setPageUnit(state.getPageUnit());

                // This path restores the graphics transform stack, whereas popState restores the
                // transform value instead.
                graphics.setTransformStack(state.getTransformStack());
            }

            savedStates.set_Item(id, null);
        }
    }

    /**
     * Leaves the stack holding depth + 1 entries with state on top, whatever its size was before
     * (for depth >= 0). Example: size 1, depth 3 pushes two null placeholders and then state,
     * giving size 4; size 5, depth 2 pops three entries and then pushes, giving size 3.
     */
    public final void pushState(int depth, GraphicsState2 state) {
        // Pad the stack up to the requested depth.
        if (stateStack.size() < depth) {
            while (stateStack.size() < depth) {
                stateStack.push(null);
            }
        }

        // Drop states above the requested depth.
        if (stateStack.size() > depth) {
            while (stateStack.size() > depth) {
                stateStack.pop();
            }
        }

        // Push the given state at the requested depth.
        if (stateStack.size() == depth) {
            // With depth >= 0 both loops leave the size equal to depth, so this check always
            // passes.
            stateStack.push(state);
        }

    }

    /**
     * Truncates the stack to depth entries and restores the entry that sat at index depth, which
     * is the last one popped. Example: size 4, depth 1 pops indexes 3, 2 and 1 and restores index
     * 1. If size <= depth nothing is popped or restored. If the entry at depth is a null
     * placeholder from pushState, the stack is still truncated but nothing is restored.
     */
    public final void popState(int depth, Graphics2 graphics) {
        GraphicsState2 state = null;

        // Pop states down to the requested depth; the last one popped is restored.
        if (stateStack.size() > depth) {
            while (stateStack.size() > depth) {
                state = stateStack.pop();
            }
        }

        if (state != null) {
            // graphics may be null; then only the graphics-side transform value is skipped, and
            // the context fields are still restored.
            if (graphics != null) {
                graphics.setTransformValue(state.getTransformValue());
            }

            // Restores the same fields as restoreSavedState, in a different order; the first three
            // setters raise dirty.
            setResourceRegion(state.getResourceState().getPendingResults());
            setClip(state.getClipState().getMatrix());
            setTransform(state.getTransformState().getMatrix());
            setPageScale(state.getPageScale());
            setPageUnit(state.getPageUnit());
        }
    }

    /**
     * Works on a new Matrix2 so neither clip nor transform is modified; both multiplies pass the
     * same order flag 1, clip first and then transform.
     */
    public final Matrix2 getCombinedTransform() {
        Matrix2 combined = new Matrix2();

        combined.multiply(getClip(), 1);
        combined.multiply(getTransform(), 1);
        return combined;
    }

    /**
     * Builds a fresh scale matrix from unit and scale and replaces transform outright. It does not
     * raise dirty and does not update pageScale or pageUnit. Each physical unit is converted to
     * inches and multiplied by 96. Example: unit 3 with scale 2 gives 2 * 96 / 72 ≈ 2.667, and
     * unit 6 with scale 1 gives 96 / 25.4 ≈ 3.78. Any unit not listed, such as 1, leaves the new
     * Matrix2 unscaled.
     */
    public final void setTransformScale(int unit, float scale) {
        Matrix2 matrix = new Matrix2();

        switch (unit) {
            // In World units (a pass-through).
            case 0:
                matrix.scale(scale, scale);
                break;

            // In pixels.
            case 2:
                matrix.scale(scale, scale);
                break;

            // In points (1/72 inch).
            case 3:
                matrix.scale(scale * 96F / 72F, scale * 96F / 72F);
                break;

            // In inches.
            case 4:
                matrix.scale(scale * 96F, scale * 96F);
                break;

            // In 1/300 inch.
            case 5:
                matrix.scale(scale * 96F / 300F, scale * 96F / 300F);
                break;

            // In millimeters.
            case 6:
                matrix.scale(scale * 96F / 25.4F, scale * 96F / 25.4F);
                break;
        }

        transform = matrix;
    }

    public final Matrix2 getTransform() {
        return transform;
    }

    public final void setTransform(Matrix2 transform) {
        // Stores the reference as given, without copying, and raises dirty.
        this.transform = transform;
        dirty = true;
    }

    public final float getPageScale() {
        return pageScale;
    }

    public final void setPageScale(float pageScale) {
        // A plain store; unlike the transform and clip setters it leaves dirty unchanged.
        this.pageScale = pageScale;
    }

    public final int getPageUnit() {
        return pageUnit;
    }

    public final void setPageUnit(int pageUnit) {
        this.pageUnit = pageUnit;
    }

    public final Bitmap2 getRenderSettings() {
        return settings;
    }

    public final void setRenderSettings(Bitmap2 settings) {
        // A plain store; the value may be null and is not read by any other method here.
        this.settings = settings;
    }
}
