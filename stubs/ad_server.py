#!/usr/bin/env python3
"""Stand-in for the maker's ad-settings server, which can't be had.

Answers GET /ad?openId=... with that openId's settings from ad_settings.json beside this file,
and 404 for an unknown openId. AndroidManifest.xml's wd_server_url points at it.
`python3 stubs/ad_server.py` serves until stopped; `python3 stubs/ad_server.py CMD...` serves
while CMD runs and exits with CMD's status.
"""
import json
import os
import subprocess
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PORT = 8765
SETTINGS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "ad_settings.json")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        open_id = parse_qs(url.query).get("openId", [""])[0]
        with open(SETTINGS, encoding="utf-8") as f:
            settings = json.load(f).get(open_id)
        if url.path != "/ad" or settings is None:
            self.send_error(404, "unknown openId")
            return
        body = json.dumps(settings).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
if len(sys.argv) > 1:
    threading.Thread(target=server.serve_forever, daemon=True).start()
    sys.exit(subprocess.call(sys.argv[1:]))
server.serve_forever()
