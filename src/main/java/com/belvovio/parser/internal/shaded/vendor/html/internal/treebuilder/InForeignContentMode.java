/*
 * Routes each token by its numeric type code while the builder is in foreign content. A token is
 * inserted directly, passed to a namespace-aware insertion step, or sent back to HTML rules. Start
 * tags that do not break out go through processAnythingElse, which may rewrite the token for
 * MathML or SVG and then inserts a foreign element in the adjusted current element's namespace.
 * Most end tags go to processEndTagForeign, which walks down the open-element stack comparing
 * qualified names.
 */
package com.belvovio.parser.internal.shaded.vendor.html.internal.treebuilder;

import com.belvovio.parser.internal.c.a.s.internal.dom.CssName;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;
import com.belvovio.parser.internal.shaded.vendor.html.internal.dom.names.TagNames;
import com.belvovio.parser.internal.shaded.vendor.html.internal.entities.CharToken;
import com.belvovio.parser.internal.c.a.s.internal.entities.MarkupNode;
import com.belvovio.parser.internal.shaded.vendor.html.internal.entities.TagToken;
import com.belvovio.parser.internal.shaded.vendor.html.internal.entities.TreeBuilder;
import com.belvovio.parser.internal.shaded.vendor.html.internal.nodes.ElementNode;
import com.belvovio.parser.internal.shaded.vendor.html.internal.tags.TagGroups;
import com.belvovio.parser.internal.shaded.vendor.html.internal.util.StringUtil;
import com.belvovio.parser.internal.shaded.vendor.html.ms.System.ObjectUtils;
import com.belvovio.parser.internal.shaded.vendor.html.ms.System.StringHelper;

/**
 * Handles tokens inside SVG and MathML content.
 */
public class InForeignContentMode extends DrawContext {

    @Override
    public boolean process(MarkupNode token, TreeBuilder treeBuilder) {
        switch (token.getType()) {

            case 2: // character
                CharToken character = token.getCharacter();
                // A NUL character is never inserted as is; it is reported and replaced by U+FFFD.
                if (character.isChar('\0')) {
                    //parser error
                    treeBuilder.error(this);
                    treeBuilder.insertCharacter(new CharToken('\uFFFD'));
                } else if (character.isWhitespace()) {
                    treeBuilder.insertCharacter(character);
                } else {
                    treeBuilder.insertCharacter(character);
                    // Only non-whitespace characters clear frameset-ok; the whitespace branch
                    // above leaves the flag as it was.
                    treeBuilder.setFramesetOk(false);
                }
                break;

            case 3: // text
                treeBuilder.insertText(token.getText());
                break;

            case 1: // end tag
                treeBuilder.error(this);
                // The shortcut applies only when the end tag and the current node are both script
                // and the current node's namespace equals the SVG namespace string under
                // ObjectUtils.isSameReference.
                if (TagNames.SCRIPT.isSameAs(token.getEndTag().getName()) && TagNames.SCRIPT.isSameAs(treeBuilder.getCurrentNode()) && ObjectUtils.isSameReference("http://www.w3.org/2000/svg", treeBuilder.getCurrentNode().getNamespace())) {
                    return finishForeignElement(token, treeBuilder);
                } else {
                    return processEndTagForeign(token, treeBuilder);
                }

            case 0: // start tag
                TagToken tag = token.getTag();
                // A start tag breaks out when its name is in FOREIGN_BREAKOUT, or when the font
                // check holds and it carries a color, face or size attribute.
                if (StringUtil.containsAny(tag.getName(), TagGroups.Html.FOREIGN_BREAKOUT) ||
                        (TagNames.FONT.isSameAs(tag.getNamespace()) &&
                                tag.getAttributes().containsAny("color", "face", "size"))) {
                    //parser error
                    treeBuilder.error(this);
                    // In fragment parsing the stack is not popped; the tag is inserted as a
                    // foreign element instead.
                    if (treeBuilder.isFragmentCase()) {
                        return processAnythingElse(token, treeBuilder);
                    } else {
                        treeBuilder.popToHtmlContext();
                        // Once the stack is popped back to HTML context, the token is reprocessed
                        // by whatever mode the builder now holds.
                        return treeBuilder.processToken(token);
                    }
                } else {
                    return processAnythingElse(token, treeBuilder);
                }

            // A doctype is reported and otherwise ignored, and the method still returns true.
            case 4: // doctype
                treeBuilder.error(this);
                break;

            case 5: // end of file
                treeBuilder.stopParsing();
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public boolean processAnythingElse(MarkupNode token, TreeBuilder treeBuilder) {
        // The namespace of the new element comes from this element and is read before anything is
        // inserted.
        XmlElement element = treeBuilder.getAdjustedCurrentElement();

        // Each namespace check may replace the token with the result of its insertion helper; SVG
        // names are converted before insertSvgElement sees them.
        if (ObjectUtils.isSameReference(element.getNamespace(), "http://www.w3.org/1998/Math/MathML")) {
            token = treeBuilder.insertMathElement(token);
        }
        if (ObjectUtils.isSameReference(element.getNamespace(), "http://www.w3.org/2000/svg")) {
            token = treeBuilder.insertSvgElement(treeBuilder.convertSvgName(token));
        }

        // The adjusted token supplies the tag that is inserted and whose self-closing flag is
        // checked below.
        MarkupNode adjusted = treeBuilder.getAdjustedNode(token);
        treeBuilder.insertForeignElement(adjusted.getTag(), element.getNamespace());
        String name = adjusted.getTag().getName();

        // For a self-closing script, the flag is acknowledged and then finishForeignElement pops
        // it. For any other name, the element is popped first and the flag acknowledged after.
        if (adjusted.getTag().isSelfClosing()) {
            if (StringHelper.equals(name, "script")) {
                // acknowledge self closing flag
                treeBuilder.acknowledgeSelfClosing();
                return finishForeignElement(adjusted, treeBuilder);
            } else {
                treeBuilder.popForeign();
                treeBuilder.acknowledgeSelfClosing();
            }
        }

        return true;
    }

    // Pops the current element, used for script elements.
    private boolean finishForeignElement(MarkupNode token, TreeBuilder treeBuilder) {
        // The token is not used; the only effect is one pop of the current foreign element.
        treeBuilder.popForeign();
        return true;
    }

    @Override
    public boolean processEndTagForeign(MarkupNode token, TreeBuilder treeBuilder) {
        XmlElement node = treeBuilder.getCurrentNode();
        CssName endName = token.getEndTag().getQualifiedName();
        // A mismatch between the current node and the end tag's qualified name is reported once,
        // before the stack walk.
        if (!(node.getNameInfo().isSameAs(endName))) {
            //parser error
            treeBuilder.error(this);
        }

        while (treeBuilder.getStack().getTop() != node) {
            if (node.getNameInfo().isSameAs(endName)) {
                treeBuilder.popElement((ElementNode) node);
                return true;
            }
            // Each step moves one entry lower in the stack. Reaching an XHTML-namespace node hands
            // the token to the builder's current mode instead of popping.
            node = treeBuilder.getStack().getPrevious(node);

            if (ObjectUtils.isSameReference("http://www.w3.org/1999/xhtml", node.getNamespace())) {
                return treeBuilder.getMode().process(token, treeBuilder);
            }
        }
        return true;
    }
}
