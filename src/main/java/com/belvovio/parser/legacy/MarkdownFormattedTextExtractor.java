/*
 * Produces a Markdown document's text as shaped by a pluggable DocumentFormatter. The stream is
 * rewound and parsed through MarkdownParser into FormattedTextBuilder, and the result is kept in
 * cachedText. prepareLine serves that text line by line from a StringReader. Setting a new
 * formatter re-parses, replaces cachedText and calls reset, so reading restarts at the first line
 * of the new text.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.compat.runtime.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.compat.runtime.ms.System.IO.File;
import com.belvovio.parser.internal.compat.runtime.ms.System.IO.Stream;
import com.belvovio.parser.internal.compat.runtime.ms.System.IO.StringReader;
import com.belvovio.parser.internal.compat.runtime.ms.System.IO.TextReader;
import com.belvovio.parser.internal.compat.runtime.ms.System.Strings;
import com.belvovio.parser.internal.compat.runtime.ms.System.Text.StringBuilder;
import com.belvovio.parser.internal.compat.runtime.ms.lang.Operators;

import java.io.InputStream;

/**
 * Extracts formatted text from documents in Markdown (*.md) format and returns it depending on the document formatter.
 */
 public final class MarkdownFormattedTextExtractor extends TextExtractor implements ITextExtractorWithFormatter
 {
     
     private DocumentFormatter documentFormatter;

     private TextReader textReader;
     private String cachedText;
     
     /**
      * Initializes a new instance of the MarkdownFormattedTextExtractor class.
      *
      * @param fileName The path to a markdown file.
      */
     public MarkdownFormattedTextExtractor(String fileName) {
         this(File.openRead(fileName));
     }
     
     MarkdownFormattedTextExtractor(Stream stream)
     {
         // Nothing is parsed here; cachedText stays null until the first read or the first
         // formatter change builds it.
         super(stream, null);
     }

     /**
      * Initializes a new instance of the MarkdownFormattedTextExtractor class.
      *
      * @param stream The input stream of a markdown file.
      */
     public MarkdownFormattedTextExtractor(InputStream stream)
     {
         this(Stream.fromJava(stream));
     }

     /**
      * Gets the document formatter.
      *
      * @return The document formatter; never null.
      * When the value is set to null then PlainDocumentFormatter is used by default.
      */
     @Override
     public DocumentFormatter getDocumentFormatter() {
         // Lazy default, so buildText and callers never get null even when no formatter was set.
         if (documentFormatter == null) {
             documentFormatter = new PlainDocumentFormatter();
         }
         return documentFormatter;
     }
     @Override
     public void setDocumentFormatter(DocumentFormatter value) {
         DocumentFormatter formatter = value;
         if (formatter == null)
         {
             formatter = new PlainDocumentFormatter();
         }
         documentFormatter = formatter;

         // The text must be rebuilt before reset, because reset makes its reader from cachedText;
         // in the other order the new reader would keep serving text from the old formatter.
         cachedText = buildText();

         reset();
     }
     
     private TextReader getTextReader()
     {
         if (textReader == null) {
             textReader = createTextReader();
         }
         return textReader;
     }

     private void setTextReader(TextReader textReader)
     {
         if (this.textReader != null) {
             this.textReader.dispose();
         }
         this.textReader = textReader;
     }

     /**
      * Clears used resources and restores initial state.
      */
     @Override
     public void reset() {
         super.reset();
         // A fresh reader starts at the beginning of cachedText, so the next prepareLine returns
         // the first line again.
         setTextReader(createTextReader());
     }

     /**
      * Clears used resources.
      *
      * @param disposing was called to Dispose the object explicitly.
      */
     @Override
     protected void dispose(boolean disposing) {
         if (textReader != null) {
             textReader.dispose();
             // Clearing the field keeps a second dispose call from disposing the same reader
             // twice.
             textReader = null;
         }

         super.dispose(disposing);
     }

     /**
      * Prepares reader for the next line.
      *
      * @return The next line.
      */
     @Override
     protected String prepareLine() {
         return getTextReader().readLine();
     }
     
     private TextReader createTextReader()
     {
         // Text is built on first use only; later readers reuse this string until
         // setDocumentFormatter replaces it.
         if (cachedText == null) {
             cachedText = buildText();
         }
         return new StringReader(cachedText);
     }
     
     private String buildText()
     {
         FormattedTextBuilder builder = new FormattedTextBuilder(getDocumentFormatter());
         // Rewinds because an earlier build already read the stream; parsing from the current
         // position would miss content.
         getStream2().setPosition(0);
         MarkdownParser.parse(getStream2(), builder);
         return builder.getText();
     }

     /**
      * Paragraph text collects in currentItem. Inside a list item it is formatted into itemBuffer
      * rather than output. Starting an item pushes the outer item and buffer, and ending it pops
      * them, so nested items format separately while the enclosing item's state is kept.
      */
     private static class FormattedTextBuilder extends StructuredHandler {

         private final DocumentFormatter documentFormatter;
         private final ListFormatter listFormatter;
         private final TextFormatter textFormatter;
         private final StringBuilder output = new StringBuilder();
         private final Stack<ListFormatter> listFormatters = new Stack<>();
         private final Stack<StringBuilder> itemBuffers = new Stack<>();
         private final Stack<TextItem> currentItems = new Stack<>();
         private TextItem currentItem;
         private StringBuilder itemBuffer;

         public FormattedTextBuilder(DocumentFormatter documentFormatter) {
             this.documentFormatter = documentFormatter;
             this.listFormatter = documentFormatter.createListFormatter();
             this.textFormatter = documentFormatter.createTextFormatter();
         }

         public String getText() {
             return output.toString();
         }

         @Override
         protected void onEndElement() {
             // An item that holds paragraphs uses their formatted text; an item with only loose
             // text is formatted inline from currentItem. The innermost list's formatter renders
             // the item, and then the outer state is restored.
             if (Operators.is(get_Item(0), ListItemProperties.class)) {
                 String s;
                 if (itemBuffer.getLength() > 0) {
                     s = itemBuffer.toString();
                 } else {
                     s = textFormatter.getText(currentItem, DocumentPartOptions.INLINE);
                 }
                 ListItem item = new ListItem(s, createListItemOptions());
                 output.append(listFormatters.peek().getText(item));
                 itemBuffer = itemBuffers.pop();
                 currentItem = currentItems.pop();
             }
             if (Operators.is(get_Item(0), ParagraphProperties.class)) {
                 String text = textFormatter.getText(currentItem);
                 // Non-null only inside a list item, so the item's paragraphs wait and are emitted
                 // as one list entry when the item ends.
                 if (itemBuffer != null) {
                     itemBuffer.append(text);
                 } else {
                     output.append(text);
                 }
                 currentItem = null;
             }
             if (Operators.is(get_Item(0), ListProperties.class)) {
                 output.append(listFormatters.pop().closeList());
             }
         }

         @Override
         protected void onStartParagraph(ParagraphProperties properties) {
             currentItem = new TextItem(Strings.Empty);
         }

         @Override
         protected void onStartListItem(ListItemProperties properties) {
             itemBuffers.push(itemBuffer);
             currentItems.push(currentItem);
             currentItem = new TextItem(Strings.Empty);
             itemBuffer = new StringBuilder();
         }

         @Override
         protected void onStartList(ListProperties properties) {
             // Each list gets its own formatter, so state a formatter keeps is separate for
             // sibling and nested lists.
             listFormatters.push(documentFormatter.createListFormatter());
         }

         @Override
         protected void onText(TextProperties properties, String value) {
             // addText returns the updated item, which replaces currentItem; a paragraph or list
             // item start must already have set it.
             if (Operators.is(get_Item(0), HyperlinkProperties.class)) {
                 currentItem = currentItem.addText(value, Operators.as(get_Item(0), HyperlinkProperties.class).getLink());
             } else {
                 currentItem = currentItem.addText(value);
             }
         }

         private static int getListKind(ListProperties properties) {
             // Null properties or list type 0 give kind 0, and any other type gives 1.
             return (properties == null ? 0 : properties.getListType()) == 0 ? 0 : 1;
         }

         private ListItemOptions createListItemOptions() {
             ListProperties ownerProperties;
             // Below depth 2 there is no parent element. Otherwise get_Item(1) is the item's
             // parent, read as list properties. The level is the count of open lists minus one, so
             // items of a list nested in another list get 1.
             if (getDepth() < 2) {
                 ownerProperties = null;
             } else {
                 ownerProperties = Operators.as(get_Item(1), ListProperties.class);
             }
             return new ListItemOptions(getListKind(ownerProperties), listFormatters.size() - 1);
         }
     }
 }
