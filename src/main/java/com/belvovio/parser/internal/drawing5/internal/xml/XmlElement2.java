/*
 * Models one XML element as a tag name, text, attribute list and child list, and renders the tree
 * as markup through toString. Input is checked against per-role character sets and then stored
 * unescaped. writeTo escapes text and attribute values again on output, so stored values hold
 * plain characters. The attribute and child lists stay null until the first addAttribute or
 * addChild, and the lookup and rendering methods check for null before use.
 */
package com.belvovio.parser.internal.drawing5.internal.xml;

import com.belvovio.parser.internal.drawing5.Collections.ArrayList;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.NewLine;
import com.belvovio.parser.internal.drawing5.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

@DisposableAttribute
public final class XmlElement2
{
   private String text;
   private String tagName;
   private ArrayList attributes;
   private ArrayList children;

   /**
    * Tag and attribute names reject space and angle brackets, attribute values reject the double
    * quote and angle brackets, and text rejects only angle brackets. An ampersand passes all four,
    * so entity references survive validation.
    */
   private static final char[] TAG_INVALID_CHARS = new char[] { ' ', '<', '>' };
   private static final char[] TEXT_INVALID_CHARS = new char[] { '<', '>' };
   private static final char[] NAME_INVALID_CHARS = new char[] { ' ', '<', '>' };
   private static final char[] VALUE_INVALID_CHARS = new char[] { '\"', '<', '>' };
   private static final char[] ESCAPE_CHARS = new char[] { '<', '>', '\"', '\'', '&' };

    public XmlElement2(String tag) {
        this(tag, null);
    }

    public XmlElement2(String tag, String text) {
        if (tag == null) {
            throw new ArgumentNullException("tag");
        }
        // Null is caught first so it surfaces as ArgumentNullException rather than as an invalid
        // string.
        if (!isValidTagName(tag)) {
            throw new ArgumentException("Invalid XML string: " + tag);
        }
        this.tagName = tag;
        // Text goes through the same validation and unescaping as setText; null leaves the text
        // null.
        setText(text);
    }

    public ArrayList getChildren() {
        // Null until the first addChild; callers get the field's own list rather than a copy.
        return children;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Validation runs on the escaped form before unescaping. So "&lt;b&gt;" is accepted and stored
     * as "<b>", while a raw "<b>" throws. Null clears the text.
     */
    public void setText(String value) {
        if ((value != null) && (!isValidText(value))) {
            throw new ArgumentException("Invalid XML string: " + value);
        }
        this.text = unescapeXml(value);
    }

    public void addAttribute(String name, String value) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // Names are compared exactly, and this happens before the XmlAttribute constructor
        // validates the name and value.
        if (findAttribute(name) != null) {
            throw new ArgumentException(StringHelper.concat(new String[] { "Duplicate attribute : ", name }));
        }
        if (this.attributes == null) {
            this.attributes = new ArrayList();
        }
        // Attributes keep insertion order, which is the order writeTo prints them in.
        attributes.addItem(new XmlElement2.XmlAttribute(name, value));
    }

    /**
     * The same element may be added more than once and is then written once per entry.
     */
    public void addChild(XmlElement2 element) {
        if (element == null) {
            throw new ArgumentNullException("child");
        }
        if (this.children == null) {
            this.children = new ArrayList();
        }
        children.addItem(element);
    }

