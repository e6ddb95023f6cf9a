/*
 * Holds one Prometheus MetricsServlet, so every call returns the same servlet instance.
 */
package com.obtetro.prometheus;

import io.prometheus.client.exporter.MetricsServlet;

public class MetricsServletFacade {
    private final MetricsServlet metricsServlet = new MetricsServlet();

    public MetricsServlet getMetricsServlet() {
        return metricsServlet;
    }
}
