/*
 * Declares the GWT RPC contract for recording one audit entry; GWT pairs it with
 * IWebAuditServiceAsync by name.
 */
package it.galderex.jwolfgwt.shared.service;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath("jwolfgwt_common_service")
public interface IWebAuditService extends RemoteService {

	public long audit(String operation, String elementName, String elementId, String parameters, long parentAuditId);
	
}
