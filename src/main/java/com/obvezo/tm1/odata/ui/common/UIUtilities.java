/*
 * Static helpers for building Swing controls whose label, mnemonic, tooltip and accessible name
 * come from one resource key. The resource provider is queried once per aspect, and any aspect it
 * returns null for is left unset. Dialog and progress-bar factories pick the owner by the parent's
 * type: a Frame first, then a Dialog, otherwise no owner. A single static progress bar is shared
 * across all callers, and beginProcessing replaces any bar that is still running. Request names
 * map to progress resource keys, which give the bar's title and message.
 */
package com.obvezo.tm1.odata.ui.common;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1.odata.ui.dialog.CreateDialog;
import com.obvezo.tm1.odata.ui.dialog.OptionDialog;
import com.obvezo.tm1.odata.ui.dialog.ProgressBar;
import com.obvezo.tm1.odata.ui.dialog.SliceDialog;
import com.obvezo.ui.swing.common.drag_drop.DragPane;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class UIUtilities {
	
	/**
	 * Resource keys for login dialog texts.
	 */
	public static final String RES_LOGIN_DIALOG_TITLE = "login_dialog.title";
	public static final String RES_LOGIN_DIALOG_NAMESPACE = "login_dialog.namespace";
	public static final String RES_LOGIN_DIALOG_USERNAME = "login_dialog.userName";
	public static final String RES_LOGIN_DIALOG_PASSWORD = "login_dialog.password";
	public static final String RES_LOGIN_DIALOG_USERNAME_AND_PASSWORD = "login_dialog.userNameAndPassword";	
	public static final String RES_LOGIN_DIALOG_STORED_CREDENTIAL = "login_dialog.storedCredential";
	public static final String RES_LOGIN_DIALOG_CREDENTIAL_NAME = "login_dialog.credentialName";
	public static final String RES_LOGIN_DIALOG_CREDENTIAL_BROWSE = "login_dialog.credentialBrowse";	
	public static final String RES_LOGIN_DIALOG_NONE_NAMESPACE = "login_dialog.none_namespace";
	
	/**
	 * Progress keys returned by getProcessResourceKey; each one gives both the title and the
	 * message of the bar.
	 */
	public static final String PROGRESS_CONNECT = "progressBar.connect";
	public static final String PROGRESS_LOGIN = "progressBar.login";
	public static final String PROGRESS_LIST_CUBE_VIEWS = "progressBar.listCubeViews";
	public static final String PROGRESS_LIST_VIEW_DIMS = "progressBar.listViewDimensions";
	public static final String PROGRESS_GET_DATA_MODEL = "progressBar.getDataModel";
	
	/**
	 * Used as the column count of text and password fields, and as the pixel width in the combo
	 * box's setSize.
	 */
	private static final int DEFAULT_WIDTH = 30;
	
	public static ImageIcon createIcon(SwingResourceProvider swingResourceProvider, String relativePath){
		URL imageURL = swingResourceProvider.getImageURL(relativePath);
		// Returns null when the provider has no URL for the path, so callers must handle a missing
		// icon.
		if (imageURL == null){
			return null;
		}
		else{
			return new ImageIcon(imageURL);
		}
	}
	
	public static AbstractButton createRadioButton(SwingResourceProvider resourceProvider, String resourceKey){
		AbstractButton radioButton = new JRadioButton(resourceProvider.getLabel(resourceKey));
		// addAccessKey returns the same button, so this reassignment keeps the same object.
		radioButton = addAccessKey(radioButton, resourceProvider, resourceKey);		
		addTooltip(radioButton, resourceProvider, resourceKey);
		addDescription(radioButton, resourceProvider, resourceKey);
		return radioButton;
	}
	
	
	public static JCheckBox createCheckBox(SwingResourceProvider resourceProvider, String resourceKey){
		JCheckBox checkBox= new JCheckBox(resourceProvider.getLabel(resourceKey));
		addAccessKey(checkBox, resourceProvider, resourceKey);		
		addTooltip(checkBox, resourceProvider, resourceKey);
		addDescription(checkBox, resourceProvider, resourceKey);
		return checkBox;
	}
	
	public static JLabel createLabel(SwingResourceProvider resourceProvider, String resourceKey){
		JLabel jLabel= new JLabel(resourceProvider.getLabel(resourceKey));		
		// Resolves to the JLabel overload, which sets the displayed mnemonic instead of a button
		// mnemonic.
		addAccessKey(jLabel, resourceProvider, resourceKey);		
		addTooltip(jLabel, resourceProvider, resourceKey);
		addDescription(jLabel, resourceProvider, resourceKey);
		return jLabel;
	}
	
	public static JTextField createTextField(SwingResourceProvider resourceProvider, String resourceKey)
	{
		// Text, combo and password fields get no label or mnemonic, only a tooltip and an
		// accessible name.
		JTextField textComponent= new JTextField(DEFAULT_WIDTH);
		addTooltip(textComponent, resourceProvider, resourceKey);
		addDescription(textComponent, resourceProvider, resourceKey);
		return textComponent;
	}
	
	public static JComboBox createComboBox(SwingResourceProvider resourceProvider, String resourceKey)
	{
		JComboBox textComboBox= new JComboBox();
		// Sets an explicit 30 by 5 pixel size on the combo box.
		textComboBox.setSize(DEFAULT_WIDTH, 5);
		addTooltip(textComboBox, resourceProvider, resourceKey);
		addDescription(textComboBox, resourceProvider, resourceKey);
		return textComboBox;
	}
	
	public static JPasswordField createPasswordField(SwingResourceProvider resourceProvider, String resourceKey){
		JPasswordField textComponent= new JPasswordField(DEFAULT_WIDTH);
		addTooltip(textComponent, resourceProvider, resourceKey);
		addDescription(textComponent, resourceProvider, resourceKey);
		return textComponent;
	}
	
	public static AbstractButton createButton(SwingResourceProvider resourceProvider, String resourceKey){
		AbstractButton button = new JButton();
		button.setFocusable(true);
		button.setText(resourceProvider.getLabel(resourceKey));
		// The action command is the resource key, so listeners can tell buttons apart by key.
		button.setActionCommand(resourceKey);
		addAccessKey(button, resourceProvider, resourceKey);
		addTooltip(button, resourceProvider, resourceKey);
		addDescription(button, resourceProvider, resourceKey);
		return button;
	}
	
	
	public static void addTooltip(JComponent component,  SwingResourceProvider resourceProvider, String resourceKey){
		String tooltip= resourceProvider.getTooltip(resourceKey);
		if (tooltip != null){
			component.setToolTipText(tooltip);
		}
	}
	
	public static void addDescription(JComponent component, SwingResourceProvider resourceProvider, String resourceKey){
		String description= resourceProvider.getDescription(resourceKey);
		if(description != null){
			// The description is set as the accessible name, not the accessible description.
			component.getAccessibleContext().setAccessibleName(description);
		}
	}
	
	public static void addAccessKey(JLabel label, SwingResourceProvider resourceProvider, String resourceKey){
		Integer accessKey = resourceProvider.getAccessKey(resourceKey);		
		if (accessKey != null){
			label.setDisplayedMnemonic(accessKey.intValue());
		}
	}
	
	public static AbstractButton addAccessKey(AbstractButton button, SwingResourceProvider resourceProvider, String resourceKey){
		Integer accessKey= resourceProvider.getAccessKey(resourceKey);
		if (accessKey != null){
			button.setMnemonic(accessKey.intValue());			
		}
		return button;
	}
	
	public static OptionDialog createOptionDialog(Container parent, DefaultControlPanel subPanel, SwingResourceProvider resourceProvider, String resourceKey) {
		if (parent instanceof Frame) {
			return new OptionDialog((Frame)parent, subPanel, resourceProvider, resourceKey);
		}
		else if (parent instanceof Dialog) {
			return new OptionDialog((Dialog)parent, subPanel, resourceProvider, resourceKey);
		}
		else {
			// Casting null to Frame selects the Frame constructor, giving an ownerless dialog.
			return new OptionDialog((Frame)null, subPanel, resourceProvider, resourceKey);
		}
	}
	
	public static CreateDialog createCreateDialog(Container parent, DefaultControlPanel subPanel, SwingResourceProvider resourceProvider, String resourceKey) {
				
		if (parent instanceof Frame) {
			return new CreateDialog((Frame)parent, subPanel, resourceProvider, resourceKey);
		}
		else if (parent instanceof Dialog) {
			return new CreateDialog((Dialog)parent, subPanel, resourceProvider, resourceKey);
		}
		else {
			return new CreateDialog((Frame)null, subPanel, resourceProvider, resourceKey);
		}
	}
	
	public static SliceDialog createSliceDialog(Container parent, DefaultControlPanel subPanel, SwingResourceProvider resourceProvider, String resourceKey) {
		if (parent instanceof Frame) {
			return new SliceDialog((Frame)parent, subPanel, resourceProvider, resourceKey);
		}
		else if (parent instanceof Dialog) {
			return new SliceDialog((Dialog)parent, subPanel, resourceProvider, resourceKey);
		}
		else {
			return new SliceDialog((Frame)null, subPanel, resourceProvider, resourceKey);
		}
	}
	
	public static DragPane getDragPane(JComponent panel) {
		DragPane result = null;
		// Reuses a DragPane already installed as the glass pane, or installs a new one. The panel
		// must already belong to a root pane.
		if (!(panel.getRootPane().getGlassPane() instanceof DragPane)) {
			result = new DragPane();
			panel.getRootPane().setGlassPane(result);
		}
		else {
			result = (DragPane)panel.getRootPane().getGlassPane();
		}
		
		return result;
	}
	
	public static String getProcessResourceKey(String requestName)
	{
		String resourceKey = "";
		
		// A null request name throws here. An unknown name falls through and returns an empty key.
		if (requestName.equals("listServers"))
		{
			resourceKey = UIUtilities.PROGRESS_CONNECT;
		}
		else if (requestName.equals("login"))
		{
			resourceKey = UIUtilities.PROGRESS_LOGIN;			
		}
		else if (requestName.equals("listCubeViews"))
		{
			resourceKey = UIUtilities.PROGRESS_LIST_CUBE_VIEWS;
		}
		else if (requestName.equals("listViewDimensions"))
		{
			resourceKey = UIUtilities.PROGRESS_LIST_VIEW_DIMS;
		}
		else if (requestName.equals("getDataModel"))
		{
			resourceKey = UIUtilities.PROGRESS_GET_DATA_MODEL;
		}
		
		return resourceKey;
	}
	
	/**
	 * Shared by all callers, so at most one progress bar is tracked at a time.
	 */
	private static ProgressBar progressBar = null;
	public static void beginProcessing(Container parent, SwingResourceProvider swingResourceProvider, String requestName) {
		
		String resourceKey = getProcessResourceKey(requestName);
		beginProcessing(parent, swingResourceProvider.getString(resourceKey), swingResourceProvider.getLabel(resourceKey));
	}
	
	public static void beginProcessing(Container parent, String title, String message) {
		
		// Shows nothing when the title or message is null or empty, and any running bar is left as
		// it is.
		if (title == null || message == null || title.equals("") || message.equals("") )
		{
			return;
		}
		
		// Stops any running bar before a new one is created, so bars never stack.
		endProcessing();
		
		if (parent instanceof Frame) {
			progressBar = new ProgressBar((Frame)parent, title, message);
		}
		else if (parent instanceof Dialog) {
			progressBar = new ProgressBar((Dialog)parent, title, message);
		}
		else {
			progressBar = new ProgressBar((Frame)null, title, message);
		}
		
		progressBar.run();
	}
	
	public static void endProcessing()
	{
		// Only a running bar is stopped and cleared; a bar that is not running stays referenced
		// until the next beginProcessing replaces it.
		if (progressBar != null && progressBar.isRunning())
		{
			progressBar.stop();
			progressBar = null;
		}
	}
}
