/*
 * Turns an object group from the token stream into a Shape with OLE format data and places it in
 * the document, either as a shape or as a field. Group events drive the work. The start of group
 * 106 creates or prepares the shape. Control words and text inside it fill in size, link type,
 * program id and object data. The start of group 109 inserts the shape or opens a field, and the
 * ends of 109 and 106 close that output and drop OLE properties when nothing was embedded. A shape
 * this handler creates exists only after group 106 has started, so every later step relies on that
 * order.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.OleCompoundFile;
import com.belvovio.parser.internal.chart.render.internal.PackageStream;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

/// <remarks>
///     Objects of this class govern the handling of OLE objects generated as part
///     of a field, or stand-alone, or in an inline shape.
/// </remarks>
final class OleObjectHandler extends FieldHandlerBase implements MathNodeVisitor {
    // Control words handled by this class; the index in this list is used in onControlWord.
    private static final NameIndex oleKeywords = new NameIndex("\\objocx",
            "\\objlink", "\\objautlink", "\\objw", "\\objh", "\\rsltbmp", "\\rslttxt", "\\rslthtml", "\\rsltrtf",
            "\\rsltpict", "\\objsetsize", "\\objalign", "\\objtransy", "\\objcropt", "\\objcropb", "\\objcropl",
            "\\objcropr", "\\objscalex", "\\objscaley", "\\rsltmerge");
    /**
     * The shape being built; with the one-argument constructor it stays null until a group of type
     * 106 starts.
     */
    private Shape shape;
    /**
     * True when this handler creates the shape itself; only such a shape is inserted by
     * insertShape and closed by closeRunBlock on the link type 0 and 1 paths.
     */
    private boolean createdShape;
    /**
     * Set while group 109 is open; hasOleFormat treats it as enough to forward other tokens to the
     * base class.
     */
    private boolean writingOle;

    /**
     * Gets a chance at control words outside the OLE keyword list before the base class does; it
     * is built with this handler passed in.
     */
    private MathFieldHandler propertyHandler;

    /// <summary>
    ///     Initializes a new instance of this class.
    /// </summary>
    /// <param name="converter">The converter.</param>
    OleObjectHandler(FieldContext converter) {
        super(converter);
        createdShape = true;
        propertyHandler = new MathFieldHandler(converter, this);
    }

    /// <summary>
    ///     Initializes a new instance of this class.
    /// </summary>
    /// <param name="converter">The converter.</param>
    /// <param name="shape">The OLE shape.</param>
    OleObjectHandler(FieldContext converter, Shape shape) {
        super(converter);
        this.shape = shape;
        createdShape = false;
        propertyHandler = new MathFieldHandler(converter, this);
    }

    @Override
    final void onGroupStart(MathToken token) throws Exception {
        // Only groups 106 and 109 get special handling here; every other group goes to the base
        // class.
        switch (getCurrentGroup().getType()) {
            case 106:
                prepareLinkedShape();
                break;
            case 109:
                writeOleContent();
                break;
            default:
                super.onGroupStart(token);
                break;
        }
    }

    @Override
    final void onGroupEnd() throws Exception {
        switch (getCurrentGroup().getType()) {
            case 106:
                ensureEmbeddedOle();
                break;
            case 109:
                finishOleContent();
                break;
            default:
                super.onGroupEnd();
                break;
        }
    }

    private void prepareLinkedShape() {
        if (createdShape) {
            shape = new Shape(getDocument());
            shape.setWrapType(0);
        }
        // Shape type -2 is set only if the shape is not already an OLE object, so a type set
        // earlier on a passed-in shape is kept.
        if (!shape.isOleObject()) {
            shape.setShapeType(-2);
        }
    }

    private void writeOleContent() throws Exception {
        writingOle = true;
        // A link with no property 4118 is given link type 3, which sends it down the field path
        // below.
        if (shape.getOleFormat().isLink() && !shape.getShapeProps().containsKey(4118)) {
            shape.getOleFormat().setLinkType(3);
        }
        // Link types 0 and 1 (from rsltpict and rsltbmp) put the object in as a shape; 2, 3 and 4
        // (rslthtml, rsltrtf, rslttxt) emit a field whose result is the content that follows.
        switch (shape.getOleFormat().getLinkType()) {
            case 0:
            case 1:
                if (createdShape) {
                    getBuilder().insertShape(shape);
                }
                return;
            case 2:
            case 3:
            case 4:
                getBuilder().insertFieldStart();
                // Quotes are stripped from the built code and a space is appended, so a code of X
                // "a b" becomes X a b followed by one space.
                String sourceFullName = OleFieldHelper.buildFieldCode(shape.getOleFormat())
                        .replace("\"", "");
                String fieldCode = MessageFormatter.format("{0} ",
                        sourceFullName);
                getBuilder().appendRun(new Run(getDocument(), fieldCode, getState().getCurrentRunAttrs()));
                // The separator carries the object data; result text arrives through onText before
                // finishOleContent ends the field.
                getBuilder().insertFieldSeparator((OleObjectData) shape.getOleFormat().getOleData());
                //note that logically the text will come here.
                return;
            default:
                throw unexpectedOleLinkType(shape.getOleFormat().getLinkType());
        }
    }

    private void finishOleContent() throws Exception {
        // Cleared first, so after the content group this flag alone no longer lets tokens through
        // to the base class.
        writingOle = false;
        switch (shape.getOleFormat().getLinkType()) {
            case 0:
            case 1:
                // Only a created shape is closed, and only while the builder's container is still
                // a ShapeBase.
                if (createdShape && getBuilder().getContainer() instanceof ShapeBase) {
                    getBuilder().closeRunBlock();
                }
                return;
            case 2:
            case 3:
            case 4:
                // we already inserted a separator
                getBuilder().endField();
                return;
            default:
                throw unexpectedOleLinkType(shape.getOleFormat().getLinkType());
        }
    }

    private static IllegalStateException unexpectedOleLinkType(int linkType) {
        // Only values 2 and 5 get names in the message; any other value, for example 7, reads
        // Unexpected OleLinkType value Default.
        String linkTypeName = "Default";
        switch (linkType) {
            case 2:
                linkTypeName = "Html";
                break;
            case 5:
                linkTypeName = "Unicode";
                break;
        }
        return new IllegalStateException(MessageFormatter.format(
                "Unexpected OleLinkType value {0}.", linkTypeName));
    }

    private void ensureEmbeddedOle() throws Exception {
        // Runs at the end of group 106: an object that is not a link and never got data from
        // parseOleData loses its OLE properties.
        if (!shape.getOleFormat().isLink() && shape.getOleFormat().getOleData() == null) {
            clearOleProperties();
        }
    }

    private void clearOleProperties() {
        // Sets shape type 75 and removes these eight property ids from the shape.
        shape.setShapeType(75);
        shape.getShapeProps().remove(4116);
        shape.getShapeProps().remove(4119);
        shape.getShapeProps().remove(826);
        shape.getShapeProps().remove(4118);
        shape.getShapeProps().remove(4112);
        shape.getShapeProps().remove(4114);
        shape.getShapeProps().remove(4115);
        shape.getShapeProps().remove(267);
    }

    @Override
    final void onControlWord(MathToken token) throws Exception {
        // Keywords 10 to 19 only raise an unsupported warning; a name matching no case falls to
        // the default branch.
        switch (oleKeywords.indexOf(token.getName())) {
            case 0: // objocx
                shape.setShapeType(201);
                break;
            case 1: // objlink
                shape.getOleFormat().setSourceFullName(" ");
                break;
            case 2: // objautlink
                shape.getOleFormat().setSourceFullName(" ");
                // Does what objlink does and also turns on automatic update.
                shape.getOleFormat().setAutoUpdate(true);
                break;
            case 3: // objw
                int width;
                // The parameter is divided by 20, so objw2880 gives a width of 144.0; objh below
                // works the same way.
                shape.setOleWidth((width = token.getParameter()) / 20.0);
                break;
            case 4: // objh
                int height;
                shape.setOleHeight((height = token.getParameter()) / 20.0);
                break;
            case 5: // rsltbmp
                // The rslt keywords only choose the link type that writeOleContent and
                // finishOleContent switch on later; the last one seen wins.
                shape.getOleFormat().setLinkType(1);
                break;
            case 6: // rslttxt
                shape.getOleFormat().setLinkType(4);
                break;
            case 7: // rslthtml
                shape.getOleFormat().setLinkType(2);
                break;
            case 8: // rsltrtf
                shape.getOleFormat().setLinkType(3);
                break;
            case 9: // rsltpict
                shape.getOleFormat().setLinkType(0);
                break;
            case 10: // objsetsize
            case 11: // objalign
            case 12: // objtransy
            case 13: // objcropt
            case 14: // objcropb
            case 15: // objcropl
            case 16: // objcropr
            case 17: // objscalex
            case 18: // objscaley
            case 19: // rsltmerge
                converter.warnUnsupported(token.getName());
                break;
            default:
                // Other control words are ignored unless hasOleFormat holds; then propertyHandler
                // gets them first, and the base class sees only those it declines.
                if (hasOleFormat() && !handlesProperty(token)) {
                    super.onControlWord(token);
                }
                break;
        }
    }

    private boolean handlesProperty(MathToken token) throws Exception {
        return propertyHandler.tryHandle(token);
    }

    private boolean hasOleFormat() {
        // writingOle short-circuits the check, so getOleFormat is consulted only outside the
        // content group.
        return writingOle || shape.getOleFormat() != null;
    }

    @Override
    final void onText(MathToken token) throws Exception {
        // Text in group 107 becomes the program id, text in 108 is parsed as object data, and
        // groups 262 to 264 are reported as unsupported.
        switch (getCurrentGroup().getType()) {
            case 107:
                shape.getOleFormat().setProgId(token.getText());
                break;
            case 108:
                parseOleData(token);
                break;
            case 262:
            case 263:
            case 264:
                converter.warnUnsupported(getCurrentGroup().getName());
                break;
            default:
                if (hasOleFormat()) {
                    // Closes a created shape with link type 0 before the base class handles the
                    // text.
                    refreshLinkState();
                    super.onText(token);
                }
                break;
        }
    }

    private void refreshLinkState() {
        if (getCurrentGroup().getType() == 109 && shape.getOleFormat().getLinkType() == 0 && createdShape) {
            getBuilder().closeRunBlock();
        }
    }

    /**
     * A null result from read leaves the shape without object data, which ensureEmbeddedOle later
     * clears unless the shape is a link.
     */
    private void parseOleData(MathToken token) throws Exception {
        byte[] oleData = token.getBytes();
        OleObjectStream oleStream = OleObjectStream.read(new DataWriter(new ByteArrayStream(oleData),
                ResourceHelper.getDefault()));
        if (oleStream == null) {
            return;
        }
        // A program id already set from group 107 text takes priority over the class name stored
        // in the stream.
        if (!StringHelper.hasChars(shape.getOleFormat().getProgId())) {
            shape.getOleFormat().setProgId(oleStream.getClassName());
        }
        // Stream type 2 is handled as a link stream: only its source name and item are copied, and
        // no object data is stored.
        if (oleStream.getStreamType() == 2) {
            OleLinkStream link = (OleLinkStream) oleStream;
            shape.getOleFormat().setSourceFullName(link.getSourceFullName());
            shape.getOleFormat().setSourceItem(link.getSourceItem());
            return;
        }
        OleCompoundFile cf = null;
        OleEmbeddedStream packageStream = (OleEmbeddedStream) oleStream;
        byte[] oleData2 = packageStream.getNativeData();
        // Native data that PackageStream.hasSignature accepts is read as a compound file;
        // otherwise one is built from the raw bytes and the program id settled above.
        if (PackageStream.hasSignature(oleData2, 4)) {
            PackageStream ps;
            cf = (ps = new PackageStream(new ByteArrayStream(oleData2)))
                    .readCompoundFile();
        } else {
            cf = OleObjectHelper.createCompoundFile(shape.getOleFormat().getProgId(), oleData2);
        }
        shape.getOleFormat().setOleData(new OleObjectData(converter.getDocumentContext(), cf));
        // For links, names found in the compound file replace those set earlier; a null link info
        // keeps the earlier ones.
        if (shape.getOleFormat().isLink()) {
            OleLinkInfo info = OleLinkInfo.fromCompoundFile(cf);
            if (info != null) {
                shape.getOleFormat().setSourceFullName(info.getLinkedFileName());
                shape.getOleFormat().setSourceItem(info.getLinkedItem());
            }
        }
    }

    @Override
    final MathElement createChildHandler(MathNodeInfo info) throws Exception {
        // Group 103 gets a ShapePropertiesHandler on the same shape; 107, 109 and 262 to 264 stay
        // with this handler, and 108 does only directly inside group 106, otherwise null is
        // returned.
        switch (info.getType()) {
            case 103:
                return new ShapePropertiesHandler(converter, shape);
            case 107:
            case 109:
            case 262:
            case 263:
            case 264:
                return this;
            case 108:
                return getCurrentGroup().getType() == 106 ? this : null;
            default:
                return super.createChildHandler(info);
        }
    }

    @Override
    public final RunAttributes getRunAttrs() {
        return shape.getRunAttrs();
    }

    @Override
    public final ParagraphProperties getParaAttrs() {
        return null;
    }
}
