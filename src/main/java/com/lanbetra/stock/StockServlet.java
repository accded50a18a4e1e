/*
 * Serves GET /stock by splitting the comma-separated q parameter into symbols, reading CSV quote
 * rows for them from a remote quotes URL, and returning the parsed Stock list as JSON, wrapped as
 * a JSONP call when a callback is given.
 */
package com.lanbetra.stock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/stock")
public class StockServlet extends HttpServlet {

	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		List<Stock> result = getStocks(req.getParameter("q").split(","));
		String respText = Stock.toJson(result);
		String callback = req.getParameter("callback");
		// JSONP wrapping only for plain function names
		if (callback != null && callback.matches("[\\w$.]+"))
		respText = callback + "(" + respText + ");";
		
		resp.setContentType("application/json");
		resp.setContentLength(respText.length());
		resp.getWriter().print(respText);
		resp.flushBuffer();
		resp.getWriter().close();
	}

	public List<Stock> getStocks(String ... stock) throws IOException {
		StringBuilder tmp = new StringBuilder();
		for (String s : stock) {
			tmp.append(s);
			tmp.append('+');
		}
		// Drops the trailing '+', so "IBM+MSFT+" becomes "IBM+MSFT".
		tmp.deleteCharAt(tmp.length()-1);
		String resource = "http://finance.yahoo.com/d/quotes.csv?f=sb2n&s=" + tmp.toString();
		/*
		 * Creates a stream to fetch the same web page accessible from a browser! 
		 */
		HttpURLConnection urlConnection = 
			(HttpURLConnection) new URL(resource).openConnection();
		try (BufferedReader in = new BufferedReader(
		    		new InputStreamReader(urlConnection.getInputStream())
		)) {
		String response = in.readLine();
		List<Stock> result = new ArrayList<Stock>(stock.length);
		while (response != null) {
		try {
			// The limit of 3 keeps commas in the quoted name inside split[2]; for example,
			// `IBM,140.5,"Big, Co"` gives IBM, 140.5 and "Big, Co".
			String[] split = response.split(",", 3);
			Double bid = 0d;
			try {
				bid = Double.parseDouble(split[1]);
			} catch (Exception e) {
				bid = 0d;
			}
			// The regex strips one leading and one trailing double quote from the name.
			result.add(new Stock(split[0], split[2].replaceAll("^\"|\"$", ""), bid));
			
		} catch (Throwable t) {
			// A malformed row is logged and skipped, and reading continues with the next line.
			t.printStackTrace();
		}
			response = in.readLine();
		}
		return result;
		}
	}

}
