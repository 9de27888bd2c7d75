package it.galderex.jwolfgwt.client.utils;

import java.util.LinkedList;
import java.util.List;

public class NumUtils {

	public static List<Long> longListFromString (String values, String delimiter) {
		LinkedList<Long> ret = new LinkedList<Long> ();
		
		if (values == null || delimiter == null)
			return ret;
		
		// The delimiter is a regular expression. An empty or non-numeric piece, including an empty
		// values string, throws NumberFormatException.
		String[] split = values.split(delimiter);
		
		for (String string : split) {
			Long val = new Long (string.trim());
			ret.add(val);
		}
		
		return ret;
	} 
	 
	/**
	 * Arrotonda un numero al numero di cifre decimali indicato
	 * @param f - float da arrotondare
	 * @param precision - il numero di cifre decimali
	 * @return un valore float arrotondato
	 */
	public static float arrotonda(float f, int precision) {

		// p is 10 to the power of precision, and a precision of 0 or less rounds to a whole
		// number. For 1.25 with precision 1: 12.5 rounds to 13, giving 1.3.
		float p = 1;
		while (precision > 0) {
			p = p * 10;
			precision--;
		}

		return Math.round(f * p) / p;
	}
	
	/**
	 * Arrotonda un numero al numero di cifre decimali indicato
	 * @param f - double da arrotondare
	 * @param precision - il numero di cifre decimali
	 * @return un valore double arrotondato
	 */
	public static double arrotonda(double f, int precision) {

		// Same as the float version; Math.round on a double returns a long.
		double p = 1;
		while (precision > 0) {
			p = p * 10;
			precision--;
		}

		return Math.round(f * p) / p;
	}

}
