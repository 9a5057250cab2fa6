/*
 * Maps an XMP array field to and from XML. Reading goes through appendXmlNode, which checks the
 * node with matches and then turns attributes and child elements into XmpFieldEntry children.
 * Writing goes through toXmlNode, which names an element after the field and nests each child's
 * XML inside a Description element. The constructor taking an XmpField builds the children from a
 * structure or named-values value instead. The field value is never kept in step by hand: getField
 * rebuilds it from the current children each time it is read, so getItems and toXmlNode see the
 * children as they stand at call time.
 */
package com.belvovio.parser.internal.c.a.p.internal.array;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.XmpField;
import com.belvovio.parser.internal.c.a.p.XmpValue;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

import java.util.Iterator;

/**
 * Holds its items as children of the container base, and returns 0 from getNodeType, the same
 * field type the field constructor demands.
 */
public class XmpArrayNode extends XmpContainerNode implements DxfValueList
{
    @Override
    public XmlNode toXmlNode() {
        
        // Each getField() call in this method runs the override below, which rebuilds and stores
        // the field from the children before its name parts are read; an empty field aborts the
        // write.
        if (XmpField.op_Equality(getField(), XmpField.getEmpty())) 
            throw new ArgumentException2("Element is not initialized.");            
        
        XmlElement element = getDocument().createElement(getField().getPrefix(), getField().getLocalName(), getField().getNamespaceUri());
        
         // Qualifiers are written first, and the Description is appended to whatever element
         // writeQualifiers returns, while element itself is what the method returns.
         XmlElement qualifiers = writeQualifiers(element);
        // The Description element takes its prefix and namespace URI from the namespace provider,
        // not from the field.
        XmlElement description = getDocument().createElement(getNamespaceProvider().getPrefix(), "Description", getNamespaceProvider().getNamespaceUri());
            
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            // The raw iterator yields Object, so each child is cast; every child is serialised in
            // iteration order under the one Description.
            XmpFieldEntry child = (XmpFieldEntry) iterator.next();
            XmlNode childElement = child.toXmlNode();
            description.appendChild(childElement);
          }
          qualifiers.appendChild((XmlNode)description);          
          return element;
    }

    @Override
    public void appendXmlNode(XmlNode node) {
        
        // A node that none of the matches rules accepts is refused before anything is added.
        if (!matches(node)) throw new ArgumentException3("Wrong format of array");            
        
        // The branches below inspect the prepared node, while the name this array takes at the end
        // comes from the node passed in.
        XmlNode parentNode = prepareNode(node);  
        
        // First shape: a child named by the provider's item name; its attributes and then its
        // child nodes become items.
        XmlNode descriptionNode = findChildByName(parentNode, getNamespaceProvider().getItemName());
        if(descriptionNode != null)
        {
            for ( XmlAttribute attribute : (Iterable<XmlAttribute>) descriptionNode.getAttributes())
            {
                // Attributes with the xmlns prefix are namespace declarations, not values, so they
                // produce no item.
                if("xmlns".equals(attribute.getPrefix())) continue;
                // Each remaining attribute becomes a URI-node item whose value is the attribute's
                // text.
                XmpField field = InternalHelper.createField(attribute.getPrefix(),attribute.getLocalName(), attribute.getNamespaceUri(), attribute.getValue());
                addItem3(new XmpUriNode(field, getNamespaceProvider(), getDocument()));
             }
            
              //go through children
             for (XmlNode childNode : (Iterable<XmlNode>) descriptionNode.getChildNodes())
             {
                   // createNode returns null for nodes it does not map, and those are dropped
                   // rather than added.
                   XmpFieldEntry item = createNode(childNode, getNamespaceProvider(), getDocument());
                  if (item != null) addItem3( item);

            }
        
      }
        
      else if(null != parentNode.getAttributes().getAttribute(getNamespaceProvider().getParseTypeName())
            && "Resource".equals(parentNode.getAttributes().getAttribute(getNamespaceProvider().getParseTypeName()).getValue()))
      {
            //go through children
            for (XmlNode childNode : (Iterable<XmlNode>) parentNode.getChildNodes())
            {
                // Each child is passed on as a node, as in the Description loop above, so a text
                // or whitespace child is not cast to an element.
                XmpFieldEntry item = createNode(childNode, getNamespaceProvider(), getDocument());
                if  (item != null) addItem3(item);                
              }
       }
       else if (1 == parentNode.getNodeType() && !parentNode.isContainer() && parentNode.getAttributes().size() > 0                 
           && parentNode.getAttributes().getAttribute(getNamespaceProvider().getDatatypeName()) == null)
          
       { 
           //Items given as attributes, for example:
           //<rdf: Bag>
           //     <rdf: li rdf: resource = "uuid:5D20892493BFDB11914A8590D31508C8" />
           //     <rdf: li rdf: resource = "uuid:6F05A623E909DD118EFFF59C99689588" />
           //</rdf: Bag>
          for (XmlAttribute atribute : (Iterable<XmlAttribute>) parentNode.getAttributes())
          {
              // Namespace declarations are skipped here as in the first branch, so an element
              // whose only attributes are xmlns ones passes matches yet adds no item.
              if ("xmlns".equals(atribute.getPrefix())) continue;
              XmpField field = InternalHelper.createField(atribute.getPrefix(), atribute.getLocalName(), atribute.getNamespaceUri(), atribute.getValue());                    
              addItem3(new XmpUriNode(field, getNamespaceProvider(), getDocument()));                    
          }
      }
      else
      {         
            
            //go through children
            for  (XmlNode childNode : (Iterable<XmlNode>) parentNode.getChildNodes())
            {
                //only elements  
                if (1 == childNode.getNodeType())
                {
                   
                    // Last shape: only container element children are taken; each becomes a nested
                    // array that is added to this one and then filled from its own element
                    // children.
                    XmpArrayNode itemsNode = null;
                    if (childNode.isContainer()) 
                    {
                        //create bag or seq node
                        itemsNode = TypeHelper.cast(createNode(childNode, getNamespaceProvider(), getDocument()), XmpArrayNode.class) ;
                        // If createNode's result is not an XmpArrayNode, the method returns at
                        // once: items already added stay, and the renaming at the end of the
                        // method does not happen.
                        if (itemsNode == null) return;

                        // The nested array is renamed after the container element itself; each
                        // getField() call here goes through the override, which rebuilds that
                        // array's field first.
                        itemsNode.getField().setPrefix_Rename_Namesake(childNode.getPrefix());
                        itemsNode.getField().setLocalName_Rename_Namesake(childNode.getLocalName());
                        itemsNode.getField().setNamespaceUri_Rename_Namesake(childNode.getNamespaceUri());

                        // The nested array joins this one before it is filled; the items below go
                        // into itemsNode, not into this array.
                        addItem3(itemsNode);
                        
                       }
                    
                    // itemsNode stays null for non-container children, so those children are
                    // skipped entirely.
                    if(itemsNode != null)
                    {
                         for  (XmlNode itemNode : (Iterable<XmlNode>) childNode.getChildNodes())
                        {
                             //only elements
                            if (1 == itemNode.getNodeType() && itemNode.getFirstChild() != null)
                            {
                                // Node type 3 is a text node. For example, an item element with
                                // text Hi and the lang attribute set to en gives a URI node valued
                                // Hi with a lang qualifier of en.
                                if (3 == itemNode.getFirstChild().getNodeType()) 
                                {
                                    //contains plain text
                                    XmpField field = InternalHelper.createField(itemNode.getPrefix(), itemNode.getLocalName(), itemNode.getNamespaceUri(), itemNode.getText()); //value
                                    XmpUriNode uriNode = new XmpUriNode(field, getNamespaceProvider(), getDocument());
                                    
                                    //set language if need
                                    XmlAttribute attribute = itemNode.getAttributes().getAttribute(XmpField.getLang().getName());
                                    if (attribute != null) {
                                        XmpField langField = InternalHelper.createField(XmpField.getLang(), attribute.getValue());
                                        uriNode.addQualifier(langField);
                                    }

                                    itemsNode.addItem3(uriNode);

                                 }
                                else 
                                {
                                    // Only the first child is used, so siblings after a non-text
                                    // first child are not read.
                                    XmpFieldEntry valueNode = createNode(itemNode.getFirstChild(), getNamespaceProvider(), getDocument());
                                    itemsNode.addItem3(valueNode);
                                 }
                            }
                        }
                    }
                }
            }        
        }

        // Reached after every branch except the early return, so this array takes the prefix,
        // local name and namespace URI of the node passed in.
        getField().setPrefix_Rename_Namesake(node.getPrefix());
        getField().setLocalName_Rename_Namesake(node.getLocalName());
        getField().setNamespaceUri_Rename_Namesake(node.getNamespaceUri());
    }

    public XmpArrayNode(XmpNamespaceProvider namespaceProvider, XmpDocument document)
    {
        super(namespaceProvider, document);
    }

    public XmpArrayNode(XmlNode xmlNode, XmpNamespaceProvider namespaceProvider, XmpDocument document) {
        super(xmlNode, namespaceProvider, document);
    }

    /**
     * The base constructor runs before the check, so a field whose type is not 0, the value
     * getNodeType returns, is refused only after base setup.
     */
    public XmpArrayNode(XmpField field, XmpNamespaceProvider namespaceProvider, XmpDocument document) {
        super(field, namespaceProvider, document);
        if (field.getFieldType() != 0) throw new ArgumentException3("field has wrong type.");

        // A structure value supplies sub-fields directly, each turned into an item by createNode.
        if (field.getValue().isStructure())
        {
            XmpField[] listitems = InternalHelper.getFields(field.getValue());
            for ( XmpField item : listitems) 
            {
                addItem3(createNode(item, namespaceProvider, getDocument()));
            }
        }
        else if (field.getValue().isNamedValues())
        {
            for ( DictionaryEntry2<String, XmpValue> data : field.getValue().toNamedValuesInternal())
            {                
                // Each key is read as prefix:localName; for example, key dc:title gives prefix dc,
                // local name title, and the namespace URI the provider maps dc to.
                String[] names = StringHelper.split(data.getKey(), ':');
                XmpField item = InternalHelper.createField(names[0], names[1], getNamespaceProvider().getNamespaceUriByPrefix(names[0]), data.getValue());
                addItem3(createNode(item, getNamespaceProvider(), document));
            }
        }
    }

    
    @Override
    public boolean matches(XmlNode node)
    {
        //Example:
        //<rdf:Description rdf:about=""
        //    xmlns:xmp="http://purl.org/rss/1.0/">
        //  <xmp:items>
        //    <rdf:Seq>
        //      <rdf:li rdf:resource="..."/>
        //      <rdf:li rdf:resource="..."/>
        //    </rdf:Seq>
        //  </xmp:items>
        //</rdf:Description> 
        //or in the structure as wrapper ("tds" element)
        //<tds:fixedFloat rdf:parseType="Resource">
        //  <rdf:value>1.500000</rdf:value> 
        //  </tds:fixedFloat >
          
        if (node == null) return false;

        // An array-item wrapper is judged by the value element inside its first child, named from
        // the provider prefix, so rdf gives rdf:value; if none is found the recursive call gets
        // null and returns false.
        if (isArrayItemNode(node))
        {
            // if wrapper, then check the value element of the first child
            String firstName = StringHelper.concat(new String[]{getNamespaceProvider().getPrefix(), ":value"});
            return matches(findChildByName(node.getFirstChild(), firstName));
        }
        
        // Node type 1 is an element. A container with exactly one child node, text nodes counted
        // too, matches when that child carries the provider's item name.
        if (1 == node.getNodeType() && node.isContainer() 
            && node.getChildNodes().size() == 1  //only one element in container
            && findChildByName(node, getNamespaceProvider().getItemName()) != null) //this item is 'rdf:li'
        {                        
            return true;
        }

        // An element whose parse-type attribute is Resource matches whatever its children are;
        // this is the same test appendXmlNode's second branch applies.
        if (1 == node.getNodeType() && null != node.getAttributes().getAttribute(getNamespaceProvider().getParseTypeName())
            && "Resource".equals(node.getAttributes().getAttribute(getNamespaceProvider().getParseTypeName()).getValue()))
            return true;

        //items given as attributes
        if (1 == node.getNodeType() && !node.isContainer() && node.getAttributes().size() > 0
            && node.getAttributes().getAttribute(getNamespaceProvider().getDatatypeName()) == null) return true;

        // A container whose first child is missing, such as an empty container, does not
        // match.
        return 1 == node.getNodeType() && node.isContainer() && node.getFirstChild() != null
            && 1 == node.getFirstChild().getNodeType() && node.getFirstChild().isContainer();
    }
    
    @Override
    public int getNodeType() {
        // Returns 0, the field type the field constructor accepts; XmpElementWrapper.getLevel
        // reports this value when an array entry matches a node.
        return 0;
    }

    @Override
    protected boolean isValidItem(XmpFieldEntry item)
    {
        if (!super.isValidItem(item)) return false;

    
        // After the base rules, an item is refused if a child with the same field name already
        // exists, so names stay unique among this array's children; with a child named dc:a
        // present, another dc:a is not valid.
        XmpFieldEntry child = findChild(item.getField().getName());
        return child == null;
    }

    @Override
    public XmpFieldEntry findChild(String name)
    {
        // Linear scan in iteration order: the first child whose field name equals name is
        // returned, or null when none does.
        Iterator iterator = iterator();
        while (iterator.hasNext())
        {
            XmpFieldEntry child = (XmpFieldEntry) iterator.next();
            if  (StringHelper.equals(child.getField().getName(), name))
                return child;
        }
        return null;
    }
    
    @Override
    public void removeChild(String name)
    {
        // Only the first child with the name is removed; a name that is absent leaves the array
        // unchanged.
        XmpFieldEntry child = findChild(name);
        if (child != null) 
        {
            removeItem2(child);
        }
    }

    @Override
    public XmpField[] getItems() {
        // Reads through the getField override, so the fields reflect the children at call time.
        return InternalHelper.getFields(getField().getValue());
    }

    @Override
    public XmpField getField()  {
            XmpField result;
            // The rebuild runs under the base class's sync root, so counting, reading and storing
            // the children form one step.
            synchronized (super.getSyncRoot())
            {
                // The array is sized by getCount() and filled by iteration, so both must agree on
                // the number of children; two children dc:a and dc:b give [(dc:a, value of a),
                // (dc:b, value of b)].
                DictionaryEntry2<String, XmpValue>[] values = new DictionaryEntry2[getCount()];
                int idx = 0;
                Iterator iterator = iterator();
                while (iterator.hasNext())
                {
                    // For a nested array child, getField rebuilds that child first, so the whole
                    // subtree is refreshed.
                    XmpField f = ((XmpFieldEntry) iterator.next()).getField();
                    values[idx++] = new DictionaryEntry2<>(f.getName(),f.getValue());
                }
                // The new field is built from the stored field and the rebuilt value, replaces the
                // stored one, and the stored field is then returned.
                XmpField field = InternalHelper.createField(super.getField(), InternalHelper.createValue(values));
                setField(field);
                result = super.getField();
            }                
            return result;
    }
    
    @Override
    public String toString() {
      return super.toString();
    }
}
