/*
 * Rejects RPC requests with 401 and a localized message when the work session has no user, before
 * the base class handles the call. The check runs only while both the per-instance flag and the
 * JVM-wide static flag are true, so clearing either lets calls through without a user.
 */
package it.galderex.jwolfgwt.server.service;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.service.i18n.I18nConstants;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet used to Check the session for the Login authentication.
 * 
 *
 */

@Deprecated
public abstract class LoggedOnlyServiceServlet extends AbstractJWServiceServlet {

  /**
   * Static, so it is shared by every instance of every subclass loaded by the same class loader.
   */
  private static boolean globalAuthenticationChecked = true;

  private boolean authenticationChecked = true;

  @Override
  protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
      IOException {
    if (authenticationChecked && globalAuthenticationChecked
        && JWApplication.getWorkSession().getUser() == null) {
      try {
        resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        // getSession() creates a session if none existed, so a request arriving without a session
        // is reported as expired rather than unauthenticated.
        if (req.getSession().isNew()) {
          resp.getWriter().println(
              JWApplication.getI18nService().format(I18nConstants.SESSION_EXPIRED));
        } else {
          resp.getWriter().println(
              JWApplication.getI18nService().format(I18nConstants.NOT_AUTHENTICATED));
        }
        // Returning here skips super.service, so the RPC method never runs.
        return;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    super.service(req, resp);
  }

  protected boolean isAuthenticationChecked() {
    return authenticationChecked;
  }

  public void setAuthenticationChecked(boolean authenticationChecked) {
    this.authenticationChecked = authenticationChecked;
  }

  public static boolean isGlobalAuthenticationChecked() {
    return globalAuthenticationChecked;
  }

  public static void setGlobalAuthenticationChecked(boolean globalAuthenticationChecked) {
    LoggedOnlyServiceServlet.globalAuthenticationChecked = globalAuthenticationChecked;
  }
  
}
