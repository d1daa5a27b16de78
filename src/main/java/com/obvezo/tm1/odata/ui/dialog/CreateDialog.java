package com.obvezo.tm1.odata.ui.dialog;

import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1.odata.ui.common.UIUtilities;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A dialog which contains the sub panel and three
 * buttons : OK, Cancel and Help. It handles the help opening.
 */
public class CreateDialog extends JDialog implements ActionListener
{
	private static final KeyStroke CANCEL_KEYSTROKE = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0);
	private static final String OK_BUTTON = "okButton";  //$NON-NLS-1$
	private static final String CANCEL_BUTTON = "cancelButton";  //$NON-NLS-1$
	private static final String HELP_BUTTON = "helpButton";  //$NON-NLS-1$
	private static final String HELP_LINK = "[nativeHelp]tm1_rest_export_mapping";  //$NON-NLS-1$
	private SwingResourceProvider provider;
	private DefaultControlPanel mainPanel = new DefaultControlPanel(""); //$NON-NLS-1$
	private DefaultControlPanel subPanel;
	private AbstractButton okButton;
	private AbstractButton cancelButton;
	private AbstractButton helpButton;
	private Boolean bOK;
	private ManagedPanelContext context;

	/**
	 * @param parent Frame
	 * @param subPanel panel shown above the buttons
	 * @param resourceProvider SwingResourceProvider
	 * @param resourceKey resource key of the dialog title
	 */
	public CreateDialog(Frame parent, DefaultControlPanel subPanel,
			SwingResourceProvider resourceProvider, String resourceKey) {
		// Modal, so setVisible(true) blocks the caller until OK, Cancel or Escape hides the
		// dialog; the title is looked up as a resource key.
		super(parent, resourceProvider.getString(resourceKey), true);
       provider = resourceProvider;
       this.subPanel = subPanel;
       this.bOK = false;

       //initialize components, register itself as listener, and handle keyboard action
       initComponents();

       //place components
       addComponents();

       getContentPane().add(mainPanel);
       // The dialog takes the sub panel's preferred size alone, so the button row shares that same
       // area with the sub panel.
       setPreferredSize(subPanel.getPreferredSize());
       setSize(getPreferredSize());
       // Must follow setSize, because centring reads the current size.
       bringToScreenCenter();
   }

	/**
	 * @param parent Dialog
	 * @param subPanel panel shown above the buttons
	 * @param resourceProvider SwingResourceProvider
	 * @param resourceKey resource key of the dialog title
	 */
	public CreateDialog(Dialog parent, DefaultControlPanel subPanel,
			SwingResourceProvider resourceProvider, String resourceKey) {
       super(parent, resourceProvider.getString(resourceKey), true);
       provider = resourceProvider;
       this.subPanel = subPanel;
       this.bOK = false;

       //initialize components, register itself as listener, and handle keyboard action
       initComponents();

       //place components
       addComponents();

       getContentPane().add(mainPanel);
       setPreferredSize(subPanel.getPreferredSize());
       setSize(getPreferredSize());
       bringToScreenCenter();
   }

	/* (non-Javadoc)
	 * @see javax.swing.JDialog#setVisible(boolean)
	 */
	public void setVisible(boolean b) {
       if (b) okButton.requestFocus();
       super.setVisible(b);
   }

	/* (non-Javadoc)
	 * @see javax.swing.JDialog#dispose()
	 */
	public void dispose() {
       // The null check makes a repeated dispose skip the unbinding; cancelButton stays null
       // afterwards.
       if (cancelButton != null) {
           cancelButton.unregisterKeyboardAction(CANCEL_KEYSTROKE);
           cancelButton = null;
       }
       super.dispose();
   }

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent ae) {
       // Escape arrives here too, with cancelButton as its source, through the binding made in
       // initComponents.
       if (ae.getSource() == okButton) {
           doOK();
       } else if (ae.getSource() == cancelButton) {
           doCancel();
       } else if (ae.getSource() == helpButton) {
           doHelp();
       }
   }

	/**
	 * Init the buttons on the dialog
	 */
    private void initComponents() {
    	okButton = UIUtilities.createButton(provider, OK_BUTTON);
    	okButton.addActionListener(this);

    	// Escape is bound below for the whole focused window, not only while this button has
    	// focus.
    	cancelButton = UIUtilities.createButton(provider, CANCEL_BUTTON);
    	cancelButton.addActionListener(this);

    	helpButton = UIUtilities.createButton(provider, HELP_BUTTON);
    	helpButton.addActionListener(this);

        //handle keyboard action; Enter button will not be handled in this way
    	cancelButton.registerKeyboardAction(this, CANCEL_KEYSTROKE, JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

    /**
     * Place the sub panel, OK, Cancel and Help buttons on
     */
    private void addComponents() {
    	// The sub panel fills both ways and takes the spare height; the button row below only
    	// stretches across.
    	mainPanel.addComponent(subPanel, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, new Insets(0,0,0,0));
    	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    	buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

		mainPanel.addComponent(buttonPanel, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(0,0,0,0));
    }

    /**
     * Bring the Dialog to target location
     */
    private void bringToScreenCenter() {
    	   Toolkit toolkit =  Toolkit.getDefaultToolkit ();
    	   Dimension dim = toolkit.getScreenSize();
    	   Dimension dimWin = this.getSize();
    	   // Worked example: a 1920x1080 screen and a 600x400 dialog give location (660, 340).
    	   setLocation(dim.width / 2 - dimWin.width / 2, dim.height / 2
    	                               - dimWin.height / 2);
    }

    /**
     * Do some cancel task when user clicks Cancel
     */
    private void doCancel() {
        bOK = false;
        setVisible(false);
    }

    /**
     * Do some close task when user clicks OK
     */
    private void doOK() {
        bOK = true;
        setVisible(false);
    }

    /**
     * @param mpContext ManagedPanelContext in which this dialog launches
     */
    public void setManagedPanelContext(ManagedPanelContext mpContext) {
    		context = mpContext;
    }

    /**
     * Launch help page if ManagedPanelContext is set
     */
    private void doHelp() {
    	// Help does nothing until setManagedPanelContext has been called.
    	if (context != null) {
			// The cast below requires the framework UI support to be a FrameworkSwingSupportImpl,
			// otherwise it throws ClassCastException.
			String id = context.getExtensionObjectUI().getExtensionObject().getExtensionID();
			((FrameworkSwingSupportImpl)context.getUISession().getFrameworkUISupport()).doHelp(id, HELP_LINK);
		}
    }

    /**
     * @return If user clicks OK, return TRUE, else FALSE
     */
    public Boolean isOK() {
    	// Only OK and Cancel change this. Closing from the window frame keeps the previous value:
    	// false on first show, but still true if the dialog is reshown after an earlier OK.
    	return bOK;
    }

}
