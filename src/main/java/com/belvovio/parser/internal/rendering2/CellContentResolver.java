/*
 * Turns a reference text into an Evaluable and, for references to table cells, reads the cells'
 * text as numbers. The static factories try DirectionFunction.parse and then
 * ReferenceParser.parse; each parser either returns a finished EvalResult or fills a Ref with a
 * LightParameter, which this class wraps. A vertical parameter makes evaluate read only the start
 * cell. Otherwise evaluate walks every cell of the parameter and appends values to a
 * syncBoundsAttrs result, with a ResolveState deciding when the walk stops.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.core.model.document.ref.Ref;

import java.util.Iterator;

final class CellContentResolver implements Evaluable
{
	private LightParameter parameter;
	private FieldLocation location;
	private boolean strict;

	private CellContentResolver(LightParameter parameter, FieldLocation location, boolean strict)
	{
		this.parameter = parameter;
		this.location = location;
		this.strict = strict;
	}

	/**
	 * The direct parser is tried first; only when it yields neither a result nor a parameter is
	 * the expression parser used, with parseOption and strict both true.
	 */
	static Evaluable create(FieldLocation location, String text, boolean ignored) throws Exception
	{
		Evaluable result;
		if ((result = tryCreateDirect(location, text)) != null)
		{
			return result;
		}
		else
		{
			return createFromExpression(location, text, true, true);
		}
	}

	/**
	 * A ready EvalResult wins over a parameter. Resolvers built here are never strict. Returns
	 * null when the parser produced neither.
	 */
	private static Evaluable tryCreateDirect(FieldLocation location, String text)
	{
		Ref ref = new Ref<>(null);
		EvalResult result = DirectionFunction.parse(location, text, ref);
		LightParameter parameter = (LightParameter) ref.get();
		if (result != null)
		{
			return result;
		}
		else
		{
			return parameter != null ? new CellContentResolver(parameter, location, false) : null;
		}
	}

	/**
	 * Same precedence as the direct path, but the caller chooses whether the resulting resolver is
	 * strict.
	 */
	static Evaluable createFromExpression(FieldLocation location, String text, boolean parseOption, boolean strict) throws Exception {
		Ref ref = new Ref<>(null);
		EvalResult result = ReferenceParser.parse(location, text, parseOption, ref);
		LightParameter parameter = (LightParameter) ref.get();
		if (result != null) {
			return result;
		} else {
			return parameter != null ? new CellContentResolver(parameter, location, strict) : null;
		}
	}

	@Override
	public final EvalResult evaluate(EvalContext context) throws Exception {
		return this.parameter.isVertical() ? this.evaluateFirstCell() : this.evaluateCells();
	}

	/**
	 * A start without a cell gives an error: the shared NOT_IN_TABLE when strict, or else a
	 * message naming the start. A cell that is empty or has no number gives EMPTY when strict, or
	 * else 0.0.
	 */
	private EvalResult evaluateFirstCell() throws Exception {
		if (this.parameter.getStart().getCell() != null) {
			NumericValue2 value;
			if ((value = this.resolveCell(this.parameter.getStart().getCell(), true).getValue()) != null) {
				return value;
			} else {
				return this.strict ? DefaultResults.EMPTY : new NumericValue2(0.0D);
			}
		} else {
			return this.strict ? ErrorResults.NOT_IN_TABLE : new ErrorValue(MessageFormatter.format("!{0} Is Not In Table", this.parameter.getStart()));
		}
	}

	/**
	 * The loop stops as soon as appendCell returns false; cells after that point add nothing.
	 */
	private EvalResult evaluateCells() throws Exception {
		CellContentResolver.ResolveState state = new CellContentResolver.ResolveState();
		syncBoundsAttrs result = new syncBoundsAttrs();
		Iterator iterator = this.parameter.iterator();

		while(iterator.hasNext()) {
			Cell cell = (Cell)iterator.next();
			if (!this.appendCell(cell, result, state)) {
				break;
			}
		}

		return result;
	}

	// Adds the value of one cell to the result; returns false to stop at the first mismatch.
	private boolean appendCell(Cell cell, syncBoundsAttrs result, CellContentResolver.ResolveState state) throws Exception {
		// The geometry fallback in resolveCell is allowed only until some cell has parsed as an
		// exact number.
		CellContentResolver.CellResult cellResult = this.resolveCell(cell, !state.hasContent());
		state.setHasContent(state.hasContent() || cellResult.isExact());
		if (cellResult.getValue() != null) {
			// For cells holding matching 5, then empty, then non-matching 3, then matching 7: 5 is
			// appended and marks the state finished and matched; the empty cell appends the
			// alignment value; 3 is appended and blocks; 7 then stops the walk.
			if (!state.isFinished()) {
				result.getValues().copyWith(cellResult.getValue());
				state.setFinished(true);
				state.setMatched(cellResult.getValue().isMatching());
				state.setBlocked(!state.isMatched());
				return true;
			} else if (cellResult.getValue().isMatching()) {
				if (state.isBlocked()) {
					return false;
				}

				result.getValues().copyWith(cellResult.getValue());
			} else {
				result.getValues().copyWith(cellResult.getValue());
				state.setBlocked(true);
			}
		} else if (!this.parameter.isMerged()) {
			if (state.isFinished() && !state.isMatched()) {
				return false;
			}

			result.getValues().copyWith(this.parameter.getAlignmentValue());
		}

		return true;
	}

	/**
	 * Collects the text of each non-empty child paragraph, each followed by a space, and tries a
	 * plain numeric parse. Only a successful plain parse counts as exact.
	 */
	private CellContentResolver.CellResult resolveCell(Cell cell, boolean spanning) throws Exception {
        if (!cell.hasChildNodes())
            return CellContentResolver.CellResult.EMPTY;

        StringBuilder stringBuilder = new StringBuilder();

        NodeCollection childNodes;
        Iterator iterator = (childNodes = cell.getChildNodes(8, true)).iterator();
		while(iterator.hasNext()) {
            Paragraph paragraph;
            if ((paragraph = (Paragraph)iterator.next()).hasChildNodes()) {
                NodeUtils.copyWith(stringBuilder, NodeTextExtractor.extractText(paragraph.getFirstChild(), true, paragraph.getLastChild(), true, true)).append(' ');
            }
        }

		NumericValue2 value;
		String text;
		if ((value = NumericValue2.tryParse(text = stringBuilder.toString())) != null) {
			return new CellContentResolver.CellResult(value, true);
		} else {
			// When neither flag is set, non-numeric text leaves the value null, and the caller
			// treats the cell as empty.
			if (spanning || this.parameter.isSpanning()) {
				value = GeometryUtils.parse(this.location, text);
			}

			return new CellContentResolver.CellResult(value, false);
		}
	}


	static final class CellResult {
		static CellContentResolver.CellResult EMPTY = new CellContentResolver.CellResult(null, false);
		private NumericValue2 value;
		private boolean exact;

		CellResult(NumericValue2 value, boolean exact) {
			this.value = value;
			this.exact = exact;
		}

		final NumericValue2 getValue() {
			return this.value;
		}

		final boolean isExact() {
			return this.exact;
		}
	}

	/**
	 * Flags carried across one evaluateCells walk. Finished and matched describe the first value,
	 * blocked stops later matching values, and hasContent turns off the geometry fallback.
	 */
	static final class ResolveState {
		private boolean finished;
		private boolean matched;
		private boolean blocked;
		private boolean hasContent;

		private ResolveState() {
		}

		final boolean isFinished() {
			return this.finished;
		}

		final void setFinished(boolean finished) {
			this.finished = true;
		}

		final boolean isMatched() {
			return this.matched;
		}

		final void setMatched(boolean matched) {
			this.matched = matched;
		}

		final boolean isBlocked() {
			return this.blocked;
		}

		final void setBlocked(boolean blocked) {
			this.blocked = blocked;
		}

		final boolean hasContent() {
			return this.hasContent;
		}

		final void setHasContent(boolean content) {
			this.hasContent = content;
		}
	}
}
