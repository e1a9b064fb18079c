/*
 * Replacement for the host file class of the maker's com.ixvodex.ftp library: a CoFile on this
 * host's file system.
 */
package com.ixvodex.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class LocalFile extends File implements CoFile
{
	private static final long	serialVersionUID = 1L;

	public LocalFile(String path)
	{
		super(path);
	}

	public boolean isLink()
	{
		return Files.isSymbolicLink(toPath());
	}

	public CoFile[] listCoFiles()
	{
		File[]	files = listFiles();

		if (files == null)
			return null;

		CoFile[]	coFiles = new CoFile[files.length];

		for (int i = 0; i < files.length; ++i)
			coFiles[i] = new LocalFile(files[i].getPath());

		return coFiles;
	}

	public int getPathDepth()
	{
		int		depth = 0;

		for (File parent = getAbsoluteFile().getParentFile(); parent != null; parent = parent.getParentFile())
			++depth;

		return depth;
	}

	public CoFile getPathFragment(int depth)
	{
		File	fragment = getAbsoluteFile();

		for (int i = getPathDepth(); i > depth; --i)
			fragment = fragment.getParentFile();

		return new LocalFile(fragment.getPath());
	}

	public CoFile newFileChild(String name)
	{
		return new LocalFile(new File(this, name).getPath());
	}

	public CoFile newFileRename(String name)
	{
		return new LocalFile(new File(getAbsoluteFile().getParentFile(), name).getPath());
	}

	public boolean renameTo(CoFile file)
	{
		return super.renameTo(new File(file.getAbsolutePath()));
	}

	public InputStream getInputStream() throws IOException
	{
		return new FileInputStream(this);
	}

	public OutputStream getOutputStream() throws IOException
	{
		return new FileOutputStream(this);
	}
}
