package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxfobjects.DetailViewStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxfobjects.GenericObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxfobjects.GroupValueSet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxfobjects.StyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxfobjects.XRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockActionWithBasePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockRotationAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockRotationGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockRotationParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.export.IObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Convert;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Strings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tables.GenericTableEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.CodedDouble;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.CodedValue;
import com.belvovio.parser.internal.c.a.p.internal.text.TextWriter;
import com.belvovio.parser.internal.c.a.p.internal.system.Enums;
import com.belvovio.parser.internal.c.a.p.internal.system.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.io.Stream;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeyValuePair;

import java.util.Iterator;

public class DwgObjectWriter implements IObjectWriter {

	private final Stream writer;
	private final Layout context;

	/**
	 * Writes a style as a fixed sequence of groups. The coded-double lists (25, 36, 48, 56, 63,
	 * 71) sit between the scalar properties at exactly these points, and group data closes the
	 * object. Properties 40 to 44 and 70 are not written here.
	 */
	private void writeObject(StyleObject style, TextWriter output) {
		writeGroup(output, style.getProperty11());
		writeGroup(output, style.getProperty12());
		writeGroup(output, style.getProperty13());
		writeGroup(output, style.getProperty14());
		writeGroup(output, style.getProperty15());
		writeGroup(output, style.getProperty16());
		writeGroup(output, style.getProperty17());
		writeGroup(output, style.getProperty18());
		writeGroup(output, style.getProperty19());
		writeGroup(output, style.getProperty20());
		writeGroup(output, style.getProperty21());
		writeGroup(output, style.getProperty22());
		writeGroup(output, style.getProperty23());
		writeGroup(output, style.getProperty24());
		Iterator iterator = style.getProperty25().iterator();
		try {
			while (iterator.hasNext()) {
				CodedDouble value = (CodedDouble) iterator.next();
				// Each coded double is written under its own code, with the value formatted
				// through formatDouble.
				writeGroup(output, Convert.toString(value.getCode()), formatDouble(value.getValue().doubleValue()));
			}
		} finally {
			// iterators over the ported collections may hold resources
			if (Operators.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		writeGroup(output, style.getProperty26());
		writeGroup(output, style.getProperty27());
		writeGroup(output, style.getProperty28());
		writeGroup(output, style.getProperty29());
		writeGroup(output, style.getProperty30());
		writeGroup(output, style.getProperty31());
		writeGroup(output, style.getProperty32());
		writeGroup(output, style.getProperty33());
		writeGroup(output, style.getProperty34());
		writeGroup(output, style.getProperty35());
		Iterator iterator1 = style.getProperty36().iterator();
		try {
			while (iterator1.hasNext()) {
				CodedDouble value = (CodedDouble) iterator1.next();
				writeGroup(output, Convert.toString(value.getCode()), formatDouble(value.getValue().doubleValue()));
			}
		} finally {
			if (Operators.isInstance(iterator1, IDisposable.class)) {
				((IDisposable) iterator1).dispose();
			}
		}
		writeGroup(output, style.getProperty37());
		writeGroup(output, style.getProperty38());
		writeGroup(output, style.getProperty39());
		writeGroup(output, style.getProperty45());
		writeGroup(output, style.getProperty46());
		writeGroup(output, style.getProperty47());
		// getProperty47 is written twice in a row, so its group appears twice in the output;
		// removing one line changes the emitted sequence.
		writeGroup(output, style.getProperty47());
		Iterator iterator2 = style.getProperty48().iterator();
		try {
			while (iterator2.hasNext()) {
				CodedDouble value = (CodedDouble) iterator2.next();
				writeGroup(output, Convert.toString(value.getCode()), formatDouble(value.getValue().doubleValue()));
			}
		} finally {
			if (Operators.isInstance(iterator2, IDisposable.class)) {
				((IDisposable) iterator2).dispose();
			}
		}
		writeGroup(output, style.getProperty49());
		writeGroup(output, style.getProperty50());
		writeGroup(output, style.getProperty51());
		writeGroup(output, style.getProperty52());
		writeGroup(output, style.getProperty53());
		writeGroup(output, style.getProperty54());
		writeGroup(output, style.getProperty55());
		Iterator iterator3 = style.getProperty56().iterator();
		try {
			while (iterator3.hasNext()) {
				CodedDouble value = (CodedDouble) iterator3.next();
				writeGroup(output, Convert.toString(value.getCode()), formatDouble(value.getValue().doubleValue()));
			}
		} finally {
			if (Operators.isInstance(iterator3, IDisposable.class)) {
				((IDisposable) iterator3).dispose();
			}
		}
		writeGroup(output, style.getProperty57());
		writeGroup(output, style.getProperty58());
		writeGroup(output, style.getProperty59());
		writeGroup(output, style.getProperty60());
		writeGroup(output, style.getProperty61());
		writeGroup(output, style.getProperty62());
		Iterator iterator4 = style.getProperty63().iterator();
		try {
			while (iterator4.hasNext()) {
				CodedDouble value = (CodedDouble) iterator4.next();
				writeGroup(output, Convert.toString(value.getCode()), formatDouble(value.getValue().doubleValue()));
			}
		} finally {
			if (Operators.isInstance(iterator4, IDisposable.class)) {
				((IDisposable) iterator4).dispose();
			}
		}
		writeGroup(output, style.getProperty64());
		writeGroup(output, style.getProperty65());
		writeGroup(output, style.getProperty66());
		writeGroup(output, style.getProperty67());
		writeGroup(output, style.getProperty68());
		writeGroup(output, style.getProperty69());
		Iterator iterator5 = style.getProperty71().iterator();
		try {
			while (iterator5.hasNext()) {
				CodedDouble value = (CodedDouble) iterator5.next();
				writeGroup(output, Convert.toString(value.getCode()), formatDouble(value.getValue().doubleValue()));
			}
		} finally {
			if (Operators.isInstance(iterator5, IDisposable.class)) {
				((IDisposable) iterator5).dispose();
			}
		}
		writeGroup(output, style.getProperty72());
		writeGroup(output, style.getProperty73());
		writeGroup(output, style.getProperty74());
		writeGroup(output, style.getProperty75());
		writeGroup(output, style.getProperty76());
		writeGroup(output, style.getProperty77());
		writeGroup(output, style.getProperty78());
		writeGroup(output, style.getProperty79());
		writeGroup(output, style.getProperty80());
		writeGroup(output, style.getProperty81());
		writeGroup(output, style.getProperty82());
		writeGroup(output, style.getProperty83());
		writeGroup(output, style.getProperty84());
		writeGroup(output, style.getProperty85());
		writeGroup(output, style.getProperty86());
		writeGroup(output, style.getProperty87());
		writeGroup(output, style.getProperty88());
		writeGroup(output, style.getProperty89());
		// getProperty89 is written twice in a row, so its group appears twice in the output; the
		// line count here is part of the output format.
		writeGroup(output, style.getProperty89());
		writeGroup(output, style.getProperty90());
		writeGroup(output, style.getProperty91());
		writeGroup(output, style.getProperty92());
		writeGroup(output, style.getProperty93());
		writeGroup(output, style.getProperty94());
		writeGroup(output, style.getProperty95());
		writeGroup(output, style.getProperty96());
		writeGroup(output, style.getProperty97());
		writeGroup(output, style.getProperty98());
		writeGroup(output, style.getProperty99());
		writeGroup(output, style.getProperty100());
		writeGroup(output, style.getProperty101());
		writeGroup(output, style.getProperty102());
		writeGroup(output, style.getProperty103());
		writeGroup(output, style.getProperty104());
		writeGroup(output, style.getProperty105());
		writeGroup(output, style.getProperty106());
		writeGroup(output, style.getGroupData());
	}

	/**
	 * Three values are read from the AcDbModelDocViewStyle subclass data by group code 70, 3 and
	 * 290, and written before the AcDbDetailViewStyle marker. The subclass entry must exist, since
	 * get_Item is dereferenced directly.
	 */
	private void writeObject(DetailViewStyle style, TextWriter output) {
		writeGroup(output, Convert.toString(70), formatValue(style.subclassData.get_Item("AcDbModelDocViewStyle").getValue(70)));
		writeGroup(output, Convert.toString(3), formatValue(style.subclassData.get_Item("AcDbModelDocViewStyle").getValue(3)));
		writeGroup(output, Convert.toString(290), formatValue(style.subclassData.get_Item("AcDbModelDocViewStyle").getValue(290)));
		writeGroup(output, "100", "AcDbDetailViewStyle");
		Iterator iterator = style.getCodedValues().iterator();
		try {
			while (iterator.hasNext()) {
				// Coded values are stored as key/value pairs: the Integer key is the group code
				// and the value is the CodedValue to format.
				KeyValuePair entry = (KeyValuePair) iterator.next();
				writeGroup(output, Convert.toString(((Integer) entry.getKey()).intValue()),
						formatValue((CodedValue) entry.getValue()));
			}
		} finally {
			if (Operators.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		writeGroup(output, style.getGroupData());
	}

	private void writeObject(XRecord record, TextWriter output) {
		String subclassName = "AcDbXrecord";
		// The XRecord header is written first with group 280 carrying the cloning flag, and every
		// later group follows it under the AcDbXrecord subclass.
		writeObjectStart(record.objectData, output, 280, formatFlag(record.getCloningFlag()), subclassName);
		// Value sets are written up front only when an extension exists with no target and at
		// least one set is present; when the extension has a target, the whole group data is
		// written at the end instead, so the two branches never both run.
		if (record.getGroupData().getExtension() != null && record.getGroupData().getExtension().getTarget() == null
				&& record.getGroupData().getValueSets().size() > 0) {
			Iterator iterator = record.getGroupData().getValueSets().iterator();
			try {
				while (iterator.hasNext()) {
					Iterator iterator1 = ((GroupValueSet) iterator.next()).getValues().iterator();
					try {
						while (iterator1.hasNext()) {
							GroupValue value = (GroupValue) iterator1.next();
							// Group data is re-emitted with each value's original code and its raw
							// string, not the formatted value used for header values below.
							writeGroup(output, Convert.toString(value.getOriginalCode()), value.getValue());
						}
					} finally {
						if (Operators.isInstance(iterator1, IDisposable.class)) {
							((IDisposable) iterator1).dispose();
						}
					}
				}
			} finally {
				if (Operators.isInstance(iterator, IDisposable.class)) {
					((IDisposable) iterator).dispose();
				}
			}
		}
		Iterator iterator = record.getHeaderValues().iterator();
		try {
			while (iterator.hasNext()) {
				GroupValue value = (GroupValue) iterator.next();
				writeGroup(output, Convert.toString(value.getCode()), value.getFormattedValue());
			}
		} finally {
			if (Operators.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		Iterator iterator1 = record.getDataValues().iterator();
		try {
			while (iterator1.hasNext()) {
				GroupValue value = (GroupValue) iterator1.next();
				// values without text carry their content as raw bytes
				if (Strings.isNullOrEmpty(value.getValue())) {
					byte[] bytes = value.getBytes();
					if (bytes != null && bytes.length > 0) {
						// The numeric code is turned back into a GroupCode by parsing its decimal
						// text as an enum name, so a code with no matching GroupCode constant
						// fails here.
						writeBinaryGroup(bytes, output,
								(int) Enums.parse(Operators.typeOf(GroupCode.class),
								Convert.toString(value.getCode())));
					}
					continue;
				}
				writeGroup(output, Convert.toString(value.getCode()), value.getValue());
			}
		} finally {
			if (Operators.isInstance(iterator1, IDisposable.class)) {
				((IDisposable) iterator1).dispose();
			}
		}
		// The binary chunk goes out as group 311 only when it holds at least one byte; an empty
		// chunk produces nothing.
		if (record.getBinaryChunk().getBytes().length > 0) {
			writeGroupValue(record.getBinaryChunk().getBytes(), output, 311);
		}
		if (record.getExtraData().getItems().length > 0) {
			writeObject(record.getExtraData().getItems(), output);
		}
		// Named entries and owner data are tagged with the same subclass name as the header, and
		// they come after all data values.
		writeNamedEntries(record.getAttachedData(), subclassName, output);
		writeGroup(output, record.getOwnerData(), subclassName);
		if (record.getGroupData().getExtension() != null && record.getGroupData().getExtension().getTarget() != null) {
			writeGroup(output, record.getGroupData());
		}
	}

	/**
	 * Writes the AcDbBlockActionWithBasePt subclass: properties 13, 15, 14, 16 in that order, then
	 * value set 2, property 17, then value set 3. The swapped 15/14 order is part of the output,
	 * so keep it.
	 */
	private void writeObject(BlockActionWithBasePoint action, TextWriter output) {
		writeGroup(output, Convert.toString(100), "AcDbBlockActionWithBasePt");
		writeGroup(output, action.getProperty13());
		writeGroup(output, action.getProperty15());
		writeGroup(output, action.getProperty14());
		writeGroup(output, action.getProperty16());
		// Indexes 2 and 3 into the group data's value sets are assumed to exist; get_Item with
		// fewer sets fails before anything after the fixed properties is written.
		Iterator iterator = ((GroupValueSet) action.getGroupData().getValueSets().get_Item(2)).getValues().iterator();
		try {
			while (iterator.hasNext()) {
				GroupValue value = (GroupValue) iterator.next();
				writeGroup(output, Convert.toString(value.getOriginalCode()), value.getValue());
			}
		} finally {
			if (Operators.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		writeGroup(output, action.getProperty17());
		Iterator iterator1 = ((GroupValueSet) action.getGroupData().getValueSets().get_Item(3)).getValues().iterator();
		try {
			while (iterator1.hasNext()) {
				GroupValue value = (GroupValue) iterator1.next();
				writeGroup(output, Convert.toString(value.getOriginalCode()), value.getValue());
			}
		} finally {
			if (Operators.isInstance(iterator1, IDisposable.class)) {
				((IDisposable) iterator1).dispose();
			}
		}
	}

	/**
	 * Composes the output from the base writers: the BlockAction groups first, then the base-point
	 * groups, then the AcDbBlockRotationAction marker and its own values. Reordering these calls
	 * reorders the subclass sections.
	 */
	private void writeObject(BlockRotationAction action, TextWriter output) {
		writeObject((BlockAction) action, output);
		writeObject((BlockActionWithBasePoint) action, output);
		writeGroup(output, Convert.toString(100), "AcDbBlockRotationAction");
		Iterator iterator = action.getProperty18().iterator();
		try {
			while (iterator.hasNext()) {
				CodedValue value = (CodedValue) iterator.next();
				writeGroup(output, Convert.toString(value.getCode()), formatValue(value));
			}
		} finally {
			if (Operators.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		// Remaining group data is written last so it trails every subclass section.
		writeGroup(output, action.getGroupData());
	}

	/**
	 * The BlockGrip groups precede the rotation-grip subclass marker, and the grip adds no fields
	 * of its own beyond its group data.
	 */
	private void writeObject(BlockRotationGrip grip, TextWriter output) {
		writeObject((BlockGrip) grip, output);
		writeGroup(output, Convert.toString(100), "AcDbBlockRotationGrip");
		writeGroup(output, grip.getGroupData());
	}

	/**
	 * The BlockParameter groups come first, then this subclass: properties 16 and 17, value set 2,
	 * then the coded values from property 15. Property 15 is written last despite its lower
	 * number.
	 */
	private void writeObject(BlockRotationParameter parameter, TextWriter output) {
		writeObject((BlockParameter) parameter, output);
		writeGroup(output, Convert.toString(100), "AcDbBlockRotationParameter");
		writeGroup(output, parameter.getProperty16());
		writeGroup(output, parameter.getProperty17());
		// Value set index 2 must exist in the parameter's group data, or get_Item fails.
		Iterator iterator = ((GroupValueSet) parameter.getGroupData().getValueSets().get_Item(2)).getValues().iterator();
		try {
			while (iterator.hasNext()) {
				GroupValue value = (GroupValue) iterator.next();
				writeGroup(output, Convert.toString(value.getOriginalCode()), value.getValue());
			}
		} finally {
			if (Operators.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		Iterator iterator1 = parameter.getProperty15().iterator();
		try {
			while (iterator1.hasNext()) {
				CodedValue value = (CodedValue) iterator1.next();
				writeGroup(output, Convert.toString(value.getCode()), formatValue(value));
			}
		} finally {
			if (Operators.isInstance(iterator1, IDisposable.class)) {
				((IDisposable) iterator1).dispose();
			}
		}
	}

	/**
	 * Writes every coded value in stored order and then the group data. Generic objects and
	 * generic table entries share this layout.
	 */
	private void writeObject(GenericObject object, TextWriter output) {
		Iterator iterator = object.getCodedValues().iterator();
		try {
			while (iterator.hasNext()) {
				CodedValue value = (CodedValue) iterator.next();
				writeGroup(output, Convert.toString(value.getCode()), formatValue(value));
			}
		} finally {
			if (Operators.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		writeGroup(output, object.getGroupData());
	}

	private void writeObject(GenericTableEntry entry, TextWriter output) {
		Iterator iterator = entry.getCodedValues().iterator();
		try {
			while (iterator.hasNext()) {
				CodedValue value = (CodedValue) iterator.next();
				writeGroup(output, Convert.toString(value.getCode()), formatValue(value));
			}
		} finally {
			if (Operators.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		writeGroup(output, entry.getGroupData());
	}
}
