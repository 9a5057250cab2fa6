/*
 * Models a marked page artifact, such as a header, footer, watermark or background. An artifact is
 * either read from existing page operators or built from scratch. When read, the first constructor
 * copies the operator list, and initializeOperators scans it for the matrix, graphics-state and
 * form-drawing operators to recover rotation, position, opacity and the form's font and color.
 * When built, setters store text, an image stream or a source page together with layout options,
 * and buildContents later turns them into a marked-content block that sets opacity, applies a
 * placement matrix and draws a newly created form XObject. Several setters call notifyChanged,
 * which asks the owning collection to update this artifact unless beginUpdates has paused updates.
 * The shared Context holds resources, which receive the new forms and graphics states, and a
 * matrix, which is replaced with the page rotation matrix each time a form matrix is built.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.facades.FormattedText;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.FontType;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.IFont;
import com.belvovio.parser.internal.c.a.p.internal.fontresources.ResourceFont;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.objects.EncodedText;
import com.belvovio.parser.internal.c.a.p.internal.objects.IObjectOwner;
import com.belvovio.parser.internal.c.a.p.internal.objects.IPdfArray;
import com.belvovio.parser.internal.c.a.p.internal.objects.IPdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.objects.IPdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfNumber;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfString;
import com.belvovio.parser.internal.c.a.p.internal.operands.StringOperand;
import com.belvovio.parser.internal.c.a.p.internal.standardfonts.StandardFonts;
import com.belvovio.parser.internal.c.a.p.internal.text.TextExtractor;
import com.belvovio.parser.internal.c.a.p.operators.BDC;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.EMC;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GS;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.MoveTextPosition;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.operators.TextShowOperator;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements both IDisposable and Closeable; close only forwards to dispose, which releases the
 * image stream only when this artifact owns it.
 */
public class Artifact implements IDisposable, Closeable {
    private static final Logger logger = com.belvovio.parser.internal.scriptdetection.LoggerFactory.getLogger(Artifact.class.getName());
    /**
     * Margins in page units, read only by computePosition, and only when no explicit position is
     * set and an alignment other than None is chosen.
     */
    double topMargin = 0;
    double bottomMargin = 0;
    double leftMargin = 0;
    double rightMargin = 0;
    HorizontalAlignment artifactHorizontalAlignment = HorizontalAlignment.None;
    protected VerticalAlignment artifactVerticalAlignment = VerticalAlignment.None;
    /**
     * dirty records that a change happened while updatesPaused was true, so saveUpdates can send
     * that deferred update once.
     */
    private boolean dirty = false;
    private boolean updatesPaused = false;
    private String customType;
    private String customSubtype;
    /**
     * For a read artifact this is a copy of the given operators; for a new artifact it stays null
     * until ensureContents or buildContents fills it.
     */
    private GenericList<Operator> contents;
    IPdfDictionary properties;
    ArtifactCollection owner;
    GenericList<String> textLines;
    TextState textState;
    private Point position;
    private double rotation;
    Stream imageStream;
    private Page pdfPage;
    /**
     * Set only on artifacts made by copyOperators; when present, buildContents returns it as is
     * instead of generating operators.
     */
    private GenericList<Operator> copiedOperators = null;
    private Context context = null;
    /**
     * Cached operators found while scanning contents (matrix, Do, graphics state) or the drawn
     * form (font and color); the last one of each kind seen wins.
     */
    ConcatenateMatrix matrixOperator = null;
    Do doOperator = null;
    SelectFont selectFontOperator = null;
    SetRGBColor colorOperator = null;
    GS graphicStateOperator = null;
    /**
     * 1 means fully opaque; only values in [0, 1) make buildOpacityOperators emit a graphics
     * state.
     */
    double opacity = 1;
    private String formName = null;
    /**
     * Custom name/value strings, loaded lazily by loadValues from the properties and written back
     * as a nested dictionary by buildContents.
     */
    Dictionary<String, String> values = null;
    /**
     * Identifier stored under tagKey in the properties; new artifacts get a fresh GUID, and read
     * artifacts take it from their properties when it is present.
     */
    String uniqueTag = null;
    /**
     * Keys inside the marked-content properties: one holds the nested custom-value dictionary, the
     * other holds the unique tag.
     */
    private static String customDataKey = "AsposeCustomData";
    static String tagKey = "AsposeTag";
    /**
     * True only when this artifact opened or created the image stream itself; dispose and the
     * image setters release the old stream only in that case.
     */
    boolean ownsImage = false;
    private boolean background = false;

    /**
     * Wraps operators read from a page. The context supplies resources for lookups, a matrix, and
     * in name a font resource name; the context must not be null, since its name is read at once.
     */
    public Artifact(ArtifactCollection owner, Context context, GenericList<Operator> _contents, IPdfDictionary _properties) {
        this.contents = new GenericList<>();
        this.contents.addRange(_contents);
        this.owner = owner;
        // When the context has a font name, a SelectFont of size 1 is inserted before the first
        // text-showing operator, unless a SelectFont comes earlier. For example, [cm, Tj] becomes
        // [cm, Tf, Tj], while [Tf, Tj] and lists with no text operator stay unchanged.
        if (!com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.isNullOrEmpty(context.name)) {
            // Add a font command if it is absent
            int i = -1;
            for (int i1 = 0; i1 < this.contents.size(); i1++) {
                if (TypeHelper.is(this.contents.get_Item(i1), SelectFont.class))
                    break;
                if (TypeHelper.is(this.contents.get_Item(i1), TextShowOperator.class)) {
                    i = i1;
                    break;
                }
            }
            if (i != -1)
                this.contents.insertItem(i, new SelectFont(context.name, 1.0));
        }

        this.context = context;

        // Reading the stored tag back makes getTag return the same identifier the artifact was
        // written with.
        this.properties = _properties;
        if (this.properties != null && this.properties.containsKey(tagKey))
            this.uniqueTag = this.properties.get(tagKey).getStringValue().extractString();

        // Must run after context, contents and properties are set, because the scan reads the
        // resources from the context.
        initializeOperators();
    }

