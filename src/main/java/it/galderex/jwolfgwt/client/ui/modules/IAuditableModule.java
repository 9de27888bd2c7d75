/*
 * Adds to the module contract a long audit id that can be set and read back.
 */
package it.galderex.jwolfgwt.client.ui.modules;

public interface IAuditableModule extends IModule {
	public void setAuditId(long auditId);
	public long getAuditId();
}
