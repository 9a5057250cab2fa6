/*
 * Turns shape nodes that carry form-field properties into output field objects while the base
 * renderer walks the page. processNode registers each node's id and box, and createNode builds a
 * field from FIELD_TYPE and adds it to the current container. Later nodes with ITEM_STATE 149 or
 * STATE 149 fill that field with values, list items or a checked state. The node's children are
 * then rendered into a private container for types 214 and 212, or collected as plain text for
 * type 207. currentField, currentFieldType, collectingText and fieldText carry this state across
 * calls, so a field's item nodes must follow its field node.
 */
package com.belvovio.parser.internal.c.a.p.internal.aps;

import com.belvovio.parser.internal.c.a.p.internal.browsing.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.layout.AttributeKeys;
import com.belvovio.parser.internal.c.a.p.internal.layout.AttributeWriter;
import com.belvovio.parser.internal.c.a.p.internal.layout.BlockStart;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Element;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ShapeNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.TextNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.foundation.rendering.CheckBoxField;
import com.belvovio.parser.internal.foundation.rendering.ContentElement;
import com.belvovio.parser.internal.foundation.rendering.ListBoxField;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.RadioButtonField;
import com.belvovio.parser.internal.foundation.rendering.RichTextBlock;
import com.belvovio.parser.internal.foundation.rendering.TextFormField;

import java.util.Iterator;

/**
 * APS-реализация {@link ApsRenderer}, переносящая поля форм
 * в выходной документ.
 */
public class ApsDocumentHandler extends ApsRenderer {

    /**
     * Field built by the latest field node; item and closing nodes update it, and it is set back
     * to null once its children have been handled.
     */
    private ContentElement currentField = null;
    /**
     * True only while a type 207 node's children are rendered, so that writeText and beginBlock
     * feed fieldText instead of the output.
     */
    private boolean collectingText = false;
    /**
     * Text gathered for the current 207 field; emptied after it is copied into the field.
     */
    private TextBuilder2 fieldText = new TextBuilder2();
    /**
     * Type of the latest field node, with 39 standing for no field; the item and closing switches
     * dispatch on this value, not on currentField's class.
     */
    private int currentFieldType = 39;

    /**
     * Passed as the third constructor argument for check boxes and radio buttons, whose node size
     * is not used.
     */
    private static final float DEFAULT_WIDTH  = 10f;
    private static final float DEFAULT_HEIGHT = 10f;

    public ApsDocumentHandler(BrowsingContext context, GenericList<Page2> pages, boolean reassignIds) {
        super(context, pages, reassignIds);
    }

    @Override
    public String getMimeType() {
        return "application/X-fop-ex-aps";
    }

    /**
     * Adds the node's optional OFFSET_X and OFFSET_Y to the current position (dctTransform and
     * macroBlockEncoder's value), all divided by 1000; an absent offset counts as 0, so
     * dctTransform 15000 with OFFSET_X 500 gives x 15.5.
     */
    private PointF2 getOffset(ShapeNode node) {
        float left = 0f;
        float top = 0f;
        if (node.hasProperty(AttributeKeys.OFFSET_X)) {
            left = TypeHelper.unbox(node.getProperty(AttributeKeys.OFFSET_X), int.class) / 1000f;
        }
        if (node.hasProperty(AttributeKeys.OFFSET_Y)) {
            top = TypeHelper.unbox(node.getProperty(AttributeKeys.OFFSET_Y), int.class) / 1000f;
        }
        return new PointF2(this.dctTransform / 1000f + left,
                macroBlockEncoder.getValue() / 1000f + top);
    }

    /**
     * Reads WIDTH and HEIGHT without a hasProperty check and divides both by 1000, so 80000
     * becomes 80.
     */
    private static SizeF2 getSize(ShapeNode node) {
        return new SizeF2(
                TypeHelper.unbox(node.getProperty(AttributeKeys.WIDTH), int.class) / 1000f,
                TypeHelper.unbox(node.getProperty(AttributeKeys.HEIGHT), int.class) / 1000f);
    }

    /**
     * Builds a Matrix2 from the image, IMAGE_SIZE and the image's style and returns its metrics,
     * which createNode sets as the field font; without IMAGE_SOURCE the result is null.
     */
    private FontMetrics2 createImage(ShapeNode node) {
        if (node.hasProperty(AttributeKeys.IMAGE_SOURCE)) {
            ImageSource img = (ImageSource) node.getProperty(AttributeKeys.IMAGE_SOURCE);
            return Matrix2.create(img,
                    TypeHelper.unbox(node.getProperty(AttributeKeys.IMAGE_SIZE), int.class),
                    img.getStyle()).getMetrics();
        }
        return null;
    }

