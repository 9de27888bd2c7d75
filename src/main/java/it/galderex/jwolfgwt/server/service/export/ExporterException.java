package it.galderex.jwolfgwt.server.service.export;

import it.galderex.jwolf.exception.BaseException;

/**
 * Classe di base per le eccezioni di tipo exporter.
 */
public class ExporterException extends BaseException {

    public ExporterException(String message) {
        super(message);
    }
    
    /**
     * Only the message goes to the superclass; the cause is kept as root cause.
     */
    public ExporterException(String message, Throwable cause) {
        super(message);
        setRootCause(cause);
    }
}
