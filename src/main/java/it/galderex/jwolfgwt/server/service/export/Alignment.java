/*
 * Four text alignment options: left, center, right and justified.
 */
package it.galderex.jwolfgwt.server.service.export;

public enum Alignment {
	LEFT,
	CENTER,
	RIGHT,
	JUSTIFY;
}
