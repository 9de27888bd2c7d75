package it.galderex.jwolfgwt.client;

import com.google.gwt.http.client.URL;

import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.client.ui.modules.IModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to create/restore modules given a specific configuration.
 * The configuration consists in all the information needed to call {@link IModule#initModule(Map)}
 * and some additional information about the creation of the module itself.
 * 
 * <p>Configuration of a module can be stored in a history token, so a ModuleInfo object
 * can be created from history token and viceversa.
 */
public class ModuleInfo
{
	/**
	 * Reserved attribute values and parameter keys are written raw and must not contain "/" or
	 * "=". Otherwise fromHistoryToken splits them differently and drops or misreads them.
	 */
	private static final String ATT_SEPARATOR = "/";
	private static final String ATT_VALUE_SEPARATOR = "=";

	/**
	 * Attributes equal to these defaults are left out of the token. fromHistoryToken then falls
	 * back to the same field defaults.
	 */
	private static final boolean DEFAULT_ALLOW_MULTIPLE = false;
	private static final boolean DEFAULT_CAN_CLOSE = true;

	/* reserved parameters */
	private static final String ATT_INSTANCE_NAME = "mi_in";
	private static final String ATT_CAPTION = "mi_ca";
	private static final String ATT_ICON = "mi_ic";
	private static final String ATT_URI = "mi_u";
	private static final String ATT_ALLOW_MULTIPLE = "mi_am";
	private static final String ATT_CAN_CLOSE = "mi_cc";

	protected String moduleClass;
	protected String instanceName;
	protected String caption;
	protected String icon;
	protected String uri;
	protected boolean allowMultiple = DEFAULT_ALLOW_MULTIPLE;
	protected boolean canClose = DEFAULT_CAN_CLOSE;
	protected Map<Object, Object> parameters = new HashMap<Object, Object>();

	public ModuleInfo( String moduleClass)
	{
		this.moduleClass = moduleClass;
	}
	public ModuleInfo( Class<? extends IModule> moduleClass)
	{
		this.moduleClass = moduleClass.getName();
	}	
	
	/**
	 * Dots become underscores. For example, class "a.b.Mod" with instance "x" gives "Ta_b_Mod_x",
	 * and with no instance name it gives "Ta_b_Mod_".
	 */
	public String getId()
	{
		String ret = "T" + moduleClass + "_" + (instanceName != null ? instanceName : "");
		ret = ret.replace( '.', '_');
		return ret;
	}
	public String getModuleClass()
	{
		return this.moduleClass;
	}
	public String getInstanceName()
	{
		return this.instanceName;
	}
	public ModuleInfo setInstanceName( String instanceName)
	{
		this.instanceName = instanceName;
		return this;
	}	
	
	public String getCaption()
	{
		return this.caption;
	}
	public ModuleInfo setCaption( String caption)
	{
		this.caption = caption;
		return this;
	}
	
	public String getIcon()
	{
		return this.icon;
	}
	public ModuleInfo setIcon( String icon)
	{
		this.icon = icon;
		return this;
	}
	
	public String getUri()
	{
		return this.uri;
	}
	public ModuleInfo setUri( String uri)
	{
		this.uri = uri;
		return this;
	}
	
	public boolean getAllowMultiple()
	{
		return this.allowMultiple;
	}
	public ModuleInfo setAllowMultiple( boolean allowMultiple)
	{
		this.allowMultiple = allowMultiple;
		return this;
	}	
	
	public boolean getCanClose()
	{
		return this.canClose;
	}
	public ModuleInfo setCanClose( boolean canClose)
	{
		this.canClose = canClose;
		return this;
	}
	
	public Map<Object, Object> getParameters()
	{
		return this.parameters;
	}
	/**
	 * Null clears the current map in place. A non-null map is kept by reference, so later
	 * addParameter calls write into the caller's map.
	 */
	public ModuleInfo setParameters( Map<Object, Object> parameters)
	{
		if (parameters == null)
			this.parameters.clear();
		else
			this.parameters = parameters;
		return this;
	}
	public ModuleInfo addParameter( Object key, Object value)
	{
		parameters.put( key, value);
		return this;
	}	
	
	/** 
	 * Returns an history token that contains the current configuration of this module.
	 * 
	 * <p>The module class is mapped to an alias (by calling {@link ModuleFactory#getModuleNameFromClass(String)}) in order
	 * to shorten the length of the token.
	 */
	public String toHistoryToken()
	{					
		// The token starts with the module alias, and every appended entry ends with "/". The last
		// one is trimmed below.
		StringBuilder ret = new StringBuilder( Application.getShell().getModuleFactory().getModuleNameFromClass( moduleClass));
		ret.append( ATT_SEPARATOR);

		if (StringUtils.isNotBlank( instanceName))
			ret.append( ATT_INSTANCE_NAME).append( ATT_VALUE_SEPARATOR).append( URL.encodeQueryString( instanceName)).append( ATT_SEPARATOR);
		if (StringUtils.isNotBlank( caption))
			ret.append( ATT_CAPTION).append( ATT_VALUE_SEPARATOR).append( URL.encodeQueryString( caption)).append( ATT_SEPARATOR);
		if (StringUtils.isNotBlank( icon))
			ret.append( ATT_ICON).append( ATT_VALUE_SEPARATOR).append( URL.encodeQueryString( icon)).append( ATT_SEPARATOR);
		if (StringUtils.isNotBlank( uri))
			ret.append( ATT_URI).append( ATT_VALUE_SEPARATOR).append( URL.encodeQueryString( uri)).append( ATT_SEPARATOR);			
		if (allowMultiple != DEFAULT_ALLOW_MULTIPLE)
			ret.append( ATT_ALLOW_MULTIPLE).append( ATT_VALUE_SEPARATOR).append( allowMultiple).append( ATT_SEPARATOR);
		if (canClose != DEFAULT_CAN_CLOSE)
			ret.append( ATT_CAN_CLOSE).append( ATT_VALUE_SEPARATOR).append( canClose).append( ATT_SEPARATOR);			

		if (!parameters.isEmpty())
		{
			Set<Map.Entry<Object, Object>> entrySet = parameters.entrySet(); 
			for (Map.Entry<Object, Object> entry : entrySet) 
			{
				// Only String keys with String or null values are written; other entries are
				// dropped. A null value is written as "null" and reads back as the string "null".
				if (entry.getKey() instanceof String 
						&& (entry.getValue() == null || entry.getValue() instanceof String))
				{
					ret.append( entry.getKey());
					ret.append( ATT_VALUE_SEPARATOR);
					ret.append( URL.encodeQueryString( String.valueOf( entry.getValue())));
					ret.append( ATT_SEPARATOR);
				}
			}
		}			
		
		// Drops the trailing "/". For example, alias "m" with parameter a=1 gives "m/a=1".
		if (ret.length() > 0)
			ret.setLength( ret.length() - 1);
			
		return ret.toString();
	}
	
	/**
	 * Creates a ModuleInfo object using the configuration contained in the token.
	 * 
	 * <p>The module class is created starting from its alias (by calling {@link ModuleFactory#getModuleClassFromName(String)})
	 */
	public static ModuleInfo fromHistoryToken( String token)
	{
		// Returns null for a blank token, a missing module factory, or an alias the factory does
		// not know.
		if (StringUtils.isBlank( token))
			return null;
		
		String tokenParts[] = token.split( ATT_SEPARATOR);
		String moduleAlias = tokenParts[0];
		ModuleFactory moduleFactory = Application.getShell().getModuleFactory();
		if (moduleFactory == null)
			return null;
		
		String moduleClass = moduleFactory.getModuleClassFromName( moduleAlias);
		if (moduleClass == null)
			return null;
		
		ModuleInfo ret = new ModuleInfo( moduleClass);
		for (int i= 1; i<tokenParts.length; i++) // skip start alias, and then cycle through all the other parts
		{
			// A part is used only if it splits into exactly two pieces. "a=b=c" is skipped; "a="
			// gives an empty value, as the limit keeps the trailing empty string.
			String[] attributeParts = tokenParts[i].split( ATT_VALUE_SEPARATOR, -1);
			if (attributeParts.length == 2)
			{
				if (ATT_INSTANCE_NAME.equals( attributeParts[0]))
					ret.setInstanceName( URL.decodeQueryString( attributeParts[1]));
				else if (ATT_CAPTION.equals( attributeParts[0]))
					ret.setCaption( URL.decodeQueryString( attributeParts[1]));
				else if (ATT_ICON.equals( attributeParts[0]))
					ret.setIcon( URL.decodeQueryString( attributeParts[1]));
				else if (ATT_URI.equals( attributeParts[0]))
					ret.setUri( URL.decodeQueryString( attributeParts[1]));					
				else if (ATT_ALLOW_MULTIPLE.equals( attributeParts[0]))
					ret.setAllowMultiple( Boolean.parseBoolean( attributeParts[1]));
				else if (ATT_CAN_CLOSE.equals( attributeParts[0]))
					ret.setCanClose( Boolean.parseBoolean( attributeParts[1]));
				else
					ret.addParameter( attributeParts[0], URL.decodeQueryString( attributeParts[1]));
			}
		}
				
		return ret;		
	}
}
