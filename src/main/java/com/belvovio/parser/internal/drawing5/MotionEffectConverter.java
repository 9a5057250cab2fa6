/*
 * Converts motion-path animation data in both directions between an IMotionEffect and its markup
 * element. applyEffectOptions copies the element's fields onto the effect and parses the path text
 * and point-type letters into an IMotionPath. readEffectState creates an "animMotion" element and
 * writes the effect's fields back, serializing the path with formatPath and formatPointTypes. Path
 * text is a run of command letters, each followed by space-separated x y pairs. parsePath walks it
 * with one position cursor, which parsePoints and readToken advance through a one-element array.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.MotionPathElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class MotionEffectConverter
{
    public static void applyEffectOptions(IMotionEffect motEff, MotionPathElement pathElem)
{
motEff.setOrigin(pathElem.getOrigin());
motEff.setPathEditMode(pathElem.getPathEditMode());
motEff.setAngle(pathElem.getRAng());
motEff.setPath(parsePath(motEff, pathElem.getPath(), pathElem.getPtsTypes()));
// A null element point leaves the effect's matching value untouched. The cast requires motEff to
// be a MotionEffect, otherwise it throws ClassCastException.
if (pathElem.getFrom() != null) ((MotionEffect)motEff).setFrom(new PointF2(pathElem.getFrom().getX(), pathElem.getFrom().getY()));
if (pathElem.getTo() != null) ((MotionEffect)motEff).setTo(new PointF2(pathElem.getTo().getX(), pathElem.getTo().getY()));
if (pathElem.getBy() != null) ((MotionEffect)motEff).setBy(new PointF2(pathElem.getBy().getX(), pathElem.getBy().getY()));
if (pathElem.getRCtr() != null) ((MotionEffect)motEff).setRCtr(new PointF2(pathElem.getRCtr().getX(), pathElem.getRCtr().getY()));
}

    public static void readEffectState(IMotionEffect motEff, NamedObject.NodeFactory el, AnimationBehavior[] bhvr)
{
MotionPathElement elem = (MotionPathElement)el.create("animMotion").getElement();
// The element's getCBhvr() result goes back to the caller through bhvr[0].
bhvr[0] = elem.getCBhvr();
elem.setOrigin((byte)motEff.getOrigin());
elem.setPathEditMode((byte)motEff.getPathEditMode());
elem.setRAng(motEff.getAngle());
elem.setPath(MotionEffectConverter.formatPath(motEff.getPath()));
elem.setPtsTypes(MotionEffectConverter.formatPointTypes(motEff.getPath()));
// A NaN in either coordinate means no from child is written; the same test guards to, by and RCtr
// below.
if (!FloatHelper.isNaN(((MotionEffect)motEff).getFrom().getX()) && !FloatHelper.isNaN(((MotionEffect)motEff).getFrom().getY()))
{
DurationConverter.setTimeRange(elem.addFrom(), ((MotionEffect)motEff).getFrom().Copy());
}
if (!FloatHelper.isNaN(((MotionEffect)motEff).getTo().getX()) && !FloatHelper.isNaN(((MotionEffect)motEff).getTo().getY()))
{
DurationConverter.setTimeRange(elem.addTo(), ((MotionEffect)motEff).getTo().Copy());
}
if (!FloatHelper.isNaN(((MotionEffect)motEff).getBy().getX()) && !FloatHelper.isNaN(((MotionEffect)motEff).getBy().getY()))
{
DurationConverter.setTimeRange(elem.addBy(), ((MotionEffect)motEff).getBy().Copy());
}
if (!FloatHelper.isNaN(((MotionEffect)motEff).getRCtr().getX()) && !FloatHelper.isNaN(((MotionEffect)motEff).getRCtr().getY()))
{
DurationConverter.setTimeRange(elem.addRCtr(), ((MotionEffect)motEff).getRCtr().Copy());
}
}

static IMotionPath parsePath(IMotionEffect motEff, String pathStr, String pointTypes)
{
IMotionPath path = (IMotionPath)new MotionPath();
// A null path is treated as empty and yields a path with no commands.
pathStr = (pathStr == null) ? "" : StringHelper.trim(pathStr);
// commandPointer counts only M, L and C commands in either case; Z and E never take a point-type
// letter.
int prevCommandPointer = 0;
int commandPointer = 0;
int[] p;
int pos = 0;
int length = pathStr.length();
while (pos != length)
{
byte command;
boolean relative = false;
switch (pathStr.charAt(pos))
{
case 'M':
command = (byte)0;
commandPointer++;
break;
case 'm':
command = (byte)0;
relative = true;
commandPointer++;
break;
case 'L':
command = (byte)1;
commandPointer++;
break;
case 'l':
command = (byte)1;
relative = true;
commandPointer++;
break;
case 'C':
command = (byte)2;
commandPointer++;
break;
case 'c':
command = (byte)2;
relative = true;
commandPointer++;
break;
case 'Z':
case 'z':
command = (byte)3;
break;
case 'E':
case 'e':
command = (byte)4;
break;
default:
throw new PptxException("Unknow command.");
}
byte pointType = 0;
// A letter is read only after a new counting command, and only while letters remain. For example,
// with types "AF" the first M/L/C gets 1, the second gets 2, and a third gets 0.
if (pointTypes != null && pointTypes.length() > 0 && commandPointer != prevCommandPointer)
{
if (commandPointer <= pointTypes.length())
{
prevCommandPointer = commandPointer;
switch (pointTypes.charAt(prevCommandPointer - 1))
{
case 'A':
pointType = (byte)1;
break;
case 'F':
pointType = (byte)2;
break;
case 'T':
pointType = (byte)3;
break;
case 'S':
pointType = (byte)4;
break;
case 'a':
pointType = (byte)5;
break;
case 'f':
pointType = (byte)6;
break;
case 't':
pointType = (byte)7;
break;
case 's':
pointType = (byte)8;
break;
default:
throw new PptxException("Unknow command.");
}
}
}
// The position is boxed so parsePoints can return the points and the advanced cursor together.
p = new int[] { pos };
((MotionPath)path).addCommand(command, parsePoints(pathStr, p), pointType, relative);
pos = p[0];
}
return path;
}

    /**
     * For Z/E the method skips trailing spaces and returns null. Other commands skip ahead to the
     * first digit or '-', then read x y pairs until a letter or the last character, leaving pos[0]
     * on the next command letter. For example, "M 1 2 L 3 4" stops at index 6.
     */
    private static PointF2[] parsePoints(String commandStr, int[] pos)
{
if (commandStr.charAt(pos[0]) == 'Z' || commandStr.charAt(pos[0]) == 'z' || commandStr.charAt(pos[0]) == 'E' || commandStr.charAt(pos[0]) == 'e')
{
++pos[0];
while (pos[0] + 1 < commandStr.length() && commandStr.charAt(++pos[0]) == ' ') { }
return null;
}
List<PointF2> points = new List<PointF2>();
// A command letter with no digit or '-' after it, such as a lone "M", throws "broken path.".
while (!CharHelper.isDigit(commandStr.charAt(pos[0])) && commandStr.charAt(pos[0]) != '-')
{
if (pos[0] + 1 >= commandStr.length()) throw new PptxException("broken path.");
++pos[0];
}
while (pos[0] + 1 < commandStr.length() && !CharHelper.isLetter(commandStr.charAt(pos[0])))
{
String xToken = readToken(commandStr, pos);
++pos[0];
String yToken = readToken(commandStr, pos);
float x = 0;
float y = 0;
float[] xOut = { 0.0F };
float[] yOut = { 0.0F };
// Both tokens are parsed with the invariant culture; a pair where either parse fails is dropped
// without an error.
boolean parsed = (FloatHelper.tryParse(xToken, 511, Cultures.getInvariantCulture(), xOut) && FloatHelper.tryParse(yToken, 511, Cultures.getInvariantCulture(), yOut));
x = xOut[0];
y = yOut[0];
if (parsed)
{
points.addItem(new PointF2(x, y).Copy());
}
while (pos[0] + 1 < commandStr.length() && commandStr.charAt(++pos[0]) == ' ') { }
}
return points.toArray(new PointF2[0]);
}

