/*
 * Field handler that maps field types 81–86 to style types 0–5, pushing the matching type onto the
 * style state when the field starts and popping it when the field ends. Every other field type
 * goes to the base handler unchanged.
 */
package com.belvovio.parser.internal.rendering2;

final class StyleTypeHandler extends FieldHandlerBase
{
	StyleTypeHandler ( DocumentContext context )
	{
		super ( context );
	}

	@Override
	final void handleStart ( ShapeEvent event ) throws Exception
	{
		switch ( this.getField ().getType () )
		{
			case 81:
				getStyleState ().pushStyleType ( 0 );
				break;
			case 82:
				getStyleState ().pushStyleType ( 1 );
				break;
			case 83:
				getStyleState ().pushStyleType ( 2 );
				break;
			case 84:
				getStyleState ().pushStyleType ( 3 );
				break;
			case 85:
				getStyleState ().pushStyleType ( 4 );
				break;
			case 86:
				getStyleState ().pushStyleType ( 5 );
				break;
			default:
				super.handleStart ( event );
				break;
		}
	}

	@Override
	final void handleEnd () throws Exception
	{
		// The same six types must be listed as in handleStart so each push gets exactly one pop
		// and the stack stays balanced.
		switch ( this.getField ().getType () )
		{
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 86:
				getStyleState ().popStyleType ();
				break;
			default:
				super.handleEnd ();
				break;
		}
	}
}
