/*
 * Represents one conditional choice of page master. bind reads the master reference name and three
 * enum conditions, finishSetup registers the object with its parent visitor, and resolve later
 * looks up the name to fill in the master. matches tests a page's blank, odd/even and first-page
 * flags against the conditions.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements2;

import com.belvovio.parser.internal.c.a.s.internal.events.ValidationEvents;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;
import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/// <summary>
/// The &lt;conditional-page-master-reference&gt; formatting object.
/// </summary>
public class ConditionalPageMasterReference extends LayoutKey {
    private String masterReference;
    private ResolvedPageMaster master;
    private int pageType;
    private int positionType;
    private int sideType;

    public ConditionalPageMasterReference(TreeNode parent) {
        super(parent);
    }

    @Override
    public void bind(ElementNode elementNode) {
        masterReference = elementNode.getPropertyValueFully(154).getString();
        pageType = elementNode.getPropertyValueFully(185).getEnum();
        positionType = elementNode.getPropertyValueFully(167).getEnum();
        sideType = elementNode.getPropertyValueFully(16).getEnum();
        // A null or empty master-reference reports a missing-property error, but the other fields
        // are still set.
        if (StringHelper.isNullOrEmpty(masterReference))
            missingPropertyError("master-reference");
    }

    @Override
    public void finishSetup() {
        visitor().register(this);
    }

    private PageMasterVisitor visitor() {
        // The parent must be a PageMasterVisitor, or the cast fails.
        return (PageMasterVisitor) parent;
    }

    @Override
    public void validateChildNode(XmlPosition pos, String namespace, String localName) {
        // Every child element is rejected, since this object takes no children.
        invalidChildError(pos, namespace, localName);
    }

    public final boolean matches(boolean isBlankPage, boolean isBlankOddPage, boolean isBlankEvenPage, boolean shouldBeFirst) {
        // All three condition groups must pass, and value 8 in any group accepts every input. For
        // example, page type 50, position type 43 and side type 8 match a page where
        // isBlankOddPage is true and isBlankPage is false.
        return (this.pageType == 8 || this.pageType == 50 && isBlankOddPage ||
                this.pageType == 72 && isBlankEvenPage || this.pageType == 186 && isBlankOddPage && isBlankEvenPage ||
                this.pageType == 117 && !isBlankOddPage && !isBlankEvenPage) &&
                (this.positionType == 8 || this.positionType == 99 && isBlankPage ||
                        this.positionType == 43 && !isBlankPage) &&
                (this.sideType == 8 || this.sideType == 16 && shouldBeFirst ||
                        this.sideType == 98 && !shouldBeFirst);
    }

    public final ResolvedPageMaster getMaster() {
        return master;
    }

    public final int getPageType() {
        return pageType;
    }

    @Override
    public String getLocalName() {
        return "conditional-page-master-reference";
    }

    @Override
    public int getNameId() {
        return 12;
    }

    public final void resolve(MasterLookup lookup) {
        master = lookup.getPageMaster(masterReference);
        // If the name is unknown, master stays null, as it is before resolve runs, and a
        // master-not-found event goes to the settings' dispatcher.
        if (master == null)
            ValidationEvents.forDispatcher(getSettings().getEventDispatcher()).masterNotFound(this,
                    parent.getName(), masterReference, getLocator());
    }
}
