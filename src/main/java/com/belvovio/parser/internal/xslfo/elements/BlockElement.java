/*
 * Represents an XSL-FO block element. readProperties copies the node's numbered property values
 * and info objects into fields in one pass, and the many final getters return those cached values
 * without consulting the node again, so readProperties must run before any getter is used. attach
 * and detach add and remove the element in the registry. handleElement checks child elements as
 * they arrive, using two flags so that an optional initial-property-set and any markers come
 * before inline content. Break-before and margin data are also exposed through the
 * BreakBeforeSource and MarginSource interfaces.
 */
package com.belvovio.parser.internal.xslfo.elements;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.position.DeferredElement;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;
import com.belvovio.parser.internal.c.a.s.internal.position.VisitorFactories;
import com.belvovio.parser.internal.c.a.s.internal.properties.BlockLayoutInfo;
import com.belvovio.parser.internal.c.a.s.internal.properties.BreakBeforeInfo;
import com.belvovio.parser.internal.c.a.s.internal.properties.BreakBeforeSource;
import com.belvovio.parser.internal.c.a.s.internal.properties.ChildrenInfo;
import com.belvovio.parser.internal.c.a.s.internal.properties.ContentModelInfo;
import com.belvovio.parser.internal.c.a.s.internal.properties.LengthSpec;
import com.belvovio.parser.internal.c.a.s.internal.properties.MarginSource;
import com.belvovio.parser.internal.c.a.s.internal.properties.PendingFlushInfo;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertySetRefInfo;
import com.belvovio.parser.internal.c.a.s.internal.properties.SequenceInfo;
import com.belvovio.parser.internal.c.a.s.internal.properties.StyleContext;
import com.belvovio.parser.internal.c.a.s.internal.values.DimensionValue;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueFactory;
import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class BlockElement extends DeferredElement implements BreakBeforeSource, MarginSource
{
    // Set once inline or block content has been seen.
    private boolean contentSeen = false;
    /**
     * Set once an FO initial-property-set child has been accepted; any later one is reported as a
     * duplicate, and a later marker is reported as invalid content.
     */
    private boolean initialPropertySetSeen = false;
    private BreakBeforeInfo breakBefore;
    private ChildrenInfo childrenInfo;
    private ContentModelInfo contentModel;
    private SequenceInfo sequence;
    private PropertySetRefInfo propertySetRef;
    private PendingFlushInfo pendingFlush;
    private BlockLayoutInfo blockLayout;
    private int leftMargin;
    private int rightMargin;
    /**
     * Allocated up front because readProperties fills this object in place rather than assigning a
     * new one.
     */
    private Color2 color = new Color2();
    private int keepLevel;
    private DimensionValue keepRule;
    private int sizeMode;
    private LengthSpec widthSpec;
    private LengthSpec heightSpec;
    private LengthSpec minHeightSpec;
    private ValueFactory keepTogether;
    private int spaceBefore;
    private StyleContext colorRef;
    private int textAlign;
    private int lineHeight;
    private DimensionValue lineHeightDimension;
    private int orphans;
    private int indent;
    private int startIndent;
    private int endIndent;
    private ValueFactory breakAfter;
    private int widows;
    private DimensionValue fontSizeDimension;
    private int zIndex;
    private int wrapOption;
    private DimensionValue spaceAfterSpec;
    private int border;
    private int padding;

    public BlockElement(TreeNode treeNode)
    {
        super(treeNode);
    }

    @Override
    public void readProperties(ElementNode nodeBase)
    {
        // The base class reads its own properties first; everything below only adds fields
        // specific to this element.
        super.readProperties(nodeBase);

        // Int fields are snapshots taken at this point, so later changes to nodeBase are not seen
        // through the getters until readProperties runs again.
        this.breakBefore = BreakBeforeInfo.create(nodeBase);
        this.childrenInfo = nodeBase.getChildrenInfo();
        this.contentModel = nodeBase.getContentModelInfo();
        this.sequence = nodeBase.getSequenceInfo();
        this.propertySetRef = nodeBase.getPropertySetRefInfo();
        this.pendingFlush = nodeBase.getPendingFlushInfo();
        this.blockLayout = nodeBase.getBlockLayoutInfo();
        this.leftMargin = nodeBase.getPropertyValue(58).getInt();
        this.rightMargin = nodeBase.getPropertyValue(59).getInt();
        // Slot 72 is not kept as a value; its attributes are written into the existing color
        // object, using this element's measurer.
        nodeBase.getPropertyValue(72).setMeasurer(this.getMeasurer()).setAttributes(this.color);
        this.keepLevel = nodeBase.getPropertyValue(118).getInt();
        this.keepRule = nodeBase.getPropertyValue(119).getDimension();
        this.sizeMode = nodeBase.getPropertyValue(130).getInt();
        this.widthSpec = nodeBase.getPropertyValue(131).getSpec();
        this.heightSpec = nodeBase.getPropertyValue(132).getSpec();
        this.minHeightSpec = nodeBase.getPropertyValue(133).getSpec();
        this.keepTogether = nodeBase.getPropertyValue(135).getFactory();
        this.spaceBefore = nodeBase.getPropertyValue(143).getInt();
        this.colorRef = nodeBase.getPropertyValue(144).getStyleContext();
        this.textAlign = nodeBase.getPropertyValue(145).getInt();
        this.lineHeight = nodeBase.getPropertyValue(146).getInt();
        // Kept as a DimensionValue and turned into an int only when getLineHeightValue is called,
        // whereas lineHeight is converted to an int right here.
        this.lineHeightDimension = nodeBase.getPropertyValue(168).getDimension();
        this.orphans = nodeBase.getPropertyValue(262).getInt();
        this.indent = nodeBase.getPropertyValue(226).getInt();
        this.startIndent = nodeBase.getPropertyValue(245).getInt();
        this.endIndent = nodeBase.getPropertyValue(246).getInt();
        this.breakAfter = nodeBase.getPropertyValue(250).getFactory();
        this.widows = nodeBase.getPropertyValue(261).getInt();
        this.fontSizeDimension = nodeBase.getPropertyValue(263).getDimension();
        this.zIndex = nodeBase.getPropertyValue(266).getInt();
        this.wrapOption = nodeBase.getPropertyValue(273).getInt();
        this.spaceAfterSpec = nodeBase.getPropertyValue(269).getDimension();
        this.border = nodeBase.getPropertyValue(257).getInt();
        this.padding = nodeBase.getPropertyValue(300).getInt();
    }

    @Override
    public void attach()
    {
        super.attach();
        // Registration follows the base attach and is undone by unregister in detach, so the
        // registry holds this element only between those two calls.
        this.getRegistry().register(this);
    }

    @Override
    public void detach()
    {
        super.detach();
        this.getRegistry().unregister(this);
    }

    @Override
    public final BreakBeforeInfo getBreakBefore()
    {
        return this.breakBefore;
    }

    /**
     * Returns the info captured in readProperties and changes no state, so repeated calls return
     * the same object.
     */
    public final PendingFlushInfo flushPending()
    {
        return this.pendingFlush;
    }

    /**
     * Returns the children info captured in readProperties; the field is neither cleared nor
     * replaced here.
     */
    public final ChildrenInfo releaseChildren()
    {
        return this.childrenInfo;
    }

    public final ContentModelInfo getContentModel()
    {
        return this.contentModel;
    }

    public final SequenceInfo getSequence()
    {
        return this.sequence;
    }

    public final PropertySetRefInfo getPropertySetRef()
    {
        return this.propertySetRef;
    }

    @Override
    public final int getLeftMargin()
    {
        return this.leftMargin;
    }

    @Override
    public final int getRightMargin()
    {
        return this.rightMargin;
    }

    public final DimensionValue getKeepRule()
    {
        return this.keepRule;
    }

    public final LengthSpec getHeightSpec()
    {
        return this.heightSpec;
    }

    public final LengthSpec getMinHeightSpec()
    {
        return this.minHeightSpec;
    }

    public final LengthSpec getWidthSpec()
    {
        return this.widthSpec;
    }

    /**
     * Before readProperties has run, lineHeightDimension is null and this call throws
     * NullPointerException; getFontSizeValue has the same precondition.
     */
    public final int getLineHeightValue()
    {
        return this.lineHeightDimension.getInt();
    }

    public final int getFontSizeValue()
    {
        return this.fontSizeDimension.getInt();
    }

    public final int getLineHeight()
    {
        return this.lineHeight;
    }

    public final StyleContext getColorRef()
    {
        return this.colorRef;
    }

    public final int getIndent()
    {
        return this.indent;
    }

    public final int getStartIndent()
    {
        return this.startIndent;
    }

    public final int getEndIndent()
    {
        return this.endIndent;
    }

    public final ValueFactory getBreakAfter()
    {
        return this.breakAfter;
    }

    public final ValueFactory getKeepTogether()
    {
        return this.keepTogether;
    }

    public final int getZIndex()
    {
        return this.zIndex;
    }

    public final DimensionValue getSpaceAfterSpec()
    {
        return this.spaceAfterSpec;
    }

    public final int getPadding()
    {
        return this.padding;
    }

    @Override
    public void handleElement(XmlPosition xmlPosition, String namespaceURI, String localName)
    {
        // Children from any other namespace are ignored entirely: no flag changes and nothing is
        // reported.
        if (!StringHelper.equals("http://www.w3.org/1999/XSL/Format", namespaceURI))
            return;
        // A marker is accepted only while both flags are false; an accepted marker sets neither
        // flag, so several markers in a row are allowed. For example, marker, inline text, marker
        // reports the second marker, because contentSeen is already true.
        if (StringHelper.equals(localName, "marker"))
        {
            if (this.contentSeen || this.initialPropertySetSeen)
                this.reportInvalidContent(xmlPosition, "fo:marker", "initial-property-set? (#PCDATA|%inline;|%block;)");
        }
        else if (StringHelper.equals(localName, "initial-property-set"))
        {
            // The duplicate check comes first, so a second initial-property-set that also follows
            // content is reported only as a duplicate. The string passed for invalid content is
            // the expected content model that appears in the message.
            if (this.initialPropertySetSeen)
                this.reportDuplicateElement(xmlPosition, "fo:initial-property-set");
            else if (this.contentSeen)
                this.reportInvalidContent(xmlPosition, "fo:initial-property-set", "(#PCDATA|%inline;|%block;)");
            else
                this.initialPropertySetSeen = true;
        }
        else if (isInline(namespaceURI, localName))
            this.contentSeen = true;
        else
            this.handleDefault(xmlPosition, namespaceURI, localName);
    }

    public final int getSpaceBefore()
    {
        return this.spaceBefore;
    }

    public final int getOrphans()
    {
        return this.orphans;
    }

    public final int getWidows()
    {
        return this.widows;
    }

    public final int getTextAlign()
    {
        return this.textAlign;
    }

    public final int getWrapOption()
    {
        return this.wrapOption;
    }

    public final int getBorder()
    {
        return this.border;
    }

    @Override
    public com.belvovio.parser.internal.c.a.s.internal.position.NodeVisitorFactory getVisitorFactory()
    {
        // Every block shares the single BLOCK factory instead of creating one per element.
        return VisitorFactories.BLOCK;
    }

    @Override
    public String getLocalName()
    {
        return "block";
    }

    @Override
    public int getNodeKind()
    {
        return 3;
    }
}
