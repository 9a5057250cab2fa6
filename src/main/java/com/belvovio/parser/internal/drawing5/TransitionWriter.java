/*
 * Converts a slide transition in both directions between its markup object and a TextStyleRecord
 * in the binary animation tree. The record's first child is a FlaggedLongRecord whose flags mark
 * what follows: flag0 a transition type, flag1 a filter string, flag2 a float progress value.
 * Writing appends those children in that order and ends with a ShapeGroupContainer holding the
 * timing tree. Reading takes the type and filter back from the header and body and loads the
 * behavior through TimeContextLoader.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.FloatValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transition2;
import com.belvovio.parser.internal.c.a.s.internal.records2.FlaggedLongRecord;
import com.belvovio.parser.internal.c.a.s.internal.records2.FloatValueRecord;
import com.belvovio.parser.internal.records2.ShapeGroupContainer;
import com.belvovio.parser.internal.records2.SlideListWithText;
import com.belvovio.parser.internal.records2.TextStyleRecord;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;
import com.belvovio.parser.internal.records2.UnicodeStringRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class TransitionWriter {
	/**
	 * Throws InvalidOperationException unless both the slide list and its slide info record are
	 * present.
	 */
	public static void read(Transition2 transition, SlideListWithText slideListWithText, ConversionContext context) {
		if (slideListWithText == null || slideListWithText.getSlideInfo() == null) {
			throw new InvalidOperationException();
		}

		TimeContextLoader.load(transition.getBehavior(), slideListWithText, slideListWithText.getSlideInfo().getFooter(), context);

		transition.setTransitionType(toTransitionType(slideListWithText.getSlideInfo()));
		transition.setFilter(toPropertyList(slideListWithText.getSlideInfo()));
	}

	/**
	 * Runs opposite to toTransitionValue: a stored 0 yields type 1 and a stored 1 yields type 2. A
	 * missing header, a cleared flag0 or any other value gives -1, meaning no type.
	 */
	private static byte toTransitionType(TextStyleRecord behavior) {
		if (behavior.getHeader() == null || !behavior.getHeader().isFlag0()) {
			return -1;
		}

		switch ((int)behavior.getHeader().getValue()) {
			case 0:
				return 1;
			case 1:
				return 2;
			default:
				return -1;
		}
	}

	/**
	 * Type 1 is stored as 0 and type 2 as 1. Any other type records a failure message on the
	 * registry and stores 0.
	 */
	private static long toTransitionValue(byte type, ShapeRegistry registry) {
		switch (type) {
			case 1:
				return 0;
			case 2:
				return 1;
			default:
				registry.setParameter("Writing of the animation effect behavior transition failed.", 1);
				return 0;
		}
	}

	/**
	 * Returns the filter text only when flag1 is set and the body is a UnicodeStringRecord;
	 * otherwise it returns null.
	 */
	private static String toPropertyList(TextStyleRecord behavior) {
		if (behavior.getHeader() == null || !behavior.getHeader().isFlag1()) {
			return null;
		}

		UnicodeStringRecord propertyList = ObjectCasts.as(behavior.getBody(), UnicodeStringRecord.class);
		return (propertyList == null) ? null : propertyList.getValue();
	}

	/**
	 * A null transition writes nothing. With a transition present, a null animation container
	 * throws.
	 */
	public static void write(Transition2 transition, TimeAnimationContainer animationInfo, ShapeRegistry registry) {
		if (transition == null) {
			return;
		} else if (animationInfo == null) {
			throw new InvalidOperationException();
		}

		TextStyleRecord slideInfo = new TextStyleRecord();
		animationInfo.getChildren().addItem(slideInfo);

		writeBehavior(transition, slideInfo, registry);

		// The filter record is written only for a non-empty string, which matches the flag1 that
		// writeBehavior sets.
		if (!StringHelper.isNullOrEmpty(transition.getFilter())) {
			UnicodeStringRecord propertyList = new UnicodeStringRecord(transition.getFilter());
			propertyList.getHeader().setType((short)1);
			slideInfo.getChildren().addItem(propertyList);
		}
		// Only a progress element named "fltVal" produces a FloatValueRecord; writeBehavior has
		// already reported any other name.
		if (transition.getProgress() != null && (transition.getProgress().getNamedObject() != null) && "fltVal".equals(transition.getProgress().getNamedObject().getName())) {
			FloatValue floatValue = (FloatValue)transition.getProgress().getNamedObject().getElement();

			FloatValueRecord floatValueRecord = new FloatValueRecord(floatValue.getValue());
			slideInfo.getChildren().addItem(floatValueRecord);
		}

		ShapeGroupContainer group = new ShapeGroupContainer();
		slideInfo.getChildren().addItem(group);
		TimeNodeConverter.writeTimingTree(transition.getBehavior(), group, registry);
	}

	/**
	 * Appends the header before any other child, so its flags describe the records that follow.
	 */
	private static void writeBehavior(Transition2 transition, TextStyleRecord slideInfo, ShapeRegistry registry) {
		if (transition == null) {
			throw new ArgumentNullException();
		} else if (slideInfo == null) {
			throw new ArgumentNullException();
		}

		FlaggedLongRecord header = new FlaggedLongRecord();
		slideInfo.getChildren().addItem(header);

		// -1 is the no-type value from toTransitionType, so it produces flag0 false and value 0.
		if (transition.getTransitionType() != -1) {
			header.setFlag0(true);
			header.setValue(toTransitionValue(transition.getTransitionType(), registry));
		} else {
			header.setFlag0(false);
			header.setValue(0L);
		}

		if (!StringHelper.isNullOrEmpty(transition.getFilter())) {
			header.setFlag1(true);
		} else {
			header.setFlag1(false);
		}

		// A progress element with any other name clears flag2 and records a failure on the
		// registry instead of throwing.
		if (transition.getProgress() != null && (transition.getProgress().getNamedObject() != null)) {
			if ("fltVal".equals(transition.getProgress().getNamedObject().getName())) {
				header.setFlag2(true);
			} else {
				header.setFlag2(false);
				registry.setParameter("Writing of the animation effect behavior failed.", 1);
			}
		} else {
			header.setFlag2(false);
		}

		// flag3 is always written as cleared.
		header.setFlag3(false);
	}
}
