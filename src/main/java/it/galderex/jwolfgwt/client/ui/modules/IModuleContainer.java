package it.galderex.jwolfgwt.client.ui.modules;

import com.google.gwt.user.client.rpc.AsyncCallback;

import it.galderex.jwolfgwt.client.ModuleFactory;
import it.galderex.jwolfgwt.client.ModuleInfo;

import java.util.List;
import java.util.Map;

/**
 * Interface to abstract a Container for modules. It represents the basic
 * operations on modules:
 * <ul>
 * <li>Add a new module to the container
 * <li>Remove a module from the container
 * <li>Retrieve the list of opened modules managed by the containter
 * <li>Refresh modules
 * </ul>
 */
public interface IModuleContainer {

	/**
	 * Return the module with the specified identifier
	 * 
	 * @param moduleInfo
	 *            The module identifier
	 * @return the module, if not found and no error happened, null.
	 */
	public IModule getModule(ModuleInfo moduleInfo);
	
	/**
	 * Return the modules with the specified identifier
	 * 
	 * @param moduleInfo
	 *            The module identifier
	 * @return the modules, if not found and no error happened, empty collection.
	 */
	public List<IModule> getModules(ModuleInfo moduleInfo);

	/**
	 * Return the list of modules managed by the container
	 * 
	 * @return the list of modules managed by the container
	 */
	public List<IModule> getAllModules();

	/**
	 * @return the actually selected module
	 */
	public IModule getSelectedModule();
	/**
	 * Check if a module is already opened
	 * 
	 * @param moduleInfo
	 *            The module information
	 * @return true, if the module is already added, false otherwise
	 */
	public boolean isModuleOpen(ModuleInfo moduleInfo);

	/**
	 * Select the specified module. This method do not cause the module
	 * initialization in case the module was already opened
	 * <p>
	 * 
	 * @param moduleInfo
	 *            The module information
	 * @return The selected module or null if the module does not exists
	 */
	public IModule selectModule(ModuleInfo moduleInfo);

	/**
	 * Add the specified module to the container. If the module is not opened
	 * already, an instance is created (with constructor without arguments),
	 * initialized and added to the container<br>
	 * it automatically opens the module in the container.
	 * 
	 * @param moduleInfo
	 *            The module to create and add. Constructor with no arguments is
	 *            assumed
	 */
	public void addModule(ModuleInfo moduleInfo);

	/**
	 * Add the specified module to the container. If the module is not opened
	 * already, an instance is created (with constructor without arguments),
	 * initialized and added to the container<br>
	 * If is required to open it in the container, an asynchronous callback can
	 * be provided that is automatically called when the module is created
	 * 
	 * @param moduleInfo
	 *            The module to create and add. Constructor with no arguments is
	 *            assumed
	 * @param callback
	 *            The asynchronous callback to be called when the module is
	 *            created
	 */
	public void addModule(final ModuleInfo moduleInfo,
			final AsyncCallback<IModule> callback);

	/**
	 * Remove the specified module.<br>
	 * WARNING: This MUST be only used to close the module so single module
	 * instance is closed.
	 * 
	 * @param module
	 *            The module to remove
	 */
	public void removeModule(IModule module);

	/**
	 * Remove all modules.<br>
	 * WARNING: This MUST be only used to close the module so all instances are
	 * closed.
	 */
	public void removeAllModules();

	/**
	 * Refresh the modules with the specified information
	 * 
	 * @param moduleInfo
	 *            The module to be refreshed
	 * @param refreshParameters
	 *            The refresh params
	 */
	public void refreshModules(ModuleInfo moduleInfo,
			Map<Object, Object> refreshParameters);

	/**
	 * Refresh all modules with the specified initialization parameters
	 * 
	 * @param refreshParameters
	 *            The refresh params
	 */
	public void refreshAllModules(Map<Object, Object> refreshParameters);
	/**
	 * @return The {@link ModuleFactory} associated with this container
	 */
	public ModuleFactory getModuleFactory();
}
