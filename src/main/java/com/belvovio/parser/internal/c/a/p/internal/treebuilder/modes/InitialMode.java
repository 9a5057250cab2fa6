/*
 * Runs before anything else is inserted. A doctype token adds a DocumentType node to the document,
 * sets the document's quirks mode from its name, public id, system id and forceQuirks flag, and
 * switches to inHeadMode. Comments go straight onto the document and characters passing
 * isSingleChar() are dropped, both without changing mode. Any other token switches to inHeadMode
 * and is replayed through treeBuilder.processToken.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.DocumentType;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

public class InitialMode extends InsertionMode {

    // token types: 2 character, 3 comment, 4 doctype
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        // A character token passing isSingleChar() is consumed without creating a node, and the
        // mode stays the same.
        if (token.getType() == 2 && ((Token.CharacterToken) token).isSingleChar()) {
            return true;
        } else if (token.getType() == 3) {
            // Comments are attached to the document itself, not to any open element.
            treeBuilder.insertCommentInto((Token.Comment2) token, treeBuilder.getDocument());
            return true;
        } else if (token.getType() == 4) {
            Token.DocType docType = (Token.DocType) token;
            // The DocumentType node is appended whatever quirks value follows, and the fourth
            // argument is always null here.
            DocumentType type = treeBuilder.getDocument().createDocumentType(docType.getName(), docType.getPublicId(), docType.getSystemId(), null);
            treeBuilder.getDocument().appendChild(type);
            // The doctype escapes quirks mode only when all of these hold: forceQuirks is false,
            // the name equals "html" case-sensitively, the public id is null or avoids every
            // listed value, the system id is not the listed one, and a missing system id does not
            // pair with the HTML 4.01 Frameset or Transitional prefixes. The first three public
            // ids are compared whole, ignoring case. Every other prefix uses the case-sensitive
            // startsWith(prefix, 5), which looks for the prefix from index 5 of the public id. For
            // example, name "html" with null public and system ids passes every clause.
            if (!docType.forceQuirks && docType.getName().equals("html")
                    && (docType.getPublicId() == null
                    || !docType.getPublicId().equalsIgnoreCase("-//W3O//DTD W3 HTML Strict 3.0//EN//")
                    && !docType.getPublicId().equalsIgnoreCase("-/W3C/DTD HTML 4.0 Transitional/EN")
                    && !docType.getPublicId().equalsIgnoreCase("HTML")
                    && !docType.getPublicId().startsWith("+//Silmaril//dtd html Pro v0r11 19970101//", 5)
                    && !docType.getPublicId().startsWith("-//AS//DTD HTML 3.0 asWedit + extensions//", 5)
                    && !docType.getPublicId().startsWith("-//AdvaSoft Ltd//DTD HTML 3.0 asWedit + extensions//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML 2.0 Level 1//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML 2.0 Level 2//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML 2.0 Strict Level 1//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML 2.0 Strict Level 2//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML 2.0 Strict//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML 2.0//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML 2.1E//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML 3.0//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML 3.2 Final//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML 3.2//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML 3//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML Level 0//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML Level 1//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML Level 2//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML Level 3//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML Strict Level 0//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML Strict Level 1//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML Strict Level 2//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML Strict Level 3//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML Strict//", 5)
                    && !docType.getPublicId().startsWith("-//IETF//DTD HTML//", 5)
                    && !docType.getPublicId().startsWith("-//Metrius//DTD Metrius Presentational//", 5)
                    && !docType.getPublicId().startsWith("-//Microsoft//DTD Internet Explorer 2.0 HTML Strict//", 5)
                    && !docType.getPublicId().startsWith("-//Microsoft//DTD Internet Explorer 2.0 HTML//", 5)
                    && !docType.getPublicId().startsWith("-//Microsoft//DTD Internet Explorer 2.0 Tables//", 5)
                    && !docType.getPublicId().startsWith("-//Microsoft//DTD Internet Explorer 3.0 HTML Strict//", 5)
                    && !docType.getPublicId().startsWith("-//Microsoft//DTD Internet Explorer 3.0 HTML//", 5)
                    && !docType.getPublicId().startsWith("-//Microsoft//DTD Internet Explorer 3.0 Tables//", 5)
                    && !docType.getPublicId().startsWith("-//Netscape Comm. Corp.//DTD HTML//", 5)
                    && !docType.getPublicId().startsWith("-//Netscape Comm. Corp.//DTD Strict HTML//", 5)
                    && !docType.getPublicId().startsWith("-//O'Reilly and Associates//DTD HTML 2.0//", 5)
                    && !docType.getPublicId().startsWith("-//O'Reilly and Associates//DTD HTML Extended 1.0//", 5)
                    && !docType.getPublicId().startsWith("-//O'Reilly and Associates//DTD HTML Extended Relaxed 1.0//", 5)
                    && !docType.getPublicId().startsWith("-//SQ//DTD HTML 2.0 HoTMetaL + extensions//", 5)
                    && !docType.getPublicId().startsWith("-//SoftQuad Software//DTD HoTMetaL PRO 6.0::19990601::extensions to HTML 4.0//", 5)
                    && !docType.getPublicId().startsWith("-//SoftQuad//DTD HoTMetaL PRO 4.0::19971010::extensions to HTML 4.0//", 5)
                    && !docType.getPublicId().startsWith("-//Spyglass//DTD HTML 2.0 Extended//", 5)
                    && !docType.getPublicId().startsWith("-//Sun Microsystems Corp.//DTD HotJava HTML//", 5)
                    && !docType.getPublicId().startsWith("-//Sun Microsystems Corp.//DTD HotJava Strict HTML//", 5)
                    && !docType.getPublicId().startsWith("-//W3C//DTD HTML 3 1995-03-24//", 5)
                    && !docType.getPublicId().startsWith("-//W3C//DTD HTML 3.2 Draft//", 5)
                    && !docType.getPublicId().startsWith("-//W3C//DTD HTML 3.2 Final//", 5)
                    && !docType.getPublicId().startsWith("-//W3C//DTD HTML 3.2//", 5)
                    && !docType.getPublicId().startsWith("-//W3C//DTD HTML 3.2S Draft//", 5)
                    && !docType.getPublicId().startsWith("-//W3C//DTD HTML 4.0 Frameset//", 5)
                    && !docType.getPublicId().startsWith("-//W3C//DTD HTML 4.0 Transitional//", 5)
                    && !docType.getPublicId().startsWith("-//W3C//DTD HTML Experimental 19960712//", 5)
                    && !docType.getPublicId().startsWith("-//W3C//DTD HTML Experimental 970421//", 5)
                    && !docType.getPublicId().startsWith("-//W3C//DTD W3 HTML//", 5)
                    && !docType.getPublicId().startsWith("-//W3O//DTD W3 HTML 3.0//", 5)
                    && !docType.getPublicId().startsWith("-//WebTechs//DTD Mozilla HTML 2.0//", 5)
                    && !docType.getPublicId().startsWith("-//WebTechs//DTD Mozilla HTML//", 5))
                    && (docType.getSystemId() == null
                    || !docType.getSystemId().equalsIgnoreCase("http://www.ibm.com/data/dtd/v11/ibmxhtml1-transitional.dtd"))
                    && (docType.getSystemId() != null
                    || docType.getPublicId() == null
                    || !docType.getPublicId().startsWith("-//W3C//DTD HTML 4.01 Frameset//", 5)
                    && !docType.getPublicId().startsWith("-//W3C//DTD HTML 4.01 Transitional//", 5))) {
                // Limited quirks needs the doctype to have passed the test above and to carry one
                // of two kinds of prefix, each tested at index 5: an XHTML 1.0 Frameset or
                // Transitional prefix, or an HTML 4.01 Frameset or Transitional prefix together
                // with a system id. The 4.01 prefixes without a system id already failed the outer
                // test and got value 1, so those two paths split on the system id alone. When no
                // prefix matches, setQuirksMode is not called and the document keeps its current
                // value.
                if (docType.getPublicId() != null
                        && docType.getPublicId().startsWith("-//W3C//DTD XHTML 1.0 Frameset//", 5)
                        || docType.getPublicId() != null
                        && docType.getPublicId().startsWith("-//W3C//DTD XHTML 1.0 Transitional//", 5)
                        || docType.getSystemId() != null
                        && docType.getPublicId() != null
                        && docType.getPublicId().startsWith("-//W3C//DTD HTML 4.01 Frameset//", 5)
                        || docType.getSystemId() != null
                        && docType.getPublicId() != null
                        && docType.getPublicId().startsWith("-//W3C//DTD HTML 4.01 Transitional//", 5)) {
                    // limited quirks mode
                    treeBuilder.getDocument().setQuirksMode((byte) 2);
                }
            } else {
                // quirks mode
                treeBuilder.getDocument().setQuirksMode((byte) 1);
            }
            // After a doctype the mode moves to inHeadMode, and the doctype itself is consumed
            // with true, not replayed.
            treeBuilder.setInsertionMode(inHeadMode);
            return true;
        }
        // Any other token, such as a start tag, end of file or a character failing isSingleChar(),
        // sets no doctype or quirks value here and is reprocessed by the builder after the switch.
        treeBuilder.setInsertionMode(inHeadMode);
        return treeBuilder.processToken(token);
    }
}
