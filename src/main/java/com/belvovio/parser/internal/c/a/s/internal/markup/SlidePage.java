/*
 * Represents one drawing page of a presentation: nine string attributes, an optional forms block,
 * an ordered list of drawing shapes, a single animation slot, optional notes and a list of
 * annotations. One keyTable serves both passes: indices 0-8 name attributes and 9-40 name child
 * elements. The shapes list and the animation slot store each child as an Rgba pairing the element
 * name with the parsed object. writeTo later switches on that stored name through the same table
 * to cast the object back and pick its namespace prefix. parseLong adds empty shapes by name for
 * pages built in code.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class SlidePage extends ElementBase
{
    /** <presentation:use-header-name>
    @init null
    */
    private String useHeaderName;

    /** <presentation:use-footer-name>
    @init null
    */
    private String useFooterName;

    /** <presentation:use-date-time-name>
    @init null
    */
    private String useDateTimeName;

    /** <draw:name>
    @init null
    */
    private String name;

    /** <draw:style-name>
    @init null
    */
    private String styleName;

    /** <draw:master-page-name>
    @init null
    */
    private String masterPageName;

    /** <presentation:presentation-page-layout-name>
    @init null
    */
    private String pageLayoutName;

    /** <draw:id>
    @init null
    */
    private String id;

    /** <draw:nav-order>
    @init null
    */
    private String navOrder;

    /** <forms>
    @init null
    */
    private FormControls forms;

    /** Drawing shapes keyed by element name:
    @elem rect
    @elem line
    @elem polyline
    @elem polygon
    @elem regular-polygon
    @elem path
    @elem circle
    @elem ellipse
    @elem g
    @elem page-thumbnail
    @elem frame
    @elem measure
    @elem caption
    @elem connector
    @elem control
    @elem scene
    @elem custom-shape
    */
    private List<Rgba> shapes;

    /** <animations>
    @init null
    @elem animate
    @elem set
    @elem animateMotion
    @elem animateColor
    @elem animateTransform
    @elem transitionFilter
    @elem par
    @elem seq
    @elem iterate
    @elem audio
    @elem command
    */
    private Rgba animations;

    /** <notes>
    @init null
    */
    private NotesStyle notes;

    /** <annotation> */
    private List<DrawShape4> annotations;

    // Key table
    private static final NameTable keyTable = new NameTable(
            "presentation:use-header-name", "presentation:use-footer-name", "presentation:use-date-time-name",
            // 3 - 5
            "draw:name", "draw:style-name", "draw:master-page-name",
            // 6 - 9
            "presentation:presentation-page-layout-name", "draw:id", "draw:nav-order", "forms",
            // 10 - 13
            "rect", "line", "polyline", "polygon",
            // 14 - 17
            "regular-polygon", "path", "circle", "ellipse",
            // 18 - 21
            "g", "page-thumbnail", "frame", "measure",
            // 22 - 25
            "caption", "connector", "control", "scene",
            // 26 - 30
            "custom-shape", "animations", "animate", "set", "animateMotion",
            // 31 - 34
            "animateColor", "animateTransform", "transitionFilter", "par",
            // 35 - 39
            "seq", "iterate", "audio", "command", "notes",
            // 40
            "annotation");

    /**
     * Reads attributes first and children second. Each callback switches on the shared keyTable,
     * so an attribute whose name is an element key, or a child whose name is an attribute key,
     * falls to default and is not stored.
     */
    public SlidePage(XmlReader2 reader)
    {
        // The lists are created before reading so the child callback can append shapes and
        // annotations to them.
        initLists();

        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Example: draw:style-name looks up as 4 and goes to styleName, while an attribute
                // named forms looks up as 9, matches no case here and returns false.
                switch (keyTable.indexOf(name))
                {
                    case 0: // presentation:use-header-name
                        useHeaderName = value;
                        return true;

                    case 1: // presentation:use-footer-name
                        useFooterName = value;
                        return true;

                    case 2: // presentation:use-date-time-name
                        useDateTimeName = value;
                        return true;

                    case 3: // draw:name
                        // The qualified this is needed because the callback's name parameter hides
                        // the field.
                        SlidePage.this.name = value;
                        return true;

                    case 4: // draw:style-name
                        styleName = value;
                        return true;

                    case 5: // draw:master-page-name
                        masterPageName = value;
                        return true;

                    case 6: // presentation:presentation-page-layout-name
                        pageLayoutName = value;
                        return true;

                    case 7: // draw:id
                        id = value;
                        return true;

                    case 8: // draw:nav-order
                        navOrder = value;
                        return true;

                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementBase.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // The case numbers must match keyTable positions. For example, rect is 10 because
                // the nine attribute names and forms take 0-9.
                switch (keyTable.indexOf(reader.getName()))
                {
                    case 9: // forms
                        // A second forms child replaces the first; the same holds for notes.
                        forms = new FormControls(reader);
                        break;

                    case 10: // rect
                        RectShape rectShape = new RectShape(reader);
                        // Each shape is wrapped with its literal element name. writeTo later uses
                        // that name both to choose the cast and as the local name it writes.
                        shapes.addItem(new Rgba("rect", rectShape));
                        break;

                    case 11: // line
                        LineShape line = new LineShape(reader);
                        shapes.addItem(new Rgba("line", line));
                        break;

                    case 12: // polyline
                        PolylineShape polyline = new PolylineShape(reader);
                        shapes.addItem(new Rgba("polyline", polyline));
                        break;

                    case 13: // polygon
                        PolygonShape2 polygon = new PolygonShape2(reader);
                        shapes.addItem(new Rgba("polygon", polygon));
                        break;

                    case 14: // regular-polygon
                        RegularPolygonShape regularPolygon = new RegularPolygonShape(reader);
                        shapes.addItem(new Rgba("regular-polygon", regularPolygon));
                        break;

                    case 15: // path
                        PathShape path = new PathShape(reader);
                        shapes.addItem(new Rgba("path", path));
                        break;

                    case 16: // circle
                        CircleShape circle = new CircleShape(reader);
                        shapes.addItem(new Rgba("circle", circle));
                        break;

                    case 17: // ellipse
                        EllipseShape2 ellipse = new EllipseShape2(reader);
                        shapes.addItem(new Rgba("ellipse", ellipse));
                        break;

                    case 18: // g
                        GroupShape3 group = new GroupShape3(reader);
                        shapes.addItem(new Rgba("g", group));
                        break;

                    case 19: // page-thumbnail
                        PageThumbnailShape pageThumbnail = new PageThumbnailShape(reader);
                        shapes.addItem(new Rgba("page-thumbnail", pageThumbnail));
                        break;

                    case 20: // frame
                        FrameShape frame = new FrameShape(reader);
                        shapes.addItem(new Rgba("frame", frame));
                        break;

                    case 21: // measure
                        MeasureShape measure = new MeasureShape(reader);
                        shapes.addItem(new Rgba("measure", measure));
                        break;

                    case 22: // caption
                        CaptionShape caption = new CaptionShape(reader);
                        shapes.addItem(new Rgba("caption", caption));
                        break;

                    case 23: // connector
                        ConnectorShape connector = new ConnectorShape(reader);
                        shapes.addItem(new Rgba("connector", connector));
                        break;

                    case 24: // control
                        ControlShape control = new ControlShape(reader);
                        shapes.addItem(new Rgba("control", control));
                        break;

                    case 25: // scene
                        // scene sits in the same list as the draw shapes, so its position among
                        // them is kept; only its prefix differs on output.
                        Scene3D scene = new Scene3D(reader);
                        shapes.addItem(new Rgba("scene", scene));
                        break;

                    case 26: // custom-shape
                        // custom-shape is the last shape key, 26; key 27 starts the animation
                        // names.
                        CustomShape customShape = new CustomShape(reader);
                        shapes.addItem(new Rgba("custom-shape", customShape));
                        break;

                    case 27: // animations
                        // The twelve animation keys, 27-38, all share this one field, so only the
                        // last animation child read is kept and earlier ones are dropped.
                        animations = new Rgba("animations", new PresentationAnimations(reader));
                        break;

                    case 28: // animate
                        // Each animation kind is wrapped with its own element name so writeTo can
                        // recover which parser type it was.
                        animations = new Rgba("animate", new Animation(reader));
                        break;

                    case 29: // set
                        animations = new Rgba("set", new SmilAnimation2(reader));
                        break;

                    case 30: // animateMotion
                        animations = new Rgba("animateMotion", new AnimationElement(reader));
                        break;

                    case 31: // animateColor
                        animations = new Rgba("animateColor", new AnimateElement(reader));
                        break;

                    case 32: // animateTransform
                        animations = new Rgba("animateTransform", new SmilAnimation(reader));
                        break;

                    case 33: // transitionFilter
                        animations = new Rgba("transitionFilter", new AnimationTiming(reader));
                        break;

                    case 34: // par
                        animations = new Rgba("par", new ParallelTimeNode2(reader));
                        break;

                    case 35: // seq
                        animations = new Rgba("seq", new AnimationNode3(reader));
                        break;

                    case 36: // iterate
                        // iterate is stored as an AreaPath. For every animation kind, writeTo must
                        // cast to the same type this case stores, or it throws ClassCastException.
                        animations = new Rgba("iterate", new AreaPath(reader));
                        break;

                    case 37: // audio
                        animations = new Rgba("audio", new AnimationNode2(reader));
                        break;

                    case 38: // command
                        animations = new Rgba("command", new AnimationNode(reader));
                        break;

                    case 39: // notes
                        notes = new NotesStyle(reader);
                        break;

                    case 40: // annotation
                        DrawShape4 annotation = new DrawShape4(reader);
                        // Annotations go to their own list and are written after shapes, the
                        // animation and notes, wherever they appeared in the source.
                        annotations.addItem(annotation);
                        break;

                    default:
                        // Returning false reports the child as unhandled; this includes attribute
                        // names such as draw:name that reach this lookup.
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Builds an empty page for code use: every attribute starts null and only the two lists are
     * created, so no child elements are written until some are added.
     */
    public SlidePage()
    {
        initLists();
    }

    /** Initializes child element lists. */
    private void initLists()
    {
        // Both constructors call this, so shapes and annotations are never null for writeTo,
        // parseLong or getAnnotations.
        shapes = new List<Rgba>();
        annotations = new List<DrawShape4>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        // All attributes are written before the first child element, since attributes belong to
        // the start tag.
        writer.writeStartElement(prefix, localName, null);

        // Each attribute is left out when null, except draw:master-page-name below.
        if (useHeaderName != null)
        {
            writer.writeMappedAttribute("presentation:use-header-name", useHeaderName);
        }

        if (useFooterName != null)
        {
            writer.writeMappedAttribute("presentation:use-footer-name", useFooterName);
        }

        if (useDateTimeName != null)
        {
            writer.writeMappedAttribute("presentation:use-date-time-name", useDateTimeName);
        }

        if (name != null)
        {
            writer.writeMappedAttribute("draw:name", name);
        }

        if (styleName != null)
        {
            writer.writeMappedAttribute("draw:style-name", styleName);
        }

        // Unlike the other attributes, draw:master-page-name has no null check and is always
        // passed to the writer.
        writer.writeMappedAttribute("draw:master-page-name", masterPageName);

        if (pageLayoutName != null)
        {
            writer.writeMappedAttribute("presentation:presentation-page-layout-name", pageLayoutName);
        }

        if (id != null)
        {
            writer.writeMappedAttribute("draw:id", id);
        }

        if (navOrder != null)
        {
            writer.writeMappedAttribute("draw:nav-order", navOrder);
        }

        if (forms != null)
        {
            // Children follow in a fixed order: forms, then the shapes in list order, the
            // animation, notes, and finally annotations.
            forms.writeTo("office", writer, "forms");
        }

        // Walks shapes in insertion order, so shapes read from the source keep their order and any
        // added later by parseLong follow them.
        Iterator iterator = shapes.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Rgba entry = (Rgba) iterator.next();
                // An entry whose name is not one of keys 10-26 matches no case and is written as
                // nothing. This can happen when callers add to the list returned by getShapes.
                switch (keyTable.indexOf(entry.getName()))
                {
                    // Each cast names the type that the reading case and parseLong store for that
                    // key, so the three switches must stay in step.
                    case 10: // rect
                        ((RectShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 11: // line
                        ((LineShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 12: // polyline
                        ((PolylineShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 13: // polygon
                        ((PolygonShape2) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 14: // regular-polygon
                        ((RegularPolygonShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 15: // path
                        ((PathShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 16: // circle
                        ((CircleShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 17: // ellipse
                        ((EllipseShape2) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 18: // g
                        ((GroupShape3) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 19: // page-thumbnail
                        ((PageThumbnailShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 20: // frame
                        ((FrameShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 21: // measure
                        ((MeasureShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 22: // caption
                        ((CaptionShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 23: // connector
                        ((ConnectorShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 24: // control
                        ((ControlShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    // Scene3D is the only shape written under the dr3d prefix; all the others use
                    // draw.
                    case 25: // scene
                        ((Scene3D) entry.getValue()).writeTo("dr3d", writer, entry.getName());
                        break;

                    case 26: // custom-shape
                        ((CustomShape) entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;
                }
            }
        }
        finally
        {
            // Disposal runs in finally, so an exception from a shape's writeTo still releases the
            // iterator when it implements IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        // Nothing is written when no animation child was read; otherwise exactly one element comes
        // out.
        if (animations != null)
        {
            switch (keyTable.indexOf(animations.getName()))
            {
                // presentation:animations is the only animation kind written under the
                // presentation prefix.
                case 27: // animations
                    ((PresentationAnimations) animations.getValue()).writeTo("presentation", writer, animations.getName());
                    break;

                // The remaining eleven kinds, 28-38, are all written under the anim prefix.
                case 28: // animate
                    ((Animation) animations.getValue()).writeTo("anim", writer, animations.getName());
                    break;

                case 29: // set
                    ((SmilAnimation2) animations.getValue()).writeTo("anim", writer, animations.getName());
                    break;

                case 30: // animateMotion
                    ((AnimationElement) animations.getValue()).writeTo("anim", writer, animations.getName());
                    break;

                case 31: // animateColor
                    ((AnimateElement) animations.getValue()).writeTo("anim", writer, animations.getName());
                    break;

                case 32: // animateTransform
                    ((SmilAnimation) animations.getValue()).writeTo("anim", writer, animations.getName());
                    break;

                case 33: // transitionFilter
                    ((AnimationTiming) animations.getValue()).writeTo("anim", writer, animations.getName());
                    break;

                case 34: // par
                    ((ParallelTimeNode2) animations.getValue()).writeTo("anim", writer, animations.getName());
                    break;

                case 35: // seq
                    ((AnimationNode3) animations.getValue()).writeTo("anim", writer, animations.getName());
                    break;

                case 36: // iterate
                    ((AreaPath) animations.getValue()).writeTo("anim", writer, animations.getName());
                    break;

                case 37: // audio
                    ((AnimationNode2) animations.getValue()).writeTo("anim", writer, animations.getName());
                    break;

                case 38: // command
                    ((AnimationNode) animations.getValue()).writeTo("anim", writer, animations.getName());
                    break;
            }
        }

        if (notes != null)
        {
            notes.writeTo("presentation", writer, "notes");
        }

        // Annotations are written last, each as officeooo:annotation, with the same guarded
        // disposal as the shapes loop.
        Iterator annotationIterator = annotations.iterator();
        try
        {
            while (annotationIterator.hasNext())
            {
                ((DrawShape4) annotationIterator.next()).writeTo("officeooo", writer, "annotation");
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(annotationIterator, IDisposable.class))
            {
                ((IDisposable) annotationIterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty shape for one of the names rect to custom-shape (keys 10-26), appends it to
     * the end of shapes and returns the wrapper, whose getValue gives the new shape object.
     * Example: parseLong("circle") adds Rgba("circle", new CircleShape()) after any existing
     * shapes.
     */
    public final Rgba parseLong(String elementName)
    {
        Rgba element;
        switch (keyTable.indexOf(elementName))
        {
            case 10: // rect
                element = new Rgba("rect", new RectShape());
                break;

            case 11: // line
                element = new Rgba("line", new LineShape());
                break;

            case 12: // polyline
                element = new Rgba("polyline", new PolylineShape());
                break;

            case 13: // polygon
                element = new Rgba("polygon", new PolygonShape2());
                break;

            case 14: // regular-polygon
                element = new Rgba("regular-polygon", new RegularPolygonShape());
                break;

            case 15: // path
                element = new Rgba("path", new PathShape());
                break;

            case 16: // circle
                element = new Rgba("circle", new CircleShape());
                break;

            case 17: // ellipse
                element = new Rgba("ellipse", new EllipseShape2());
                break;

            case 18: // g
                element = new Rgba("g", new GroupShape3());
                break;

            case 19: // page-thumbnail
                element = new Rgba("page-thumbnail", new PageThumbnailShape());
                break;

            case 20: // frame
                element = new Rgba("frame", new FrameShape());
                break;

            case 21: // measure
                element = new Rgba("measure", new MeasureShape());
                break;

            case 22: // caption
                element = new Rgba("caption", new CaptionShape());
                break;

            case 23: // connector
                element = new Rgba("connector", new ConnectorShape());
                break;

            case 24: // control
                element = new Rgba("control", new ControlShape());
                break;

            case 25: // scene
                element = new Rgba("scene", new Scene3D());
                break;

            case 26: // custom-shape
                element = new Rgba("custom-shape", new CustomShape());
                break;

            default:
                // Throws before the append, so a name such as animate, notes or an unknown string
                // leaves shapes unchanged.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat("Wrong element: ", elementName));
        }

        shapes.addItem(element);
        return element;
    }

    public final String getUseFooterName()
    {
        return useFooterName;
    }

    public final String getUseDateTimeName()
    {
        return useDateTimeName;
    }

    public final String getName()
    {
        return this.name;
    }

    /**
     * Setting null drops draw:name from the output, since writeTo skips null attributes.
     */
    public final void setName(String value)
    {
        this.name = value;
    }

    public final String getStyleName()
    {
        return this.styleName;
    }

    /**
     * A null style name is likewise left out on write.
     */
    public final void setStyleName(String value)
    {
        this.styleName = value;
    }

    public final String getMasterPageName()
    {
        return this.masterPageName;
    }

    /**
     * Unlike the other setters, null here does not remove the attribute, because writeTo writes
     * draw:master-page-name without a null check.
     */
    public final void setMasterPageName(String value)
    {
        this.masterPageName = value;
    }

    public final String getPageLayoutName()
    {
        return this.pageLayoutName;
    }

    /**
     * A null id leaves draw:id out on write.
     */
    public final void setId(String value)
    {
        this.id = value;
    }

    /**
     * Returns the list object itself, so items added or removed through it change what writeTo
     * emits. Each entry needs a name from keys 10-26 to be written.
     */
    public final List<Rgba> getShapes()
    {
        return this.shapes;
    }

    /**
     * Null when the page had no animation child; getName on the result tells which of the twelve
     * kinds getValue holds.
     */
    public final Rgba getAnimations()
    {
        return this.animations;
    }

    /**
     * Null unless a notes child was read.
     */
    public final NotesStyle getNotes()
    {
        return this.notes;
    }

    /**
     * Converts the annotation list into a DrawShape4 array in list order.
     */
    public final DrawShape4[] getAnnotations()
    {
        return this.annotations.toArray(new DrawShape4[0]);
    }
}
