/*
 * Holds one quote's symbol, name and bid, and turns lists of them into JSON.
 */
package com.lanbetra.stock;

import java.util.List;

import com.google.gson.Gson;

public class Stock {

	private String symbol, name;
	private Double bid;

	public Stock(String symbol, String name, Double bid) {
		this.symbol = symbol;
		this.name = name;
		this.bid = bid;
	}

	/**
	 * Gson names each JSON key after a field.
	 */
	public static String toJson(List<Stock> stocks) {
		return new Gson().toJson(stocks);
	}
}
