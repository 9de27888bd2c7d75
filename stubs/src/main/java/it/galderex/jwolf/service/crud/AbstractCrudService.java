/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service.crud;

import it.galderex.jwolf.exception.ServiceException;
import it.galderex.jwolf.service.IExecution;
import it.galderex.jwolf.utils.criteria.Criterion;
import it.galderex.jwolf.utils.criteria.Pagination;
import it.galderex.jwolf.utils.criteria.Sorting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A crud service for one entity class; the reads go through internalRead. */
public abstract class AbstractCrudService<T> implements ICrudService<T> {

	private final CrudContext crudContext = new CrudContext();
	protected Class<?> entityClass;

	public void setEntityClass(Class<?> entityClass) {
		this.entityClass = entityClass;
	}

	@Override
	public CrudContext getCrudContext() {
		return crudContext;
	}

	protected abstract List<T> internalRead(List<Criterion> criterions, Pagination pagination, Sorting<T> sorting);

	@Override
	public List<T> read(Criterion criterion, Pagination pagination, Sorting<T> sorting) {
		List<Criterion> criterions = criterion == null ? Collections.<Criterion>emptyList() : Collections.singletonList(criterion);
		return internalRead(criterions, pagination, sorting);
	}

	@Override
	public void scrollRead(Criterion criterion, Sorting<T> sorting, IExecution<Object> execution) {
		for (T element : read(criterion, null, sorting)) {
			try {
				if (!execution.process(element)) {
					break;
				}
			} catch (Throwable e) {
				ServiceException ex = new ServiceException(e.toString());
				ex.setRootCause(e);
				throw ex;
			}
		}
	}

	@Override
	public List<T> readAll() {
		return new ArrayList<T>(read(null, null, null));
	}
}
