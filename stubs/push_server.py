# Stand-in for the push service's send address (GCM/FCM can't be reached here): logs each post
# of {"to": id, "data": message} and answers with a result that counts it. Args: [port] [log file]
import http.server, json, sys

port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
log = open(sys.argv[2] if len(sys.argv) > 2 else 'target/push.log', 'a')
sent = 0


class Handler(http.server.BaseHTTPRequestHandler):
    def do_POST(self):
        global sent
        post = json.loads(self.rfile.read(int(self.headers['Content-Length'])))
        sent += 1
        log.write(json.dumps(post) + '\n')
        log.flush()
        answer = json.dumps({'success': 1, 'failure': 0, 'results': [{'message_id': str(sent)}]}).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.end_headers()
        self.wfile.write(answer)


http.server.HTTPServer(('localhost', port), Handler).serve_forever()
