/*
 * Progress callback whose implementation is handed to native code through Callbacks.
 */
package com.dradeTor.hxcq;

interface DisplayProgressInterface
{
	public void onUpdateProgress(final String progress);
}
