/*
 * Serializes diagram layout definitions as XML through the context's StyleWriter, and also writes
 * drawing shape nodes and RTF latent-style tables. writeLayoutDefinition writes the root element
 * and its namespaces, then writeLayoutNode walks the node tree. writeLayoutNodeItem sends each
 * child, by its item type, to a writer for algorithms, shapes, forEach loops, choose/if/else
 * branches, constraint and rule lists or presOf, and several of these call back into
 * writeLayoutNodeItem. Each element writer opens and closes its own element around its children
 * and extensions, so the nesting of the output mirrors the object tree. writeShapeNode can leave a
 * text box open that closeShapeNode later closes, so the two must be called as a pair around the
 * text box content.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.Iterator;
import java.util.Map;

class CommandRecord
{
    int nodeIndex;
    /**
     * Holds the array passed to the two-argument constructor; the no-argument constructor leaves
     * this initial ArrayComparer value in place.
     */
    byte[] dataBuffer = com.belvovio.parser.internal.chart.render.internal.ArrayComparer.EMPTY_BYTES;

    static void writeLayoutDefinition(LayoutDefinition layoutDef, OoxmlContext context) throws Exception
    {
        StyleWriter writer = context.getStyleWriter();
        // The flag is true only when compliance is 2, and it is passed to each namespace lookup so
        // the declared URIs follow that setting.
        boolean strict = context.getCompliance() == 2;

        writer.writeRootStart("dgm:layoutDef");
        writer.writeAttribute("xmlns:dgm", NamespaceUri.getUri(8, strict));
        writer.writeAttribute("xmlns:a", NamespaceUri.getUri(6, strict));

        writer.writeAttribute("uniqueId", layoutDef.getUniqueId());
        writer.writeAttribute("minVer", layoutDef.getMinVer());
        writer.writeAttribute("defStyle", layoutDef.getDefStyle());

        // Child elements are written in a fixed sequence: title, description, categories, sample,
        // style and color data, then the layout node and extensions. Reordering these calls
        // changes the element order in the output.
        NumberListParser.writeTaggedElement("dgm:title", layoutDef.getTitle(), context);
        NumberListParser.writeTaggedElement("dgm:desc", layoutDef.getDescription(), context);
        NumberListParser.writeNode(layoutDef.getCategories(), context);
        NumberListParser.writeTaggedElement("dgm:sampData", layoutDef.getSampleData(), context);
        NumberListParser.writeTaggedElement("dgm:styleData", layoutDef.getStyleData(), context);
        NumberListParser.writeTaggedElement("dgm:clrData", layoutDef.getColorData(), context);
        writeLayoutNode(layoutDef.getLayoutNode(), context);
        ExtensionListWriter.writeExtensionsWithPrefix("dgm", layoutDef.getExtensions(), context);

        writer.writeRootEnd();
    }

    /**
     * Writes one layoutNode element with its attributes, then each child item through
     * writeLayoutNodeItem, which calls back here for nested layout nodes, so recursion depth
     * follows the nesting of the tree.
     */
    private static void writeLayoutNode(LayoutNode3 node, OoxmlContext context) throws Exception
    {
        StyleWriter writer = context.getStyleWriter();
        writer.writeStartElement("dgm:layoutNode");

        writer.writeAttribute("name", node.getName());
        writer.writeAttribute("styleLbl", node.getStyleLabel());

        // A child order of 0 writes no chOrder attribute; any other value is formatted by
        // AttributeParser.
        if (node.getChildOrder() != 0)
        {
            writer.writeAttribute("chOrder", AttributeParser.formatChildOrder(node.getChildOrder()));
        }

        writer.writeAttribute("moveWith", node.getMoveWith());

        for (LayoutNodeItem2 child : node.getChildren())
        {
            writeLayoutNodeItem(child, context);
        }

        ExtensionListWriter.writeExtensionsWithPrefix("dgm", node.getExtensions(), context);
        writer.writeEndElement("dgm:layoutNode");
    }

    /**
     * Picks the writer from the item's type code and casts the item to the matching class; for
     * example, code 5 goes to writeForEach and code 8 to writePresentationOf. A code outside 0 to
     * 8 throws IllegalArgumentException, so a new item kind needs both a case here and a writer.
     */
    private static void writeLayoutNodeItem(LayoutNodeItem2 item, OoxmlContext context) throws Exception
    {
        switch (item.getItemType())
        {
            case 3:
                writeLayoutNode((LayoutNode3)item, context);
                break;
            case 4:
                writeShape((Shape2)item, context);
                break;
            case 0:
                writeAlgorithm((Algorithm)item, context);
                break;
            case 6:
                NumberListParser.writeTaggedElement("dgm:varLst", (VariableListNode)item, context);
                break;
            case 5:
                writeForEach((ForEach)item, context);
                break;
            case 1:
                writeChoose((Choose)item, context);
                break;
            case 2:
                writeConstraintList((ConstraintList)item, context);
                break;
            case 7:
                writeRuleList((RuleList)item, context);
                break;
            case 8:
                writePresentationOf((PresentationOf)item, context);
                break;
            default:
                throw new IllegalArgumentException("Unexpected Diagram Layout Node Content Item Type");
        }
    }

    private static void writeAlgorithm(Algorithm algorithm, OoxmlContext context) throws Exception
    {
        StyleWriter writer = context.getStyleWriter();
        writer.writeStartElement("dgm:alg");

        writer.writeAttribute("type", AttributeParser.formatAlgorithmType(algorithm.getType()));
        writer.writeNumberAttribute("rev", algorithm.getRevision());

        // Each parameter entry becomes one dgm:param element, with the entry's key as type and its
        // value as val.
        for (Iterator iterator = algorithm.getParams().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            writer.writeElementWithAttributes("dgm:param", "type", entry.getKey(), "val", entry.getValue());
        }

        ExtensionListWriter.writeExtensionsWithPrefix("dgm", algorithm.getExtensions(), context);
        writer.writeEndElement("dgm:alg");
    }

    private static void writeChoose(Choose choose, OoxmlContext context) throws Exception
    {
        StyleWriter writer = context.getStyleWriter();
        writer.writeStartElement("dgm:choose");
        writer.writeAttribute("name", choose.getName());

        // All when branches are written before the single else branch, so inside dgm:choose every
        // dgm:if precedes dgm:else.
        writeConditions(choose.getWhens(), context);
        writeElse(choose.getOtherwise(), context);

        writer.writeEndElement("dgm:choose");
    }

    /**
     * For each When, the attributes are written first, then its children recursively, then its
     * extensions, because attributes must be emitted before any child element is started.
     */
    private static void writeConditions(Iterable<When> whens, OoxmlContext context) throws Exception
    {
        StyleWriter writer = context.getStyleWriter();

        for (When when : whens)
        {
            writer.writeStartElement("dgm:if");
            writer.writeAttribute("name", when.getName());

            writeAxisAttributes(when.getPresentationOptions(), writer);
            writer.writeAttribute("func", AttributeParser.formatFunction(when.getFunc()));

            writer.writeAttribute("arg", AttributeParser.formatArgument(when.getArg()));
            writer.writeAttribute("op", AttributeParser.formatOperator(when.getOperator()));

            writer.writeAttribute("val", when.getValue());

            for (LayoutNodeItem2 child : when.getChildren())
            {
                writeLayoutNodeItem(child, context);
            }

            ExtensionListWriter.writeExtensionsWithPrefix("dgm", when.getExtensions(), context);
            writer.writeEndElement("dgm:if");
        }
    }

    private static void writeElse(Otherwise otherwise, OoxmlContext context) throws Exception
    {
        StyleWriter writer = context.getStyleWriter();
        writer.writeStartElement("dgm:else");
        writer.writeAttribute("name", otherwise.getName());

        for (LayoutNodeItem2 child : otherwise.getChildren())
        {
            writeLayoutNodeItem(child, context);
        }

        ExtensionListWriter.writeExtensionsWithPrefix("dgm", otherwise.getExtensions(), context);
        writer.writeEndElement("dgm:else");
    }

    /**
     * Unlike writeRuleList, a constraint writes val only when it differs from 0 and fact only when
     * it differs from 1, comparing through FloatUtil.isEqual rather than ==.
     */
    private static void writeConstraintList(ConstraintList constraints, OoxmlContext context)
    {
        StyleWriter writer = context.getStyleWriter();
        writer.writeStartElement("dgm:constrLst");

        for (Constraint constraint : constraints.getConstraints())
        {
            writer.writeStartElement("dgm:constr");
            // The target uses the plain attribute names and the reference uses the ref-prefixed
            // ones, so both ReferenceInfo objects share the same AttributeParser formatters.
            writeParamAttributes(constraint.getTarget(), writer);
            writeConstraintRefAttributes(constraint.getReference(), writer);

            writer.writeOptionalAttribute("op", AttributeParser.formatConstraintOperator(constraint.getOperator()), "none");

            // Example: a value of 0.0 leaves val out, while 2.5 is written as val through
            // formatValue.
            if (!com.belvovio.parser.internal.chart.render.internal.FloatUtil.isEqual(constraint.getValue(), 0.0))
            {
                writer.writeAttribute("val", formatValue(constraint.getValue()));
            }

            // Example: a factor of 1.0 is omitted, while 0.5 is written as fact.
            if (!com.belvovio.parser.internal.chart.render.internal.FloatUtil.isEqual(constraint.getFact(), 1.0))
            {
                writer.writeAttribute("fact", formatValue(constraint.getFact()));
            }

            writer.writeEndElement("dgm:constr");
        }

        writer.writeEndElement("dgm:constrLst");
    }

    private static void writeShape(Shape2 shape, OoxmlContext context) throws Exception
    {
        StyleWriter writer = context.getStyleWriter();
        writer.writeStartElement("dgm:shape");

        boolean strict = context.getCompliance() == 2;

        writer.writeRotationAttribute("rot", shape.getRotation().getAngle());
        writer.writeOptionalAttribute("type", shape.getType(), "none");

        // The r namespace is declared on the shape element itself before the blip relationship is
        // written, so the r:blip reference has its prefix in scope.
        writer.writeAttribute("xmlns:r", NamespaceUri.getUri(0, strict));
        writer.writeRelationshipElement("r:blip", shape.getBlipId());
        writer.writeNumberAttribute("zOrderOff", shape.getZOrder());

        writer.writeBoolAttribute("hideGeom", shape.isHideGeometry());
        writer.writeBoolAttribute("lkTxEntry", shape.isLockTextEntry());
        writer.writeBoolAttribute("blipPhldr", shape.isBlipPlaceholder());

        // A null adjust list writes no dgm:adjLst at all, while an empty non-null list writes an
        // empty dgm:adjLst.
        if (shape.getAdjustValues() != null)
        {
            writer.writeStartElement("dgm:adjLst");

            for (AdjustValue adj : shape.getAdjustValues())
            {
                writer.writeElementWithAttributes("dgm:adj", "idx", adj.getIndex(), "val", adj.getValue());
            }

            writer.writeEndElement("dgm:adjLst");
        }

        ExtensionListWriter.writeExtensionsWithPrefix("dgm", shape.getExtensions(), context);
        writer.writeEndElement("dgm:shape");
    }

    private static void writeForEach(ForEach forEach, OoxmlContext context) throws Exception
    {
        StyleWriter writer = context.getStyleWriter();
        writer.writeStartElement("dgm:forEach");

        writer.writeAttribute("name", forEach.getName());
        writer.writeAttribute("ref", forEach.getRef());

        // forEach shares its axis attributes with dgm:if and dgm:presOf through
        // writeAxisAttributes.
        writeAxisAttributes(forEach.getPresentationOptions(), writer);

        for (LayoutNodeItem2 child : forEach.getChildren())
        {
            writeLayoutNodeItem(child, context);
        }

        ExtensionListWriter.writeExtensionsWithPrefix("dgm", forEach.getExtensions(), context);
        writer.writeEndElement("dgm:forEach");
    }

    /**
     * Every rule writes val, fact and max with no condition, so infinite or NaN values reach the
     * output through formatValue's fixed spellings.
     */
    private static void writeRuleList(RuleList ruleList, OoxmlContext context)
    {
        StyleWriter writer = context.getStyleWriter();
        writer.writeStartElement("dgm:ruleLst");

        for (Rule rule : ruleList.getRules())
        {
            writer.writeStartElement("dgm:rule");

            writeParamAttributes(rule.getTarget(), writer);

            writer.writeAttribute("val", formatValue(rule.getValue()));
            writer.writeAttribute("fact", formatValue(rule.getFact()));
            writer.writeAttribute("max", formatValue(rule.getMax()));

            writer.writeEndElement("dgm:rule");
        }

        writer.writeEndElement("dgm:ruleLst");
    }

    /**
     * Non-finite values get fixed spellings before the general formatter runs: positive infinity
     * becomes "INF" and negative infinity "-INF". NaN needs Double.isNaN, because NaN never equals
     * itself under ==. Finite values such as 1.5 go to NumberFormatter.toInvariantString.
     */
    private static String formatValue(double value)
    {
        if (value == Double.POSITIVE_INFINITY)
        {
            return "INF";
        }

        if (value == Double.NEGATIVE_INFINITY)
        {
            return "-INF";
        }

        if (Double.isNaN(value))
        {
            return "NaN";
        }

        return com.belvovio.parser.internal.chart.render.internal.NumberFormatter.toInvariantString(value);
    }

    private static void writePresentationOf(PresentationOf presOf, OoxmlContext context)
    {
        StyleWriter writer = context.getStyleWriter();
        writer.writeStartElement("dgm:presOf");
        writeAxisAttributes(presOf.getPresentationOptions(), writer);
        writer.writeEndElement("dgm:presOf");
    }

    /**
     * Writes the six axis-iteration attributes shared by dgm:if, dgm:forEach and dgm:presOf. Each
     * formatted value is passed along with the literal given as the third argument, such as "none"
     * for axis and "1" for st.
     */
    private static void writeAxisAttributes(PresentationOptions options, StyleWriter writer)
    {
        writer.writeOptionalAttribute("axis", AttributeParser.formatAxis(options.getAxis()), "none");
        writer.writeOptionalAttribute("ptType", AttributeParser.formatAxisPtType(options.getPtType()), "all");
        writer.writeOptionalAttribute("hideLastTrans", AttributeParser.formatBoolean(options.getHideLastTrans()), "true");
        writer.writeOptionalAttribute("st", AttributeParser.formatInt(options.getSt()), "1");
        writer.writeOptionalAttribute("cnt", AttributeParser.formatInt(options.getCnt()), "0");
        writer.writeOptionalAttribute("step", AttributeParser.formatInt(options.getStep()), "1");
    }

    /**
     * Writes a reference under the plain attribute names used by both constraints and rules. type
     * is always written through writeAttribute, while for and ptType are passed with "self" and
     * "all".
     */
    private static void writeParamAttributes(ReferenceInfo ref, StyleWriter writer)
    {
        writer.writeAttribute("type", AttributeParser.formatRefType(ref.getType()));
        writer.writeOptionalAttribute("for", AttributeParser.formatFor(ref.getFor()), "self");
        writer.writeAttribute("forName", ref.getForName());
        writer.writeOptionalAttribute("ptType", AttributeParser.formatPtType(ref.getPtType()), "all");
    }

    /**
     * Covers the same fields as writeParamAttributes under ref-prefixed names, except that the
     * type also goes through writeOptionalAttribute, with "none".
     */
    private static void writeConstraintRefAttributes(ReferenceInfo ref, StyleWriter writer)
    {
        writer.writeOptionalAttribute("refType", AttributeParser.formatRefType(ref.getType()), "none");
        writer.writeOptionalAttribute("refFor", AttributeParser.formatFor(ref.getFor()), "self");
        writer.writeAttribute("refForName", ref.getForName());
        writer.writeOptionalAttribute("refPtType", AttributeParser.formatPtType(ref.getPtType()), "all");
    }

    CommandRecord()
    {
    }

    /**
     * Stores the given array reference directly, so later changes to that array are visible
     * through dataBuffer.
     */
    CommandRecord(int nodeIndex, byte[] dataBuffer)
    {
        this.nodeIndex = nodeIndex;
        this.dataBuffer = dataBuffer;
    }

    /**
     * Opens the element for a shape and writes its properties. When the shape has child nodes, it
     * leaves txbx and txbxContent open for the caller to fill, and closeShapeNode must follow to
     * close them and the shape element itself.
     */
    static void writeShapeNode(ShapeBase shape, OoxmlContext context) throws Exception
    {
        PictureShapeBase dmlNode = shape.getDmlNode();
        // Only node types 0, 1 and 8 pass, so the cast to DrawingShape below runs only after this
        // check.
        if (dmlNode.getNodeType() != 0 && dmlNode.getNodeType() != 8 && dmlNode.getNodeType() != 1)
        {
            throw new IllegalArgumentException("Unexpected Dml node type.");
        }

        DrawingShape shapeNode = (DrawingShape)dmlNode;
        boolean strict = context.getCompliance() == 2;

        String prefix;
        String nodeName;
        // Type 0 maps to a:sp and type 1 to a:cxnSp. Type 8 maps to wsp with prefix wp when strict
        // and wps otherwise, giving wps:wsp for non-strict output.
        switch (shapeNode.getNodeType())
        {
            case 0:
                prefix = "a";
                nodeName = "a:sp";
                break;
            case 1:
                prefix = "a";
                nodeName = "a:cxnSp";
                break;
            case 8:
                prefix = strict ? "wp" : "wps";
                nodeName = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format("{0}:wsp", prefix);
                break;
            default:
                throw new IllegalArgumentException("Unexpected Dml node type.");
        }

        StyleWriter writer = context.getStyleWriter();
        writer.writeStartElement(nodeName);

        // Only the non-strict wsp element declares the wps namespace here.
        if (shapeNode.getNodeType() == 8 && !strict)
        {
            writer.writeAttribute("xmlns:wps", Qualifier.getUri(8, false));
        }

        NumberListParser.writeTaggedShape(prefix, (PictureShapeBase)shapeNode, context);
        NumberListParser.writeNode(shapeNode, context);

        // Type 0 shapes get their extras here, inside the open element, whereas type 8 shapes get
        // them in closeShapeNode after the text box is closed.
        if (shape.getDmlNode().getNodeType() == 0)
        {
            NumberListParser.writeShapeExtras((DrawingShape)shape.getDmlNode(), context);
        }

        ChartWriterHelper.writeChartShape(shapeNode, context);

        // Text box content takes precedence: when the shape has child nodes, no linked text box is
        // written even if its id is positive.
        if (shape.hasChildNodes())
        {
            writer.writeStartElement(strict ? "wp:txbx" : "wps:txbx");
            writer.writeNumberAttribute("id", shape.getTxbxId());

            // Both elements are still open on return, and closeShapeNode ends them in reverse
            // order.
            writer.writeStartElement(strict ? "wne:txbxContent" : "w:txbxContent");
        }
        else if (shape.getLinkedTxbxId() > 0)
        {
            // A linked text box with an id above 0 is opened and ended right here with its id and
            // seq, so nothing is left open for closeShapeNode.
            String nn = strict ? "wp:linkedTxbx" : "wps:linkedTxbx";
            writer.writeStartElement(nn);
            writer.writeNumberAttribute("id", shape.getLinkedTxbxId());
            writer.writeNumberAttribute("seq", shape.getLinkedSeq());
            writer.writeEndElement(nn);
        }
    }

    /**
     * Must mirror writeShapeNode for the same shape and context. It re-reads hasChildNodes and the
     * compliance flag to choose which elements to end, so a change to either between the two calls
     * would unbalance the output.
     */
    static void closeShapeNode(ShapeBase shape, OoxmlContext context) throws Exception
    {
        StyleWriter writer = context.getStyleWriter();
        boolean strict = context.getCompliance() == 2;

        if (shape.hasChildNodes())
        {
            writer.writeEndElement(strict ? "wne:txbxContent" : "w:txbxContent");
            writer.writeEndElement(strict ? "wp:txbx" : "wps:txbx");
        }

        if (shape.getDmlNode().getNodeType() == 8)
        {
            NumberListParser.writeShapeExtras((DrawingShape)shape.getDmlNode(), context);
        }

        // Ends the shape element opened by writeShapeNode without recomputing its name.
        writer.endCurrentElement();
    }

    /**
     * Writes the RTF latent-style table: gallery-wide defaults first, then one entry per named
     * style that lists only the flags differing from those defaults.
     */
    static void writeLatentStyles(RtfContext context) throws Exception
    {
        RtfWriter writer = context.getWriter();
        QuickStyleGallery gallery = context.getDocument().getStyles().getStyleGallery();

        writer.writeKeyword("\\*\\latentstyles");
        writer.writeKeywordInt("\\lsdstimax", gallery.getMaxStyleCount());

        writer.writeKeywordBool("\\lsdlockeddef", gallery.getDefaultLocked());
        writer.writeKeywordBool("\\lsdsemihiddendef", gallery.getDefaultSemiHidden());
        writer.writeKeywordBool("\\lsdunhideuseddef", gallery.getDefaultUnhideUsed());
        writer.writeKeywordBool("\\lsdqformatdef", gallery.getDefaultQFormat());

        writer.writeKeywordInt("\\lsdprioritydef", gallery.getDefaultPriority());
        writer.writeKeyword("\\lsdlockedexcept");

        for (int i = 0; i < gallery.getCount(); i++)
        {
            StyleEntry entry = gallery.getEntry(i);
            String name = PitchParser.stringOrDefault(entry.getStyleIdentifier(), "");

            // Entries whose identifier yields no text are skipped, so unnamed styles produce no
            // entry.
            if (!com.belvovio.parser.internal.chart.render.internal.StringHelper.hasText(name)) continue;

            if (entry.getSemiHidden() != gallery.getDefaultSemiHidden())
            {
                writer.writeKeywordBool("\\lsdsemihidden", entry.getSemiHidden());
            }

            if (entry.getUnhideUsed() != gallery.getDefaultUnhideUsed())
            {
                writer.writeKeywordBool("\\lsdunhideused", entry.getUnhideUsed());
            }

            if (entry.getQFormat() != gallery.getDefaultQFormat())
            {
                writer.writeKeywordBool("\\lsdqformat", entry.getQFormat());
            }

            // Example: with a default priority of 99, an entry with priority 9 calls
            // writeKeywordInt for lsdpriority with 9, while an entry with 99 writes nothing for
            // priority.
            if (entry.getPriority() != gallery.getDefaultPriority())
            {
                writer.writeKeywordInt("\\lsdpriority", entry.getPriority());
            }

            if (entry.getLocked() != gallery.getDefaultLocked())
            {
                writer.writeKeywordBool("\\lsdlocked", entry.getLocked());
            }

            // The name is written after the entry's differing flags, and each entry is ended
            // before the next one begins.
            writer.writeEntry(name, 0);
            writer.endEntry();
        }

        writer.endBlock();
        writer.endBlock();
    }
}
