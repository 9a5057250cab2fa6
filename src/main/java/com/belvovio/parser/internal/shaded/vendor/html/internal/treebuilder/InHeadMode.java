package com.belvovio.parser.internal.shaded.vendor.html.internal.treebuilder;

import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;
import com.belvovio.parser.internal.c.a.s.internal.entities.MarkupNode;
import com.belvovio.parser.internal.shaded.vendor.html.internal.entities.TagToken;
import com.belvovio.parser.internal.shaded.vendor.html.internal.entities.TreeBuilder;
import com.belvovio.parser.internal.shaded.vendor.html.internal.util.StringUtil;
import com.belvovio.parser.internal.shaded.vendor.html.ms.System.StringHelper;

/**
 * Handles tokens once the head element has been closed and before the body starts.
 */
public class InHeadMode extends DrawContext {

    /**
     * Returning true means the token was consumed here; false means it was dropped after an error.
     */
    @Override
    public boolean process(MarkupNode token, TreeBuilder treeBuilder) {
        if (token.isCharacter() && token.getCharacter().isWhitespace()) {
            treeBuilder.insertCharacter(token.getCharacter());
        } else if (token.isText()) {
            treeBuilder.insertText(token.getText());
        } else if (token.isDoctype()) {
            //parser error
            treeBuilder.error(this);
        } else if (token.isStartTag()) {
            TagToken tag = token.getTag();
            String name = tag.getName();
            if (StringHelper.equals(name, "html")) {
                // The html start tag is delegated to the body rules without changing the mode, so
                // the next token still arrives here.
                return inBodyMode.process(token, treeBuilder);
            } else if (StringHelper.equals(name, "body")) {
                treeBuilder.insertElement(tag);
                // Once a body element exists a later frameset tag can no longer replace it.
                treeBuilder.setFramesetOk(false);
                treeBuilder.setMode(inBodyMode);
            } else if (StringHelper.equals(name, "frameset")) {
                treeBuilder.insertElement(tag);
                // A frameset start tag switches into the mode held by ChartModel rather than the
                // body mode.
                treeBuilder.setMode(ChartModel);
            } else if (StringUtil.containsAny(name, "base", "basefont", "bgsound", "link", "meta", "noframes", "script", "style", "template", "title")) {
                //parser error
                //push head onto stack
                //process using the rules for the "in head" insertion mode
                //remove the node pointed to by the head element pointer from the stack (might not be current node by now)
                treeBuilder.error(this);

                XmlElement head = treeBuilder.getHeadElement();
                treeBuilder.pushElement(head);
                // The head element is pushed first so these head-only tags land inside it even
                // though head was already closed.
                inHeadMode.process(token, treeBuilder);
                // Removed by reference, not popped, because processing the tag may have pushed
                // other nodes above head.
                treeBuilder.getStack().remove(head);
            } else if (StringHelper.equals(name, "head")) {
                //parser error
                treeBuilder.error(this);
                // A second head start tag is ignored.
                return false;
            } else {
                // Anything else
                anythingElse(token, treeBuilder);
            }
        } else if (token.isEndTag()) {
            String name = token.getEndTag().getName();
            if (StringHelper.equals(name, "template")) {
                // An end template tag goes to the head rules and its result is returned directly.
                return inHeadMode.process(token, treeBuilder);
            } else if (StringUtil.containsAny(name, "body", "html", "br")) {
                // Only body, html and br end tags create an implied body; any other end tag is
                // dropped below.
                anythingElse(token, treeBuilder);
            } else {
                //parser error, ignore
                treeBuilder.error(this);
                return false;
            }
        } else {
            // Anything else
            return anythingElse(token, treeBuilder);
        }

        return true;
    }

    @Override
    public boolean anythingElse(MarkupNode token, TreeBuilder treeBuilder) {

        //insert body
        //Set the insertion mode to "in body".
        //reprocess the token
        treeBuilder.insertElement("body");
        treeBuilder.setMode(inBodyMode);

        // The same token is processed again under the body mode now set, so it is not lost.
        return treeBuilder.processToken(token);
    }
}
