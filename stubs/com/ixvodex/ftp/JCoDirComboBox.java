/*
 * Replacement for the folder chooser widget of the maker's com.ixvodex.ftp library: a combo box of
 * the current folder and its ancestors that tells its listener when the user picks one.
 */
package com.ixvodex.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class JCoDirComboBox extends JComboBox<CoFile>
{
	private static final long	serialVersionUID = 1L;

	private CoFile			m_dir = null;
	private ActionListener	m_dirListener = null;
	private boolean			m_settingDir = false;

	/**
	 * remote tells whether the folders are on an FTP server; both kinds are shown alike.
	 */
	public JCoDirComboBox(boolean remote)
	{
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (!m_settingDir && m_dirListener != null)
					m_dirListener.actionPerformed(e);
			}
		});
	}

	/**
	 * null empties the box. The listener is not called.
	 */
	public void setDir(CoFile dir)
	{
		m_settingDir = true;
		m_dir = dir;
		removeAllItems();
		if (dir != null)
		{
			for (int depth = 0; depth <= dir.getPathDepth(); ++depth)
				addItem(dir.getPathFragment(depth));

			setSelectedIndex(getItemCount() - 1);
		}
		m_settingDir = false;
	}

	public CoFile getDir()
	{
		return m_dir;
	}

	public CoFile getSelectedDir()
	{
		return (CoFile)getSelectedItem();
	}

	public void setDirActionListener(ActionListener listener)
	{
		m_dirListener = listener;
	}
}
