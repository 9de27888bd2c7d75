package it.galderex.jwolfgwt.client.ui.modules;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps the name readable by reflection while the program runs.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleName {

    /**
     * The name of the module
     */
    String value();
}