    /**
     * Scans each top-level operator. If several operators of one kind appear, the last one
     * determines the cached fields.
     */
    private void initializeOperators() {
        // contents was already filled by the constructor, so getContents does not trigger a build
        // here.
        for (Operator operator : this.getContents()) {

            if (operator instanceof ConcatenateMatrix) {
                this.matrixOperator = TypeHelper.as(operator, ConcatenateMatrix.class);
                if (this.matrixOperator.getMatrix() != null) {
                    // Rotation comes from the combined matrix as atan2(b, a) in radians, and
                    // position comes from its translation e, f. For example, a = 0 and b = 1 give
                    // pi/2, which getRotation reports as 90. The context matrix must be set for
                    // getTransformMatrix to combine with.
                    rotation = Math.atan2(this.getTransformMatrix().getB(), this.getTransformMatrix().getA());
                    position = new Point(this.getTransformMatrix().getE(), this.getTransformMatrix().getF());
                }
            } else if (operator instanceof GS) {
                this.graphicStateOperator = TypeHelper.as(operator, GS.class);
                String name = this.graphicStateOperator.getName();
                // Opacity comes from the fill alpha key ca of the named ExtGState entry. If there
                // is no ExtGState, the name is absent or the entry lacks ca, opacity stays 1.
                if (this.context.resources.getDictionary().containsKey("ExtGState")) {
                    // Try find opacity value
                    IPdfDictionary lh1 = this.context.resources.getDictionary().get("ExtGState").getDictionary();
                    if (lh1.containsKey(name)) {
                        IPdfDictionary lh2 = lh1.get(name).getDictionary();
                        if (lh2 != null && lh2.containsKey("ca"))
                            this.opacity = lh2.get("ca").getNumber().toDouble();
                    }
                }
            } else if (operator instanceof Do) {
                this.doOperator = TypeHelper.as(operator, Do.class);
                this.formName = this.doOperator.getName();
                // Only forms found in the context resources are scanned for font and color
                // operators.
                if (this.context.resources.getForms().hasForm(this.formName)) {
                    searchOperatorsInForm(this.context.resources.getForms().get_Item(this.formName));
                }
            }
        }
    }

    /**
     * Looks only at the form's top-level operators and keeps the last SelectFont and the last
     * SetRGBColor it sees.
     */
    private void searchOperatorsInForm(XForm form) {
        Iterator iterator = form.getContents().iterator();
        while (iterator.hasNext()) {
            Operator operator = (Operator) iterator.next();
            if (operator instanceof SelectFont) {
                this.selectFontOperator = TypeHelper.as(operator, SelectFont.class);
            } else if (operator instanceof SetRGBColor) {
                this.colorOperator = TypeHelper.as(operator, SetRGBColor.class);
            }
        }
    }

    /**
     * Creates a new artifact from free-form type and subtype strings. Unlike the enum-based
     * constructor, this one leaves context null.
     */
    public Artifact(final String type, final String subType) {
        this.setCustomType(type);
        this.setCustomSubtype(subType);
        this.uniqueTag = com.belvovio.parser.internal.c.a.p.internal.ms.System.Guid.newGuid().toString();
    }

    /**
     * Stores the enum names as the custom type and subtype strings, and starts with an empty
     * Context whose resources, name and matrix are all null.
     */
    public Artifact(final ArtifactType type, final ArtifactSubtype subType) {
        this.setType(type);
        this.setSubtype(subType);
        this.uniqueTag = com.belvovio.parser.internal.c.a.p.internal.ms.System.Guid.newGuid().toString();
        this.context = new Context();

    }

    /**
     * Falls back to the Type name in the properties dictionary and caches it. Once a value has
     * been set, the properties are no longer consulted.
     */
    public String getCustomType() {
        if (this.customType == null && this.getProperties() != null) {
            if (this.getProperties().containsKey("Type") && this.getProperties().get("Type").getName() != null) {
                this.customType = this.getProperties().get("Type").getName().toString();
            }
        }
        return this.customType;
    }

    public void setCustomType(final String value) {
        this.customType = value;
    }

    /**
     * Same lazy fallback as getCustomType, using the Subtype name.
     */
    public String getCustomSubtype() {
        if (this.customSubtype == null && this.getProperties() != null) {
            if (this.getProperties().containsKey("Subtype") && this.getProperties().get("Subtype").getName() != null) {
                this.customSubtype = this.getProperties().get("Subtype").getName().toString();
            }
        }
        return this.customSubtype;
    }

    public void setCustomSubtype(final String value) {
        this.customSubtype = value;
    }

    /**
     * Maps the custom type string to the enum by exact, case-sensitive match; any other string, or
     * null, gives Undefined.
     */
    public ArtifactType getType() {
        ArtifactType type = ArtifactType.Undefined;
        String customType = this.getCustomType();
        if ("Pagination".equals(customType))
            type = ArtifactType.Pagination;
        else if ("Layout".equals(customType))
            type = ArtifactType.Layout;
        else if ("Page".equals(customType))
            type = ArtifactType.Page;
        else if ("Background".equals(customType))
            type = ArtifactType.Background;
        return type;
    }

    /**
     * Stores the constant's name; for example, Pagination becomes "Pagination", which getType maps
     * back. Undefined is stored as "Undefined" and still reads back as Undefined.
     */
    public void setType(final ArtifactType value) {
        this.setCustomType(value.toString());
    }

    /**
     * Exact-match mapping like getType; for example, "footer" in lower case gives Undefined.
     */
    public ArtifactSubtype getSubtype() {
        ArtifactSubtype subtype = ArtifactSubtype.Undefined;
        String customSubtype = this.getCustomSubtype();
        if ("Header".equals(customSubtype))
            subtype = ArtifactSubtype.Header;
        else if ("Footer".equals(customSubtype))
            subtype = ArtifactSubtype.Footer;
        else if ("Watermark".equals(customSubtype))
            subtype = ArtifactSubtype.Watermark;
        else if ("Background".equals(customSubtype))
            subtype = ArtifactSubtype.Background;
        return subtype;
    }

    public void setSubtype(final ArtifactSubtype value) {
        this.setCustomSubtype(value.toString());
    }

    /**
     * Returns the existing list. For a new artifact, the first call builds it, which also writes
     * the type, subtype, custom data and tag into the properties and can add forms and graphics
     * states to the resources.
     */
    GenericList<Operator> ensureContents() {
        if (this.contents == null) {
            this.contents = this.buildContents();
        }
        return this.contents;
    }

    /**
     * Returns the operators as a java.util.List, and triggers the lazy build when none exist yet.
     */
    public List<Operator> getContents() {
        return GenericList.toJava(ensureContents());
    }

