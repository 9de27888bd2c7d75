package it.galderex.jwolfgwt.client.utils.datasource;

import java.io.Serializable;

/**
 * Listener for CQRS JWOLF_GWT Data Source. Every method has an empty default implementation.
 *
 * @param <T> Type of DTO 
 */
public class DataSourceListener<T extends Serializable> {

  /**
   * Method called when the framework execute a command that add data on
   * the data source.  
   *  
   * @param dto Added data 
   */
  public void onAdd(T dto) {
    // Empty default implementation
  }

  /**
   * Method called when the framework execute a command that update data on
   * the data source.
   * 
   * @param dto Updated data 
   */
  public void onUpdate(T dto) {
    // Empty default implementation
  }

  /**
   * Method called when the framework execute a query that fetch data from 
   * data source.
   * 
   * @param result Fetched data 
   */
  public void onFetch(FetchResult<T> result) {
    // Empty default implementation
  }

  /**
   * Method called when the framework execute a command that delete data from
   * data source. 
   * 
   * @param dto Deleted data 
   */
  public void onRemove(T dto) {
    // Empty default implementation
  }

}
