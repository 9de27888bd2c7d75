/*
 * Declares a generic GWT RPC contract for reading, adding, updating, removing and exporting one
 * serializable entity type T. Reads go through FetchRequest or GetByIdRequest, and edits go
 * through EditRequest<T>. Any exception thrown by an implementation reaches the client through the
 * async callback's failure path.
 */
package it.galderex.jwolfgwt.shared.service;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import it.galderex.jwolf.exception.ServiceException;
import it.galderex.jwolfgwt.client.exception.ForeignKeyException;
import it.galderex.jwolfgwt.client.utils.datasource.EditRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.client.utils.datasource.GetByIdRequest;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.IExportFormat;

import java.io.Serializable;

/**
 * The path is resolved against the GWT module base URL, and the client proxy built for
 * IWebCrudServiceAsync posts to it.
 */
@RemoteServiceRelativePath("jwolfgwt_crudservice")
public interface IWebCrudService<T extends Serializable> extends RemoteService {
	
	public FetchResult<T> fetch(FetchRequest fetchRequest) throws ServiceException;

	public T add(EditRequest<T> editRequest) throws ServiceException;

	public T update(EditRequest<T> editRequest) throws ServiceException;

	public String remove(EditRequest<T> editRequest) throws ServiceException;
	
	public T getById(GetByIdRequest getByIdRequest) throws ServiceException;

	/**
	 * Unlike its siblings, this method declares ForeignKeyException and plain Exception, so any
	 * checked exception may propagate to the caller.
	 */
	public String createFileLink(GetByIdRequest request, String fieldName) throws ForeignKeyException, Exception;

	public String export(ExportProperties exportProperties, FetchRequest fetchRequest) throws ServiceException;

	public String[] getExportTemplates(String folder, IExportFormat exportFormat) throws ServiceException;
	
}