/**
 * Returns the text from pos[0] up to the next space or the end of the string, leaving pos[0] on
 * that space or at the length.
 */
private static String readToken(String path, int[] pos)
{
if (pos[0] == -1) return StringHelper.Empty;
int start = pos[0];
int end = StringHelper.indexOf(path, ' ', pos[0]);
end = (end == -1) ? path.length() : end;
String token = StringHelper.substring(path, start, end - start);
pos[0] = end;
return token;
}

/**
 * Each command is written as its letter, lower-case when relative, followed by a space, and each
 * point as "x y " with invariant-culture numbers. The final trim removes the trailing space, so an
 * absolute move then close reads "M x y Z".
 */
static String formatPath(IMotionPath path)
{
String pathStr = "";
Iterator iterator = path.iterator();
try
{
while (iterator.hasNext())
{
IMotionCmdPath command = (IMotionCmdPath)iterator.next();
switch (command.getCommandType())
{
case 0:
pathStr = StringHelper.append(pathStr, (command.isRelative()) ? 'm' : 'M');
break;
case 1:
pathStr = StringHelper.append(pathStr, (command.isRelative()) ? 'l' : 'L');
break;
case 2:
pathStr = StringHelper.append(pathStr, (command.isRelative()) ? 'c' : 'C');
break;
case 3:
pathStr = StringHelper.append(pathStr, (command.isRelative()) ? 'z' : 'Z');
break;
case 4:
pathStr = StringHelper.append(pathStr, (command.isRelative()) ? 'e' : 'E');
break;
default:
throw new PptxException("fail.");
}
pathStr = StringHelper.append(pathStr, ' ');
if (((MotionCmdPath)command).getPoints() != null)
{
for (PointF2 point : ((MotionCmdPath)command).getPoints())
{
float x = point.getX();
float y = point.getY();
pathStr = StringHelper.concat(StringHelper.concat(pathStr, StringHelper.concat(new Object[] { (FloatHelper.formatFloat(x, Cultures.getInvariantCulture())), (Character)' ' })), StringHelper.concat(new Object[] { (FloatHelper.formatFloat(y, Cultures.getInvariantCulture())), (Character)' ' }));
}
}
}
}
finally
{
// Runs even when an unknown command type throws, disposing the iterator if it is IDisposable.
if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) ((IDisposable)iterator).dispose();
}
return StringHelper.trim(pathStr);
}

/**
 * Uses the reverse of parsePath's letter table. Type 0 writes nothing, and any value above 8
 * throws.
 */
static String formatPointTypes(IMotionPath path)
{
String pathStr = "";
Iterator iterator = path.iterator();
try
{
while (iterator.hasNext())
{
switch (((IMotionCmdPath)iterator.next()).getPointsType())
{
case 0:
break;
case 1:
pathStr = StringHelper.append(pathStr, 'A');
break;
case 2:
pathStr = StringHelper.append(pathStr, 'F');
break;
case 3:
pathStr = StringHelper.append(pathStr, 'T');
break;
case 4:
pathStr = StringHelper.append(pathStr, 'S');
break;
case 5:
pathStr = StringHelper.append(pathStr, 'a');
break;
case 6:
pathStr = StringHelper.append(pathStr, 'f');
break;
case 7:
pathStr = StringHelper.append(pathStr, 't');
break;
case 8:
pathStr = StringHelper.append(pathStr, 's');
break;
default:
throw new PptxException("fail.");
}
}
}
finally
{
if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) ((IDisposable)iterator).dispose();
}
return StringHelper.trim(pathStr);
}
}
