/*
 * Base peer that links a feature to an interactor and works out its login credential.
 * initExtensionObject must run first. It stores the feature, registers this peer as the feature's
 * property listener, and builds the shared interactor and resource provider that the other methods
 * read. A credential comes either from the feature's own structured property or from a stored
 * credential fetched through a session callback. Before server execution the resolved credential
 * is written back to the feature, and prompt values can be checked by a trial login on a copied
 * property set. Subclasses supply the id that prefixes every peer-specific property key.
 */
package com.obvezo.tm1.odata.peer;

import com.obvezo.core.application.callback.GetAttributeCallbackRequest;
import com.obvezo.core.application.callback.GetAttributeCallbackResponse;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.spi.CredentialsVerificationProvider;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.tm1.odata.common.CredentialException;
import com.obvezo.tm1.odata.common.PropertyHelper;
import com.obvezo.tm1.odata.interaction.TM1Interactor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class TM1ExtensionObjectPeer implements ExtensionObjectPeer,
		CredentialsVerificationProvider, PropertySetListener {

	private static final Logger logger = Logger.getLogger(TM1ExtensionObjectPeer.class);

	private FeatureImpl feature;
	private TM1Interactor interactor;
	private ResourceProvider resourceProvider;

	public void initExtensionObject(ExtensionObject extObject,
			Properties properties, ExtensionObjectContext extContext) {

		// Assigned first because the interactor and resource provider below are both built from
		// it. The cast means the framework must pass a FeatureImpl.
		this.feature = (FeatureImpl) extObject;
		feature.addPropertySetListener(this);
		interactor = new TM1Interactor(feature);
		resourceProvider = this.feature.getFeatureDescriptor().getExtension().newResourceProvider(feature.getSession());
	}

	public void disposeExtensionObject() {
		// Disposes only the shared interactor; interactors made by newInteractor are not tracked
		// here.
		interactor.dispose();
	}
	
	public void onExtensionObjectEvent(ExtensionObjectEvent extObjectEvent) {
		// Reacts only to pre-execution events whose data is this same peer, compared by identity,
		// so events for other peers are ignored.
		if (extObjectEvent.getEventType() == ExtensionObjectEvent.EventType.serverPreExecution &&
			extObjectEvent.getEventData() != null &&
			extObjectEvent.getEventData() == this) {
			try {
				updateInputCredential();
			} catch (CredentialException e) {
				// A credential failure is logged and swallowed, so execution goes on with whatever
				// credential the feature already holds.
				logger.error("Failed to get server connection" + e.toString());
			}
		}
	}

	private void updateInputCredential() throws CredentialException
	{
		Structure credential = generateCredential(feature.getProperties());
		Structure oldCredential = (Structure)feature.getProperty(getPeerConst("credential"));
		
		// Writes the credential only when it differs from the stored one, so an unchanged
		// credential causes no property set on the feature.
		if (!PropertyHelper.isIdenticalStructure(oldCredential, credential))
		{
			feature.setProperty(getPeerConst("credential"), credential);
		}		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obvezo.framework.common.extension.spi.CredentialsVerificationProvider#verifyCredentials(java.lang.String, java.util.Map)
	 */
	public boolean verifyCredentials(String id, Map<String, Object> promptValues) {
		
		// Works on a copy so the trial values added below never overwrite the feature's real
		// properties.
		DefaultProperties verifyProperties = new DefaultProperties();
		verifyProperties.addProperties(feature.getProperties());
		
		// Set the temp value to the properties,so that it can verify the credential correctly
		String adminHost = (String)promptValues.get(getPeerConst("admin_host"));
		String serverName = (String)promptValues.get(getPeerConst("server_name"));
		
		// Prompt keys add a field name to the prefixed credential key. For example, with id
		// tm1Importer the user name is read from tm1Importer.credential:user_name.
		String namespace = (String)promptValues.get(getPeerConst("credential") + ":" + "namespace");
		String userName = (String)promptValues.get(getPeerConst("credential") + ":" + "user_name");
		String password = (String)promptValues.get(getPeerConst("credential") + ":" + "password");		
		// A missing password becomes an empty string before validation.
		password = (password == null)? "": password;
			
		// The field order is namespace, user name, password, the same order used when building a
		// structure from a stored credential.
		List<Object> values = new ArrayList<Object>();
		values.add(namespace);
		values.add(userName);
		values.add(password);
		Structure newCredential = PropertyHelper.newStructureProperty(feature, 
				getPeerConst("credential"), values);
		// If the host, the server name or the credential fails validation, no login is attempted
		// and false is returned.
		if (PropertyHelper.isValidAdminHost(adminHost) &&
			PropertyHelper.isValidServerName(serverName) && 
			PropertyHelper.isValidInputCredential(newCredential))
		{			

			verifyProperties.addProperty(getPeerConst("credential"), newCredential);
			verifyProperties.addProperty(getPeerConst("admin_host"), adminHost);
			verifyProperties.addProperty(getPeerConst("server_name"), serverName);
			// Uses the shared interactor, so initExtensionObject must already have run.
			return getInteractor().login(verifyProperties);
		}
	
		return false;
	}
	
	public void propertySetChanged(PropertySetEvent event) {
		event.getProperties();
	}

	public abstract String getPeerId();
	
	public String getPeerConst(String param)
	{
		// For example, id tm1Importer and param server_name give tm1Importer.server_name.
		return getPeerId() + "." + param;
	}
	
	protected TM1Interactor getInteractor() {
		return interactor;
	}
	
	/**
	 * Builds a separate interactor on the same feature, independent of the shared one that
	 * getInteractor returns.
	 */
	public TM1Interactor newInteractor() {
		return new TM1Interactor(feature);
	}
	
	protected ResourceProvider getResourceProvider()
	{
		return resourceProvider;
	}
	
	protected FeatureImpl getFeature()
	{
		return feature;
	}
	
	public Structure generateCredential(Properties properties) throws CredentialException
	{
		Structure credential = null;

		// Only the inputCredential source reads the feature's structure. Any other value,
		// including a missing one, goes to the stored-credential lookup. These two source keys
		// carry no peer prefix.
		if (PropertyHelper.CredentialSource.inputCredential.equals(properties.getProperty("credential_source")))
		{
			credential = (Structure)properties.getProperty(getPeerConst("credential"));
		}
		else
		{
			String credentialName = (String)properties.getProperty("stored_credential_name");
			credential = getInputCredentialFromStoredCredentialName(credentialName);
		}
		
		return credential;		
	}
	
	private Structure getInputCredentialFromStoredCredentialName(String credentialName) throws CredentialException
	{
		Structure credential = null;
		
		List<Object> credentialInfo = new ArrayList<Object>();
		
		// Asks the session, through a callback, for the descriptor of the stored credential with
		// this name.
		GetAttributeCallbackRequest request = new GetAttributeCallbackRequest("session.credentialDescriptor", feature);
		request.setProperty("credential", credentialName);
		GetAttributeCallbackResponse response = new GetAttributeCallbackResponse();
		
		if (feature.getSession().handleCallback(request, response))
		{
			String namespace = (String)response.getProperty("credentialDomain");
			String userName = (String)response.getProperty("username");
			String password = (String)response.getProperty("password");
		
			// A null namespace becomes an empty string; the user name and password are kept as
			// returned.
			credentialInfo.add((namespace == null)? "": namespace);
			credentialInfo.add(userName);
			credentialInfo.add(password);
			logger.debug("The information of " + credentialName +
					 " is : namespace(" + namespace + ") user(" + userName + ").");
			
			credential = PropertyHelper.newStructureProperty(feature, getPeerConst("credential"), credentialInfo);	
		}		
		else
		{			
			logger.error("Failed to get the credential information of " + credentialName + 
					", error message : " + response.getErrorMessage());			
			// A failed callback becomes a CredentialException carrying the callback's error
			// message and the credential name.
			throw new CredentialException(resourceProvider, response.getErrorMessage(), credentialName);
		}
		
		return credential;
	}
	
	public PropertyDescriptor getPropertyDescriptor(String name) {
		
		return feature.getFeatureDescriptor().getPropertyDescriptor(name);
	}
	
	/**
	 * Records the outcome in credential_error_message: the localized failure message, or an empty
	 * string on success. Catching Throwable means any failure during the lookup gives false.
	 */
	public boolean isValidStoredCredential(Object stored_credential_name, Object credential)
	{
		boolean bIsValid = true;
	
		try
		{
			getInputCredentialFromStoredCredentialName((String)stored_credential_name);			
		}		
		catch (CredentialException e)
		{
			feature.setProperty("credential_error_message", e.getLocalizedMessage());
			bIsValid = false;	
		}
		catch (Throwable t)
		{
			feature.setProperty("credential_error_message", t.getLocalizedMessage());
			bIsValid = false;	
		}
		
		if (bIsValid)
		{
			feature.setProperty("credential_error_message", "");
		}

		return bIsValid;
	}
}
