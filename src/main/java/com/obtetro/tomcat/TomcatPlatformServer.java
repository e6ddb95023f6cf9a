/*
 * Runs an embedded Tomcat behind the PlatformServer interface. The constructor prepares a per-port
 * base directory and sets the default connector's port, optional bind address and extra allowed
 * URL characters. addContext accepts only TomcatServletHandler instances: it creates a context
 * with an uncached resource root and attaches the handler to it. start launches Tomcat, and on
 * failure it logs the full cause chain and rethrows with that chain in the message. stop always
 * calls destroy, even when stopping throws.
 */
package com.obtetro.tomcat;

import com.obtetro.servlet.PlatformServer;
import com.obtetro.servlet.PlatformServletHandler;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.MultiThrowable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link PlatformServer} backed by an embedded Apache Tomcat.
 */
public class TomcatPlatformServer implements PlatformServer {

	private static final Logger log = LoggerFactory.getLogger(TomcatPlatformServer.class);
	private final Tomcat tomcat = new Tomcat();

	public TomcatPlatformServer(String address, int port) {
		// The directory name carries the port, so port 8080 gives obredor-tomcat-8080 under
		// java.io.tmpdir, and servers on different ports use separate directories.
		File baseDir = new File(System.getProperty("java.io.tmpdir"),
				"obredor-tomcat-" + port);
		// An existing directory is reused; the constructor aborts only if the directory is missing
		// and cannot be created.
		if (!baseDir.exists() && !baseDir.mkdirs()) {
			throw new IllegalStateException("Could not create Tomcat base dir " + baseDir);
		}
		tomcat.setBaseDir(baseDir.getAbsolutePath());
		tomcat.setPort(port);
		Connector connector = tomcat.getConnector();
		// A connector that cannot bind (say, the port is taken) fails start() instead of only
		// being logged.
		connector.setThrowOnFailure(true);
		// A null or empty address skips the property and keeps Tomcat's default bind address.
		if (address != null && !address.isEmpty()) {
			connector.setProperty("address", address);
		}
		// Accept characters in paths and queries that Tomcat rejects by default.
		connector.setProperty("relaxedPathChars", "[]|");
		connector.setProperty("relaxedQueryChars", "[]|{}^\\`\"<>");
	}

	@Override
	public void addContext(String contextPath, PlatformServletHandler handler) {
		if (!(handler instanceof TomcatServletHandler)) {
			throw new IllegalArgumentException(
					"TomcatPlatformServer requires TomcatServletHandler instances, got "
							+ handler.getClass().getName());
		}
		// A null docBase gives the context no document base directory.
		Context context = tomcat.addContext(contextPath, null);
		// Resource root that does not register Tomcat's URL stream handler factory,
		// with caching disabled.
		StandardRoot resources = new StandardRoot(context) {
			@Override
			protected void registerURLStreamHandlerFactory() {
				// no-op: don't touch URL.setURLStreamHandlerFactory()
			}
		};
		resources.setCachingAllowed(false);
		context.setResources(resources);
		((TomcatServletHandler) handler).attach(context);
	}

	@Override
	public void start() throws LifecycleException {
		try {
			tomcat.start();
		} catch (LifecycleException e) {
			logCauseChain("Embedded Tomcat start failed", e, 0);
			// Embed the full cause chain in the message too.
			throw new LifecycleException(e.getMessage() + " | causes: " + describeCauseChain(e), e);
		}
	}

	private static String describeCauseChain(Throwable t) {
		StringBuilder sb = new StringBuilder();
		appendCauseChain(sb, t, true);
		return sb.toString();
	}

	/**
	 * The root flag suppresses the leading " -> " separator, so a LifecycleException caused by a
	 * BindException renders as [LifecycleException: m1] -> [BindException: m2]. Each wrapped
	 * throwable starts a new chain inside its own braces.
	 */
	private static void appendCauseChain(StringBuilder sb, Throwable t, boolean root) {
		if (t == null) {
			return;
		}
		if (!root) {
			sb.append(" -> ");
		}
		sb.append('[').append(t.getClass().getSimpleName()).append(": ").append(t.getMessage()).append(']');
		// Descend into the throwables wrapped by a MultiThrowable as well.
		if (t instanceof MultiThrowable) {
			int i = 0;
			for (Throwable tw : ((MultiThrowable) t).getThrowables()) {
				sb.append(" {wrapped").append(i++).append(": ");
				appendCauseChain(sb, tw, true);
				sb.append('}');
			}
		}
		// Skipping a cause that is the throwable itself prevents endless recursion on a
		// self-referencing cause.
		if (t.getCause() != null && t.getCause() != t) {
			appendCauseChain(sb, t.getCause(), false);
		}
	}

	/**
	 * Logs one error line per throwable, indented two spaces per depth level. Wrapped and cause
	 * entries are labelled and logged one level deeper.
	 */
	private static void logCauseChain(String header, Throwable t, int depth) {
		if (t == null) return;
		StringBuilder indent = new StringBuilder();
		for (int i = 0; i < depth; i++) indent.append("  ");
		log.error("{}{}{}: {}", indent, header == null ? "" : header + " -> ", t.getClass().getName(), t.getMessage());
		if (t instanceof MultiThrowable) {
			int idx = 0;
			for (Throwable tw : ((MultiThrowable) t).getThrowables()) {
				logCauseChain("[wrapped " + idx++ + "]", tw, depth + 1);
			}
		}
		if (t.getCause() != null && t.getCause() != t) {
			logCauseChain("[cause]", t.getCause(), depth + 1);
		}
	}

	@Override
	public void stop() throws LifecycleException {
		try {
			// The finally block runs destroy even when stop throws.
			tomcat.stop();
		} finally {
			tomcat.destroy();
		}
	}
}
