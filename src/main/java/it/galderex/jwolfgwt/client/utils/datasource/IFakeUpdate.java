package it.galderex.jwolfgwt.client.utils.datasource;

/**
 * Interface used to fake out on client-side any class to be recognized as an IUpdate
 * 
 * 
 */
public interface IFakeUpdate {

}