    /**
     * The type is stored before the switch, so later item nodes dispatch on it even when no field
     * is created.
     */
    private void createNode(int formFieldType, PointF2 location,
                            SizeF2 size, FontMetrics2 backImage, String name, float lineHeight) {
        currentFieldType = formFieldType;
        // All fields except 212 and 207 are centred vertically on the line.
        if (formFieldType != 212 && formFieldType != 207) {
            // With lineHeight 20 and height 10 the field's y becomes 15, so its middle lies at 20.
            location = new PointF2(location.getX(),
                    lineHeight - size.getHeight() / 2f);
        }
        switch (formFieldType) {
            case 208:
                currentField = new CheckBoxField(
                        location.copy(), name, DEFAULT_WIDTH);
                break;
            case 209:
                currentField = new RadioButtonField(
                        location.copy(), name, DEFAULT_WIDTH);
                break;
            case 207: {
                TextFormField textField = new TextFormField(location.copy(),
                        name, size.copy(), false);
                textField.setFont(backImage);
                currentField = textField;
                break;
            }
            case 210: {
                ListBoxField listField = new ListBoxField(location.copy(),
                        name, new GenericList<String>(), 0);
                listField.setFont(backImage);
                listField.setSize(size.copy());
                currentField = listField;
                break;
            }
            case 212: {
                // A zero-height block yields no field, so the item and container steps below skip
                // it.
                if (size.getHeight() == 0) {
                    currentField = null;
                    break;
                }
                RichTextBlock richText =
                        new RichTextBlock(location.copy(),
                                name, size.copy());
                richText.getAttributes().set(
                        "draw_style", "html");
                if (backImage != null) {
                    richText.setFont(backImage);
                }
                currentField = richText;
                break;
            }
            case 39:
                currentField = null;
                break;
        }
        // Only a newly built field is added, to the container current at this point, which is
        // outside the one pushed later for the field's children.
        if (currentField != null) {
            getCurrentContainer().add(currentField);
        }
    }

