/*
 * Replacement for the FTP session class of the maker's com.ixvodex.ftp library: it hands on to
 * commons-net's FTPClient, in binary and passive mode, and prints each command and reply to the
 * console of its context. Every call holds the session, so two threads never interleave commands.
 */
package com.ixvodex.ftp;

import com.ixvodex.std.IQDConsole;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class Ftp
{
	private FTPClient	m_client = null;
	private FtpContext	m_context = new FtpContext();

	public FtpContext getContext()
	{
		return m_context;
	}

	/**
	 * An empty user name logs in as anonymous. Returns false when the login is refused.
	 */
	public synchronized boolean connect(FtpConnect con) throws IOException
	{
		FTPClient	client = new FTPClient();

		client.addProtocolCommandListener(new ProtocolCommandListener()
		{
			public void protocolCommandSent(ProtocolCommandEvent event)
			{
				log(event);
			}

			public void protocolReplyReceived(ProtocolCommandEvent event)
			{
				log(event);
			}
		});
		client.connect(con.getHostName(), con.getPort());
		if (!client.login(con.getUserName().isEmpty() ? "anonymous" : con.getUserName(), con.getPassWord()))
		{
			client.disconnect();
			return false;
		}
		client.enterLocalPassiveMode();
		client.setFileType(FTP.BINARY_FILE_TYPE);
		m_client = client;
		return true;
	}

	private void log(ProtocolCommandEvent event)
	{
		IQDConsole	console = m_context.getConsole();

		if (console != null)
			console.print(event.getMessage().replace("\r", ""));
	}

	public synchronized void disconnect()
	{
		try
		{
			m_client.logout();
			m_client.disconnect();
		}
		catch (IOException e)
		{
			// The session is dropped either way.
		}
		m_client = null;
	}

	public synchronized boolean isConnected()
	{
		return (m_client != null) && m_client.isConnected();
	}

	public synchronized String pwd() throws IOException
	{
		return m_client.printWorkingDirectory();
	}

	/**
	 * The entries of a folder, or null when it can't be listed.
	 */
	synchronized FTPFile[] list(String path)
	{
		try
		{
			// Some servers list a missing folder as empty, so the folder is looked up first.
			FTPFile		folder = stat(path);

			if (folder == null || !folder.isDirectory())
				return null;

			FTPFile[]	files = m_client.mlistDir(path);

			return FTPReply.isPositiveCompletion(m_client.getReplyCode()) ? files : null;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * The facts of one file or folder, or null when there is no such entry.
	 */
	synchronized FTPFile stat(String path)
	{
		try
		{
			return m_client.mlistFile(path);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	synchronized byte[] retrieve(String path) throws IOException
	{
		ByteArrayOutputStream	content = new ByteArrayOutputStream();

		if (!m_client.retrieveFile(path, content))
			throw new IOException(m_client.getReplyString().trim());

		return content.toByteArray();
	}

	synchronized void store(String path, byte[] content) throws IOException
	{
		if (!m_client.storeFile(path, new ByteArrayInputStream(content)))
			throw new IOException(m_client.getReplyString().trim());
	}

	synchronized boolean mkdir(String path)
	{
		try
		{
			return m_client.makeDirectory(path);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	synchronized boolean rename(String from, String to)
	{
		try
		{
			return m_client.rename(from, to);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	synchronized boolean delete(String path, boolean isDirectory)
	{
		try
		{
			return isDirectory ? m_client.removeDirectory(path) : m_client.deleteFile(path);
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
