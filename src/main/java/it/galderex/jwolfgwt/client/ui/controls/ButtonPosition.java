/*
 * Enumerates four positions: top, left, right and bottom, in that order.
 */
package it.galderex.jwolfgwt.client.ui.controls;

public enum ButtonPosition {
	TOP, LEFT, RIGHT, BOTTOM
}
