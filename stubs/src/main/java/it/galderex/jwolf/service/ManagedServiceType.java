/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service;

import it.galderex.jwolf.service.crud.AbstractCrudService;

/**
 * A kind of service the application creates on request.
 *
 * @param <S> the service class
 * @param <E> the entity type the service handles
 */
public class ManagedServiceType<S extends AbstractCrudService<?>, E> {

	private final Class<S> serviceClass;

	public ManagedServiceType(Class<S> serviceClass) {
		this.serviceClass = serviceClass;
	}

	public Class<S> getServiceClass() {
		return serviceClass;
	}
}
