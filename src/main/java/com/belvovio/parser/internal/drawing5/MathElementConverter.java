/*
 * Turns one math element model into its markup object by testing the element's runtime type
 * against a fixed sequence of classes. Many branches hand the element to a dedicated converter.
 * The sub- and superscript and text branches build the markup here: they fill child slots
 * recursively through MathConverter.appendMathElement, and they write property blocks through
 * callbacks that create the target properties element only when invoked. MathematicalText is
 * rewrapped as a MathTextElement and converted by a recursive call. Any element type not covered
 * throws NotImplementedException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class MathElementConverter
{
	public static com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper convertMathElement(IMathElement element, WriterContext context)
	{
		// The checks run in this order and the first match returns, so where one listed class
		// extends another, the earlier check takes the element.
		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathDelimiter.class))
		{
			return MathDelimiterConverter.writeDelimiter((MathDelimiter)element, context);
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathArray.class))
		{
			return MathArrayConverter.writeArray((MathArray)element, context);
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathFraction.class))
		{
			return MathFractionConverter.writeFraction((MathFraction)element, context);
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathFunction.class))
		{
			return MathFunctionConverter.writeFunction((MathFunction)element, context);
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathLimit.class))
		{
			MathLimit limit = (MathLimit)element;
			// One MathLimit class serves both positions; its upper-limit flag chooses between two
			// converters.
			if (limit.getUpperLimit())
			{
				return MathUpperLimitConverter.writeLimit(limit, context);
			}

			return MathLowerLimitConverter.writeLimit(limit, context);
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathematicalText.class))
		{
			MathematicalText text = (MathematicalText)element;
			// The format is cast to PortionFormat, so a format of any other class fails here with
			// a ClassCastException. The rebuilt element is then handled by the MathTextElement
			// branch below.
			return convertMathElement(new MathTextElement(text.getValue(), (PortionFormat)text.getFormat()), context);
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathNaryOperator.class))
		{
			return MathNaryConverter.toModel((MathNaryOperator)element, context);
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathRadical.class))
		{
			return MathRadicalConverter.writeRadical((MathRadical)element, context);
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathTextElement.class))
		{
			final MathTextElement mathText = (MathTextElement)element;
			// Declared final so the anonymous callbacks below can capture it.
			final com.belvovio.parser.internal.c.a.s.internal.markup.RunContent runContent = new com.belvovio.parser.internal.c.a.s.internal.markup.RunContent();
			PortionFormatConverter portionConverter = new PortionFormatConverter(mathText.getFormat());
			// Each root item is cast to PortionItem and converted into a run item, keeping the
			// iteration order.
			Iterator it = mathText.getRoot().iterator();
			try
			{
				while (it.hasNext())
				{
					runContent.addRunItem(portionConverter.createTypedItem((PortionItem)it.next()));
				}
			}
			finally
			{
				// The iterator is disposed in finally when it is disposable, even if a conversion
				// throws partway through.
				if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(it, IDisposable.class))
				{
					((IDisposable)it).dispose();
				}
			}

			// A callback is passed instead of a ready element, so addSecondaryRunProperties runs
			// only if the writer calls invoke.
			PortionWriter.writeProperties(mathText.getFormat(), new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					// The id joins the identity hash of this runContent with fixed text, so
					// callbacks for different run content objects get different ids.
					return System.identityHashCode(runContent) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_RElementData.AddRPr2()";
				}

				public com.belvovio.parser.internal.c.a.s.internal.markup.TextRunProperties getProperties()
				{
					return runContent.addSecondaryRunProperties();
				}

				@Override
				public Object invoke()
				{
					return getProperties();
				}
			}, context);
			// The layout state carries only the resolved hidden flag, and it is written only when
			// isDefault reports false for it.
			TextLayoutState2 layoutState = new TextLayoutState2();
			layoutState.setHidden(MathematicalText.resolveHidden(mathText.getFormat()));
			if (!layoutState.isDefault())
			{
				TextLayoutWriter.writeTextLayout(layoutState, new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
				{
					@Override
					public String getDelegateId()
					{
						// Uses a different fixed suffix from the earlier callback, so the two
						// property callbacks on the same run keep distinct ids.
						return System.identityHashCode(runContent) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_RElementData.AddRPr()";
					}

					public com.belvovio.parser.internal.c.a.s.internal.markup.TextRunProperties2 getProperties()
					{
						return runContent.addRunProperties();
					}

					@Override
					public Object invoke()
					{
						return getProperties();
					}
				}, context);
			}

			return runContent;
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathSubscriptElement.class))
		{
			final MathSubscriptElement subscriptElement = (MathSubscriptElement)element;
			final com.belvovio.parser.internal.c.a.s.internal.markup.MathSubSuperscript result = new com.belvovio.parser.internal.c.a.s.internal.markup.MathSubSuperscript();
			// The base and subscript slots are filled only for non-null parts, and a missing part
			// leaves its slot as created.
			if (subscriptElement.getBase() != null)
			{
				MathConverter.appendMathElement(result.getBase(), subscriptElement.getBase(), context);
			}

			if (subscriptElement.getSubscript() != null)
			{
				MathConverter.appendMathElement(result.getSubscript(), subscriptElement.getSubscript(), context);
			}

			CtrlPropertiesData ctrlProps = subscriptElement.controlProperties;
			// The properties holder is created only when control properties are present, so an
			// empty set adds nothing to the result.
			if (!ctrlProps.isEmpty())
			{
				final com.belvovio.parser.internal.c.a.s.internal.markup.ControlPropertiesHolder holder = result.addProperties();
				AsciiString.writeControlProperties(ctrlProps, new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
				{
					@Override
					public String getDelegateId()
					{
						// The id is keyed on the holder, which is new for each element, so it is
						// unique for this conversion.
						return System.identityHashCode(holder) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_SSubPrElementData.AddCtrlPr()";
					}

					public com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder getProperties()
					{
						return holder.createControlProperties();
					}

					@Override
					public Object invoke()
					{
						return getProperties();
					}
				}, context);
			}

			return result;
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathSuperscriptElement.class))
		{
			final MathSuperscriptElement superscriptElement = (MathSuperscriptElement)element;
			final com.belvovio.parser.internal.c.a.s.internal.markup.MathSuperscript result = new com.belvovio.parser.internal.c.a.s.internal.markup.MathSuperscript();
			// Follows the same pattern as the subscript branch: optional parts are appended only
			// when present, and control properties are written only when non-empty.
			if (superscriptElement.getBase() != null)
			{
				MathConverter.appendMathElement(result.getBase(), superscriptElement.getBase(), context);
			}

			if (superscriptElement.getSuperscript() != null)
			{
				MathConverter.appendMathElement(result.getSuperscript(), superscriptElement.getSuperscript(), context);
			}

			CtrlPropertiesData ctrlProps = superscriptElement.controlProperties;
			if (!ctrlProps.isEmpty())
			{
				final com.belvovio.parser.internal.c.a.s.internal.markup.ControlPropsElement2 holder = result.createSSupPr();
				AsciiString.writeControlProperties(ctrlProps, new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(holder) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_SSupPrElementData.AddCtrlPr()";
					}

					public com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder getProperties()
					{
						return holder.createControlProperties();
					}

					@Override
					public Object invoke()
					{
						return getProperties();
					}
				}, context);
			}

			return result;
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathRightSubSuperscriptElement.class))
		{
			final MathRightSubSuperscriptElement subSupElement = (MathRightSubSuperscriptElement)element;
			final com.belvovio.parser.internal.c.a.s.internal.markup.SubSupElement result = new com.belvovio.parser.internal.c.a.s.internal.markup.SubSupElement();
			// Unlike the other script branches, this one always creates and attaches a properties
			// element with the align-scripts value. It writes the control properties without
			// checking for emptiness, and it does so before any child is appended.
			final com.belvovio.parser.internal.c.a.s.internal.markup.MathProperties mathProperties = new com.belvovio.parser.internal.c.a.s.internal.markup.MathProperties();
			mathProperties.setAlnScr(BooleanConverter.toAlignScript(subSupElement.getAlignScripts()));

			AsciiString.writeControlProperties(subSupElement.controlProperties, new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(mathProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_SSubSupPrElementData.AddCtrlPr()";
				}

				public com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder getProperties()
				{
					return mathProperties.createCtrlPr();
				}

				@Override
				public Object invoke()
				{
					return getProperties();
				}
			}, context);

			// The properties are attached only after the callback may have populated their control
			// properties.
			result.setSubSupPr(mathProperties);
			if (subSupElement.getBase() != null)
			{
				MathConverter.appendMathElement(result.getBaseElement(), subSupElement.getBase(), context);
			}

			if (subSupElement.getSubscript() != null)
			{
				MathConverter.appendMathElement(result.getSubscript(), subSupElement.getSubscript(), context);
			}

			if (subSupElement.getSuperscript() != null)
			{
				MathConverter.appendMathElement(result.getSuperscript(), subSupElement.getSuperscript(), context);
			}

			return result;
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathLeftSubSuperscriptElement.class))
		{
			MathLeftSubSuperscriptElement leftSubSupElement = (MathLeftSubSuperscriptElement)element;
			com.belvovio.parser.internal.c.a.s.internal.markup.PreSubSuperscript result = new com.belvovio.parser.internal.c.a.s.internal.markup.PreSubSuperscript();
			// The left-side form fills base, subscript and superscript only when each is non-null.
			// It sets no align-scripts value and adds control properties only when non-empty.
			if (leftSubSupElement.getBase() != null)
			{
				MathConverter.appendMathElement(result.getBase(), leftSubSupElement.getBase(), context);
			}

			if (leftSubSupElement.getSubscript() != null)
			{
				MathConverter.appendMathElement(result.getSubscript(), leftSubSupElement.getSubscript(), context);
			}

			if (leftSubSupElement.getSuperscript() != null)
			{
				MathConverter.appendMathElement(result.getSuperscript(), leftSubSupElement.getSuperscript(), context);
			}

			CtrlPropertiesData ctrlProps = leftSubSupElement.controlProperties;
			if (!ctrlProps.isEmpty())
			{
				final com.belvovio.parser.internal.c.a.s.internal.markup.ControlPropsElement holder = result.createControlProps();
				AsciiString.writeControlProperties(ctrlProps, new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(holder) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_SPrePrElementData.AddCtrlPr()";
					}

					public com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder getProperties()
					{
						return holder.createControlProperties();
					}

					@Override
					public Object invoke()
					{
						return getProperties();
					}
				}, context);
			}

			return result;
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathBlock.class))
		{
			// The remaining branches each create an empty markup node, let a helper fill it from
			// the element, and return that node.
			com.belvovio.parser.internal.c.a.s.internal.markup.MathContainer container = new com.belvovio.parser.internal.c.a.s.internal.markup.MathContainer();
			MathBlockFiller.fillMathBlock((MathBlock)element, container, context);
			return container;
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathAccent.class))
		{
			com.belvovio.parser.internal.c.a.s.internal.markup.MathAccent accent = new com.belvovio.parser.internal.c.a.s.internal.markup.MathAccent();
			MathAccentBuilder.toElementData((MathAccent)element, accent, context);
			return accent;
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathBar.class))
		{
			com.belvovio.parser.internal.c.a.s.internal.markup.MathBarElement bar = new com.belvovio.parser.internal.c.a.s.internal.markup.MathBarElement();
			MathBarSerializer.writeMathBar((MathBar)element, bar, context);
			return bar;
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathBox.class))
		{
			com.belvovio.parser.internal.c.a.s.internal.markup.BoxPropertiesElement box = new com.belvovio.parser.internal.c.a.s.internal.markup.BoxPropertiesElement();
			DecodedRow.writeMathBox((MathBox)element, box, context);
			return box;
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathGroupingCharacter.class))
		{
			com.belvovio.parser.internal.c.a.s.internal.markup.GroupCharacterProperties character = new com.belvovio.parser.internal.c.a.s.internal.markup.GroupCharacterProperties();
			MathGroupingCharacterConverter.writeCharacter((MathGroupingCharacter)element, character, context);
			return character;
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathBorderBox.class))
		{
			com.belvovio.parser.internal.c.a.s.internal.markup.BorderBoxElement borderBox = new com.belvovio.parser.internal.c.a.s.internal.markup.BorderBoxElement();
			MathBorderBoxConverter.applyBorderBox((MathBorderBox)element, borderBox, context);
			return borderBox;
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(element, MathMatrix.class))
		{
			com.belvovio.parser.internal.c.a.s.internal.markup.MathFormula formula = new com.belvovio.parser.internal.c.a.s.internal.markup.MathFormula();
			MathMatrixConverter.fromMathMatrix((MathMatrix)element, formula, context);
			return formula;
		}

		// Any element whose type matches none of the checks above ends here.
		throw new NotImplementedException();
	}
}
