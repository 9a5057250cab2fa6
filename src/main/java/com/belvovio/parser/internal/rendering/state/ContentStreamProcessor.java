/*
 * Interprets a page's content stream and collects what it draws into three lists. renderPage
 * resets every collector, pushes the page resources onto a shared stack and runs accept. accept
 * tokenizes the stream and gathers operand objects; at each operator token it looks up a handler
 * by name and executes it with the gathered operands. Handlers are built once in the constructor
 * and share the same state accessor, resource stack, path builder, text collectors and the
 * processor itself, so state changed by one is seen by those that run after it. Completed paths,
 * text runs and text blocks are then placed into a RenderLists result.
 */
package com.belvovio.parser.internal.rendering.state;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.pdfmodel.PdfPage;
import com.belvovio.parser.internal.c.a.s.internal.pdfmodel.PdfResources;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream;
import com.belvovio.parser.internal.c.a.s.internal.operators.BeginTextOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.ClipOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.ClosePathOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.ColorOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.ContentOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.ConcatMatrixOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.CurveToOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.EndPathOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.EndTextOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.EvenOddClipOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.FontOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.GrayColorOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.MoveTextOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.MoveToNextLineOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.MoveToOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.NextLineOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.NonZeroClipOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.Operator2;
import com.belvovio.parser.internal.c.a.s.internal.operators.OperatorDispatcher;
import com.belvovio.parser.internal.c.a.s.internal.operators.OperatorTable;
import com.belvovio.parser.internal.c.a.s.internal.operators.RectangleNormalizedOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.RectangleOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.RestoreStateOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.ResourceOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SaveStateOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetCharacterSpacingOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetCmykColorOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetCmykFillColorOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetFontOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetGrayColorOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetHorizontalScalingOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetLineCapOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetLineJoinOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetLineWidthOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetLineWidthOperator2;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetLineWidthOperator3;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetMatrixOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetMiterLimitOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetRenderingIntentOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetRgbFillColorOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetStateFromOperandOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.SetStateOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.ShowKerningTextOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.ShowTextArrayOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.TextDrawOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.TextShowOperator2;
import com.belvovio.parser.internal.c.a.s.internal.operators.TextSpacingDispatcher;
import com.belvovio.parser.internal.c.a.s.internal.operators.TranslateOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.ApplyGraphicsStateOperator;
import com.belvovio.parser.internal.c.a.s.internal.operators.ApplyOperandStateOperator;
import com.belvovio.parser.internal.c.a.s.internal.parsing.ContentTokenizer;
import com.belvovio.parser.internal.core.engine.pdf.internal.extraction.PathBuilder;
import com.belvovio.parser.internal.core.engine.pdf.internal.extraction.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.collectors.ResourceStore;
import com.belvovio.parser.internal.c.a.s.internal.collectors.ResourceStoreImpl;
import com.belvovio.parser.internal.c.a.s.internal.collectors.RunCollector;
import com.belvovio.parser.internal.core.engine.pdf.internal.extraction.TextBlockBuilder;
import com.belvovio.parser.internal.c.a.s.internal.collectors.TextBlockSink;
import com.belvovio.parser.internal.core.engine.pdf.internal.extraction.TextRunCollector;

 public class ContentStreamProcessor implements PageContext, Visitor
 {
     /**
      * Shared by the path builder and the text run collector, which both receive it at
      * construction, and cleared before each page.
      */
     private final ResourceStore resourceStore;
     private final PathSink pathState;
     private final RunCollector textRenderer;
     private final TextBlockSink textState;
     private final GraphicsStateAccessor operatorContext;
     /**
      * Resource dictionaries in scope: processContent pushes the page resources for the duration
      * of accept, and several handlers receive this same stack.
      */
     private final Stack<PdfResources> stateStack;
     /**
      * Maps each operator name from the stream to its handler; filled once by registerOperators
      * and read by findOperator.
      */
     private final Dictionary<String, ContentOperator> operators;
     /**
      * Page being rendered, set at the start of renderPage so measure can answer while handlers
      * run.
      */
     private PdfPage page;

     @Override
     public final float measure()
     {
         // Before any page has been rendered the height is reported as 0; otherwise it is the
         // current page's media box height.
         if (page != null)
         {
             return page.getMediaBox().getHeight();
         }

         return 0;
     }

     public ContentStreamProcessor()
     {
         // The resource store must exist before the path builder and text run collector, which
         // both take it. registerOperators runs last because the handlers capture these fields and
         // the operators map, which must already be non-null.
         this.resourceStore = new ResourceStoreImpl();
         this.pathState = new PathBuilder(resourceStore);
         this.textRenderer = new TextRunCollector(resourceStore);
         this.textState = new TextBlockBuilder();
         this.operatorContext = new StateStack();
         this.stateStack = new Stack<PdfResources>();

         this.operators = new Dictionary<>();
         registerOperators();
     }

     public final RenderLists renderPage(PdfPage page)
     {
         this.page = page;
         PdfResources resources = page.getResources();
         PdfStream contentStream = null;

         // A page without contents, or whose contents have no stream, yields empty lists; resetAll
         // is skipped then, so collectors keep data from the previous page, but none of it is
         // returned.
         if (page.getContents() != null)
         {
             contentStream = page.getContents().getStream();
         }

         if (contentStream == null)
         {
             return new RenderLists();
         }

         // Clears state left by the previous page before the new stream is processed; without it,
         // paths and text from earlier pages would appear in this result.
         resetAll();
         processContent(resources, contentStream);

         RenderLists renderLists = new RenderLists();
         // The collectors are read only after the whole stream has been processed.
         renderLists.setMarkers(pathState.getCompletedPaths());
         renderLists.setSegments(textRenderer.getRuns());
         renderLists.setLayers(textState.getTextBlocks());

         return renderLists;
     }

     @Override
     public final void accept(PdfStream contentStream)
     {
         // Operands precede their operator in the stream, so they are queued until an operator
         // token arrives: for "1 0 0 1 10 20 cm" six numbers are queued and the cm handler
         // receives all six.
         List<PdfObject> operands = new List<PdfObject>();
         ContentTokenizer tokenizer = new ContentTokenizer(contentStream);
         IGenericEnumerator e = tokenizer.getEnumerator();

         while (e.hasNext())
         {
             Object token = e.next();

             if (ObjectCasts.isInstanceOf(token, PdfObject.class))
             {
                 operands.addItem((PdfObject) ObjectCasts.castTo(token, PdfObject.class));
                 continue;
             }

             if (ObjectCasts.isInstanceOf(token, Operator2.class))
             {
                 // A new list is started after dispatch instead of clearing the old one, so the
                 // list the handler received is not altered by later tokens. Operands left at the
                 // end of the stream with no operator after them are never dispatched.
                 processGroup((Operator2) ObjectCasts.castTo(token, Operator2.class), operands);
                 operands = new List<PdfObject>();
                 continue;
             }

            PdfObject localPdfOperator = (PdfObject) token;
            operands.addItem(localPdfOperator);
         }
     }

     private void registerOperators()
     {
         // Handlers are keyed by content-stream operator name. Most take only the shared state
         // accessor. Those that need resources also get the resource stack, path and text handlers
         // get the path builder or text block builder, and some get this processor in one or two
         // argument positions.
         operators.addItem("Do", new TextDrawOperator(operatorContext, stateStack, this, textRenderer, pathState, this));
         operators.addItem("gs", new ApplyGraphicsStateOperator(operatorContext, stateStack));
         operators.addItem("w", new SetLineJoinOperator(operatorContext));
         operators.addItem("J", new SetFontOperator(operatorContext));
         operators.addItem("j", new SetLineWidthOperator(operatorContext));
         operators.addItem("d", new ShowTextArrayOperator(operatorContext));
         operators.addItem("M", new SetMiterLimitOperator(operatorContext));
         operators.addItem("cm", new ConcatMatrixOperator(operatorContext));
         operators.addItem("q", new SaveStateOperator(operatorContext));
         operators.addItem("Q", new RestoreStateOperator(operatorContext));
         operators.addItem("BT", new BeginTextOperator(textState));
         operators.addItem("ET", new EndTextOperator(textState));
         operators.addItem("Tc", new SetStateOperator(operatorContext));
         operators.addItem("Tw", new SetLineWidthOperator2(operatorContext));
         operators.addItem("Ts", new SetLineCapOperator(operatorContext));
         operators.addItem("Tz", new SetHorizontalScalingOperator(operatorContext));
         operators.addItem("Tf", new FontOperator(operatorContext, stateStack));
         operators.addItem("Tj", new TextShowOperator2(operatorContext, this, textState));
         operators.addItem("TJ", new ShowKerningTextOperator(operatorContext, this, textState));
         operators.addItem("Tm", new SetMatrixOperator(textState));
         operators.addItem("Td", new TranslateOperator(textState));
         // This handler and those for TD, ' and " receive the operators map itself, so they can
         // look up other handlers when they execute; the map is complete by then because
         // registration finishes in the constructor.
         operators.addItem("T*", new MoveToNextLineOperator(operators, operatorContext));
         operators.addItem("TL", new SetRenderingIntentOperator(operatorContext));
         operators.addItem("TD", new NextLineOperator(operators));
         operators.addItem("Tr", new SetCharacterSpacingOperator(operatorContext));
         operators.addItem("'", new OperatorTable(operators));
         operators.addItem("\"", new TextSpacingDispatcher(operators));
         operators.addItem("CS", new ApplyOperandStateOperator(operatorContext));
         operators.addItem("i", new SetLineWidthOperator3(operatorContext));
         operators.addItem("cs", new SetStateFromOperandOperator(operatorContext));
         // SC and SCN, and likewise sc and scn, each get their own instance of the same handler
         // class.
         operators.addItem("SC", new OperatorDispatcher(operatorContext, stateStack));
         operators.addItem("SCN", new OperatorDispatcher(operatorContext, stateStack));
         operators.addItem("sc", new ResourceOperator(operatorContext, stateStack, this));
         operators.addItem("scn", new ResourceOperator(operatorContext, stateStack, this));
         operators.addItem("rg", new SetRgbFillColorOperator(operatorContext));
         operators.addItem("RG", new ColorOperator(operatorContext));
         operators.addItem("g", new GrayColorOperator(operatorContext));
         operators.addItem("G", new SetGrayColorOperator(operatorContext));
         operators.addItem("K", new SetCmykFillColorOperator(operatorContext));
         operators.addItem("k", new SetCmykColorOperator(operatorContext));
         operators.addItem("m", new MoveToOperator(operatorContext, pathState, this));
         operators.addItem("l", new MoveTextOperator(operatorContext, pathState, this));
         operators.addItem("re", new RectangleNormalizedOperator(operatorContext, pathState, this));
         operators.addItem("c", new CurveToOperator(operatorContext, pathState, this));
         operators.addItem("y", new RectangleOperator(operatorContext, pathState, this));
         operators.addItem("h", new ClosePathOperator(pathState));
         operators.addItem("n", new EndPathOperator(pathState));
         // The painting operators share ClipOperator and differ only in arguments. Starred names
         // pass 0 in the Nullable2, unstarred ones pass 1, and S and s pass null. The first
         // boolean is false only for f*, f and F; the last is false only for S, B* and B.
         operators.addItem("f*", new ClipOperator(operatorContext, pathState, false, new Nullable2<>(0), true));
         operators.addItem("f", new ClipOperator(operatorContext, pathState, false, new Nullable2<>(1), true));
         operators.addItem("F", new ClipOperator(operatorContext, pathState, false, new Nullable2<>(1), true));
         operators.addItem("S", new ClipOperator(operatorContext, pathState, true, null, false));
         operators.addItem("s", new ClipOperator(operatorContext, pathState, true, null, true));
         operators.addItem("B*", new ClipOperator(operatorContext, pathState, true, new Nullable2<>(0), false));
         operators.addItem("B", new ClipOperator(operatorContext, pathState, true, new Nullable2<>(1), false));
         operators.addItem("b", new ClipOperator(operatorContext, pathState, true, new Nullable2<>(1), true));
         operators.addItem("b*", new ClipOperator(operatorContext, pathState, true, new Nullable2<>(0), true));
         operators.addItem("W", new NonZeroClipOperator(pathState));
         operators.addItem("W*", new EvenOddClipOperator(pathState));
     }

     private void resetAll()
     {
         // Empties the path builder, resource store, state accessor resources and both text
         // collectors; the resource stack and operator map are left as they are.
         pathState.reset();
         resourceStore.clear();
         operatorContext.clearResources();
         textRenderer.clear();
         textState.clear();
     }

     private void processContent(PdfResources resources, PdfStream contentStream)
     {
         // Resources are pushed so handlers sharing the stack can resolve names during accept, and
         // popped once it returns; with null resources the stack is not touched and handlers see
         // whatever it already holds.
         if (resources != null)
         {
             stateStack.push(resources);
             accept(contentStream);
             stateStack.pop();
         }
         else
         {
             accept(contentStream);
         }
     }

     private void processGroup(Operator2 op, List<PdfObject> operands)
     {
         ContentOperator contentOperator = findOperator(op.name);

         // Operators with no registered handler are ignored, and their operands are discarded by
         // the caller.
         if (contentOperator != null)
         {
             contentOperator.execute(op, operands);
         }
     }

     private ContentOperator findOperator(String name)
     {
         // Returns null for unregistered names instead of throwing, which processGroup relies on.
         if(operators.containsKey(name))
         {
             return operators.get_Item(name);
         }

         return null;
     }
 }
