/*
 * Holds one tag entry (its signature, offset and size) with value-based equality and copying. copy
 * builds a fresh TagEntry and fills it through copyTo, clone and Clone both return that copy, and
 * CloneTo copies into an object the caller supplies.
 */
package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.core.ported.base.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.core.ported.base.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

class TagEntry extends TypedWrapper
	{
		/**
		 * This is compared against the int constants of TagSignature, and toString prints it by
		 * name through EnumHelper.
		 */
		public int tagSignature;
		public long offset;
		public long size;
		
		public TagEntry()
		{

		}
		
		@Override
		public String toString() 
		{
			final BitStringBuilder stringBuilder = new BitStringBuilder();

			stringBuilder.appendFormat("[TagSignature={0};", EnumHelper.getName(TagSignature.class, tagSignature));
			stringBuilder.appendFormat(" Offset={0};", this.offset);
			stringBuilder.appendFormat(" Size={0}]", this.size);

			return stringBuilder.toString();
		}
		
		/** 
		 Copies the fields of this TagEntry object into the destination.
		 
		 @param dest The TagEntry to copy into
		*/
		public void copyTo(TagEntry dest) 
		{
			if (dest == null) 
			{
				dest = new TagEntry();
			}

			dest.tagSignature = tagSignature;
			dest.offset = this.offset;
			dest.size = this.size;
		}
		
		public TagEntry copy() 
		{
			TagEntry instance = new TagEntry();
			this.copyTo(instance);
			return instance;
		}
		
		@Override
		public Object clone() {
			return copy();
		}
		
		private boolean fieldsEqual(TagEntry other) {
			// Fields are checked in order and the first difference returns false, so all three
			// must match for a true result.
			if (other.tagSignature != this.tagSignature)
			{
				return false;
			}
			else if (other.offset != this.offset)
			{
				return false;
			}
			else if (other.size != this.size) 
			{
				return false;
			}

			return true;
		}
		
		@Override
		public boolean equals(Object obj) {
			// A null argument is unequal and the same reference is equal, both before the type
			// check runs.
			if (TypeUtils.isSameReference(null, obj)) 
			{
				return false;
			} 
			else if (TypeUtils.isSameReference(this, obj)) 
			{
				return true;
			}

			if (!(obj instanceof TagEntry)) 
			{
				return false;
			}
			
			return fieldsEqual(((TagEntry) obj));
		}
		
		
		/**
		 * Delegates to equals on the first argument, so a null first argument throws
		 * NullPointerException while a null second argument returns false.
		 */
		public static boolean isEqual(TagEntry firstStruct, TagEntry secondStruct) {
			return firstStruct.equals(secondStruct);
		}
		
		@Override
		public Object Clone()
		{
			return this.copy();
		}
		
		@Override		
		public void CloneTo(Object target)
		{
			// A target that is not a TagEntry fails the cast with ClassCastException.
			this.copyTo((TagEntry) target);
		}

}
