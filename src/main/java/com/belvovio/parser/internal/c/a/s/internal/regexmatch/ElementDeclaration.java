/*
 * Holds the settings of one schema element declaration: a name, a namespace, occurrence bounds, a
 * default value, three white-space settings, a type definition, an owning type and a validation
 * context. The owning type is the route to a validation scope: getOwnerInfo asks the owner for its
 * scope and returns null while no owner is set. getText and setText read and write the default
 * value, so generic text handling edits the default. copy() duplicates the object through clone()
 * and then gives the copy its own copies of the three white-space values.
 */
package com.belvovio.parser.internal.c.a.s.internal.regexmatch;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.GlyphData;

    public class ElementDeclaration extends SchemaObjectBase implements Cloneable
    {
    	
        private String name;
        private String namespace;
        /**
         * Both occurrence bounds start at 0 until a setter assigns them, and the setters store any
         * int without range checks.
         */
        private int minOccurs = 0;
        private String defaultValue;
        /**
         * All three white-space fields start at GlyphData.Default rather than null.
         */
        private GlyphData whiteSpace = GlyphData.Default;
        private GlyphData defaultWhiteSpace = GlyphData.Default;
        private GlyphData resolvedWhiteSpace = GlyphData.Default;
        private SchemaTypeDefinition typeDefinition;
        private int maxOccurs = 0;
        private SchemaTypeDefinition owner;
        private ValidationContext validationContext;

        public final String getName()
        {
            return this.name;
        }
        public final void setName(String value)
        {
            this.name = value;
        }

        public final String getNamespace()
        {
            return this.namespace;
        }

        public final void setNamespace(String value)
        {
            this.namespace = value;
        }

        public final int getMinOccurs()
        {
            return this.minOccurs;
        }

        public final void setMinOccurs(int value)
        {
            this.minOccurs = value;
        }

        public final String getDefaultValue()
        {
            return this.defaultValue;
        }

        public final void setDefaultValue(String value)
        {
            this.defaultValue = value; 
        }

        public final GlyphData getWhiteSpace()
        {
            return this.whiteSpace;
        }
        
        public final void setWhiteSpace(GlyphData value)
        {
            // A null argument is replaced by GlyphData.Default, so this setter never leaves the
            // field null; setDefaultWhiteSpace does the same.
            this.whiteSpace = value == null ? GlyphData.Default : value;
        }

        public final GlyphData getDefaultWhiteSpace()
        {
            return this.defaultWhiteSpace;
        }

        public final void setDefaultWhiteSpace(GlyphData value)
        {
            this.defaultWhiteSpace = value == null ? GlyphData.Default : value;
        }

        public final SchemaTypeDefinition getTypeDefinition()
        {
            return this.typeDefinition;
        }

        public final void setTypeDefinition(SchemaTypeDefinition value)
        {
            this.typeDefinition = value;
        }

        public final int getMaxOccurs()
        {
            return this.maxOccurs;
        }

        public final void setMaxOccurs(int value)
        {
            this.maxOccurs = value;
        }

    public final GlyphData getResolvedWhiteSpace()
        {
            return this.resolvedWhiteSpace;
        }

        public final SchemaTypeDefinition getOwner()
        {
            return this.owner;
        }


        /**
         * The scope comes from the owner type; while no owner has been set the method returns
         * null.
         */
        public final ValidationScope getOwnerInfo()
        {
            
		    if (this.owner != null )
            {
                return this.owner.getValidationScope();
            }
		    
            return null;
        }


    /**
     * Unlike setWhiteSpace and setDefaultWhiteSpace, this setter stores the argument as given,
     * with no replacement for null.
     */
    public final void setResolvedWhiteSpace(GlyphData value )
     {
         this.resolvedWhiteSpace= value;
     }           

    public final void setOwner(SchemaTypeDefinition value )
    {

        this.owner = value;
    }

    public final ValidationContext getValidationContext()
    {
        return this.validationContext;
    }


    public final void setValidationContext(ValidationContext value)
    {
        this.validationContext = value;
    }


        @Override
        public String getText()
        {
            return this.getDefaultValue();
        }

        @Override
        public void setText(String value)
        {
            this.setDefaultValue(value);
        }

        @Override
        public SchemaCopy copy()
        {
            // Fields other than the three white-space values keep whatever clone() produced; the
            // next three lines replace those values with their copy() results, so the copy does
            // not hold the original's white-space objects.
            ElementDeclaration copy = ((ElementDeclaration)this.cloneObject());
            copy.whiteSpace = this.whiteSpace.copy();
            copy.defaultWhiteSpace = this.defaultWhiteSpace.copy();
            copy.resolvedWhiteSpace = this.resolvedWhiteSpace.copy();
            return copy;
        }


        @Override
      protected Object cloneObject()
        {
            try
            {
                return clone();
            }
            catch (CloneNotSupportedException e)
            {
               
               // The checked exception is wrapped in an unchecked IllegalStateException, so copy()
               // does not have to declare it.
               throw new IllegalStateException(e);
            }
        }

        
    }
