/*
 * The orientation choices for exported pages, portrait or landscape.
 */
package it.galderex.jwolfgwt.shared.export;

public enum PageOrientation {
	PORTRAIT, LANDSCAPE
}
