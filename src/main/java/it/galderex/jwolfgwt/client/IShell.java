/*
 * Declares what a client shell offers modules: reporting the login outcome, looking up a module's
 * UI profile and visibility by class name, adding profile controls to widgets, supplying the
 * ModuleFactory, reloading, and recording audit entries whose id arrives asynchronously.
 */
package it.galderex.jwolfgwt.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;

import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.UiVisibility;
import it.galderex.jwolf.authorization.User;

public interface IShell
{
	public void onAuthenticationSuccess( User user);
	public void onAuthenticationFailure( Throwable caught);
	public UiProfile getUiProfile( String moduleClassName);
	public UiVisibility getUiVisibility( String moduleClassName);	
	
	/** Enriches the supplied widget with controls to manage users profile */
	public Widget profileCanvas( Widget widget);
	
	public ModuleFactory getModuleFactory();
		
	public void reload();
	/**
	 * ModuleFactory passes the current module's audit id as parentAuditId and gets the new entry's
	 * id through cb.
	 */
	public void callAudit( String operationType, String targetTypeName, String targetId, long parentAuditId, AsyncCallback<Long> cb);	
	public long getCurrentModuleAuditId();
}
