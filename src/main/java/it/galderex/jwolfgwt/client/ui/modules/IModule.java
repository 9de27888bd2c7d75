package it.galderex.jwolfgwt.client.ui.modules;

import java.util.Map;

/**
 * Generic interface for a module. It offers a way to initialize and refresh its
 * content
 * 
 */
public interface IModule {

	/**
	 * Initialize the module This method is called when the module is added to
	 * the container
	 * 
	 * @param initParameters
	 *            The generic params used for module initialization
	 */
	public void initModule(Map<Object, Object> initParameters);

	/**
	 * This method is called to refresh module content
	 * 
	 * @param refreshParameters
	 *            The generic params used for module refresh
	 */
	public void refreshModule(Map<Object, Object> refreshParameters);

}
