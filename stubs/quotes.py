# Stand-in for the quotes service (finance.yahoo.com/d/quotes.csv), reached as the JVM's HTTP proxy.
# Answers a line "symbol,bid,name" for each symbol asked.
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

QUOTES = {"GOOG": "1742.5,Alphabet Inc.", "MSFT": "415.2,Microsoft Corporation", "IBM": "188.9,IBM"}


class Quotes(BaseHTTPRequestHandler):
	def do_GET(self):
		symbols = parse_qs(urlsplit(self.path).query)["s"][0].split()
		self.send_response(200)
		self.end_headers()
		self.wfile.write("".join("%s,%s\n" % (s, QUOTES.get(s, "N/A,N/A")) for s in symbols).encode())


HTTPServer(("localhost", int(sys.argv[1])), Quotes).serve_forever()
