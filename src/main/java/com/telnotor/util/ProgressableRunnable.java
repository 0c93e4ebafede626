/*
 * Work for ProgressableTask: run executes on the worker thread with the task, and onCancel runs on
 * cancellation.
 */
package com.telnotor.util;

import java.io.IOException;

/**
 * ProgressableRunnable的接口 <br/>
 * 
 */
public interface ProgressableRunnable {
	public abstract void run(ProgressableTask task) throws IOException,
			Exception;

	public abstract void onCancel();
}
