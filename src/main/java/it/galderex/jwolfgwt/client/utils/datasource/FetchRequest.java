/*
 * Carries the options of a list read or an export to the crud service. RowsModule sets the class
 * name, sorting and audit id, sets the criterion only for a non-empty filter, and sets the
 * pagination only for list reads.
 */
package it.galderex.jwolfgwt.client.utils.datasource;

import it.galderex.jwolf.utils.criteria.Pagination;

import java.io.Serializable;
import java.util.Map;

/**
 * What a fetch (or an export) reads: the entity class, a criterion, the sort fields (a leading
 * "-" sorts descending) and a page.
 */
@SuppressWarnings("serial")
public class FetchRequest implements Serializable {

	private String className;
	private Map<String, Serializable> parameters;
	private String[] joinFields;
	private long auditId;
	/**
	 * Each entry is one sort field; RowsModule sends a one-element array such as {"-amount"}.
	 */
	private String[] sorting;
	/**
	 * Null reads every row, because ClientCriterionTransformer turns a null criterion into a null
	 * Criterion.
	 */
	private ClientCriterion criterion;
	/**
	 * Start and length of the page. RowsModule sets it only for list reads and leaves it null for
	 * exports.
	 */
	private Pagination pagination;

	public FetchRequest() {
	}

	public FetchRequest(String className) {
		this.className = className;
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

	public String[] getSorting() {
		return sorting;
	}

	public void setSorting(String[] sorting) {
		this.sorting = sorting;
	}

	public ClientCriterion getCriterion() {
		return criterion;
	}

	public void setCriterion(ClientCriterion criterion) {
		this.criterion = criterion;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}
}
