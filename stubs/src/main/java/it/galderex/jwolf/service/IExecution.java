/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service;

/** Work done on each object of a scrolled read. */
public interface IExecution<T> {

	/** @return false to stop the read */
	boolean process(T value) throws Throwable;

	int getExportedRows();
}
