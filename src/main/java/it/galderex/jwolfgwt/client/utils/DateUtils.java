package it.galderex.jwolfgwt.client.utils;

/**
 * JWolf GWT utility class: Added some methods that deal with GWT
 * representation of strings, such as {@link UIResources}. 
 * <p/><i>Uses server {@link it.galderex.jwolf.utils.DateUtils}</i>
 * from which extended
 * 
 *
 */
public class DateUtils extends it.galderex.jwolf.utils.DateUtils{

	public static String getDayOfWeek(int day)
	{	
		// Numbering runs from 1 = Sunday to 7 = Saturday. Any other value, including 0 or 8, also
		// returns Saturday.
		if (day == 1)
			return ClientHelper.T.sunday();
		else if (day == 2)
			return ClientHelper.T.monday();
		else if (day == 3)
			return ClientHelper.T.tuesday();
		else if (day == 4)
			return ClientHelper.T.wednesday();
		else if (day == 5)
			return ClientHelper.T.thursday();
		else if (day == 6)
			return ClientHelper.T.friday();
		else
			return ClientHelper.T.saturday();
	}
}
