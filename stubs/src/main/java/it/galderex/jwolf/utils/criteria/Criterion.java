/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.utils.criteria;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A condition on an object: a property compared with a value, or AND / OR of nested criteria.
 * CONTAINS compares text ignoring case; LESS_THAN and GREATER_THAN compare Comparable values, and
 * a null property matches neither.
 */
public class Criterion {

	private final String property;
	private final Operator operator;
	private final Object value;
	private final List<Criterion> criteria;

	public Criterion(String property, Operator operator, Object value) {
		this.property = property;
		this.operator = operator;
		this.value = value;
		this.criteria = null;
	}

	/** AND or OR of the nested criteria. */
	public Criterion(Operator operator, Criterion... criteria) {
		this.property = null;
		this.operator = operator;
		this.value = null;
		this.criteria = Arrays.asList(criteria);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean matches(Object element) {
		if (operator == Operator.AND || operator == Operator.OR) {
			for (Criterion criterion : criteria) {
				if (criterion.matches(element) == (operator == Operator.OR)) {
					return operator == Operator.OR;
				}
			}
			return operator == Operator.AND;
		}
		Object actual;
		try {
			actual = PropertyUtils.getProperty(element, property);
		} catch (Exception e) {
			throw new IllegalArgumentException("Unknown property " + property + " of " + element.getClass().getName());
		}
		switch (operator) {
		case EQUALS:
			return actual == null ? value == null : actual.equals(value);
		case NOT_EQUALS:
			return actual == null ? value != null : !actual.equals(value);
		case CONTAINS:
			return actual != null && value != null && actual.toString().toLowerCase().contains(value.toString().toLowerCase());
		default:
			if (actual == null || value == null) {
				return false;
			}
			int comparison = ((Comparable) actual).compareTo(value);
			return operator == Operator.LESS_THAN ? comparison < 0 : comparison > 0;
		}
	}
}
