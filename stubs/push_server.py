# Stand-in for the push service's send address (GCM/FCM can't be reached here): logs each post
# of {"to": id, "data": message}, one a line. Args: [port] [log file]
import http.server, sys

port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
log = open(sys.argv[2] if len(sys.argv) > 2 else 'target/push.log', 'a')


class Handler(http.server.BaseHTTPRequestHandler):
    def do_POST(self):
        log.write(self.rfile.read(int(self.headers['Content-Length'])).decode() + '\n')
        log.flush()
        self.send_response(200)
        self.end_headers()


http.server.HTTPServer(('localhost', port), Handler).serve_forever()
