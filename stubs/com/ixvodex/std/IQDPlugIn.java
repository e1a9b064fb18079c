/*
 * Stand-in for the plug-in type of the maker's host program (com.ixvodex.std), written from the
 * plug-in's own members. The host calls these.
 */
package com.ixvodex.std;

import javax.swing.JPanel;

public interface IQDPlugIn
{
	public JPanel getTopPanel(IQDPluginContext context);

	public String getPlugInName();

	public void starting();

	public boolean closing();
}
