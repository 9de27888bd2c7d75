/*
 * Adds a file extension and a template-use flag to ValueEnum.
 */
package it.galderex.jwolfgwt.shared.export;

import it.galderex.jwolf.utils.ValueEnum;

public interface IExportFormat extends ValueEnum {

	String getExtension();

	boolean getUseTemplates();
}
