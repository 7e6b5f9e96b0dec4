/*
 * Keeps one static stack of activities for the whole process: callers push them, pop or peek the
 * newest one, and finishAll pops and finishes every remaining one, newest first.
 */
package coffee.frame.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityMgr
{
	/**
	 * 存放Activity的栈
	 */
	public static Stack<Activity> stack = new Stack<Activity>();

	/**
	 * 入栈
	 * 
	 * @param act
	 */
	public static void push(Activity act)
	{
		stack.push(act);
	}

	/**
	 * 出栈
	 * 
	 * @return
	 */
	public static Activity pop()
	{
		Activity act = null;
		// An empty stack returns null here, where Stack.pop would throw EmptyStackException.
		if(!stack.isEmpty())
		{
			act = stack.pop();
		}
		return act;
	}
	
	/**
	 * 获取栈顶的Activity，但是不出栈
	 * @return
	 */
	public static Activity peek()
	{
		Activity act = null;
		// As in pop, an empty stack gives null rather than an exception.
		if(!stack.isEmpty())
		{
			act = stack.peek();
		}
		return act;
	}

	/**
	 * finish所有的Activity
	 */
	public static void finishAll()
	{
		while(!stack.isEmpty())
		{
			Activity act = stack.pop();
			act.finish();
		}
	}

}
