/*
 * Handles the "ui" template element. It registers its "use" and "usehref" attributes with empty
 * defaults and hands the child elements named in childNames to an ElementProcessor before the base
 * processing runs.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.xml.dom.XmlNode;

class UiElement extends DocumentElement2 {
    /**
     * Names of the child elements the processor accepts under ui.
     */
    private final String[] childNames = new String[] { AreaElement.getElementName(), ButtonElement.getElementName(),
            ChoiceElement.getElementName(), ComboElement.getElementName(), DateElement.getElementName(),
            DateEditElement.getElementName(), ImageElement.getElementName(), ListElement.getElementName(),
            PasswordElement.getElementName(), TextAreaElement.getElementName(), BaseControl.getTypeName() };

    UiElement() {
        ElementRegistry.register( this, "use", StringHelper.empty );
        ElementRegistry.register( this, "usehref", StringHelper.empty );
    }

    @Override
    void process( ElementContext context, XmlNode node ) {
        // Children are processed first, and only then does the base class handle the node itself.
        new ElementProcessor( childNames, this ).process( context, node, this );
        super.process( context, node );
    }

    @Override
    Anchor createCopy() {
        // A copy is a fresh instance whose attributes are registered by the constructor; no state
        // is taken from this instance.
        return new UiElement();
    }

    static String getElementName() {
        return "ui";
    }

    @Override
    String getTypeName() {
        return getElementName();
    }

    void layoutChild( ElementRenderer renderer, PointF2 position, SizeF2 fontSize ) {
    }

    @Override
    String[] getTypeNames() {
        return new String[] { ExtrasTemplate.getExtrasType(), PictureInfo.getTypeNames() };
    }
}
