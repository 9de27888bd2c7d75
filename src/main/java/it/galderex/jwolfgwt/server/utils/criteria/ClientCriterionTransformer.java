package it.galderex.jwolfgwt.server.utils.criteria;

import it.galderex.jwolf.utils.criteria.Criterion;
import it.galderex.jwolf.utils.criteria.Operator;
import it.galderex.jwolfgwt.client.utils.datasource.ClientCriterion;

/**
 * Turns the criterion sent by the client into the framework's criterion.
 */
public class ClientCriterionTransformer {

	/**
	 * A null criterion gives null, which reads everything.
	 */
	public static Criterion transformCriterion(ClientCriterion criterion) {
		if (criterion == null) {
			return null;
		}
		Operator operator = Operator.valueOf(criterion.getOperator().name());
		if (operator == Operator.AND || operator == Operator.OR) {
			Criterion[] nested = new Criterion[criterion.getCriteria().size()];
			for (int i = 0; i < nested.length; i++) {
				nested[i] = transformCriterion(criterion.getCriteria().get(i));
			}
			return new Criterion(operator, nested);
		}
		return new Criterion(criterion.getField(), operator, criterion.getValue());
	}
}
