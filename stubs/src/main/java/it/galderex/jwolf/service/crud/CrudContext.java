/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service.crud;

import java.io.Serializable;
import java.util.Map;

/** What the caller tells a crud service about the current operation. */
public class CrudContext {

	private String[] joinFields;
	private Map<String, Serializable> parameters;
	private long auditId;

	public String[] getJoinFields() {
		return joinFields;
	}

	public void setJoinFields(String[] joinFields) {
		this.joinFields = joinFields;
	}

	public Map<String, Serializable> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, Serializable> parameters) {
		this.parameters = parameters;
	}

	public long getAuditId() {
		return auditId;
	}

	public void setAuditId(long auditId) {
		this.auditId = auditId;
	}
}
