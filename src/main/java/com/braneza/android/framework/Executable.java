/*
 * Single no-argument callback contract: implementers put the action to run in execute().
 */
package com.braneza.android.framework;

public interface Executable {
	void execute();
}
