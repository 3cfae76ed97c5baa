import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * This class provides iconified behavior for the application. When the
 * user iconifies the main window of the application, a small window showing
 * the application icon is displayed on the user's desktop. By clicking on
 * this window, the user is transferred to the main window of the application.
 */

public class Iconify extends JFrame
{ 
  static ResourceBundle messages = Globals.messages;
  Toolkit toolkit = Toolkit.getDefaultToolkit();
  JWindow window = new JWindow();
  public static JFrame frame;
  JLabel label;
  
  /**
   * Creates and shows the floating icon window.
   */

  public Iconify(JFrame frame, String location)
  {
    // This icon choice runs outside the try below, so an exception here reaches the caller.
    if (Globals.icon.equals(messages.getString("staticIcon")))
      label = new JLabel(Globals_GUI.getApplicationIcon());
    else
      label = new JLabel(Globals_GUI.getDynamicIcon());
    
    try
    {
      // Kept in a static field so other code can reach the hidden main window. A later Iconify
      // replaces it.
      Iconify.frame = frame;
      
      window.getContentPane().add(label, BorderLayout.CENTER);
      setIconLocation(location);
      // The window is positioned before it is shown, so it does not appear first at the default
      // spot.
      window.setVisible(true);

      window.addMouseListener(new MouseListener()
      {
        // A click removes the floating window and shows again the frame passed to this
        // constructor.
        public void mouseClicked(MouseEvent me)
        {
          window.dispose();
          frame.setVisible(true);
        }
        public void mousePressed(MouseEvent me) {}
        public void mouseReleased(MouseEvent me) {}
        public void mouseEntered(MouseEvent me) {}
        public void mouseExited(MouseEvent me) {}
      });
    }
    catch (Exception exc)
    { 
      Log.debug(exc);
    }
  } 
  
  /****************************************************************************
   * Sets the location of the floating icon based on the user's settings and
   * the resulting size of the icon.
   ***************************************************************************/

  void setIconLocation(String location)
  {
    // If there is no location setting for the icon, set the default.
    if (location.equals("notSet")) location = messages.getString("center");

    int x, y;
    Dimension screenSize = toolkit.getScreenSize();
    // Size the window to the icon first so the offsets below use its real size.
    window.pack();
    Dimension iconSize = window.getSize();
    int w = (int)iconSize.getWidth();
    int h = (int)iconSize.getHeight();

    // The checks are separate ifs, not else-if. A location that matches none of them, such as one
    // saved under a different language, leaves the window where it was placed by default.
    if (location.equals(messages.getString("center")))
    {
      // Example: on a 1920 by 1080 screen with a 64 by 64 icon, x = 960 - 32 = 928 and y = 540 -
      // 32 = 508.
      x = screenSize.width / 2 - w / 2;
      y = screenSize.height / 2 - h / 2;
      window.setLocation(x, y);
    }  
    if (location.equals(messages.getString("topLeft")))
    {
      x = screenSize.width / 10 - w / 2;
      y = screenSize.height / 10 - h / 2;
      window.setLocation(x, y);
    }  
    if (location.equals(messages.getString("topRight")))
    {
      // Example: on a 1920 wide screen with a 64 wide icon, x = 1728 + 32 = 1760.
      x = screenSize.width * 9 / 10 + w / 2;
      y = screenSize.height / 10 - h / 2;
      window.setLocation(x, y);
    }  
    if (location.equals(messages.getString("bottomLeft")))
    {
      x = screenSize.width / 10 - w / 2;
      // Example: on a 1080 high screen with a 64 high icon, y = 972 + 32 = 1004.
      y = screenSize.height * 9 / 10 + h / 2;
      window.setLocation(x, y);
    }  
    if (location.equals(messages.getString("bottomRight")))
    {
      x = screenSize.width * 9 / 10 + w / 2;
      y = screenSize.height * 9 / 10 + h / 2;
      window.setLocation(x, y);
    }

    window.pack();
  } 
  
}
