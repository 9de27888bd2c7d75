package it.galderex.jwolfgwt.client;

/**
 * This static class holds the reference to the application shell.
 */
public class Application
{
	/**
	 * Null until setShell runs. ModuleFactory and ModuleInfo dereference getShell() without a
	 * check.
	 */
	private static IShell shell;	
		
	public static IShell getShell()
	{
		return shell;
	}
	
	public static void setShell( IShell shell)
	{
		Application.shell = shell;
	}


}
