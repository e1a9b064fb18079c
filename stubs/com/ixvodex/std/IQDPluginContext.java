/*
 * Stand-in for what the maker's host program hands a plug-in: the way to the host's instruments.
 */
package com.ixvodex.std;

public interface IQDPluginContext
{
	public ConnectionManager getConnectionManager();
}
