/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf;

import it.galderex.jwolf.authorization.User;
import it.galderex.jwolf.service.ManagedServiceType;
import it.galderex.jwolf.service.audit.IAuditService;
import it.galderex.jwolf.service.authentication.ILoginService;
import it.galderex.jwolf.service.crud.AbstractCrudService;
import it.galderex.jwolf.service.i18n.I18nService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The application's services, configured by its caller (the program or a test), and the work
 * session of the current thread.
 */
public class JWApplication {

	private static final Logger LOGGER = LogManager.getLogger("jwolf");
	private static final ThreadLocal<WorkSession> workSession = new ThreadLocal<WorkSession>() {
		@Override
		protected WorkSession initialValue() {
			return new WorkSession();
		}
	};
	private static ILoginService loginService;
	private static IAuditService auditService;
	private static I18nService i18nService = new I18nService();

	public static Logger logger() {
		return LOGGER;
	}

	public static WorkSession getWorkSession() {
		return workSession.get();
	}

	/** Binds a work session to the current thread; null unbinds it. */
	public static void setWorkSession(WorkSession session) {
		if (session == null) {
			workSession.remove();
		} else {
			workSession.set(session);
		}
	}

	public static User getLoggedUser() {
		return getWorkSession().getUser();
	}

	public static I18nService getI18nService() {
		return i18nService;
	}

	public static void setI18nService(I18nService service) {
		i18nService = service;
	}

	public static IAuditService getAuditService() {
		return auditService;
	}

	public static void setAuditService(IAuditService service) {
		auditService = service;
	}

	public static ILoginService getLoginService() {
		return loginService;
	}

	public static void setLoginService(ILoginService service) {
		loginService = service;
	}

	/** Creates a crud service of the given type for the entity class. */
	public static <S extends AbstractCrudService<?>> S getCrudService(ManagedServiceType<S, ?> type, Class<?> entityClass) {
		try {
			S service = type.getServiceClass().newInstance();
			service.setEntityClass(entityClass);
			return service;
		} catch (Exception e) {
			throw new IllegalStateException("Unable to create the crud service " + type.getServiceClass().getName(), e);
		}
	}
}
