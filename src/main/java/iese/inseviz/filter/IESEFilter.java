/*
 * Keeps the elements of a list that every registered predicate accepts, testing one predicate at a
 * time and stopping as soon as nothing is left. Each single-predicate pass copies the input into
 * inputValues before testing, collects the passing elements in outputValues, and only then
 * replaces the contents of out, so input and out may be the same list. Subclasses can run the same
 * cycle with their own test by calling initializeFiltering, then hasPassed for each accepted
 * element, then finalizeFiltering. The two staging lists are instance state that every call
 * reuses.
 */
package iese.inseviz.filter;

import iese.inseviz.attribute.IESEAttribute;
import iese.inseviz.filter.predicate.IESEAbstractPredicate;

import java.util.ArrayList;

public class IESEFilter<V> extends IESEAttribute implements IESEFilterInterface<V>
{
	/**
	 * Defaults to this object's hash code, boxed as an Integer.
	 */
	private Object data = hashCode();
	
	private ArrayList<V> inputValues = new ArrayList<V>();
	private ArrayList<V> outputValues = new ArrayList<V>();
	
	private ArrayList<IESEAbstractPredicate> predicateList = new ArrayList<IESEAbstractPredicate>();	

	public Object getData()
	{
		return data;
	}
	
	public void setData(Object value)
	{
		data = value;
	}
	
	public ArrayList<IESEAbstractPredicate> getPredicateList()
	{
		return predicateList;
	}
	
	public void addPredicate(ArrayList<IESEAbstractPredicate> list)
	{
		predicateList.addAll(list);
	}
	
	public void addPredicate(IESEAbstractPredicate predicate)
	{
		predicateList.add(predicate);
	}
	
	@Override
	public void filter(ArrayList<V> input, ArrayList<V> out)
	{
		// With no predicates, out becomes a copy of input. When both are the same list it is left
		// alone, because clearing out first would also empty the source.
		if (predicateList.size() == 0)
		{
			if (input == out)
				return;
			out.clear();
			out.addAll(input);
			return;
		}

		filter(input, predicateList, out);
	}
	
	@Override
	public void filter(ArrayList<V> input, IESEAbstractPredicate predicate, ArrayList<V> out)
	{
		// The input is copied before out is cleared, which keeps filter(out, p, out) in the chain
		// below from losing its own source.
		inputValues.clear();
		outputValues.clear();
		
		inputValues.addAll(input);
		for (final V in : inputValues)
			if (predicate.evaluate(in) == true)
				outputValues.add(in);

		out.clear();
		out.addAll(outputValues);
	}
	
	@Override
	public void filter(ArrayList<V> input, ArrayList<IESEAbstractPredicate> predicateList, ArrayList<V> out)
	{
		// Unlike the two-argument filter, an empty predicate list leaves out untouched here.
		if (predicateList.size() == 0)
			return ;
		
		filter(input, predicateList.get(0), out);
		if (out.size() == 0)
			return ;
		// Each later predicate filters out in place; for example, with input [1,2,3], the first
		// predicate keeps [1,2] and the second keeps [2].
		for (int i = 1; i < predicateList.size(); i++)
		{
			filter(out, predicateList.get(i), out);
			if (out.size() == 0)
				return ;
		}
	}
	
	protected void initializeFiltering(ArrayList<V> input)
	{
		inputValues.clear();
		outputValues.clear();
		inputValues.addAll(input);
	}
	
	protected void hasPassed(V obj)
	{
		outputValues.add(obj);
	}
	
	protected void finalizeFiltering(ArrayList<V> out)
	{
		out.clear();
		out.addAll(outputValues);
	}
	
	/**
	 * Returns the live staging list, which the next filtering call overwrites.
	 */
	public ArrayList<V> getPassedItems()
	{
		return outputValues;
	}
	
	public void print(String decl)
	{
		System.out.println(decl + ":" + inputValues + " =>" + outputValues);
	}
	
	public void print(String decl, ArrayList<V> toCompare)
	{
		System.out.println(decl + ":" + inputValues + " =>" + outputValues);
	}
}
