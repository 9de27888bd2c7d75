/*
 * Maps the one module class, RowsModule, to and from its alias "rows" and builds it on request.
 * The shell uses these answers to turn history tokens into modules and back. Any other class name
 * fails the callback, and any other class or alias maps to null.
 */
package example.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import it.galderex.jwolfgwt.client.ui.modules.IModule;
import it.galderex.jwolfgwt.client.utils.ClientHelper;

/** The example's one module, under the alias "rows". */
public class ExampleModuleFactory extends it.galderex.jwolfgwt.client.ModuleFactory {

	private static final String ROWS = "rows";

	@Override
	public void createModule(String moduleClassName, AsyncCallback<IModule> cb) {
		if (RowsModule.class.getName().equals(moduleClassName)) {
			cb.onSuccess(new RowsModule());
		} else {
			cb.onFailure(new IllegalArgumentException(ClientHelper.T.invalidModule(moduleClassName)));
		}
	}

	@Override
	public String getModuleNameFromClass(String moduleClassName) {
		return RowsModule.class.getName().equals(moduleClassName) ? ROWS : null;
	}

	@Override
	public String getModuleClassFromName(String moduleName) {
		return ROWS.equals(moduleName) ? RowsModule.class.getName() : null;
	}
}
