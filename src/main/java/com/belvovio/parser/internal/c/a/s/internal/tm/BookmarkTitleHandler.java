/*
 * Collects the character data of a bookmark-title element into one title string and wraps the
 * element it is attached to in a ValueBox. Attributes are passed on to handleAttribute only when
 * they are in the XSL Formatting Objects namespace. Callers should call attach before getValueBox,
 * which returns null until then.
 */
package com.belvovio.parser.internal.c.a.s.internal.tm;

import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyHandler;
import com.belvovio.parser.internal.c.a.s.internal.properties.ValueBox;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class BookmarkTitleHandler extends LayoutKey implements PropertyHandler {

    private ValueBox node;
    private String title;

    public BookmarkTitleHandler(TreeNode token){
        super(token);
        // The title starts empty, so the first appendText call has a non-null string to add to.
        title = StringHelper.EMPTY;
    }

    @Override
    public void attach(ElementNode node){
        super.attach(node);
        // super.attach runs first, then the box is built from the same node.
        this.node = ValueBox.create(node);
    }

    @Override
    public void appendText(char[] chars, int start, int length, ElementNode node, XmlPosition position){
        // Text can arrive in several chunks, and each one is added to the end, so "Intro" followed
        // by "duction" gives "Introduction".
        title = StringHelper.concat(title, StringHelper.fromChars(chars, start, length));
    }

    @Override
    public void applyAttribute(XmlPosition position, String namespace, String name){
        // Attributes in any other namespace, including none, are dropped without notice.
        if (StringHelper.equals("http://www.w3.org/1999/XSL/Format", namespace))
            handleAttribute(position, namespace, name);
    }

    @Override
    public final ValueBox getValueBox(){
        return this.node;
    }

    public final String getTitle(){
        return this.title;
    }

    @Override
    public String getElementName(){
        return "bookmark-title";
    }

    @Override
    public int getNodeType(){
        return 7;
    }

}
