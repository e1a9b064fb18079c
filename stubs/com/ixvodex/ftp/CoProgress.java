/*
 * Replacement for the progress type of the maker's com.ixvodex.ftp library, that CoLoad reports to.
 */
package com.ixvodex.ftp;

public interface CoProgress
{
	public void setFile(CoFile file);

	public void setFile(CoFile destFile, CoFile sourceFile);

	/**
	 * bytes is the count since the last call.
	 */
	public void setProgress(int bytes);

	public boolean isAborted();
}
