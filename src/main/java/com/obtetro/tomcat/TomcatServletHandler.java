package com.obtetro.tomcat;

import com.obtetro.servlet.KssoRequestHandler;
import com.obtetro.servlet.PlatformServletHandler;
import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.servlet.http.HttpServletResponseFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Servlet;
import javax.servlet.ServletException;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.valves.ValveBase;

/**
 * {@link PlatformServletHandler} backed by a Tomcat {@link Context}.
 *
 * <p>Inserts the KSSO logic as a valve in the context pipeline, so KSSO paths
 * are handled before Tomcat dispatches to a servlet.
 */
public class TomcatServletHandler implements PlatformServletHandler {

	private final KssoRequestHandler kssoLogic;
	private Context context;
	/**
	 * Servlets added before attach() wait here and are registered in insertion order once a
	 * context exists.
	 */
	private final List<PendingServlet> pendingServlets = new ArrayList<PendingServlet>();

	public TomcatServletHandler(KssoRequestHandler kssoLogic) {
		this.kssoLogic = kssoLogic;
	}

	@Override
	public boolean handleKsso(String pathInContext, HttpServletRequestFacade request, HttpServletResponseFacade response) throws IOException {
		// With no KSSO logic nothing is intercepted, and every request goes on down the pipeline.
		if (kssoLogic == null) {
			return false;
		}
		return kssoLogic.handleKsso(pathInContext, request, response);
	}

	@Override
	public void addServletWithMapping(Servlet servlet, String pathSpec) {
		if (context == null) {
			// TomcatPlatformServer hasn't attached us to a context yet; defer
			// registration until attach() is called.
			pendingServlets.add(new PendingServlet(servlet, pathSpec));
		} else {
			registerServlet(servlet, pathSpec);
		}
	}

	/** Called by {@link TomcatPlatformServer} when the Tomcat context is created. */
	void attach(Context ctx) {
		// Only one attach is allowed. A second would add another valve and re-register pending
		// servlets.
		if (this.context != null) {
			throw new IllegalStateException("TomcatServletHandler already attached to a Context");
		}
		this.context = ctx;
		// Register the kssoLogic valve so requests on KSSO paths are intercepted
		// before Tomcat dispatches to a matching servlet.
		ctx.getPipeline().addValve(new HandleKssoValve());

		for (PendingServlet pending : pendingServlets) {
			registerServlet(pending.servlet, pending.pathSpec);
		}
		pendingServlets.clear();
	}

	private void registerServlet(Servlet servlet, String pathSpec) {
		// The name comes from the instance's identity hash. Passing the same servlet object twice
		// yields the same name, so its second mapping goes to the wrapper already registered.
		String name = "ksso-" + System.identityHashCode(servlet);
		if (context.findChild(name) == null) {
			Wrapper wrapper = Tomcat.addServlet(context, name, servlet);
			wrapper.setAsyncSupported(true);
		}
		context.addServletMappingDecoded(pathSpec, name);
	}

	private final class HandleKssoValve extends ValveBase {
		HandleKssoValve() {
			// Async-supported, so this valve does not block async processing by the servlets,
			// which are registered async-capable.
			super(true);
		}

		@Override
		public void invoke(Request request, Response response) throws IOException, ServletException {
			String path = request.getRequestPathMB().toString();
			boolean handled = handleKsso(path,
					HttpServletRequestFacade.of(request.getRequest()),
					HttpServletResponseFacade.of(response.getResponse()));
			// Once KSSO has handled the request, the pipeline stops here and the response stays as
			// KSSO wrote it.
			if (!handled) {
				getNext().invoke(request, response);
			}
		}
	}

	private static final class PendingServlet {
		final Servlet servlet;
		final String pathSpec;

		PendingServlet(Servlet servlet, String pathSpec) {
			this.servlet = servlet;
			this.pathSpec = pathSpec;
		}
	}
}
