/*
 * Reads and writes actions kept in an annotation's additional-actions ("AA") dictionary, one
 * action per key. Reads return null when there is no AA dictionary. Writes create AA as a new
 * referenced object when it is absent or not a dictionary. A null action removes its key, and
 * removeActions drops the whole dictionary.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;

public abstract class BaseActionCollection {
    PdfObject annotation;

	PdfAction getAction(String key) {
         PdfDictionary2 additionalActions;
         if ((additionalActions = EngineDictReader.getDictionaryEntry(annotation.getDictionary(), "AA")) != null)
         {
             return PdfAction.fromDictionary(EngineDictReader.getDictionaryEntry(additionalActions, key));
         }
         return null;
     }

	void setAction(String key, PdfAction action) {
		PdfObject2 aaObject = annotation.getDictionary().getEntry("AA");
		// A missing AA, or an AA entry that is not a dictionary, is replaced by a new dictionary
		// registered as an indirect object under the annotation.
		if ((aaObject == null) || (aaObject.getDictionary() == null)) {
			aaObject = new PdfDictionary(annotation);
			PdfObject aaObjectRef = PdfObjectFactory.createPdfObject(annotation, annotation.getDocument().getReference(), 0, aaObject);
			annotation.getDictionary().addEntry("AA", aaObjectRef);
		}
		// A null action deletes only this key; other actions in AA stay.
		if (action != null) {
			aaObject.getDictionary().addEntry(key, action.getPdfObject());
		} else {
			aaObject.getDictionary().removeEntry(key);
		}
	}

	BaseActionCollection(PdfObject annotation) {
		this.annotation = annotation;
	}

	public void removeActions() {
		annotation.getDictionary().removeEntry("AA");
	}
}
