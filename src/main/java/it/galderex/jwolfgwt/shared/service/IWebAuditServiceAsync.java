/*
 * Client-side async twin of IWebAuditService, where the primitive long result arrives boxed as a
 * Long.
 */
package it.galderex.jwolfgwt.shared.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface IWebAuditServiceAsync {
	
	void audit(String operation, String elementName, String elementId, String parameters, long parentAuditId, AsyncCallback<Long> callback);
}
