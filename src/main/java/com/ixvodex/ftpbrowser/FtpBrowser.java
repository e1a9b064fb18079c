package com.ixvodex.ftpbrowser;

import com.ixvodex.ftp.Ftp;
import com.ixvodex.ftp.FtpConnect;
import com.ixvodex.ftp.FtpFile;
import com.ixvodex.ftp.LocalFile;
import com.ixvodex.std.IQDPluginContext;
import com.ixvodex.std.LogViewer;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.std.SocketConnection;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Instrument files on the left, reached over FTP, and host files on the right, plus a menu that
 * opens the FTP log.
 */
public class FtpBrowser extends JPanel implements ActionListener
{
   private static final long  serialVersionUID = 1L;

   private RemoteInstrument      m_instrument = null;
   private FileBrowserPanel      m_remoteBrowser;
   private FileBrowserPanel      m_localBrowser;
   private FtpConnect            m_con = new FtpConnect();
   private Ftp                   m_ftpServer = new Ftp();
   private LogViewer             m_console;
   private IQDPluginContext      m_context;

   public RemoteInstrument getInstrument()
   {
      return (m_instrument);
   }

   public Ftp getFtpServer()
   {
      return m_ftpServer;
   }

   public FtpBrowser(IQDPluginContext context)
   {
      m_context = context;
      createComponents();
   }

   protected void createComponents()
   {
      setLayout (new BorderLayout (3, 3));

      // Create the menu bar:
      JMenuBar    menuBar = new JMenuBar();

      JMenu       menu = new JMenu("Log");

      JMenuItem   menuItem = new JMenuItem("Show Log");

      menuItem.addActionListener(this);
      menuItem.setActionCommand("ViewLog");

      menu.add(menuItem);

      menuBar.add(menu);

      add (menuBar, BorderLayout.NORTH);

      // Create the remote file browser:
      m_remoteBrowser = new FileBrowserPanel(this,"Instrument Files",true);

      // Create the local file browser
      m_localBrowser = new FileBrowserPanel(this,"Host Files",false);

      // Create the split pane holding both browsers:
      JSplitPane  splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,m_remoteBrowser,m_localBrowser);

      // Position the separator panes:
      splitPane.setOneTouchExpandable(true);
      // A fixed pixel position set before the pane has a size. The proportional call below has no
      // effect until the pane is realized on screen.
      splitPane.setDividerLocation(300);
      this.add(splitPane,BorderLayout.CENTER);

      splitPane.setDividerSize(12);
      
      // Choose how the separator panes will be adjusted during resize:
      splitPane.setContinuousLayout(true);
      
      // Split the view in half:
      splitPane.setDividerLocation( 0.5 );

      // Create a log viewer to direct FTP transmission output to:
      m_console = new LogViewer("FTP Log");

      // FTP output from the server object goes to this viewer, which is opened from the "Show Log"
      // item.
      m_ftpServer.getContext().setConsole(m_console);
   }

   public void setOpenHandler(FtpOpenHandler openHandler)
   {
      m_remoteBrowser.setOpenHandler(openHandler);
      m_localBrowser.setOpenHandler(openHandler);
   }

   public void actionPerformed(ActionEvent e)
   {
      // Connect?
      if (e.getActionCommand().equals("Connect") == true)
      {
         Connect();
      }
      else if (e.getActionCommand().equals("ViewLog") == true)
      {
         m_console.setVisible(true);
      }
   }

   /**
    * sourceLocal picks the browser that owns the selection and carries out the transfer.
    */
   public boolean transferFiles(List selectedFiles,boolean sourceLocal)
   {
      if (sourceLocal == true)
         return m_localBrowser.transferFiles(selectedFiles);

      return m_remoteBrowser.transferFiles(selectedFiles);
   }

   public void Connect()
   {
      setInstrument(m_context.getConnectionManager().getDefaultInstrument());
   }

   /**
    * Always drops any open FTP session first, even for the same or a null instrument. The local
    * browser is reset too, except when the FTP connect fails.
    */
   public void setInstrument(RemoteInstrument instrument)
   {
      m_instrument = instrument;

      if (m_ftpServer.isConnected() == true)
         m_ftpServer.disconnect();

      // Is it now necessary to connect?
      try
      {
         if (m_instrument != null)
         {
            SocketConnection connection = m_instrument.getConnection();

            m_con.setHostName(connection.getHostName());
            // Logs in with an empty user name and password.
            m_con.setPassWord("");
            m_con.setUserName("");

            // Is the instrument not connected?
            if (m_instrument.isConnected() == false)
            {
               m_console.print("*** FTP Connection Failed ***");
               m_console.setVisible(true);
            }
            else
            {
               // Connect to the specified server with the specified information:
               if (m_ftpServer.connect(m_con) == false)
               {
                  m_console.print("*** FTP Connection Failed ***");
                  m_console.setVisible(true);
                  // Returns before the local browser is reset, unlike the instrument-not-connected
                  // case, which falls through.
                  return;
               }
               // Set the remote browser to reflect the current FTP directory:
               FtpFile file = new FtpFile(m_ftpServer.pwd(),m_ftpServer);
               m_remoteBrowser.dirSelected(file);
             }
         }
         else
            m_remoteBrowser.dirSelected(null);

         // Set the local browser to reflect a file system root:
         File[]     devices = File.listRoots();
         String      root = "/";

         // Set the default root location to be the first existent drive other than floppy:
         for (int i = 0;i < devices.length;++i)
         {
            char  driveLetter = devices[i].toString().toUpperCase().charAt(0);

            if (driveLetter == 'A' || driveLetter == 'B')
               continue;

            root = devices[i].toString();
            break;
         }

         LocalFile local = new LocalFile(root);

         m_localBrowser.dirSelected(local);
      }
      catch (IOException  exception)
      {
         m_console.print("\nERROR" + exception.getMessage());
         m_console.setVisible(true);
      }
   }

   /**
    * Always returns true, whether or not a session was open.
    */
   public boolean closing()
   {
      // Disconnect from the FTP server:
      if (m_ftpServer.isConnected() == true)
         m_ftpServer.disconnect();

     return true;
   }

   public void starting()
   {
      Connect();
   }
}