    /**
     * Null gives null, and input without any of the five special characters comes back as the same
     * instance. For example, "a<b" becomes "a&lt;b".
     */
    public static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        if (StringHelper.indexOfAny(value, ESCAPE_CHARS) == -1) {
            return value;
        }
        TextBuilder2 sb = new TextBuilder2();
        int len = value.length();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
          switch (ch)
          {
            case '<': 
              sb.append("&lt;");
              break;
            case '>': 
              sb.append("&gt;");
              break;
            case '&': 
              sb.append("&amp;");
              break;
            case '\'': 
              sb.append("&apos;");
              break;
            case '"': 
              sb.append("&quot;");
              break;
            default: 
              sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static String unescapeXml(String value) {
        if (value == null) {
            return null;
        }
        // "&amp;" is replaced after "&lt;" and "&gt;", so "&amp;lt;" ends up as the text "&lt;"
        // rather than "<".
        TextBuilder2 v = new TextBuilder2(value);
        v.replace("&lt;", "<");
        v.replace("&gt;", ">");
        v.replace("&amp;", "&");
        v.replace("&quot;", "\"");
        v.replace("&apos;", "'");
        return v.toString();
    }

    public static boolean isValidAttributeName(String name) {
        return (name != null) && (StringHelper.indexOfAny(name, NAME_INVALID_CHARS) == -1);
    }

    public static boolean isValidAttributeValue(String value) {
        return (value != null) && (StringHelper.indexOfAny(value, VALUE_INVALID_CHARS) == -1);
    }

    public static boolean isValidTagName(String tag) {
        return (tag != null) && (StringHelper.indexOfAny(tag, TAG_INVALID_CHARS) == -1);
    }

    public static boolean isValidText(String text) {
        return (text != null) && (StringHelper.indexOfAny(text, TEXT_INVALID_CHARS) == -1);
    }

    public XmlElement2 getChild(String tag) {
        if (tag == null) {
            throw new ArgumentNullException("tag");
        }
        if (this.children == null) {
            return null;
        }
        // Returns the first child whose tag matches exactly, in insertion order, or null when none
        // matches or no child was added.
        for (int i = 0; i < children.size(); i++) {
            XmlElement2 e = (XmlElement2)children.get_Item(i);
            if (StringHelper.equals(e.tagName, tag)) {
                return e;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        // writeTo appends through this one-element array, so every recursive call shares the same
        // builder.
        TextBuilder2[] args = { sb };
        writeTo(args, 0);
        return args[0].toString();
    }

    private void writeTo(TextBuilder2[] args, int level) {
        args[0].append("<").append(this.tagName);

        if (this.attributes != null) {
            // One space comes before the first attribute and a line break separates each later
            // one, so attributes a="1" and b="2" print as <t a="1" followed by b="2" on the next
            // line.
            args[0].append(" ");
            for (int i = 0; i < attributes.size(); i++) {
                XmlElement2.XmlAttribute a = (XmlElement2.XmlAttribute)attributes.get_Item(i);
                // escapeXml reverses the unescaping done when the attribute was created, so a
                // stored & prints as &amp;.
                args[0].append(a.getName()).append("=\"").append(escapeXml(a.getValue())).append("\"");
                if (i != attributes.size() - 1) {
                    args[0].append(NewLine.VALUE);
                }
            }
        }
        // Elements without text and children are written self-closing
        if ((this.text == null) || (StringHelper.equals(this.text, StringHelper.Empty)))
        {
          // An empty but non-null child list also counts as having no children; text "" with
          // children falls through to the full form.
          if ((this.children == null) || (this.children.size() == 0)) {
            args[0].append("/>").append(NewLine.VALUE);

                return;
            }
        }

        // The stored text is escaped again here, so text set as "&lt;b&gt;" and held as "<b>"
        // prints as "&lt;b&gt;".
        args[0].append(">").append(escapeXml(this.text));

        if (this.children != null) {
            // Children start on a new line, and each child's output ends with its own line break,
            // so the closing tag starts on a fresh line after the last child.
            args[0].append(NewLine.VALUE);
            for (Object child : this.children) {
                ((XmlElement2)child).writeTo(args, level + 1);
            }
        }

        args[0].append("</").append(this.tagName).append(">").append(NewLine.VALUE);
    }

    XmlElement2.XmlAttribute findAttribute(String attributeName) {
        if (this.attributes != null) {
            // Linear scan with an exact name match, giving null when no attribute has that name.
            for (XmlElement2.XmlAttribute a : (Iterable<XmlElement2.XmlAttribute>) this.attributes) {
                if (StringHelper.equals(a.getName(), attributeName)) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Holds one validated name and its unescaped value; writeTo reapplies escaping when it prints
     * the value.
     */
    static class XmlAttribute
    {
        private String name;
        private String value;

        public XmlAttribute(String name, String value) {
            // The name is checked first, so an attribute with both a bad name and a bad value
            // reports the name.
            if (!XmlElement2.isValidAttributeName(name)) {
                throw new ArgumentException("Invalid XML attribute name: " + name);
            }
            if (!XmlElement2.isValidAttributeValue(value)) {
                throw new ArgumentException("Invalid XML attribute value: " + value);
            }
            this.name = name;
            this.value = XmlElement2.unescapeXml(value);
        }

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }
    }
}
