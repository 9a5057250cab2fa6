package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.io.TextSink;
import com.belvovio.parser.internal.c.a.e.internal.reflection.ConstructorInfo;
import com.belvovio.parser.internal.c.a.e.internal.reflection.FieldBase;
import com.belvovio.parser.internal.c.a.e.internal.reflection.PropertyBase;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.internal.util.StringComparers;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

import java.util.Iterator;

/// <summary>
/// Evaluates template expression nodes into a text sink.
/// </summary>
class ExpressionEvaluator
{
	private final Dictionary<String, TemplateRoutine> functions = new Dictionary<String,TemplateRoutine>
	(
		StringComparers.getComparer()
	);
	
	/// <summary>
	/// Gets a dictionary of invocation routines.
	/// </summary>
    final Dictionary<String, TemplateRoutine> getFunctions()
	{
        return functions;
	}
	
	private final ScopedDictionary variables = new ScopedDictionary();
	
	/// <summary>
	/// Suppresses error message output.
	/// </summary>
	private boolean silent;
	
    /// <summary>
	/// Clears the current variable scope.
	/// </summary>
    final void clearVariables()
	{
        variables.clear();
	}
	
	/// <summary>
	/// Sets the value of variable in the current scope.
	/// </summary>
	/// <param name="name">The name of variable.</param>
	/// <param name="value">The value to set.</param>
    final void setVariable(String name, Object value)
	{
        variables.setValue(name, value);
	}
	
	/// <summary>
	/// Gets a value from variable in the current scope.
	/// </summary>
	/// <param name="name">The name of variable.</param>
    final Object getVariable(String name)
	{
		return variables.hasKey(name) ? variables.getValue(name) :
			StringHelper.format(StringDecoder.decode
				(new byte[] {}), new Object[] { name });
	}

	private ImapNode currentNode;
	
	/// <summary>
	/// Evaluates all ast nodes into the specified output text sink.
	/// </summary>
	/// <param name="output">An output text sink object.</param>
	/// <param name="nodes">A zero-based collection of ast nodes.</param>
    final void evaluateAll(TextSink output, ComponentList nodes)
	{
		Iterator iterator = nodes.iterator();
		while (iterator.hasNext())
			evaluateNode(output, (TemplateNode) iterator.next());
	}
	
	/// <summary>
	/// Evaluates the ast node into the specified output text sink.
	/// </summary>
	/// <param name="output">An output text sink object.</param>
	/// <param name="node">An ast node.</param>
    protected final void evaluateNode(TextSink output, TemplateNode node)
	{
		TextToken tLit = TypeHelper.as(node, TextToken.class);

		if (tLit != null) 
            writeValue(output, tLit.getText());

        else if (TypeHelper.is(node, ImapNode.class))
			evaluateAndWrite(output, (ImapNode) node);

        else if (TypeHelper.is(node, TypedNode.class))
			evaluateCondition(output, (TypedNode) node);
	}
	
	/// <summary>
	/// Evaluates mapping expression into the specified output text sink.
	/// May write an error message in case of failure.
	/// </summary>
	/// <param name="output">An output text sink object.</param>
	/// <param name="node">A mapping expression ast node.</param>
    protected final void evaluateAndWrite(TextSink output, ImapNode node)
	{
		writeValue(output, evaluate(output, node));
	}
	
	/// <summary>
	/// Evaluates mapping expression and returns its value.
	/// May write an error message in case of failure.
	/// </summary>
	/// <param name="output">An output text sink object.</param>
	/// <param name="node">A mapping expression ast node.</param>
    final Object evaluate(TextSink output, ImapNode node)
	{
		currentNode = node;
		
		try
		{
			ImapStringNode constNode = TypeHelper.as(node, ImapStringNode.class);
			if (constNode != null)
				return constNode.getValue();
			
			IdentifierNode idNode = TypeHelper.as(node, IdentifierNode.class);
			if (idNode != null)
                return getVariable(idNode.getLabel());
			
			NestedRange2 namedNode = TypeHelper.as(node, NestedRange2.class);

			if (namedNode != null)
                return getMember(evaluate(output, namedNode.getParent()),
					namedNode.getLabel());
			
			MemberCallNode memberNode = TypeHelper.as(node, MemberCallNode.class);
			if (memberNode != null)
                return invokeMember(
                    evaluate(output, memberNode.getTarget()),
					memberNode.getName(),
                    evaluateArgs(output, memberNode.getArguments()));
			
			ScalarNode nullNode = TypeHelper.as(node, ScalarNode.class);
				
			if (nullNode != null)
                return TypeHelper.box(nullNode.getValue());
			
			FragmentNode fragNode = TypeHelper.as(node, FragmentNode.class);

			if (fragNode != null)
                return TypeHelper.box(fragNode.getValue());
			
			NamedNode2 callNode = TypeHelper.as(node, NamedNode2.class);

			if (callNode != null)
			{
                NamedNode2 func = (NamedNode2) node;

				if (!functions.containsKey(func.getName()))
					throw new PositionedException(
						StringHelper.format(StringDecoder.decode
							(new byte[] {}), 
							new Object[] { callNode.getName() }),
						callNode.getStart(),
                        callNode.getEnd());

				return functions.get_Item(callNode.getName()).invoke
                    (evaluateArgs(output, callNode.getChildren()));
			}
			
			ImapResponseGroup concatNode = TypeHelper.as(node, ImapResponseGroup.class);

            if (concatNode != null)
			{
				TextBuilder2 sb = new TextBuilder2();

				Iterator iterator = concatNode.getItems().iterator();
                while (iterator.hasNext())
					sb.append(evaluate(output, (ImapNode) iterator.next()));

				return sb.toString();
			}
			
			if (TypeHelper.is(node, NestedRange.class))
				return evaluateComparison(output, TypeHelper.as(node, NestedRange.class));
			
			if (TypeHelper.is(node, IndexNode.class))
				return evaluateIndex(output, TypeHelper.as(node, IndexNode.class));
			
			throw new PositionedException(
				StringHelper.join(new String[] { StringDecoder.decode(new byte[] {}), 
					ObjectHelper.getType(node).getName() }), 
				node.getStart(),
                node.getEnd());
		}
		catch (PositionedException ex)
		{
            writeError(output, ex);
			return null;
		}
		catch (RuntimeException ex)
		{
			writeError(output, new PositionedException(
				ex.getMessage(), 
				currentNode.getStart(),
                currentNode.getEnd()));
			return null;
		}
	}
			
