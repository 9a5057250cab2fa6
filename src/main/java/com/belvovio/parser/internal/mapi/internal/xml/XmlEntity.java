/*
 * Represents an entity declaration in a parsed XML document and produces its replacement text with
 * nested entity references expanded. getValue fills the value lazily from the literal text or from
 * loadValue, then calls resolveReferences. That method scans for &name; references, looks each
 * name up in the root's entity table and splices the entity's expanded value in place. The
 * resolved and resolving flags make expansion run once per entity and turn a reference cycle into
 * an error, while referencedEntities collects every name reached directly or through nested
 * entities.
 */
package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.exceptions.XmlSchemaException;

class XmlEntity extends XmlNodeBase {
   private String value;
   private ArrayList referencedEntities = new ArrayList();
   private String name;
   private boolean resolved;
   private boolean resolving;
   private boolean hasMarkup;

   XmlEntity(XmlDocument document) {
      super(document);
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public boolean hasNestedMarkup() {
      // Resolution must run first because hasMarkup is only set while references are being
      // expanded.
      if(!this.resolved) {
         this.resolveReferences(new ArrayList());
      }

      return this.hasMarkup;
   }

   public String getValue() {
      // Invalid entities, and entities with neither an identifier nor literal text, expand to the
      // empty string without caching a value.
      if(this.isInvalid()) {
         return StringHelper.EMPTY;
      } else if(this.getPublicId() == null && this.getSystemId() == null && this.getLiteralValue() == null) {
         return StringHelper.EMPTY;
      } else {
         if(this.value == null) {
            // A literal entity starts from its literal text; any other is loaded. The expansion
            // below then runs on that text.
            if(this.getLiteralValue() != null) {
               this.value = this.getLiteralValue();
            } else if(this.getSystemId() != null && !StringHelper.areEqual(this.getSystemId(), StringHelper.EMPTY)) {
               this.value = this.loadValue();
            } else {
               this.value = this.loadValue();
               // Without a usable system identifier, a null load result becomes the empty string.
               if(this.value == null) {
                  this.value = StringHelper.EMPTY;
               }
            }

            // value is set before this call, so the getValue inside resolveReferences returns the
            // raw text instead of recursing.
            this.resolveReferences(new ArrayList());
         }

         return this.value;
      }
   }

   // Expands the entity references in the value and detects recursive or nested entities.
   public void resolveReferences(ArrayList visited) {
      String text = this.getValue();
      if(this.getSystemId() != null) {
         this.hasMarkup = true;
      }

      // Reentry while resolving means the entity reached itself through its references, e.g. A
      // refers to B and B refers back to A.
      if(this.resolving) {
         throw createError("Entity recursion was found.");
      } else {
         this.resolving = true;
         if(!this.resolved) {
            int length = text.length();
            int start = 0;

            for(int i = 0; i < length; ++i) {
               switch(text.charAt(i)) {
                  case '&':
                     // start points just past the most recent '&', and 0 means no reference is
                     // open, so a ';' outside a reference is ignored.
                     start = i + 1;
                     break;
                  case ';':
                     if(start != 0) {
                        String refName = StringHelper.substring(text, start, i - start);
                        if(refName.length() == 0) {
                           throw createError("Entity reference name is missing.");
                        }

                        // Character and predefined references are left as they are.
                        if(refName.charAt(0) != '#' && XmlNameComparer.indexOf(refName) < 0) {
                           this.referencedEntities.addItem(refName);
                           // A name not found in the table stays in referencedEntities, but its
                           // text is left unexpanded.
                           XmlEntity entity = this.getRoot().getEntities().get(refName);
                           if(entity != null) {
                              if(entity.getSystemId() != null) {
                                 this.hasMarkup = true;
                              }

                              // visited holds the chain of entities being expanded, so an entity
                              // that is already resolved can tell when it refers back into that
                              // chain.
                              visited.addItem(this.getNodeName());
                              entity.resolveReferences(visited);

                              for(String entityName : (Iterable<String>) entity.referencedEntities) {
                                 this.referencedEntities.addItem(entityName);
                              }

                              visited.removeItem(this.getNodeName());
                              // Cuts the refName.length()+2 characters of &name; and inserts the
                              // expanded value at the same position.
                              String removed = StringHelper.remove(text, start - 1, refName.length() + 2);
                              text = StringHelper.insert(removed, start - 1, entity.getValue());
                              // Moves i back to the '&' position; for &ab; at index 0, i goes from
                              // 3 to 0 and the loop continues at 1 inside the inserted text, with
                              // length recomputed.
                              i -= refName.length() + 1;
                              length = text.length();
                           }
                        }

                        start = 0;
                     }
               }
            }

            if(start != 0) {
               // An unclosed '&' is recorded as a document error rather than thrown, and
               // resolution still completes.
               this.getRoot().addError(new XmlSchemaException("Invalid reference character \'&\' is specified.", this.getLineNumber(), this.getLinePosition(), null, this.getBaseUri(), null));
            }

            this.value = text;
            this.resolved = true;
            this.resolving = false;
         } else {
            // Already resolved: an entity that refers to any entity on the current chain raises
            // the nested entity error.
            for(String entityName : (Iterable<String>) visited) {
               if(this.referencedEntities.contains(entityName)) {
                  throw createError(StringHelper.format("Nested entity was found between {0} and {1}", new Object[]{entityName, this.getNodeName()}));
               }
            }

            this.resolving = false;
         }
      }
   }
}
