package it.galderex.jwolfgwt.client.utils.datasource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime marker annotation for fetch-only fields.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface FetchOnly {

}
