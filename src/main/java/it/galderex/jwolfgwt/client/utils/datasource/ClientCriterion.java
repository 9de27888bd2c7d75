package it.galderex.jwolfgwt.client.utils.datasource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A filter built on the client and sent with a {@link FetchRequest}: a field compared with a
 * value, or AND / OR of nested criteria.
 */
@SuppressWarnings("serial")
public class ClientCriterion implements Serializable {

	public enum Operator {
		EQUALS, NOT_EQUALS, LESS_THAN, GREATER_THAN, CONTAINS, AND, OR
	}

	private String field;
	private Operator operator;
	private Serializable value;
	private List<ClientCriterion> criteria = new ArrayList<ClientCriterion>();

	public ClientCriterion() {
	}

	public ClientCriterion(String field, Operator operator, Serializable value) {
		this.field = field;
		this.operator = operator;
		this.value = value;
	}

	/** AND or OR of the nested criteria. */
	public ClientCriterion(Operator operator, ClientCriterion... criteria) {
		this.operator = operator;
		this.criteria.addAll(Arrays.asList(criteria));
	}

	public String getField() {
		return field;
	}

	public Operator getOperator() {
		return operator;
	}

	public Serializable getValue() {
		return value;
	}

	public List<ClientCriterion> getCriteria() {
		return criteria;
	}
}
