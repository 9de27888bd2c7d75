/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.utils.criteria;

/** How a criterion compares a property with its value, or joins its nested criteria. */
public enum Operator {
	EQUALS, NOT_EQUALS, LESS_THAN, GREATER_THAN, CONTAINS, AND, OR
}