	/// <summary>
	/// Evaluates index expession node.
	/// </summary>
	/// <param name="output">An output text sink object.</param>
	/// <param name="node">An index ast node.</param>
    protected final Object evaluateIndex(TextSink output, IndexNode node)
	{
		Object target = evaluate(output, node.getTarget());
		Object index = evaluate(output, node.getIndex());

		Array arr = TypeHelper.as(target, Array.class);

		if (arr != null)
		{
			if (!TypeHelper.is(index, Integer.class))
				throw new PositionedException(
					StringDecoder.decode(new byte[] {}), 
					node.getStart(),
                    node.getEnd());

			return arr.getValue(TypeHelper.unbox(index, int.class).intValue());
		}

        return invokeMember(target, StringDecoder.decode(new byte[] {}), new Object[] { index });
	}
	
	/// <summary>
	/// Evaluates comparison expression node.
	/// </summary>
	/// <param name="output">An output text sink object.</param>
	/// <param name="node">A comparison ast node.</param>
    protected final Object evaluateComparison(TextSink output, NestedRange node)
	{
        switch (node.getCount())
		{
            case 21: // equal
                return TypeHelper.box(
                    evaluate(output, node.getFirst()).equals(
                        evaluate(output, node.getSecond())));

            case 22: // not equal
                return TypeHelper.box(
                    !evaluate(output, node.getFirst()).equals(
                        evaluate(output, node.getSecond())));

            case 20: // logical and
                if (!TruthValue.toBoolean(evaluate(output, node.getFirst()))) 
						return TypeHelper.box(false);

                return TypeHelper.box(
                    TruthValue.toBoolean(
                        evaluate(output, node.getSecond())));

            case 19: // logical or
                if (TruthValue.toBoolean(evaluate(output, node.getFirst()))) 
						return TypeHelper.box(true);

                return TypeHelper.box(
                    TruthValue.toBoolean(
                        evaluate(output, node.getSecond())));

            case 23: // less than
                {
                    Object a = evaluate(output, node.getFirst());
                    Object b = evaluate(output, node.getSecond());

                    Comparable a0 = TypeHelper.as(a, Comparable.class);
                    Comparable b0 = TypeHelper.as(b, Comparable.class);

                    if (a0 == null || b0 == null)
                        return TypeHelper.box(false);

                    return TypeHelper.box(a0.compareTo(b0) < 0);
                }

            case 24: // greater than
                {
                    Object a = evaluate(output, node.getFirst());
                    Object b = evaluate(output, node.getSecond());

                    Comparable a0 = TypeHelper.as(a, Comparable.class);
                    Comparable b0 = TypeHelper.as(b, Comparable.class);

                    if (a0 == null || b0 == null)
                        return TypeHelper.box(false);

                    return TypeHelper.box(a0.compareTo(b0) > 0);
                }

            case 25: // less or equal
                {
                    Object a = evaluate(output, node.getFirst());
                    Object b = evaluate(output, node.getSecond());

                    Comparable a0 = TypeHelper.as(a, Comparable.class);
                    Comparable b0 = TypeHelper.as(b, Comparable.class);

                    if (a0 == null || b0 == null)
                        return TypeHelper.box(false);

                    return TypeHelper.box(a0.compareTo(b0) <= 0);
                }

            case 26: // greater or equal
                {
                    Object a = evaluate(output, node.getFirst());
                    Object b = evaluate(output, node.getSecond());

                    Comparable a0 = TypeHelper.as(a, Comparable.class);
                    Comparable b0 = TypeHelper.as(b, Comparable.class);

                    if (a0 == null || b0 == null)
                        return TypeHelper.box(false);

                    return TypeHelper.box(a0.compareTo(b0) >= 0);
                }
		}
		
		throw new PositionedException(
			StringHelper.join(new String[] {}), 
			node.getStart(),
            node.getEnd());
	}

