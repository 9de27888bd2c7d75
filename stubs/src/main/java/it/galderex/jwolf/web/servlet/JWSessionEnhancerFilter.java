/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.web.servlet;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.WorkSession;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** Binds the work session kept in the request's HTTP session to the request's thread. */
public class JWSessionEnhancerFilter implements Filter {

	private static final String WORK_SESSION = WorkSession.class.getName();

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpSession session = ((HttpServletRequest) request).getSession();
		WorkSession workSession;
		synchronized (session) {
			workSession = (WorkSession) session.getAttribute(WORK_SESSION);
			if (workSession == null) {
				workSession = new WorkSession();
				session.setAttribute(WORK_SESSION, workSession);
			}
		}
		JWApplication.setWorkSession(workSession);
		try {
			chain.doFilter(request, response);
		} finally {
			JWApplication.setWorkSession(null);
		}
	}

	@Override
	public void destroy() {
	}
}
