package it.galderex.jwolfgwt.client.utils.datasource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *Annotation JWOLF_GWT fields that does not exists on the DTO fields but exists only on the model instance. In this
 * way there aren't need to create a specific model for each DTO with a lot of duplicated code.
 *This annotated field does not participate at add, update, remove or fetch data source event without a specific 
 * strategy.  
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ClientOnly {

}