    Matrix getTransformMatrix() {
        /// <summary> Get transform matrix for an artifact.</summary>

        /// <remarks>
        ///    <para>
        ///       Combines a context matrix that puts the artifact in a position
        ///       relative to content, as well as matrix that may occur inside the
        ///       artifact, if we read/edit existing Artifact.</para>
        /// </remarks>
        /// <returns>Combined matrix.</returns>
        Matrix matrix = this.context.matrix;
        // Without an inner cm operator, the context matrix alone is returned; it can be null when
        // the context has no matrix.
        if (this.matrixOperator != null) {
            matrix = this.context.matrix.multiply(this.matrixOperator.getMatrix());
        }
        return matrix;
    }

    String getTag() {
        return this.uniqueTag;
    }

    String getFormName() {
        /// <summary> Get name of the form XObject.</summary>
        if (this.formName == null && this.doOperator != null) {
            this.formName = this.doOperator.getName();
        }
        return this.formName;
    }

    /**
     * Returns null when no form name is known or when the context resources have no form with that
     * name.
     */
    public XForm getForm() {
        /// <summary> Get form XObject.</summary>
        /// <returns>Form XObject for this artifact.</returns>
        if (this.formName != null && this.context.resources.getForms().hasForm(this.formName)) {
            return this.context.resources.getForms().get_Item(this.formName);
        } else {
            return null;
        }

    }

    /**
     * Maps the form rectangle through the combined transform matrix and then through the context
     * matrix. getForm must not return null here.
     */
    public Rectangle getRectangle() {
        /// <summary> Get bounding box and position rectangle.</summary>
        return this.context.matrix.transform(this.getTransformMatrix().transform(this.getForm().getRectangle()));
    }

    /**
     * Null for a new artifact until setPosition is called; a read artifact gets it from the matrix
     * translation.
     */
    public Point getPosition() {
        /// <summary> Get artifact's position.</summary>
        /// <remarks>
        /// Please note that position property is lower left corner of artifact's
        /// bounding box.</remarks>
        /// <returns>Point of the artifact's lower left corner.</returns>
        return this.position;
    }

    /**
     * An explicit position overrides the alignment and margin rules in computePosition.
     */
    public void setPosition(final Point value) {
        /// <summary> Set artifact's position.</summary>
        /// <remarks>
        /// Please note that position property is a lower left corner of artifact's
        /// bounding box.</remarks>
        this.position = value;
        this.notifyChanged();

    }

    public double getRightMargin() {
        /// <summary> Get page's right margin.</summary>
        return this.rightMargin;
    }

    /**
     * Margins are plain stored values. Changing them does not call notifyChanged, so they take
     * effect on the next build.
     */
    public void setRightMargin(final double value) {
        /// <summary> Set page's right margin.</summary>
        this.rightMargin = value;
    }

    public double getLeftMargin() {
        /// <summary> Get page's left margin.</summary>
        return this.leftMargin;
    }

    public void setLeftMargin(final double value) {
        /// <summary> Set page's left margin.</summary>
        this.leftMargin = value;
    }

    public double getTopMargin() {
        /// <summary> Get page's top margin.</summary>
        return this.topMargin;
    }

    public void setTopMargin(final double value) {
        /// <summary> Set page's top margin.</summary>
        this.topMargin = value;
    }

    public double getBottomMargin() {
        /// <summary> Get page's bottom margin.</summary>
        return this.bottomMargin;
    }

    public void setBottomMargin(final double value) {
        /// <summary> Set page's bottom margin.</summary>
        this.bottomMargin = value;
    }

    public HorizontalAlignment getArtifactHorizontalAlignment() {
        /// <summary> Get artifact's horizontal alignment.</summary>
        return this.artifactHorizontalAlignment;
    }

    /**
     * Like the margins, alignment changes do not call notifyChanged.
     */
    public void setArtifactHorizontalAlignment(final HorizontalAlignment value) {
        /// <summary> Set artifact's horizontal alignment.</summary>
        this.artifactHorizontalAlignment = value;
    }

    public VerticalAlignment getArtifactVerticalAlignment() {
        /// <summary> Get artifact's vertical alignment.</summary>
        return this.artifactVerticalAlignment;
    }

    public void setArtifactVerticalAlignment(final VerticalAlignment value) {
        /// <summary> Set artifact's vertical alignment.</summary>
        this.artifactVerticalAlignment = value;
    }

    /**
     * Converts the stored radians to degrees and rounds to the nearest whole degree; for example,
     * 0.7854 rad gives 45.0, so fractions of a degree are lost on read.
     */
    public double getRotation() {
        /// <summary> Get artifact's rotation in degrees.</summary>
        return Math.round((this.rotation * 180.0 / Math.PI));
    }

    /**
     * Stores radians; for example, 90 becomes pi/2. buildFormMatrix and getBoundingBox both read
     * this value.
     */
    public void setRotation(final double value) {
        /// <summary> Set artifact's rotation in degrees.</summary>
        this.rotation = Math.PI * value / 180.0;
        this.notifyChanged();

    }

    /**
     * The scale is the length of the matrix's first column, sqrt(a*a + b*b): a pure rotation gives
     * 1, and a = 2, b = 0 gives 2. When getTransformMatrix is null, for example on a new
     * artifact's first build, the scale is 1.
     */
    private double getScale() {
        /// <summary> Get scale of the transform matrix.</summary>
        /// <returns>1.0 if there is no transform matrix, otherwise the scale of
        /// the transform matrix.</returns>
        if (this.getTransformMatrix() != null) {
            return Math.sqrt(this.getTransformMatrix().getA() * this.getTransformMatrix().getA() + this.getTransformMatrix().getB() * this.getTransformMatrix().getB());
        } else {
            return 1.0;
        }

    }

    /**
     * Puts a newline between lines. The separator is added only when the result so far is
     * non-empty, so leading empty lines vanish: ["", "a", "b"] gives "a\nb".
     */
    private String joinText() {
        /// <summary> Join all lines of text from Lines property.</summary>
        String result = com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.Empty;
        for (ListIterator iterator = this.textLines.listIterator(); iterator.hasNext(); ) {
            String s = (String) iterator.next();
            if (!com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.equals(result, com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.Empty)) {
                result = com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.concat(new String[]{result, "\n"});
            }
            result = com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.concat(new String[]{result, s});
        }
        return result;
    }

