/*
 * Runs GWT RPC calls by reflection on the servlet itself and controls how their failures reach the
 * client. init refuses to start unless a matching session filter is registered in the servlet
 * context. processCall decodes the request, invokes the target method and encodes the result.
 * Exceptions the method declares are encoded as normal failures, while undeclared BaseExceptions
 * and decoding, invoking or encoding errors become JWWrapperException. Other undeclared exceptions
 * are logged and turned into a SerializationException. doUnexpectedFailure writes a
 * JWWrapperException that escapes processCall as an encoded failure payload instead of the default
 * error response.
 */
package it.galderex.jwolfgwt.server.service;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.RPCRequest;
import com.google.gwt.user.server.rpc.RPCServletUtils;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.exception.BaseException;
import it.galderex.jwolf.utils.DetachUtility;
import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolf.web.servlet.JWSessionEnhancerFilter;
import it.galderex.jwolfgwt.client.exception.JWWrapperException;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import javax.servlet.FilterRegistration;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.logging.log4j.Logger;

/**
 * Base servlet for JWOLFGWT servlets. If a method of the servlet throws a {@link BaseException}
 * not declared in its signature, it is wrapped in a {@link JWWrapperException} and encoded for
 * the client side. Other undeclared exceptions are logged and reported as a
 * {@link SerializationException}.
 * 
 */
public abstract class AbstractJWServiceServlet extends RemoteServiceServlet {

  private Logger log = JWApplication.logger();

  @Override
  public void init(ServletConfig config) throws ServletException {
    // The parent must be initialised first so the config and servlet context are in place for the
    // filter scan below.
    super.init(config);
    boolean jwSessionEnhancerFilter = false;
    Map<String, ? extends FilterRegistration> filterRegistrations
        = config.getServletContext().getFilterRegistrations();
    for (Map.Entry<String, ? extends FilterRegistration> entry : filterRegistrations.entrySet()) {
      try {
        // Each registered filter is loaded by its class name, and a class that cannot be loaded is
        // only logged and skipped.
        Class<?> filterClass = Class.forName(entry.getValue().getClassName());
        // The test passes when the registered class is JWSessionEnhancerFilter itself or one of
        // its supertypes.
        if (filterClass.isAssignableFrom(JWSessionEnhancerFilter.class)) {
          jwSessionEnhancerFilter = true;
        }
      } catch (ClassNotFoundException e) {
        log.warn("Error during test filter class of type: " + entry.getValue().getClassName());
      }
    }
    if (!jwSessionEnhancerFilter) {
      // Failing init keeps the container from putting this servlet into service.
      throw new ServletException("No JWSessionEnhancerFilter class initialized");
    }
  }

  @Override
  protected void doUnexpectedFailure(Throwable e) {
    if (log.isDebugEnabled()) {
      log.debug("Exception while processing service call", e);
    }
    if (e instanceof JWWrapperException) {
      try {
        // With a null method, the exception is encoded without being checked against any declared
        // throws list, using the default serialization policy.
        String responsePayload = RPC.encodeResponseForFailure(null, e);
        RPCServletUtils.writeResponse(
            getServletContext(), getThreadLocalResponse(), responsePayload, false);
      } catch (Exception ex) {
        // If encoding or writing fails, that new failure gets the default handling.
        super.doUnexpectedFailure(ex);
      }
    } else {
      super.doUnexpectedFailure(e);
    }
  }

  @Override
  public String processCall(String payload) throws SerializationException {
    // This check sits outside the try, so its exception is not wrapped in JWWrapperException.
    checkPermutationStrongName();

    RPCRequest rpcRequest = null;
    try {
      // rpcRequest is set here, so it is non-null whenever the InvocationTargetException branch
      // below runs.
      rpcRequest = RPC.decodeRequest(payload, this.getClass(), this);
      onAfterRequestDeserialized(rpcRequest);

      Object returnValue = rpcRequest.getMethod().invoke(this, rpcRequest.getParameters());
      DetachUtility.nullOutUninitializedFields(returnValue);
      return RPC.encodeResponseForSuccess(rpcRequest.getMethod(), returnValue,
          rpcRequest.getSerializationPolicy(), rpcRequest.getFlags());
    } catch (InvocationTargetException ex) {
      Throwable cause = ex.getTargetException();
      if (cause != null) {
        boolean found = false;
        // A thrown exception counts as declared if it is a subclass of any type in the method's
        // throws list, so a method declaring BaseException returns any BaseException subclass as a
        // normal encoded failure.
        for (Class<?> checkedException : rpcRequest.getMethod().getExceptionTypes()) {
          if (checkedException.isAssignableFrom(cause.getClass())) {
            found = true;
            break;
          }
        }
        if (!found) {
          if (cause instanceof BaseException) {
            throw new JWWrapperException(cause);
          } else {
            log.error("RPC call Unchecked exception: " + cause.getMessage());
            log.error(StringUtils.stackTraceToString(cause));
            throw new SerializationException("Unchecked exception: " + cause.getClass().getName());
          }
        }

        // Declared exceptions are encoded with the request's own serialization policy, so the
        // client gets them as ordinary failures of the called method.
        return RPC.encodeResponseForFailure(rpcRequest.getMethod(), cause,
            rpcRequest.getSerializationPolicy());

      } else {
        throw new SerializationException("Unable to serialize the exception.");
      }
    } catch (Exception e) {
      // Catches decoding, invocation-access and encoding failures; exceptions thrown inside the
      // catch block above are not caught here and leave unchanged.
      throw new JWWrapperException(e);
    }
  }
}
