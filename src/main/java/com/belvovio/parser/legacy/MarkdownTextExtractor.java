/*
 * Extracts plain text from a Markdown document and offers search, regex search, highlight
 * extraction and structured extraction. The constructor parses the whole stream once through
 * MarkdownParser into MarkdownTextBuilder, which writes paragraphs and lists as plain lines with
 * '*' or 'n.' markers. prepareLine then serves that fixed text line by line from a StringReader
 * that reset recreates. Structured extraction instead parses the stream again into the caller's
 * handler. Each public operation first uses one unit of its own quota.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.compat.runtime.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.compat.runtime.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.compat.runtime.ms.System.IO.File;
import com.belvovio.parser.internal.compat.runtime.ms.System.IO.Stream;
import com.belvovio.parser.internal.compat.runtime.ms.System.IO.StringReader;
import com.belvovio.parser.internal.compat.runtime.ms.System.IO.TextReader;
import com.belvovio.parser.internal.compat.runtime.ms.System.Int32;
import com.belvovio.parser.internal.compat.runtime.ms.System.Strings;
import com.belvovio.parser.internal.compat.runtime.ms.System.Text.StringBuilder;
import com.belvovio.parser.internal.compat.runtime.ms.lang.Operators;

import java.io.InputStream;
import java.util.List;

/**
 * Extracts text from documents in Markdown (*.md) format.
 */
 public final class MarkdownTextExtractor extends TextExtractor implements IHighlightExtractor, IRegexSearchable, ISearchable, IStructuredExtractor
 {
     
     private final String cachedText;
     
     private TextReader textReader;
     
     /**
      * Initializes a new instance of the MarkdownTextExtractor class.
      *
      * @param fileName The path to a markdown file.
      */
     public MarkdownTextExtractor(String fileName) {
         this(File.openRead(fileName));
     }
     
     MarkdownTextExtractor(Stream stream)
     {
         super(stream, null);
         
         getQuotas().setQuota("ExtractHighlights", getQuotas().getQuota("ExtractAll"));
         getQuotas().setQuota("Search", getQuotas().getQuota("ExtractAll"));
         getQuotas().setQuota("SearchWithRegex", getQuotas().getQuota("ExtractAll"));
         getQuotas().setQuota("ExtractStructured", -1);

         // The text is parsed once, eagerly; cachedText is final, so every later reader and search
         // sees this same text.
         cachedText = buildText();
     }

     /**
      * Initializes a new instance of the MarkdownTextExtractor class.
      *
      * @param stream The input stream of a markdown file.
      */
     public MarkdownTextExtractor(InputStream stream)
     {
         this(Stream.fromJava(stream));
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

     @Override
     public void search(SearchOptions options, ISearchHandler handler, List<String> keywords)
     {
         search(options, handler, null, keywords);
     }

     @Override
     public void search(SearchOptions options, ISearchHandler handler, ISearchEngine searchEngine, List<String> keywords)
     {
         // The quota is taken before the arguments are validated, so a call that fails validation
         // has already used it.
         getQuotas().useQuota("Search", 1);

         SearchHelper.validateArguments(options, handler, keywords);
         SearchHelper.search(options, handler, searchEngine, keywords, extractText());

         // reset recreates the line reader over cachedText, so later reads start again at the
         // first line.
         reset();
     }

     @Override
     public void searchWithRegex(String expression, ISearchHandler handler, RegexSearchOptions searchOptions)
     {
         getQuotas().useQuota("SearchWithRegex", 1);

         RegexSearchExecutor.execute(this, expression, handler, searchOptions);
     }

     @Override
     public List<String> extractHighlights(HighlightOptions... highlightOptions)
     {
         getQuotas().useQuota("ExtractHighlights", 1);

         return HighlightExtractor.extract(extractText(), highlightOptions);
     }

     /**
      * Extracts structured content and passes it to the handler.
      *
      * @param handler A StructuredHandler implementation to process structured content.
      */
     @Override
     public void extractStructured(StructuredHandler handler)
     {
         getQuotas().useQuota("ExtractStructured", 1);

         // Rewinds because the constructor already parsed from this stream; without this, parsing
         // would begin wherever that read left the position.
         getStream2().setPosition(0);

         // Parser events go straight to the caller's handler; cachedText is not involved.
         MarkdownParser.parse(getStream2(), handler);
     }

     /**
      * Clears used resources and restores initial state.
      */
     @Override
     public void reset()
     {
         super.reset();
         // Uses the text cached at construction, so a reset never re-parses.
         setTextReader(createTextReader());
     }

     /**
      * Prepares reader for the next line.
      *
      * @return The next line.
      */
     @Override
     protected String prepareLine()
     {
         return getTextReader().readLine();
     }

     /**
      * Clears used resources.
      *
      * @param disposing was called to Dispose the object explicitly.
      */
     @Override
     protected void dispose(boolean disposing)
     {
         if (textReader != null) {
             textReader.dispose();
             textReader = null;
         }
         
         super.dispose(disposing);
     }
     
     private TextReader createTextReader()
     {
         return new StringReader(cachedText);
     }
     
     private String buildText()
     {
         MarkdownTextBuilder builder = new MarkdownTextBuilder();
         getStream2().setPosition(0);
         MarkdownParser.parse(getStream2(), builder);
         return builder.getText();
     }

     /**
      * List items get indentation and a marker when they start. Line breaks are added when items,
      * paragraphs and lists end.
      */
     private static class MarkdownTextBuilder extends StructuredHandler {

         private final StringBuilder output = new StringBuilder();
         // -1 marks a bulleted list; otherwise the last number written in a numbered list
         private final Stack<Integer> listCounters = new Stack<>();

         public MarkdownTextBuilder() {
         }

         public String getText() {
             return output.toString();
         }

         @Override
         protected void onEndElement() {
             if (Operators.is(get_Item(0), ListItemProperties.class)) {
                 output.appendLine();
             }
             if (Operators.is(get_Item(0), ParagraphProperties.class)) {
                 output.appendLine();
             }
             // A paragraph gets a second break, leaving a blank line, unless it sits directly in a
             // list item; there the item's own break follows instead.
             if (Operators.is(get_Item(0), ParagraphProperties.class) && (getDepth() == 1 || !Operators.is(get_Item(1), ListItemProperties.class))) {
                 output.appendLine();
             }
             if (Operators.is(get_Item(0), ListProperties.class)) {
                 listCounters.pop();
             }
             // A list closes with a blank line unless its parent element is itself a list.
             if (Operators.is(get_Item(0), ListProperties.class) && (getDepth() == 1 || !Operators.is(get_Item(1), ListProperties.class))) {
                 output.appendLine();
             }
         }

         @Override
         protected void onStartList(ListProperties properties) {
             // List type 1 starts at 0 so the first item shows 1; any other type is written as
             // bullets.
             listCounters.push(properties.getListType() == 1 ? 0 : -1);
         }

         @Override
         protected void onStartListItem(ListItemProperties properties) {
             // Indents four spaces per enclosing list, so top-level items get none. The top
             // counter is popped, advanced if numbered, then pushed back: 0 becomes 1 for '1. ',
             // and the next item writes '2. '.
             output.append(Strings.newString(' ', 4 * (listCounters.size() - 1)));
             int listCounter = listCounters.pop();
             if (listCounter == -1) {
                 output.append("* ");
             } else {
                 listCounter++;
                 output.append(Strings.concat(new String[]{Int32.toString(listCounter, CultureInfo.getInvariantCulture()), ". "}));
             }
             listCounters.push(listCounter);
         }

         @Override
         protected void onText(TextProperties properties, String value) {
             // Text is written as given; its properties, hyperlink targets included, are ignored.
             output.append(value);
         }
     }
 }