	/// <summary>
	/// Evaluates a set of arguments.
	/// </summary>
	/// <param name="output">An output text sink object.</param>
	/// <param name="nodes">A zero-based collection of expression ast nodes.</param>
    protected final Object[] evaluateArgs(TextSink output, ImapNode[] nodes)
	{
		Object[] args = new Object[nodes.length];

        for (int i = 0; i < args.length; i++)
            args[i] = evaluate(output, nodes[i]);

		return args;
	}
	
	/// <summary>
	/// Reads a property or field by name; session holders are looked up statically.
	/// </summary>
    protected static Object getMember(Object target, String name)
	{
		if (TypeHelper.is(target, SessionHolder.class))
		{
			EnumType ns = TypeHelper.as(target, SessionHolder.class).getSession();
			
			PropertyBase constProp = ns.getEvent(name, 4121);
			
			if (constProp != null)
                return constProp.getValue(null, null);

			FieldBase constField = ns.getField(name, 1049);
			
			if (constField != null)
                return constField.getValue(null);
			
			throw new InvalidOperationException(
				StringHelper.join(new String[]
					{ StringDecoder.decode(new byte[] {}), 
					name, 
					StringDecoder.decode(new byte[] {}), 
					ns.getName(), 
					"'" }));
		}
		
		PropertyBase prop = ObjectHelper.getType(target).getEvent(name, 4117);
		
		if (prop != null)
            return prop.getValue(target, null);
		
		FieldBase field = ObjectHelper.getType(target).getField(name, 1045);
		
		if (field != null)
            return field.getValue(target);
		
		throw new InvalidOperationException(
			StringHelper.join(new String[]
				{ StringDecoder.decode(new byte[] {}), 
				name, 
				StringDecoder.decode(new byte[] {}), 
				ObjectHelper.getType(target).getName(), 
				"'" }));
	}
	
	/// <summary>
	/// Invokes a method by name with the given arguments; session holders are looked up statically.
	/// </summary>
    protected static Object invokeMember(Object target, String name, Object[] args)
	{
		EnumType[] argTypes = new EnumType[args.length];
		
        for (int i = 0; i < args.length; i++)
            argTypes[i] = ObjectHelper.getType(args[i]);
		
		if (TypeHelper.is(target, SessionHolder.class))
		{
			EnumType ns = TypeHelper.as(target, SessionHolder.class).getSession();

            ConstructorInfo constMethod = ns.getMethod(name,
                25,
                null, argTypes, null);

			if (constMethod == null)
				throw new InvalidOperationException(
					StringHelper.format(StringDecoder.decode
						(new byte[] {}), 
						new Object[] { name, 
						ns.getName() }));
			
            return constMethod.invoke(null, args);
		}

        ConstructorInfo method = ObjectHelper.getType(target).getMethod(name,
            21,
            null, argTypes, null);

		if (method == null)
			throw new InvalidOperationException(
				StringHelper.format(StringDecoder.decode
					(new byte[] {}), 
					new Object[] { name, 
					ObjectHelper.getType(target).getName() }));

        return method.invoke(target, args);
	}

	/// <summary>
	/// Evaluates conditional node.
	/// </summary>
	/// <param name="output">An output text sink object.</param>
	/// <param name="node">A condition ast node.</param>
    protected final void evaluateCondition(TextSink output, TypedNode node)
	{
		boolean condition;

		try { condition = TruthValue.toBoolean(evaluate(output, node.getInfo())); }
		catch (RuntimeException ex)
		{
			// interupt on runtime error in test expression
            writeErrorDetails(output, StringHelper.join
				(new String[] {}), node.getStart(), node.getEnd());
			return;
		}

        if (condition)
            evaluateNode(output, node.getBody());
		else
            evaluateNode(output, node.getParent());
	}

	/// <summary>
	/// Writes the specifield value to the output text sink.
	/// </summary>
	/// <param name="output">An output text sink object.</param>
	/// <param name="value">A value to write.</param>
    static void writeValue(TextSink output, Object value)
	{
        if (value == null)
        {
            output.write(StringDecoder.decode(new byte[] {}));
            return;
        }

		// Objects are written as is, without converting them with toString.
        output.write(value);
	}
	
	private void writeError(TextSink output, com.belvovio.parser.internal.mapi.system.exceptions.Exception exception)
	{
		PositionedException pex = TypeHelper.as(exception, PositionedException.class);

		if (pex != null)
            writeErrorDetails(output, pex.getMessage(), pex.getStart(), pex.getEnd());
		else
            writeErrorDetails(output, exception.getMessage(), 0, 0);
	}
	
    private void writeErrorDetails(TextSink output, String msg, int start, int end)
	{
		if (!silent)
            output.write(StringDecoder.decode(new byte[] {}),
                TypeHelper.box(start), TypeHelper.box(end), msg);
	}
}