    /**
     * Resolves the text once and caches it in textLines. The sources are tried in order: the
     * Contents string in the properties, then text extracted from the drawn form, then text
     * extracted from the raw operators against the owner's page.
     */
    public String getText() {
        /// <summary> Get artifact's text.</summary>
        if (this.textLines == null && this.getProperties() != null) {
            this.textLines = new GenericList<>();
            if (this.getProperties().containsKey("Contents") && this.getProperties().get("Contents").getStringValue() != null) {
                this.textLines.addItem(this.getProperties().get("Contents").getStringValue().extractString());
            } else {
                if (this.getForm() != null) {
                    TextExtractor textJustifier = new TextExtractor(this.getForm());
                    textJustifier.extract("", false);
                    this.textLines.addItem(textJustifier.getText());
                } else {
                    // The raw operators are copied into a new list, and a SelectFont with the
                    // context font name and size 0 goes before each ShowText that appears before
                    // any SelectFont. For example, [Tj, Tj, Tf, Tj] becomes [Tf, Tj, Tf, Tj, Tf,
                    // Tj].
                    GenericList<Operator> ops = new GenericList<>();
                    boolean selectFontFound = false;
                    Iterator iterator = this.ensureContents().iterator();
                    while (iterator.hasNext()) {
                        Operator operator = (Operator) iterator.next();
                        // Add Select font operator if it missing
                        if (TypeHelper.is(operator, ShowText.class) && !selectFontFound) {
                            ops.addItem(new SelectFont(this.context.name, 0));
                        }

                        ops.addItem(operator);

                        if (TypeHelper.is(operator, SelectFont.class)) {
                            selectFontFound = true;
                        }

                    }
                    TextExtractor textJustifier = new TextExtractor(this.getOwner().getPage(), ops);
                    textJustifier.extract("", false);
                    this.textLines.addItem(textJustifier.getText());
                }
            }
        }
        return this.joinText();
    }

    /**
     * Replaces the lines with the single string and resets the text state to black Arial on a
     * transparent background. Unlike the FormattedText overload, it neither clears formName nor
     * calls notifyChanged.
     */
    public void setText(final String value) {
        /// <summary> Set artifact's text.</summary>
        /// <remarks>
        /// Setting text with this method creates a form XObject, which is assigned
        /// to the artifact.</remarks>
        this.textLines = new GenericList<>();
        this.textLines.addItem(value);
        this.textState = new TextState();
        this.textState.setForegroundColor(Color.getBlack());
        this.textState.setBackgroundColor(Color.getTransparent());
        this.textState.setFont(FontRepository.findFont("Arial", true));
    }

    /**
     * Depth-first search. For each Do in order, an image resource with that name is returned at
     * once; otherwise a nested form with that name is searched recursively, and the first image
     * found at any depth is returned. Returns null when nothing is found.
     */
    private XImage findImage(final XForm form) {
        /// <summary> Find image on the form.</summary>
        /// <param name="form">Form.</param>
        /// <returns>Image or null if not found.</returns>
        XImage image = null;
        Iterator iterator = form.getContents().iterator();
        while (iterator.hasNext()) {
            Operator operator = (Operator) iterator.next();
            if (!TypeHelper.is(operator, Do.class))
                continue;
            else {
                String name = TypeHelper.as(operator, Do.class).getName();
                image = getImageByName(form.getResources(), name);
                if (image != null)
                    return image;
                else {
                    XForm f = form.getResources().getForms().get_Item(name);
                    if (f == null)
                        continue;
                    image = findImage(f);
                    if (image != null)
                        return image;
                }
            }
        }
        return image;
    }