    /**
     * Joins the text of the direct TextNode children in order and skips other elements; an empty
     * list gives an empty string.
     */
    private static String collectText(GenericList<Element> nodes) {
        TextBuilder2 text = new TextBuilder2();
        Iterator iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                TextNode textNode = TypeHelper.tryCast((Element) iterator.next(), TextNode.class);
                if (textNode != null) {
                    text.append(textNode.getText());
                }
            }
        } finally {
            // Runs even if a cast fails, so a disposable iterator is always released.
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return text.toString();
    }

    /**
     * Checks hasProperty first, so a node without STATE is not closing instead of failing on a
     * null unboxing.
     */
    private static boolean isClosing(ShapeNode figure) {
        return figure.hasProperty(AttributeKeys.STATE)
                && ((Integer) figure.getProperty(AttributeKeys.STATE)) == 149;
    }

    @Override
    protected void beginBlock(BlockStart block) {
        // Each block that starts after some text is already collected adds a newline and makes the
        // field read-only, so blocks "a" and "b" give "a\nb" while a single block adds nothing.
        if (collectingText && fieldText.length() != 0) {
            TypeHelper.tryCast(currentField, TextFormField.class).setReadOnly(true);
            fieldText.append('\n');
        }
        super.beginBlock(block);
    }

    @Override
    protected void writeText(TextNode text) {
        // While a 207 field is collecting, its text goes into fieldText and is not written as
        // normal output.
        if (collectingText) {
            fieldText.append(text.getText());
        } else {
            super.writeText(text);
        }
    }

    @Override
    protected void processNode(ShapeNode node) {
        // The box starts at the current position, takes the node size divided by 1000, and is
        // shifted by the vertical offset before being fitted; lineHeight is its vertical middle,
        // so y 10 and height 4 give 12.
        RectangleF2 rect = new RectangleF2(
                dctTransform / 1000f, macroBlockEncoder.getValue() / 1000f,
                node.getWidth() / 1000f, node.getHeight() / 1000f);
        Matrix2 t = new Matrix2();
        t.translate(0, node.getVerticalOffset() / 1000f);
        t.fitTo(rect.copy()).transform(rect);
        float lineHeight = rect.getY() + rect.getHeight() / 2f;
        // The id is registered with its box before any field handling, so it resolves even when
        // the node builds no field.
        String id = getElementId((AttributeWriter) node);
        registerId(id, rect.copy());

        try {
            if (node.hasProperty(AttributeKeys.FIELD_TYPE)) {
                int formFieldType = (Integer) node.getProperty(AttributeKeys.FIELD_TYPE);
                // Type 39 ends the current field, and type 214 never creates one. Any other type
                // builds a field only when none is open or the open one has a different id, so
                // nodes sharing an id reuse one field.
                if (formFieldType == 39) {
                    currentField = null;
                    currentFieldType = formFieldType;
                } else if (formFieldType != 214
                        && (currentField == null
                        || !StringHelper.areEqual(currentField.getId(), id))) {
                    createNode(formFieldType,
                            getOffset(node).copy(), getSize(node).copy(),
                            createImage(node),
                            getElementName((AttributeWriter) node), lineHeight);
                    if (currentField != null) {
                        currentField.setId(id);
                    }
                }
            }

            // Item nodes (ITEM_STATE 149) put their children's text into the open field according
            // to currentFieldType.
            if (node.hasProperty(AttributeKeys.ITEM_STATE)
                    && (((Integer) node.getProperty(AttributeKeys.ITEM_STATE)).intValue()
                    == 149)) {
                switch (currentFieldType) {
                    case 212: {
                        RichTextBlock richText =
                                TypeHelper.tryCast(currentField,
                                        RichTextBlock.class);
                        if (richText != null) {
                            richText.setText(
                                    collectText(node.children));
                        }
                        break;
                    }

                    case 210: {
                        ListBoxField listField =
                                TypeHelper.tryCast(currentField, ListBoxField.class);
                        if (listField != null) {
                            // The item list is created on first use if the field has none.
                            if (listField.getItems() == null) {
                                listField.setItems(
                                        new GenericList<String>());
                            }
                            String value =
                                    collectText(node.children);
                            // The "@{EMPTY_VALUE}" marker stands for an empty item.
                            if (StringHelper.areEqual(
                                    "@{EMPTY_VALUE}", value)) {
                                value = StringHelper.EMPTY;
                            }
                            listField.getItems().addItem(value);
                            // A closing item selects the item just added: for a third item the
                            // index is 3 - 1 = 2.
                            if (isClosing(node)) {
                                listField.setSelectedIndex(
                                        listField.getItems().size() - 1);
                            }
                        }
                        break;
                    }

                    case 209: {
                        RadioButtonField radioButton =
                                TypeHelper.tryCast(currentField,
                                        RadioButtonField.class);
                        if (radioButton != null) {
                            radioButton.setValue(
                                    collectText(node.children));
                        }
                        break;
                    }
                }
            }

            // A node whose STATE is 149 checks the open check box or radio button.
            if (isClosing(node)) {
                switch (currentFieldType) {
                    case 208: {
                        CheckBoxField checkBox =
                                TypeHelper.tryCast(currentField,
                                        CheckBoxField.class);
                        if (checkBox != null) {
                            checkBox.setChecked(true);
                        }
                        break;
                    }

                    case 209: {
                        RadioButtonField radioButton = TypeHelper.tryCast(currentField,
                                RadioButtonField.class);
                        if (radioButton != null) {
                            radioButton.setChecked(true);
                        }
                        break;
                    }
                }
            }

            if (node.hasProperty(AttributeKeys.FIELD_TYPE)
                    && (TypeHelper.unbox(node.getProperty(AttributeKeys.FIELD_TYPE),
                    int.class) == 214
                    || TypeHelper.unbox(node.getProperty(AttributeKeys.FIELD_TYPE),
                    int.class) == 212)
                    && currentField != null) {
                // Render the children into a container of their own that the field keeps.
                pushContainer();
                // The position is zeroed so the children are laid out relative to the field, and
                // saved so it can be restored afterwards.
                macroBlockEncoder.save();
                int ox = this.dctTransform;
                this.dctTransform = 0;
                macroBlockEncoder.setValue(0);
                super.processNode(node);
                if (currentField != null) {
                    // The field takes the pushed container that now holds its rendered children.
                    currentField.setContainer(getCurrentContainer());
                }
                popContainer();
                macroBlockEncoder.restore();
                // After the children are rendered, x moves past the node as one unit: ox 20000 and
                // width 5000 give 25000.
                this.dctTransform = ox + node.getWidth();
                if (currentField != null) {
                    // The field's container is removed from the parent container, so its content
                    // is reached only through the field.
                    getCurrentContainer().remove(currentField.getContainer());
                }
                // Clearing the field here stops later nodes from adding items to it.
                currentField = null;
                currentFieldType = 39;
            } else if (node.hasProperty(AttributeKeys.FIELD_TYPE)
                    && (TypeHelper.unbox(node.getProperty(AttributeKeys.FIELD_TYPE),
                    int.class) == 207)) {
                // The children's text becomes the text of the field.
                collectingText = true;
                // Children render through writeText and beginBlock, which fill fieldText while
                // collectingText is set.
                super.processNode(node);
                collectingText = false;
                TextFormField textField = TypeHelper.tryCast(currentField,
                        TextFormField.class);
                if (textField != null) {
                    textField.setText(fieldText.toString());
                }
                // Emptied so the next 207 field starts without this field's text.
                fieldText.setLength(0);
                currentField = null;
                currentFieldType = 39;
            } else {
                super.processNode(node);
            }
        } finally {
            // finishNode runs even when field handling throws, so every node is closed.
            finishNode();
        }
    }
}
