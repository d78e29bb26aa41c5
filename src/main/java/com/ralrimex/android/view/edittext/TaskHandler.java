/*
 * Handler subclass holding one Runnable task and a posted flag.
 */
package com.ralrimex.android.view.edittext;

import android.os.Handler;

public class TaskHandler extends Handler
{	
	private Runnable task;
	private boolean isPosted = false;
	
	public TaskHandler(Runnable task)
	{
		this.task = task;
	}
}
