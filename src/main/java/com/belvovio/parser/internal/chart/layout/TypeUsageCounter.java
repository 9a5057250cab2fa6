/*
 * Tallies token uses toward a limit, keeping separate counters for a few preset keys and folding
 * any numeric zero into the counter of NumberLiteral.ZERO. Uses go in either through select
 * followed by incrementCount or addCount, or through recordUse alone, and count grows on every
 * path. mostUsedKey then reports the key with the largest counter.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.HashMap;
import java.util.Iterator;

class TypeUsageCounter
{
    private int limit;
    private int count;
    private Counter2 defaultCounter;
    private Counter2 currentCounter;
    /**
     * Negative after select finds a preset key, which sends later increments to currentCounter;
     * zero or more counts the uses made since an unknown token was selected.
     */
    private int state;
    private HashMap counters;

    public TypeUsageCounter(int limit)
    {
        this.limit = limit;
        this.count = 0;
        this.state = 0;
        this.defaultCounter = new Counter2();
        this.counters = new HashMap(8);
        this.counters.put(NumberLiteral.ZERO, this.defaultCounter);
        this.counters.put(EmptyPath.EmptyResult, new Counter2());
        this.counters.put(NullNode.EMPTY, new Counter2());
        this.counters.put(NullNode.MISSING, new Counter2());
        this.counters.put(ErrorValue.na, new Counter2());
    }

    public boolean isLimitReached()
    {
        return this.count >= this.limit;
    }

    public int getLimit()
    {
        return this.limit;
    }

    public FormulaToken select(FormulaToken token)
    {
        // An unknown token resets a negative state to 0 but leaves a non-negative one running. A
        // numeric zero points currentCounter at ZERO's counter and returns ZERO without changing
        // state. Example: selecting a preset key, then calling incrementCount twice, adds 2 to its
        // counter; a following unknown select and addCount(3) set state to 3, and count is 5.
        this.currentCounter = (Counter2)this.counters.get(token);
        if (this.currentCounter != null)
        {
            this.state = -1;
        }
        else if (token.isNumeric() && ((NumberLiteral)token).isZero())
        {
            this.currentCounter = this.defaultCounter;
            return NumberLiteral.ZERO;
        }
        else if (this.state < 0)
        {
            this.state = 0;
        }

        return token;
    }

    public void incrementCount()
    {
        ++this.count;
        if (this.state < 0)
        {
            ++this.currentCounter.value;
        }
        else
        {
            ++this.state;
        }
    }

    public void addCount(int amount)
    {
        this.count += amount;
        if (this.state < 0)
        {
            this.currentCounter.value += amount;
        }
        else
        {
            this.state += amount;
        }
    }

    public FormulaToken recordUse(FormulaToken token)
    {
        // Counts one use straight into the token's counter without touching state or
        // currentCounter.
        ++this.count;
        Object counter = this.counters.get(token);
        if (counter != null)
        {
            ++((Counter2)counter).value;
        }
        else if (token.isNumeric() && ((NumberLiteral)token).isZero())
        {
            ++this.defaultCounter.value;
            return NumberLiteral.ZERO;
        }

        return token;
    }

    public int getCount(FormulaToken token)
    {
        Object counter = this.counters.get(token);
        return counter != null ? ((Counter2)counter).value : 0;
    }

    public FormulaToken mostUsedKey()
    {
        // Starts from currentCounter when a preset key is selected, otherwise from the EmptyResult
        // counter. Only a strictly larger value replaces the best, so ties keep the earlier
        // choice.
        Object result = null;
        Counter2 best;
        if (this.state < 0)
        {
            best = this.currentCounter;
        }
        else
        {
            result = EmptyPath.EmptyResult;
            best = (Counter2)this.counters.get(result);
        }

        Iterator iterator = this.counters.keySet().iterator();

        while (iterator.hasNext())
        {
            Object key = iterator.next();
            Counter2 counter = (Counter2)this.counters.get(key);
            if (counter.value > best.value)
            {
                result = key;
                best = counter;
            }
        }

        return (FormulaToken)result;
    }
}
