/*
 * Element that can carry a navigation target and keeps flag bits on itself, and on linked named
 * elements, in step with that target. The target is parsed from the FixedPage.NavigateUri
 * attribute, and page-index targets are registered with the context. setNavigateTarget moves flags
 * and references from the old target to the new one.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.core.shared.engine.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.core.shared.engine.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.shared.engine.internal.xml.XmlElement;

public abstract class HyperlinkElement extends XpsResourceOwner {

    private LinkTarget navigateTarget;

    HyperlinkElement(XpsDocumentContext context) {
        super(context);
    }

    HyperlinkElement(XpsDocumentContext context, LinkTarget navigateTarget) {
        super(context);
        this.navigateTarget = navigateTarget;
    }

    @Override
    void readXml(XmlElement xmlElement) {
        // Needs a FixedDocumentPart on top of the token stack and a FixedPage on top of the scope
        // stack; their path and directory are passed along with the attribute value.
        navigateTarget = LinkTarget.createTarget(context,
                ((FixedDocumentPart) context.getTokenStack().peek()).getPath(),
                ((FixedPage) context.getScopeStack().peek()).getDirectory(),
                XpsUtils.getStringAttribute(xmlElement, "FixedPage.NavigateUri"));

        if (navigateTarget instanceof NamedLinkTarget) {
            setFlags(this, 2);
        } else {
            if (navigateTarget instanceof PageIndexLinkTarget) {
                context.addReference((PageIndexLinkTarget)navigateTarget);
            }
        }

        super.readXml(xmlElement);
    }

    @Override
    void onBeforeRender() {
        updateFlags(true);
    }

    @Override
    void updateFlags(boolean adjustImages) {
        // flag bits: 1 = glyphs, 2 = has navigate target, 4 = named element
        int flags = 0;

        if (this instanceof Glyphs) {
            flags |= 1;
        }

        if (!StringHelper.isNullOrEmpty(name)) {
            flags |= 4;
        }

        if (navigateTarget != null) {
            flags |= 2;
        }

        // Example: a named Glyphs with a target yields 1 | 4 | 2 = 7. The flags are applied only
        // while lockCount is 0; otherwise the base implementation handles the update.
        if (lockCount == 0) {
            setFlags(this, flags, adjustImages);
        } else {
            super.updateFlags(adjustImages);
        }
    }

    void linkTarget(LinkTarget value) {
        if (value == navigateTarget) {
            return;
        }

        NamedLinkTarget oldNamedTarget = TypeHelper.as(navigateTarget, NamedLinkTarget.class);
        if (oldNamedTarget != null && oldNamedTarget.getElement() != null) {
            oldNamedTarget.getElement().setFlags(oldNamedTarget.getElement(), 4, false);
        }

        PageIndexLinkTarget oldPageIndexTarget = TypeHelper.as(navigateTarget, PageIndexLinkTarget.class);
        if (oldPageIndexTarget != null) {
            context.updateReference(oldPageIndexTarget, false);
        }

        NamedLinkTarget newNamedTarget = TypeHelper.as(value, NamedLinkTarget.class);
        setFlags(this, 2, newNamedTarget != null);
        if (newNamedTarget != null && newNamedTarget.getElement() != null) {
            newNamedTarget.getElement().setFlags(newNamedTarget.getElement(), 4);
        }

        PageIndexLinkTarget newPageIndexTarget = TypeHelper.as(value, PageIndexLinkTarget.class);
        if (newPageIndexTarget != null) {
            context.addReference(newPageIndexTarget);
        }
    }

    public LinkTarget getNavigateTarget() {
        return navigateTarget;
    }

    /**
     * linkTarget must run before the assignment, because it reads navigateTarget as the old target
     * whose flag it clears and whose reference it releases; passing the same object returns early.
     */
    public void setNavigateTarget(LinkTarget value) {
        linkTarget(value);
        navigateTarget = value;
    }

}
