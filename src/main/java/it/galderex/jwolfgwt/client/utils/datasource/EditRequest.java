/*
 * Wraps the element sent to the crud service's add, update and remove calls, with optional
 * parameters, an audit id and field names. RowsModule fills only the element, so the map and names
 * stay null and the audit id stays 0.
 */
package it.galderex.jwolfgwt.client.utils.datasource;

import java.io.Serializable;
import java.util.Map;

/** An element to add, update or remove; an update with field names changes only those fields. */
@SuppressWarnings("serial")
public class EditRequest<T extends Serializable> implements Serializable {

	private T element;
	private Map<String, Serializable> parameters;
	private long auditId;
	/**
	 * Null unless set, so a request built from the constructor carries no field list.
	 */
	private String[] fieldNames;

	public EditRequest() {
	}

	public EditRequest(T element) {
		this.element = element;
	}

	public T getElement() {
		return element;
	}

	public void setElement(T element) {
		this.element = element;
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

	public String[] getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(String[] fieldNames) {
		this.fieldNames = fieldNames;
	}
}
