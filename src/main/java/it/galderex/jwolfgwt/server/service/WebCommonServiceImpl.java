/*
 * Exposes the application audit service to GWT clients over RPC, passing each audit call's
 * arguments through unchanged and returning the id that service gives back.
 */
package it.galderex.jwolfgwt.server.service;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.service.audit.IAuditService;
import it.galderex.jwolfgwt.shared.service.IWebAuditService;

/**
 * Base implementation for JWOLF_GWT web audit service, delegating to the application audit
 * service.
 * 
 *
 */
public class WebCommonServiceImpl extends AbstractJWServiceServlet implements IWebAuditService {

  private IAuditService auditService;

  public WebCommonServiceImpl() {
    // The audit service is looked up once, when the servlet instance is created.
    this.auditService = JWApplication.getAuditService();
  }

  @Override
  public long audit(String operation, String elementName, String elementId, String parameters,
      long parentAuditId) {
    return auditService.audit(operation, elementName, elementId, parameters, parentAuditId);
  }

}
