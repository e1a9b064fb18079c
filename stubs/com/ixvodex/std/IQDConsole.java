/*
 * Stand-in for the maker's console type (com.ixvodex.std): where text such as the FTP log is written.
 */
package com.ixvodex.std;

public interface IQDConsole
{
	public void print(String text);

	public void println(String text);
}
