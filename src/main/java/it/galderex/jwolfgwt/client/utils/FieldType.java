package it.galderex.jwolfgwt.client.utils;

/**
 * The type of the field in the request JSON. This classification is useful
 * to discriminate field properties and types because if we define for the same field the property 
 * "valueXPath", this means only for a determined field type. For instance, this class
 * facilitates in specify a "comparingValueXPath" (a substitution for "valueXPath" in 
 * the FormItems' widgets)
 *
 */
public enum FieldType {
	/**
	 * Tells grid, form and detail viewer fields apart, so one property can mean different things.
	 */
	LISTGRID, FORM, DETAILVIEWER
}
