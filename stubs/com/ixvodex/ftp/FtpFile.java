/*
 * Replacement for the FTP file class of the maker's com.ixvodex.ftp library: a CoFile on an FTP
 * server, reached through an Ftp session. A file from a listing carries the listing's facts; one made
 * from a path alone asks the server for them when they are first needed. Content moves whole, so no
 * transfer is left open on the session.
 */
package com.ixvodex.ftp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPFile;

public class FtpFile implements CoFile
{
	private String	m_path;
	private Ftp		m_ftp;
	private FTPFile	m_facts = null;
	private boolean	m_factsRead = false;

	public FtpFile(String path, Ftp ftp)
	{
		m_path = path;
		m_ftp = ftp;
	}

	private FtpFile(String path, Ftp ftp, FTPFile facts)
	{
		this(path, ftp);
		m_facts = facts;
		m_factsRead = true;
	}

	private FTPFile facts()
	{
		if (!m_factsRead)
		{
			m_facts = m_ftp.stat(m_path);
			m_factsRead = true;
		}
		return m_facts;
	}

	public String getName()
	{
		return m_path.substring(m_path.lastIndexOf('/') + 1);
	}

	public String getAbsolutePath()
	{
		return m_path;
	}

	public String toString()
	{
		return m_path;
	}

	public boolean isDirectory()
	{
		return (facts() != null) && facts().isDirectory();
	}

	public boolean isFile()
	{
		return (facts() != null) && facts().isFile();
	}

	public boolean isLink()
	{
		return (facts() != null) && facts().isSymbolicLink();
	}

	public long length()
	{
		return (facts() != null) ? facts().getSize() : 0;
	}

	public CoFile[] listCoFiles()
	{
		FTPFile[]	entries = m_ftp.list(m_path);

		if (entries == null)
			return null;

		ArrayList<CoFile>	files = new ArrayList<CoFile>();

		for (FTPFile entry : entries)
			if (!entry.getName().equals(".") && !entry.getName().equals(".."))
				files.add(new FtpFile(childPath(entry.getName()), m_ftp, entry));

		return files.toArray(new CoFile[files.size()]);
	}

	public int getPathDepth()
	{
		int		depth = 0;

		for (int i = 1; i < m_path.length(); ++i)
			if (m_path.charAt(i) == '/')
				++depth;

		return (m_path.length() > 1) ? depth + 1 : 0;
	}

	public CoFile getPathFragment(int depth)
	{
		if (depth >= getPathDepth())
			return this;

		int		end = 0;

		for (int i = 0; i < depth; ++i)
			end = m_path.indexOf('/', end + 1);

		return new FtpFile((depth == 0) ? "/" : m_path.substring(0, end), m_ftp);
	}

	private String childPath(String name)
	{
		return m_path.endsWith("/") ? m_path + name : m_path + "/" + name;
	}

	public CoFile newFileChild(String name)
	{
		return new FtpFile(childPath(name), m_ftp);
	}

	public CoFile newFileRename(String name)
	{
		return getPathFragment(getPathDepth() - 1).newFileChild(name);
	}

	public boolean renameTo(CoFile file)
	{
		return m_ftp.rename(m_path, file.getAbsolutePath());
	}

	public boolean mkdir()
	{
		return m_ftp.mkdir(m_path);
	}

	public boolean delete()
	{
		return m_ftp.delete(m_path, isDirectory());
	}

	public InputStream getInputStream() throws IOException
	{
		return new ByteArrayInputStream(m_ftp.retrieve(m_path));
	}

	/**
	 * What is written is stored on the server when the stream is closed.
	 */
	public OutputStream getOutputStream() throws IOException
	{
		return new ByteArrayOutputStream()
		{
			public void close() throws IOException
			{
				m_ftp.store(m_path, toByteArray());
			}
		};
	}
}