    /**
     * A lookup that throws a RuntimeException is logged at INFO and turned into null, so callers
     * can go on to search the forms.
     */
    private XImage getImageByName(Resources resources, String name) {
        XImage image = null;
        try {
            image = resources.getImages().get_Item(name);

        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
        return image;
    }

    /**
     * Runs between Document.startOperation and endOperation; the finally block makes sure the end
     * call also runs on early return or on an exception. The form name is first tried as an image
     * name in the context resources, then the form itself is searched.
     */
    public XImage getImage() {
        /// <summary> Get artifact's image.</summary>
        Document.startOperation();
        try {
            if (this.formName == null)
                return null;
            XImage image = getImageByName(this.context.resources, this.formName);
            if (image == null && this.getForm() != null) {
                image = findImage(this.getForm());
            }
            return image;
        } finally {
            Document.endOperation();
        }
    }

    public double getOpacity() {
        /// <summary> Get artifact's opacity.</summary>
        /// <returns>Valued between 0 and 1, where 0 means transparent, 1 means
        /// opaque.</returns>
        return this.opacity;
    }

    /**
     * Stored without a range check; buildOpacityOperators decides which values produce a graphics
     * state.
     */
    public void setOpacity(final double value) {
        this.opacity = value;
        this.notifyChanged();
    }

    ArtifactCollection getOwner() {
        return owner;
    }

    void setOwner(ArtifactCollection owner) {
        this.owner = owner;
    }

    Resources getResources() {
        return this.context.resources;
    }

    void setResources(Resources resources) {
        this.context.resources = resources;
    }

    /**
     * For a new artifact, the dictionary is created lazily, owned by the owner page's engine page,
     * and only once an owner with a page is set. Before that, null is returned and nothing is
     * cached.
     */
    IPdfDictionary getProperties() {
        if (this.properties == null) {
            // In case of artifact is created now
            if (this.getOwner() != null && this.getOwner().getPage() != null)
                this.properties =
                        new PdfDictionary(((IObjectOwner) TypeHelper.as(this.getOwner().getPage().getEnginePage(), IObjectOwner.class)));
        }
        return this.properties;
    }

    /**
     * Copies the back and text colors, font and font size from the formatted text into a fresh
     * TextState.
     */
    private TextState createTextState(final FormattedText text) {
        TextState state = new TextState();
        state.setBackgroundColor(Color.fromDrawingColor(text.getBackColor().toDrawingColor()));
        state.setForegroundColor(Color.fromDrawingColor(text.getTextColor().toDrawingColor()));
        state.setFont(text.getFont());
        state.setFontSize(text.getFontSize());
        return state;
    }

    /**
     * Clearing formName makes the next build create a fresh text form instead of drawing the old
     * one.
     */
    public void setText(final FormattedText formattedText) {
        /// <summary> Set text and its formatting for artifact.</summary>
        this.formName = null;
        this.textLines = formattedText.getText();
        this.textState = this.createTextState(formattedText);
        this.notifyChanged();
    }

    public final List<String> getLines() {
        return GenericList.toJava(this.getTextLines());
    }

    /**
     * Never returns null: on first call it creates an empty list and keeps it.
     */
    GenericList<String> getTextLines() {
        if (this.textLines == null) {
            this.textLines = new GenericList<>();
        }
        return this.textLines;
    }

    public final TextState getTextState() {
        /// <summary> Get text state of current artifact.</summary>
        return this.textState;
    }

    public final void setTextState(final TextState value) {
        /// <summary> Set text state of current artifact.</summary>
        this.textState = value;
        this.notifyChanged();
    }

    /**
     * Clearing formName forces a new text form on the next build; the given state is kept by
     * reference.
     */
    public void setTextAndState(final String text, final TextState textState) {
        /// <summary> Set text and its formatting for artifact.</summary>
        this.formName = null;
        this.textLines = new GenericList<>();
        this.textLines.addItem(text);
        this.textState = textState;
        this.notifyChanged();
    }

    /**
     * Each array element becomes one line, drawn from top to bottom in createTextForm.
     */
    public void setLinesAndState(final String[] text, final TextState textState) {
        /// <summary> Set text and its formatting for artifact.</summary>
        this.formName = null;
        this.textLines = new GenericList<>();
        for (String s : text) {
            this.textLines.addItem(s);
        }
        this.textState = textState;
        this.notifyChanged();
    }

    /**
     * The wrapped stream is not marked as owned, so dispose does not release it. A previous stream
     * is disposed first only if this artifact owned it.
     */
    public void setImage(final InputStream imageStream) {
        /// <summary> Set the image for the artifact.</summary>
        /// <param name="imageStream">Image stream.</param>
        this.setImageStream(Stream.fromJava(imageStream));

    }

    void setImageStream(Stream value) {
        if (this.ownsImage && this.imageStream != null)
            this.imageStream.dispose();
        this.ownsImage = false;
        this.imageStream = value;
        this.notifyChanged();
    }

    /**
     * Opens the file at once and marks the stream as owned, so dispose and later image setters
     * release it. Clearing formName forces a new image form on the next build.
     */
    public void setImage(final String imageName) {
        /// <summary> Set the image for the artifact.</summary>
        /// <param name="imageName">Image path.</param>
        this.formName = null;
        Stream stream = new FileStream(imageName, 3, 1);
        if (this.ownsImage && this.imageStream != null)
            this.imageStream.dispose();
        this.imageStream = stream;
        this.ownsImage = true;
        this.notifyChanged();
    }

    /**
     * The page becomes the form source on the next build; clearing formName makes that build
     * create it.
     */
    public void setPdfPage(Page page) {
        /// <summary> Set PDF page for form creation.</summary>
        this.formName = null;
        this.pdfPage = page;
        this.notifyChanged();
    }

    /**
     * Produces BDC /Artifact with the properties, then q, an optional gs, cm and Do, then Q and
     * EMC. It needs an owner with a page, because the properties and forms are created against
     * that page. Each call writes entries into the properties and stores the new list in contents.
     */
    GenericList<Operator> buildContents() {
        if (this.copiedOperators != null)
            return this.copiedOperators;

        GenericList<Operator> ops = new GenericList<>();
        // Writing type and subtype as names lets getCustomType and getCustomSubtype on a reader
        // recover them.
        this.getProperties().addEntry("Subtype", new PdfName(this.getCustomSubtype()));
        this.getProperties().addEntry("Type", new PdfName(this.getCustomType()));


        // Custom values go into a nested dictionary under customDataKey, each value as a
        // PdfString; loadValues reads the same dictionary back.
        if (this.values != null && this.values.size() > 0) {
            IPdfDictionary dict = new PdfDictionary(((IObjectOwner) TypeHelper.as(this.owner.getPage().getEnginePage(), IObjectOwner.class)));

            Iterator iterator = this.values.iterator();
            while (iterator.hasNext()) {
                KeyValuePair entry = (KeyValuePair) iterator.next();
                dict.addEntry((String) entry.getKey(), new PdfString(TypeHelper.as(this.owner.getPage().getEnginePage(), IObjectOwner.class), (String) entry.getValue()));
            }
            this.getProperties().addEntry(customDataKey,
                    dict);

            // A Background subtype that has custom values also gets a BBox covering the whole
            // page, [0 0 width height].
            if (this.getSubtype() == ArtifactSubtype.Background) {
                IPdfArray bbox = new PdfArray(((IObjectOwner) TypeHelper.as(this.owner.getPage().getEnginePage(), IObjectOwner.class)));
                bbox.add(new PdfNumber(0.0));
                bbox.add(new PdfNumber(0.0));
                bbox.add(new PdfNumber(this.owner.getPage().getRect().getWidth()));
                bbox.add(new PdfNumber(this.owner.getPage().getRect().getHeight()));

                this.getProperties().addEntry("BBox", bbox);

            }


        }
        // The tag is written on every build, so a later read through the first constructor
        // restores the same uniqueTag.
        if (uniqueTag != null) {
            this.getProperties().addEntry(tagKey, new PdfString(TypeHelper.as(this.owner.getPage().getEnginePage(),
                    IObjectOwner.class),
                    uniqueTag));
        }
        // q and Q around the opacity and drawing operators keep the gs and cm changes from
        // reaching page content drawn after the artifact.
        ops.addItem(new BDC("Artifact", this.getProperties()));
        ops.addItem(new GSave());
        ops.addRange(this.buildOpacityOperators());
        ops.addRange(this.buildTextOperators());
        ops.addItem(new GRestore());
        ops.addItem(new EMC());

        this.contents = ops;
        return ops;
    }

    /**
     * When no form exists yet, one is created for each source that is set, checked in the order
     * text, image, page. Only the last form created is drawn, so a page beats an image and an
     * image beats text.
     */
    GenericList<Operator> buildTextOperators() {
        GenericList<Operator> ops = new GenericList<>();


        if (this.formName == null) {

            if (this.textLines != null) {
                this.formName = this.createTextForm();
            }

            if (this.imageStream != null) {
                this.formName = this.createImageForm();
            }
            if (this.pdfPage != null) {
                this.formName = this.createPdfPageForm();
            }


        }

        Matrix matrix = this.buildFormMatrix();
        ops.addItem(new ConcatenateMatrix(matrix));
        ops.addItem(new Do(this.formName));
        return ops;
    }


    /**
     * The linear part is the rotation matrix scaled by getScale, and e, f come from
     * computePosition. For example, rotation 0, scale 1 and position (50, 700) give [1 0 0 1 50
     * 700] before the page adjustment.
     */
    private Matrix buildFormMatrix() {
        Matrix matrix = Matrix.rotation(this.rotation);
        matrix.setA(matrix.getA() * this.getScale());
        matrix.setB(matrix.getB() * this.getScale());
        matrix.setC(matrix.getC() * this.getScale());
        matrix.setD(matrix.getD() * this.getScale());
        Point point = this.computePosition();
        if (point != null) {
            matrix.setE(point.getX());
            matrix.setF(point.getY());
        }
        // Side effect: the context matrix is replaced by the page rotation matrix. The placement
        // matrix is multiplied by its reverse, and getTransformMatrix and getRectangle later use
        // the new context matrix.
        this.context.matrix = owner.getPage().getRotationMatrix();
        return this.context.matrix.reverse().multiply(matrix);
    }

    /**
     * Uses the form's BBox, rotated when the rotation is non-zero. Without a form name it returns
     * a zero rectangle, so alignment then places only the origin.
     */
    private Rectangle getBoundingBox() {
        Rectangle rectangle = null;
        if (this.formName != null) {
            rectangle = this.context.resources.getForms().get_Item(this.formName).getBBox();
            if (0 != Double.compare(0, this.rotation)) {
                rectangle = this.rotateRectangle(rectangle);
            }
        }
        if (rectangle == null) {
            rectangle = new Rectangle(0, 0, 0, 0);
        }
        return rectangle;
    }

    /**
     * Rotates the four corners about the lower-left corner and returns their axis-aligned bounds.
     * For example, a 100 by 50 box at the origin turned 90 degrees maps (100,0) to (0,100) and
     * (0,50) to (-50,0), giving (-50, 0, 0, 100).
     */
    private Rectangle rotateRectangle(final Rectangle rectangle) {
        final double centerX = rectangle.getLLX();
        final double centerY = rectangle.getLLY();
        final double angle = this.rotation;
        double minCX = 0.0;
        double minCY = 0.0;
        double maxCX = 0.0;
        double maxCY = 0.0;
        final double cosAngle = Math.cos(angle);
        final double sinAngle = Math.sin(angle);
        int i = 0;
        Point[] points = rectangle.toPoints();
        while (i < points.length) {
            final double x = (points[i].getX() - centerX) * cosAngle - sinAngle *
                    (points[i].getY() - centerY) + centerX;
            final double y = (points[i].getX() - centerX) * sinAngle + cosAngle *
                    (points[i].getY() - centerY) + centerY;
            // The first corner seeds both the minimum and the maximum, so no sentinel values are
            // needed.
            if (i == 0) {
                maxCX = x;
                minCX = x;
                maxCY = y;
                minCY = y;
            } else {
                if (x > maxCX)
                    maxCX = x;
                if (x < minCX)
                    minCX = x;
                if (y > maxCY)
                    maxCY = y;
                if (y < minCY)
                    minCY = y;
            }
            i++;
        }

        return new Rectangle(minCX, minCY, maxCX, maxCY);
    }

    /**
     * An explicit position wins. Otherwise, alignments place the box inside the margins, and None
     * leaves that axis at 0. For example, page width 600, margins 20 and 30, and box width 100
     * with Center give x = (600 - 20 - 30 - 100) / 2 + 20 = 245.
     */
    private Point computePosition() {
        if (this.position != null)
            return this.position;
        Rectangle rectangle = this.getBoundingBox();
        Rectangle rect = this.owner.getPage().getRect();
        double x = 0, y = 0;
        switch (this.artifactHorizontalAlignment) {
            case Left:
                x = this.leftMargin;
                break;
            case Center:
                x = ((rect.getWidth() - this.leftMargin - this.rightMargin - rectangle.getWidth()) / 2 +
                        this.leftMargin);
                break;
            case Right:
                x = (rect.getWidth() - this.rightMargin - rectangle.getWidth());
                break;
            default:
                break;
        }
        // For example, page height 800, top margin 40, box height 60 and Top give y = 800 - 40 -
        // 60 = 700.
        switch (this.artifactVerticalAlignment) {
            case Bottom:
                y = this.bottomMargin;
                break;
            case Center:
                // Get the centered position of a rectangle on which the image is drawn.
                y = ((rect.getHeight() - this.topMargin - this.bottomMargin - rectangle.getHeight()) / 2 +
                        this.bottomMargin);
                break;
            case Top:
                y = (rect.getHeight() - this.topMargin - rectangle.getHeight());
                break;
            default:
                break;
        }

        // Add the space on the left side of the image that is chopped off after
        // rotation to combat the linear displacement of the image.
        if (0 != Double.compare(0, this.rotation))
            x += Math.abs(rectangle.getLLX());
        return new Point(x, y);
    }

    // Replaces each '#' with the page number
    private String expandPlaceholders(final String text) {
        // Every '#' is replaced and there is no escape, so "Page #" on page 3 becomes "Page 3".
        // The page number is read through the owner on each match.
        String result = com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.Empty;
        for (char c : text.toCharArray()) {
            if (c == '#') {
                result = com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.concat(result, TypeHelper.toString(Integer.valueOf(this.getOwner().getPage().getNumber())));
            } else {
                result = com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.concat(result, TypeHelper.toString(Character.valueOf(c)));
            }
        }
        return result;
    }

    /**
     * Called on each new text or image form before content is added. It does nothing here;
     * subclasses in this package can override it to adjust the form.
     */
    void prepareForm(XForm form) {
    }

    /**
     * Builds a form with one text object. The font is registered in the form's resources; then
     * each line is encoded, its font is selected when it changes, and the line is colored, moved
     * down one line height and shown. The form is added to the context resources so Do can
     * reference it by name.
     */
    private String createTextForm() {
        XForm form = XForm.createNewForm(TypeHelper.as(this.owner.getPage().getEnginePage(), IObjectOwner.class));
        this.prepareForm(form);
        form.getContents().add(new BT());
        EncodedText layout = null;
        String fontName = "";
        String lastFont = null;
        double maxWidth = 0.0;
        double maxHeight = 0.0;
        IFont font = this.textState.getFont().getIFont();
        final com.belvovio.parser.internal.c.a.p.internal.fontresources.FontResourceManager fontResources = com.belvovio.parser.internal.c.a.p.internal.fontresources.FontResourceManager.create(form.getResources().getEngineResources());
        ResourceFont font2;
        // Standard Type 1 fonts are added by their standard-font code; any other font is added
        // through addFont with the subset flag from the text state.
        if (StandardFonts.isStandardFont(font.getFontName()) && font.getFontType() == FontType.Type1) {
            final int[] code = {0};
            StandardFonts.getFontCode(font.getFontName(), code);
            final String[] name = {fontName};
            font2 = fontResources.addStandardFont(form.getResources().getEngineResources(), code[0], name);
            fontName = name[0];
        } else {
            final String[] name = {fontName};
            font2 = fontResources.addFont(form.getResources().getEngineResources(), font, this.textState.getFont().isSubset(), name);
            fontName = name[0];
        }
        double fontHeight = font2.getHeight(this.textState.getFontSize());
        // The first move lifts the baseline to lineHeight * (n + 1) - fontHeight, and each line
        // then steps down one lineHeight before it is shown. For example, 2 lines, line height 12
        // and font height 10 start at 26, so the baselines land at 14 and 2.
        form.getContents().add(new MoveTextPosition(0, this.textState.getTextHeight() * (this.textLines.size() + 1) - fontHeight));
        for (ListIterator iterator = this.textLines.listIterator(); iterator.hasNext(); ) {
            String s = (String) iterator.next();
            final EncodedText[] layoutRef = {layout};
            final ResourceFont[] font2Ref = {font2};
            final String[] nameRef = {fontName};
            // The encoder can replace layout, font and name through the single-element arrays, so
            // they are read back after each line, and a SelectFont is emitted only when the name
            // differs from the last one used.
            com.belvovio.parser.internal.c.a.p.internal.encoding.TextEncoder.encode(expandPlaceholders(s), form.getResources().getEngineResources(), layoutRef, font2Ref, nameRef);
            layout = layoutRef[0];
            font2 = font2Ref[0];
            fontName = nameRef[0];
            if (!com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.equals(lastFont, fontName)) {
                form.getContents().add(new SelectFont(fontName, this.textState.getFontSize()));
                lastFont = fontName;
            }
            // Add color information
            form.getContents().add(new SetRGBColor(this.textState.getForegroundColor().getColorData().toRgbColor()));
            form.getContents().add(new MoveTextPosition(0, -this.textState.getTextHeight()));
            form.getContents().add(new ShowText(-1, new StringOperand(layout)));
            // The BBox width is the widest measured line, and its height is the sum of the line
            // heights; for 2 lines of height 12 that gives 24.
            double textWidth = font2.measureWidth(layout, this.textState.getFontSize());
            if (maxWidth < textWidth) maxWidth = textWidth;
            maxHeight += this.textState.getTextHeight();
        }
        form.getContents().add(new ET());
        form.setBBox(new Rectangle(0, 0, maxWidth, maxHeight));
        form.setMatrix(new Matrix());
        this.context.resources.getForms().add(form);

        this.formName = form.getName();
        return this.formName;

    }

    /**
     * Wraps the image in a form whose BBox is the image's width and height, and whose cm scales
     * the unit image square to that size.
     */
    private String createImageForm() {
        XForm form = XForm.createNewForm(TypeHelper.as(this.owner.getPage().getEnginePage(), IObjectOwner.class));
        this.prepareForm(form);
        form.getResources().getImages().add(this.imageStream.toInputStream());

        // Reads the image back by the collection's current size to get its width, height and
        // resource name.
        XImage image = form.getResources().getImages().get_Item(form.getResources().getImages().size());
        form.setMatrix(new Matrix());
        form.setBBox(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        form.getContents().add(new ConcatenateMatrix(image.getWidth(), 0, 0, image.getHeight(), 0, 0));
        form.getContents().add(new Do(image.getName()));
        this.context.resources.getForms().add(form);

        return form.getName();
    }


    /**
     * Makes a form from the whole source page and registers it in the context resources;
     * prepareForm is not called here.
     */
    private String createPdfPageForm() {
        XForm form = XForm.createFromPage(this.pdfPage, TypeHelper.as(this.owner.getPage().getEnginePage(), IObjectOwner.class));
        this.context.resources.getForms().add(form);
        return form.getName();
    }


    /**
     * Only opacities in [0, 1) produce a graphics state; values of 1 or more, and negative values,
     * return an empty list. The state sets both stroke (CA) and fill (ca) alpha and is stored as a
     * new indirect object.
     */
    private GenericList<Operator> buildOpacityOperators() {
        GenericList<Operator> ops = new GenericList<>();
        if (this.opacity >= 0 && this.opacity < 1) {

            // Add entry to resources
            IPdfDictionary dict =
                    new PdfDictionary(((IObjectOwner) TypeHelper.as(this.owner.getPage().getEnginePage(),
                            IObjectOwner.class)));
            dict.addEntry("CA", new PdfNumber(this.opacity));
            dict.addEntry("ca", new PdfNumber(this.opacity));
            dict.addEntry("Type", new PdfName("ExtGState"));

            PdfIndirectObject gsObject = new PdfIndirectObject(
                    TypeHelper.as(this.owner.getPage().getEnginePage(),
                            IObjectOwner.class),
                    TypeHelper.as(this.owner.getPage().getEnginePage(),
                            IObjectOwner.class).getRegistrar().nextObjectNumber(),
                    0, dict);
            String name;
            IPdfDictionary extGState;
            // The ExtGState dictionary is created and added to the context resources when it is
            // absent.
            if (this.context.resources.dictionary.containsKey("ExtGState")) {
                extGState = this.context.resources.dictionary.get("ExtGState").getDictionary();
            } else {
                extGState =
                        new PdfDictionary(((IObjectOwner) TypeHelper.as(this.owner.getPage().getEnginePage(),
                                IObjectOwner.class)));
                this.context.resources.dictionary.addEntry("ExtGState", extGState);
            }
            // Find unique name
            int i = 0;
            String prefix = "GS";
            while (extGState.containsKey(prefix + i)) i++;
            name = com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.concat(new String[]{prefix, com.belvovio.parser.internal.c.a.p.internal.ms.System.Int32Extensions.toString(i)});
            extGState.addEntry(name, gsObject);
            ops.addItem(new GS(name));
        }
        return ops;
    }

    @Override
    public void close() {
        this.dispose();
    }

    /**
     * Releases the image stream only when owned, then drops the reference and the ownership, so a
     * second call does nothing.
     */
    @Override
    @Deprecated
    public void dispose() {
        if (ownsImage)
            imageStream.dispose();
        imageStream = null;
        ownsImage = false;
    }

    /**
     * Runs once per artifact: it creates the map and, when the properties hold a custom-data
     * dictionary, copies each entry using the value's toString. Later changes to the properties
     * are not seen.
     */
    private void loadValues() {
        if (this.values != null) return;
        this.values = new Dictionary<>();
        if (this.getProperties() != null && this.getProperties().containsKey(customDataKey)) {
            IPdfDictionary dict = this.getProperties().get(customDataKey).getDictionary();
            if (dict != null) {
                Iterator iterator = dict.iterator();
                while (iterator.hasNext()) {
                    KeyValuePair entry = (KeyValuePair) iterator.next();
                    ((Dictionary) this.values).set_Item(entry.getKey(), ((IPdfPrimitive) entry.getValue()).toString());
                }
            }
        }
    }

    /**
     * Returns null for names that are not present.
     */
    public String getValue(final String name) {
        loadValues();

        // Packed values
        if (this.values.containsKey(name))
            return this.values.get_Item(name);
        return null;

    }

    public void setValue(final String name, final String value) {
        loadValues();
        // A null value is ignored instead of removing the key, but notifyChanged is still called;
        // removeValue deletes a key.
        if (value != null)
            this.values.set_Item(name, value);
        this.notifyChanged();
    }

    /**
     * Unlike setValue, removal does not call notifyChanged, so it takes effect with the next
     * update or build.
     */
    public void removeValue(final String name) {
        loadValues();
        this.values.removeItemByKey(name);
    }

    /**
     * While paused, it only marks the artifact dirty. Otherwise it asks the owner collection to
     * update this artifact and clears dirty. With no owner and no pause, nothing happens and dirty
     * keeps its value.
     */
    private void notifyChanged() {
        if (this.updatesPaused) {
            this.dirty = true;
        } else if (this.owner != null) {
            this.owner.update(this);
            this.dirty = false;
        }
    }

    /**
     * beginUpdates and saveUpdates bracket a batch of setters so the owner is updated only once.
     */
    public void beginUpdates() {
        this.updatesPaused = true;
    }

    public void saveUpdates() {
        // The pause must be cleared before notifyChanged runs, or the call would only set dirty
        // again.
        this.updatesPaused = false;
        if (this.dirty)
            this.notifyChanged();
    }

    void wrapOperators(final OperatorCollection collection) {
        // If the page content is not already bracketed, a save is inserted at index 1 and a
        // restore is appended, so the existing content runs in its own graphics state.
        if (!collection.isBracketed()) {
            collection.insert(1, new GSave());
            collection.add(new GRestore());
        }

        // Background artifacts are inserted before the existing content, so they are painted first
        // and can be covered. Other artifacts are appended and paint on top.
        if (this.isBackground()) {
            collection.insert(1, this.buildContents());
        } else {
            collection.add(this.buildContents());
        }
    }

    public boolean isBackground() {
        return this.background;
    }

    public void setBackground(final boolean value) {
        this.background = value;
    }

    Artifact copy() {
        return this.copyOperators();
    }

    /**
     * Returns the held stream. Otherwise it saves the resolved image into a new owned memory
     * stream, rewinds it to the start and caches it; it returns null when there is no image.
     */
    Stream getImageStream() {
        if (this.imageStream != null) return this.imageStream;
        if (this.getImage() != null) {
            this.imageStream = new MemoryStream();
            ownsImage = true;
            this.getImage().saveTo(this.imageStream);
            imageStream.seek(0L, 0);
            return this.imageStream;
        }
        return null;
    }

    /**
     * Makes an Undefined artifact that carries duplicates of this artifact's operators except
     * GSave and GRestore. buildContents on that copy returns these operators instead of building
     * new ones. contents must already be set.
     */
    final Artifact copyOperators() {
        final Artifact artifact = new Artifact(ArtifactType.Undefined, ArtifactSubtype.Undefined);

        // Copying does not means that artifact would be removed from current page.
        // Mark all copied operators as copied.
        artifact.copiedOperators = new GenericList<>();
        Iterator iterator = this.contents.iterator();
        while (iterator.hasNext()) {
            Operator operator = (Operator) iterator.next();
            if (!TypeHelper.is(operator, GSave.class) &&
                    !TypeHelper.is(operator, GRestore.class))
                artifact.copiedOperators.addItem(operator.duplicate());
        }
        return artifact;
    }

    Artifact duplicate() {
        // Since && binds tighter than ||, Undefined types, and Pagination artifacts with an
        // Undefined subtype, get only an operator-level copy.
        if (this.getType() == ArtifactType.Undefined ||
                this.getSubtype() == ArtifactSubtype.Undefined && this.getType() == ArtifactType.Pagination)
            return this.copyOperators();

        // The copy still holds copiedOperators, so its buildContents returns those operators; the
        // fields below carry the layout, text and image over to it.
        final Artifact artifact = this.copy();


        artifact.setBackground(this.isBackground());
        artifact.setArtifactHorizontalAlignment(this.getArtifactHorizontalAlignment());
        artifact.setArtifactVerticalAlignment(this.getArtifactVerticalAlignment());
        artifact.artifactVerticalAlignment = this.artifactVerticalAlignment;
        artifact.artifactHorizontalAlignment = this.artifactHorizontalAlignment;
        // The image stream and its ownsImage flag are shared with the copy. The lines are copied
        // into a new list, while textState is shared by reference.
        artifact.imageStream = this.getImageStream();
        artifact.ownsImage = this.ownsImage;
        if (textLines != null) {
            artifact.textLines = new GenericList<>();
            Iterator iterator = textLines.iterator();
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                artifact.textLines.addItem(s);
            }
        }
        artifact.textState = textState;
        artifact.position = this.position;
        artifact.opacity = opacity;
        return artifact;

    }


    /**
     * Per-artifact environment: resources for looking up and registering forms and graphics
     * states, the font resource name used when SelectFont operators are inserted, and the matrix
     * that places the artifact relative to page content.
     */
    static class Context {
        Resources resources = null;
        String name = null;
        Matrix matrix = null;

        Context(Resources resources, Matrix matrix, String name) {
            this.resources = resources;
            this.name = name;
            this.matrix = matrix;
        }

        Context() {
        }
    }


    static class Marker {
        com.belvovio.parser.internal.c.a.p.internal.graphics.GraphicsElement value;
        String key;
        double size;
    }

    /**
     * Each constant carries a fixed integer from getValue, 0 to 4. getSubtype maps strings to
     * constants by name, not by this value.
     */
    public enum ArtifactSubtype {
        Header(0),
        Footer(1),
        Watermark(2),
        Background(3),
        Undefined(4);

        private final int value;

        ArtifactSubtype(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * As with ArtifactSubtype, getType matches by constant name, and getValue returns the fixed
     * integers 0 to 4.
     */
    public enum ArtifactType {
        Pagination(0),
        Layout(1),
        Page(2),
        Background(3),
        Undefined(4);

        private final int value;

        ArtifactType(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

}
