/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service.crud;

import it.galderex.jwolf.service.IExecution;
import it.galderex.jwolf.utils.criteria.Criterion;
import it.galderex.jwolf.utils.criteria.Pagination;
import it.galderex.jwolf.utils.criteria.Sorting;

import java.util.List;

public interface ICrudService<T> {

	CrudContext getCrudContext();

	/** Reads the objects that match the criterion (all when null), sorted and paged when given. */
	List<T> read(Criterion criterion, Pagination pagination, Sorting<T> sorting);

	/** Feeds each object that matches the criterion to the execution, until it returns false. */
	void scrollRead(Criterion criterion, Sorting<T> sorting, IExecution<Object> execution);

	/** The object whose id property equals the id, or null. */
	T readOne(Object id);

	List<T> readAll();

	/** @param fieldNames ignored on create */
	void create(T element, String[] fieldNames);

	/** @param fieldNames when given, only these properties are updated */
	void update(T element, String[] fieldNames);

	void delete(T element);
}
