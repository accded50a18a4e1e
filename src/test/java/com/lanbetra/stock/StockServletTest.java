/*
 * Exercises StockServlet.doGet with mocked request and response, sending its outgoing HTTP through
 * a local server registered as the JVM's HTTP proxy. That server records the raw query and replies
 * with fixed CSV holding a malformed line and an N/A row. Each test compares the written body with
 * expected JSON or JSONP.
 */
package com.lanbetra.stock;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class StockServletTest {

	/**
	 * Set by the server handler and read by tests after doGet returns.
	 */
	static String query;

	@BeforeClass
	public static void startQuotes() throws Exception {
		HttpServer quotes = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		quotes.createContext("/d/quotes.csv", exchange -> {
			query = exchange.getRequestURI().getRawQuery();
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("GOOG,1.5,Alphabet\nBAD\nXYZ,N/A,N/A\n".getBytes());
			exchange.close();
		});
		quotes.start();
		// Plain HTTP requests go through this proxy, so the servlet's quote fetch reaches the
		// local server whatever host it names.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + quotes.getAddress().getPort());
	}

	String get(String callback) throws Exception {
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getParameter("q")).thenReturn("GOOG,XYZ");
		when(req.getParameter("callback")).thenReturn(callback);
		HttpServletResponse resp = mock(HttpServletResponse.class);
		StringWriter out = new StringWriter();
		when(resp.getWriter()).thenReturn(new PrintWriter(out));
		new StockServlet().doGet(req, resp);
		return out.toString();
	}

	/**
	 * XYZ's N/A bid becomes 0.0, and the BAD line yields no entry.
	 */
	static final String JSON = "[{\"symbol\":\"GOOG\",\"name\":\"Alphabet\",\"bid\":1.5},{\"symbol\":\"XYZ\",\"name\":\"N/A\",\"bid\":0.0}]";

	@Test
	public void answersJsonpForPlainCallback() throws Exception {
		assertEquals("show(" + JSON + ");", get("show"));
		assertEquals("f=sb2n&s=GOOG+XYZ", query);
	}

	@Test
	public void answersPlainJsonForOtherCallback() throws Exception {
		assertEquals(JSON, get("alert(1)"));
	}
}
