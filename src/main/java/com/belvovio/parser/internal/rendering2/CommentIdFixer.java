/*
 * Walks a document to hand each paragraph once to a ParagraphListProcessor, after
 * ListStateHelper.applyState has applied the list state active at that point. process always runs
 * pass 0, and runs pass 1 with a fresh walker only when pass 0 saw a paragraph with revisions.
 * Paragraphs sit on a stack with a written flag: flushParagraph sends the top one at paragraph
 * start or field end, but defers it while a field is open, and visitParagraphEnd sends whatever is
 * still unsent. onStateEnter and onStateExit push and pop shared ListState objects and keep the
 * writer's state in step.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ElementStack;

/** 
 A document visitor that passes paragraphs, field characters and list states to a list processor.
*/

final class CommentIdFixer extends DocumentVisitorBase
{
    private ListState defaultState;
    /**
     * One ListState per state id, all built up front; pushState indexes this array directly, so
     * ids must lie in 0 to STATE_COUNT - 1.
     */
    private ListState[] listStates;   
    
    private ElementStack<ListState> stateStack;
    private ElementStack<ParagraphState> paragraphStack;
    private ElementStack<FieldChar> fieldStack;
    private ParagraphListProcessor writer;
    /**
     * Pass number, 0 or 1 from process, forwarded to ListStateHelper.applyState.
     */
    private int pass;
    private boolean inList;
    /**
     * Set by any paragraph with revisions during this walk; process reads it after pass 0.
     */
    private boolean hasRevisions;

    static void process(Document document) throws Exception
    {
        CommentIdFixer walker = new CommentIdFixer(document, 0);
        document.accept(walker);

		if (!walker.hasRevisions)
		{
			// The second pass is only needed when a paragraph has revisions.
			return;
		}

        walker = new CommentIdFixer(document, 1);
        document.accept(walker);
    }

    private CommentIdFixer(Document document, int pass)
    {
        listStates = new ListState[STATE_COUNT];
        fieldStack = new ElementStack<FieldChar>();
        stateStack = new ElementStack<ListState>();
        paragraphStack = new ElementStack<ParagraphState>();
        
        this.pass = pass;
        this.writer = new ParagraphListProcessor(document);
        
        for (int i = 0; i < STATE_COUNT; i++)
        {
        	listStates[i] = new ListState();
        }
        
        // Compared by identity in flushParagraph and visitParagraphEnd to get the list flag given
        // to the writer.
        this.defaultState = listStates[0];
    }

    @Override
    public final int visitSectionStart(Section section)
    {
        // Clearing this makes the first list item of each section re-initialize all list states.
        this.inList = false;
        return 0;
    }

    @Override
    public final int visitParagraphStart(Paragraph paragraph)
    {
        paragraphStack.push(new ParagraphState(paragraph));
        
        if (paragraph.isListItem() && !inList)
        {
            // Every state, not only the current one, is reset from the first list item's list
            // info.
            for (ListState state : listStates)
            {
            	state.initialize(paragraph.getListFormat().getListInfo());
            }
            this.inList = true;
        }

		if (paragraph.hasRevisions())
		{
			this.hasRevisions = true;
		}

        // Outside fields the paragraph is handed on here, at its start; inside one it waits for
        // visitFieldEnd or visitParagraphEnd.
        flushParagraph();
        return 0;
    }

    @Override
    public final int visitParagraphEnd(Paragraph paragraph)
    {
		if (!this.isParagraphWritten())
		{
			// A paragraph that reaches its end unsent is passed with dirty false, since applyState
			// is not run for it.
			boolean list = this.currentState() == defaultState;
			this.writer.processParagraph(this.getCurrentParagraph(), false, list);
		}

        paragraphStack.pop();
        return 0;
    }

    @Override
    public final int visitFieldStart(FieldStart fieldStart)
    {
        this.fieldStack.push(fieldStart);
        this.writer.onFieldStart(fieldStart);
        return 0;
    }

    @Override
    public final int visitFieldSeparator(FieldSeparator fieldSeparator)
    {
		// A separator with no open field is ignored and not pushed.
		if (this.currentField() != null)
		{
			this.fieldStack.push(fieldSeparator);
			this.writer.onFieldSeparator(fieldSeparator);
		}
        return 0;
    }

    @Override
    public final int visitFieldEnd(FieldEnd fieldEnd)
    {
        // When the top is node type 23, this pop removes it so the next pop can remove the entry
        // below; otherwise only the top entry goes.
        if (this.currentField() != null && this.currentField().getNodeType() == 23)
        {
            this.fieldStack.pop();
        }

        if (this.currentField() != null)
        {
            this.fieldStack.pop();
        }

        this.writer.onFieldEnd(fieldEnd);

        // Closing the field may empty the field stack, so a paragraph deferred at its start can
        // now be sent.
        this.flushParagraph();
        return 0;
    }

    @Override
    protected final void onStateEnter(int stateId)
    {
    	pushState(stateId);
    }

    @Override
    protected final void onStateExit()
    {
    	popState();
    }

    // Helpers

    private void flushParagraph()
    {
        if (isParagraphWritten())
        {
        	// Already done.
        	return;
        }
		
		if (hasFields() && !isNestedField())
		{
			// Inside a field the paragraph waits unless the field stack holds exactly a node of type 23 pair.
			return;
		}

        ListState raw = currentState();
        boolean list = raw == defaultState;
        Paragraph paragraph = this.getCurrentParagraph();

        // applyState's result becomes the dirty flag passed to the writer.
        boolean dirty = ListStateHelper.applyState(paragraph, raw, pass);
        
        this.writer.processParagraph(paragraph, dirty, list);
        markParagraphWritten(true);
    }

    private void pushState(int id)
    {
        stateStack.push(listStates[id]);
        writer.setState(currentState());
    }

    private void popState()
    {
        stateStack.pop();
        // After the last state is popped the writer keeps the state it last received.
        if (hasState())
        { 
        	writer.setState(currentState());
        }
    }

    private boolean hasState()
    {
        return stateStack.size() > 0;
    }

    private ListState currentState()
    {
        return stateStack.peek();
    }
    
    private boolean hasFields()
    {
        return fieldStack.size() > 0;
    }

    private boolean isNestedField()
    {
        // True only for exactly two entries with node type 23 on top; a single entry, or one field
        // inside another, gives false.
        return fieldStack.size() == 2 && currentField().getNodeType() == 23;
    }

    private FieldChar currentField()
    {
		return hasFields() ? fieldStack.peek() : null;
    }

    private boolean isParagraphWritten()
    {
        return paragraphStack.peek().isWritten();
    }

    private void markParagraphWritten(boolean value)
    {
        paragraphStack.peek().setWritten(true);
    }

    private Paragraph getCurrentParagraph()
    {
        return paragraphStack.peek().getParagraph();
    }

    static final class ParagraphState
    {
        ParagraphState(Paragraph paragraph)
        {
            this.paragraph = paragraph;
        }

        private Paragraph paragraph;
        private boolean written;

        final Paragraph getParagraph()
        {
            return paragraph;
        }

        final boolean isWritten()
        {
            return written;
        }

        final void setWritten(boolean value)
        {
        	written = value;
        }
    }
}
