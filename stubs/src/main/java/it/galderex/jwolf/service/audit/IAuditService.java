/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service.audit;

public interface IAuditService {

	/** Records an entry and returns its id. */
	long audit(String operation, String elementName, String elementId, String parameters, long parentAuditId);
}
