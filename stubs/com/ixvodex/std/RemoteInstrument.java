/*
 * Stand-in for the instrument (the signal generator) and the maker's connection to it
 * (com.ixvodex.std). It owns a folder of this machine, serves it over FTP with Apache FtpServer on the
 * loopback address, and carries out the file commands that the browser sends on that folder.
 * Settings, as Java system properties: instrument.host (default localhost), instrument.ftpPort
 * (default 21) and instrument.folder (default "instrument").
 */
package com.ixvodex.std;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class RemoteInstrument
{
	public static final String	HOST_PROPERTY = "instrument.host";
	public static final String	FTP_PORT_PROPERTY = "instrument.ftpPort";
	public static final String	FOLDER_PROPERTY = "instrument.folder";

	private static final Color[]	BAR_COLORS = { Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN,
												   Color.MAGENTA, Color.RED, Color.BLUE, Color.BLACK };

	private SocketConnection	m_connection = new SocketConnection(System.getProperty(HOST_PROPERTY, "localhost"));
	private File				m_folder = new File(System.getProperty(FOLDER_PROPERTY, "instrument")).getAbsoluteFile();
	private FtpServer			m_server = null;

	public SocketConnection getConnection()
	{
		return m_connection;
	}

	/**
	 * Starts serving the folder, the anonymous user with write access, at the FTP port setting.
	 */
	public void connect() throws FtpException
	{
		FtpServerFactory	serverFactory = new FtpServerFactory();
		ListenerFactory		listenerFactory = new ListenerFactory();
		NativeFileSystemFactory	fileSystem = new NativeFileSystemFactory();
		BaseUser			user = new BaseUser();

		listenerFactory.setServerAddress(InetAddress.getLoopbackAddress().getHostAddress());
		listenerFactory.setPort(Integer.getInteger(FTP_PORT_PROPERTY, 21));
		serverFactory.addListener("default", listenerFactory.createListener());
		fileSystem.setCreateHome(true);
		serverFactory.setFileSystem(fileSystem);
		user.setName("anonymous");
		user.setHomeDirectory(m_folder.getPath());
		user.setAuthorities(List.<Authority>of(new WritePermission()));
		serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		serverFactory.getUserManager().save(user);
		m_server = serverFactory.createServer();
		m_server.start();
	}

	public void disconnect()
	{
		m_server.stop();
	}

	public boolean isConnected()
	{
		return (m_server != null) && !m_server.isStopped();
	}

	/**
	 * FILE:LOAD and FILE:SCREENCAP take a path as the FTP session shows it; any other command is an
	 * error.
	 */
	public InstrumentResponse sendCmd(String cmd)
	{
		int		space = cmd.indexOf(' ');
		String	path = cmd.substring(space + 1);
		File	file = new File(m_folder, path);

		if (cmd.startsWith("FILE:LOAD "))
		{
			if (!file.isFile())
				return new InstrumentResponse(true, "No such file: " + path);

			return new InstrumentResponse(false, "OK");
		}
		if (cmd.startsWith("FILE:SCREENCAP "))
		{
			if (!file.getParentFile().isDirectory())
				return new InstrumentResponse(true, "No such folder for " + path);

			BufferedImage	screen = new BufferedImage(320, 240, BufferedImage.TYPE_3BYTE_BGR);

			for (int x = 0; x < screen.getWidth(); ++x)
				for (int y = 0; y < screen.getHeight(); ++y)
					screen.setRGB(x, y, BAR_COLORS[x * BAR_COLORS.length / screen.getWidth()].getRGB());
			try
			{
				ImageIO.write(screen, "bmp", file);
			}
			catch (IOException e)
			{
				return new InstrumentResponse(true, "Cannot write " + path + ": " + e.getMessage());
			}
			return new InstrumentResponse(false, "OK");
		}
		return new InstrumentResponse(true, "Unknown command: " + cmd);
	}

	public InstrumentResponse sendCmdAltChannel(String cmd, int timeout)
	{
		return sendCmd(cmd);
	}
}
