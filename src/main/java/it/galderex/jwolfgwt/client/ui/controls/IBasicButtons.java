package it.galderex.jwolfgwt.client.ui.controls;

/**
 * Generic interface for buttons enumerations.
 * Represent the basic set of information needed for a button
 * 
 */
public interface IBasicButtons {
	/**
	 * Each button enumeration constant supplies these three values.
	 */
	public String getName();
	public String getTitle();
	public String getIconPath();
}
