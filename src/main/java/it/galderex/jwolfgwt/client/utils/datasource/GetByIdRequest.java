/*
 * Names one element for a by-id call: the class name and the id, plus parameters, join fields and
 * an audit id that stay unset unless their setters are called. RowsModule uses it for a field
 * download with an Integer id, and ClientGwtTest serializes one with a Long id.
 */
package it.galderex.jwolfgwt.client.utils.datasource;

import java.io.Serializable;
import java.util.Map;

/** Reads one element of a class by its id. */
@SuppressWarnings("serial")
public class GetByIdRequest implements Serializable {

	private String className;
	private Map<String, Serializable> parameters;
	private String[] joinFields;
	private long auditId;
	/**
	 * Typed Serializable, so ids of different boxed types can be passed.
	 */
	private Serializable id;

	public GetByIdRequest() {
	}

	public GetByIdRequest(String className, Serializable id) {
		this.className = className;
		this.id = id;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Map<String, Serializable> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, Serializable> parameters) {
		this.parameters = parameters;
	}

	public String[] getJoinFields() {
		return joinFields;
	}

	public void setJoinFields(String[] joinFields) {
		this.joinFields = joinFields;
	}

	public long getAuditId() {
		return auditId;
	}

	public void setAuditId(long auditId) {
		this.auditId = auditId;
	}

	public Serializable getId() {
		return id;
	}

	public void setId(Serializable id) {
		this.id = id;
	}
}
