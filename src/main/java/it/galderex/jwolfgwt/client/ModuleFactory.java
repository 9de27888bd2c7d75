/*
 * Creates modules through a subclass and initializes them. createAndInitModule passes the
 * asynchronously created module to initModule, which asks the shell held by Application for the
 * module's UiProfile. With a profile, it first records an "open_module" audit entry, and only
 * after the entry's id arrives does it set that id on the module and run initModule. Without a
 * profile, it initializes at once. In both cases cb, if given, receives the module or the failure.
 */
package it.galderex.jwolfgwt.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolfgwt.client.ui.modules.IAuditableModule;
import it.galderex.jwolfgwt.client.ui.modules.IModule;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;

import java.util.Map;

public abstract class ModuleFactory
{
	protected static final String MODULE_CLASS = "MODULE_CLASS";	
	protected static final String AUDIT_ID = "AUDIT_ID";
	
	public abstract void createModule( String moduleClassName, AsyncCallback<IModule> cb);	
	
	public abstract String getModuleNameFromClass( String moduleClassName);
	public abstract String getModuleClassFromName( String moduleName);

	public <Q extends IModule> void createModule( Class<Q> moduleClass, AsyncCallback<IModule> cb)
	{
		// Delegates to the abstract name-based overload, passing the fully qualified class name.
		this.createModule( moduleClass.getName(), cb);
	}	
	
	public <Q extends IModule> void createAndInitModule( Class<Q> moduleClass, final Map<Object,Object> parameters, final AsyncCallback<IModule> cb)
	{
		createModule( moduleClass, new AsyncCallback<IModule>()
		{
			@Override
			public void onSuccess( IModule result)	{ initModule( result, parameters, cb);}	
			@Override
			public void onFailure( Throwable caught){ cb.onFailure( caught);}
		});
	}
	
	public void initModule( final IModule module, final Map<Object,Object> parameters, final AsyncCallback<IModule> cb)
	{
		// A null module returns at once without calling cb, so a caller waiting on cb gets no
		// reply.
		if (module == null) return;
		
		final String moduleName = module.getClass().getName();
		
		UiProfile profile = Application.getShell().getUiProfile( moduleName);
		// On this path parameters must be non-null, because its toString() becomes the target id
		// of the audit entry.
		if (profile != null)
		{ 
			// If the module has a non-null UiProfile then the module is auditable: we create an audit entry that keeps trace of the initModule operation and then 
			// we initialize the module (in this case this class is responsible of storing the audit_id in the module).
			Application.getShell().callAudit( "open_module", moduleName, parameters.toString(), Application.getShell().getCurrentModuleAuditId(), new JWAsyncCallback<Long>()
			{
				@Override
				public void onSuccess( Long auditId)
				{
					if (module instanceof IAuditableModule)							
						((IAuditableModule)module).setAuditId( auditId);
					module.initModule( parameters);
					if (cb != null)
						cb.onSuccess( module);
				}
				@Override
				protected void onGenericFailure( Throwable caught)
				{
					if (cb != null)
						cb.onFailure( caught);					
				}
			});
		}else
		{
			module.initModule( parameters);
			if (cb != null)
				cb.onSuccess( module);
		}
	}	
}
