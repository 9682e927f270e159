#!/usr/bin/env python3
"""STAND-IN for the app's own backend (/absoluteguitar/api.php and the community chat page).

This is not the real server: it is a small local replacement so that runs and tests on this
machine never call the address written in App_World.server_domain. Python 3 standard library
only; openssl (and keytool, when present) make a self-signed certificate at start.

It serves http and https on ONE host:port (the first byte of each connection tells a TLS
handshake from plain http), so App_World.server_domain = "127.0.0.1:PORT" serves both the
app's https:// and http:// calls.

  GET  /absoluteguitar/api.php?action=start&version=V&code=C&fcmid=F
       no code -> a new code: "ok<code>CODE</code>"  (common_functions.read wants the tag at index 2)
       known   -> "ok<status>true</status>" (with "<refer>..</refer>" first if one is stored)
       unknown -> "ok<status>false</status>"
  GET  /absoluteguitar/api.php?action=updatefcmid&code=C&fcmid=F
       stores F for C -> "ok<status>fcmid_registered</status>" (no code -> fcmid_failed)
  POST /absoluteguitar/api.php?action=recording&code=C   form field data =
       ffmpeg-style commands joined by "||" ("-i NOTE.mp3 ... [k]adelay=MS|MS[NOTE]; ... amix=N,volume=V").
       Each NOTE is read from the app's res/raw (NOTE.wav, or any other format through sox),
       placed at its adelay, mixed (amix divides by N, volume multiplies) and the mix of all
       commands is answered as one 16-bit PCM WAV file (audio/wav).
  GET  /absoluteguitar/chat.php?code=C[&nickname=N]   HTML page: the messages posted so far and a form
  POST /absoluteguitar/chat.php?code=C   form fields name, message: adds the message, then shows the page

Start:  python3 stubs/backend/api_standin.py --port 8765 --state /tmp/absoluteguitar-backend
It prints "READY 127.0.0.1:PORT" once listening (--port 0 picks a free port) and writes
STATE/cert.pem, STATE/key.pem and STATE/truststore.p12 (password changeit, needs keytool); the JVM
that runs the app trusts it with
  -Djavax.net.ssl.trustStore=STATE/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
Codes, fcm ids and chat messages are kept in STATE/data.json.
"""
import argparse
import array
import html
import io
import json
import os
import re
import secrets
import shutil
import socket
import socketserver
import ssl
import subprocess
import sys
import threading
import time
import urllib.parse
import wave
from http.server import BaseHTTPRequestHandler

HERE = os.path.dirname(os.path.abspath(__file__))
DEFAULT_RAW = os.path.normpath(os.path.join(HERE, "..", "..", "src", "main", "res", "raw"))


class Store:
    """Codes, fcm ids and chat messages, saved to STATE/data.json after each change."""

    def __init__(self, path):
        self.path = path
        self.lock = threading.Lock()
        self.data = {"codes": {}, "chat": []}
        if os.path.exists(path):
            with open(path) as f:
                self.data = json.load(f)

    def save(self):
        tmp = self.path + ".tmp"
        with open(tmp, "w") as f:
            json.dump(self.data, f)
        os.replace(tmp, self.path)


# ---------------------------------------------------------------- audio mixing

NOTES = {}


def read_note(raw_dir, name):
    """A note of res/raw as (rate, channels, 16-bit samples interleaved); kept once decoded."""
    if (raw_dir, name) not in NOTES:
        NOTES[(raw_dir, name)] = decode_note(raw_dir, name)
    return NOTES[(raw_dir, name)]


def decode_note(raw_dir, name):
    if not re.fullmatch(r"[A-Za-z0-9_]+", name):
        raise ValueError("bad note name " + name)
    found = [f for f in sorted(os.listdir(raw_dir)) if os.path.splitext(f)[0] == name]
    if not found:
        raise FileNotFoundError("no sound %s in %s" % (name, raw_dir))
    path = os.path.join(raw_dir, found[0])
    if path.endswith(".wav"):
        data = open(path, "rb").read()
    elif shutil.which("sox"):
        data = subprocess.run(["sox", path, "-b", "16", "-t", "wav", "-"],
                              check=True, capture_output=True).stdout
    else:
        raise RuntimeError("sox is needed to read " + path)
    with wave.open(io.BytesIO(data)) as w:
        if w.getsampwidth() != 2:
            raise ValueError(path + ": only 16-bit sounds are mixed")
        frames = w.readframes(w.getnframes())
        samples = array.array("h", frames)
        if sys.byteorder == "big":
            samples.byteswap()
        return w.getframerate(), w.getnchannels(), samples


def parse_command(cmd):
    """[(note, delay_ms)] in input order, and the amix count and volume of one command."""
    notes = re.findall(r"-i\s+(\S+?)\.mp3", cmd)
    delays = {int(k): int(ms) for k, ms in re.findall(r"\[(\d+)\]adelay=(\d+)(?:\|\d+)*", cmd)}
    m = re.search(r"amix=(\d+)(?:,volume=([0-9.]+))?", cmd)
    n = int(m.group(1)) if m else len(notes)
    volume = float(m.group(2)) if m and m.group(2) else 1.0
    return [(note, delays.get(i, 0)) for i, note in enumerate(notes)], n, volume


def mix(data, raw_dir):
    """The mix of every command in data as WAV bytes (rate and channels of the first note)."""
    rate, channels, tracks = None, None, []
    for cmd in data.split("||"):
        if not cmd.strip():
            continue
        inputs, n, volume = parse_command(cmd)
        gain = volume / max(n, 1)
        for note, delay in inputs:
            r, c, s = read_note(raw_dir, note)
            if rate is None:
                rate, channels = r, c
            if r != rate or c != channels:
                raise ValueError("sound %s is %d Hz x%d, not %d Hz x%d" % (note, r, c, rate, channels))
            tracks.append((delay * rate // 1000 * channels, s, gain))
    if not tracks:
        raise ValueError("no inputs in data")
    length = max(start + len(s) for start, s, _ in tracks)
    acc = [0.0] * length
    for start, s, gain in tracks:
        for i, v in enumerate(s):
            acc[start + i] += v * gain
    out = array.array("h", (max(-32768, min(32767, int(v))) for v in acc))
    if sys.byteorder == "big":
        out.byteswap()
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(channels)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(out.tobytes())
    return buf.getvalue()


# ---------------------------------------------------------------- http

CHAT_PAGE = """<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
<title>Community chat</title></head><body>
<h3>Community chat (local stand-in)</h3>
<div id="messages">%s</div>
<form method="post" action="chat.php?code=%s">
<input name="name" placeholder="Your name" value="%s">
<input name="message" placeholder="Message">
<button type="submit">Send</button>
</form></body></html>
"""


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.0"

    def log_message(self, fmt, *args):
        if not self.server.quiet:
            sys.stderr.write("api_standin: %s\n" % (fmt % args))

    def reply(self, status, body, ctype="text/html; charset=utf-8"):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def params(self):
        url = urllib.parse.urlsplit(self.path)
        q = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        if self.command == "POST":
            n = int(self.headers.get("Content-Length") or 0)
            body = self.rfile.read(n).decode("utf-8", "replace")
            q.update(urllib.parse.parse_qsl(body, keep_blank_values=True))
        return url.path, q

    def do_GET(self):
        self.dispatch()

    def do_POST(self):
        self.dispatch()

    def dispatch(self):
        path, q = self.params()
        try:
            if path == "/absoluteguitar/api.php":
                self.api(q)
            elif path == "/absoluteguitar/chat.php":
                self.chat(q)
            else:
                self.reply(404, "not found")
        except Exception as e:  # the stand-in answers 500 and carries on
            self.log_message("error: %r", e)
            self.reply(500, "error: %s" % e, "text/plain")

    def api(self, q):
        store = self.server.store
        action = q.get("action", "")
        code = q.get("code", "").strip()
        if action == "start":
            with store.lock:
                codes = store.data["codes"]
                if not code:
                    code = secrets.token_hex(6)
                    codes[code] = {"fcmid": q.get("fcmid", ""), "refer": "", "version": q.get("version", "")}
                    store.save()
                    self.reply(200, "ok<code>%s</code>" % code)
                elif code in codes:
                    refer = codes[code].get("refer", "")
                    self.reply(200, ("ok<refer>%s</refer>" % refer if refer else "ok") + "<status>true</status>")
                else:
                    self.reply(200, "ok<status>false</status>")
        elif action == "updatefcmid":
            if not code:
                self.reply(200, "ok<status>fcmid_failed</status>")
                return
            with store.lock:
                store.data["codes"].setdefault(code, {"refer": ""})["fcmid"] = q.get("fcmid", "")
                store.save()
            self.reply(200, "ok<status>fcmid_registered</status>")
        elif action == "recording":
            if self.command != "POST" or not q.get("data"):
                self.reply(400, "recording wants POST with form field data", "text/plain")
                return
            self.reply(200, mix(q["data"], self.server.raw_dir), "audio/wav")
        else:
            self.reply(400, "unknown action", "text/plain")

    def chat(self, q):
        store = self.server.store
        code = q.get("code", "")
        if self.command == "POST" and q.get("message", "").strip():
            with store.lock:
                store.data["chat"].append({"name": q.get("name", "").strip() or "Guitarist",
                                           "message": q["message"].strip(), "code": code,
                                           "time": time.strftime("%Y-%m-%d %H:%M")})
                store.save()
        with store.lock:
            rows = "".join('<p class="msg"><b>%s</b> <small>%s</small><br>%s</p>\n'
                           % (html.escape(m["name"]), html.escape(m["time"]), html.escape(m["message"]))
                           for m in store.data["chat"]) or "<p>No messages yet.</p>"
        self.reply(200, CHAT_PAGE % (rows, html.escape(urllib.parse.quote(code)),
                                     html.escape(q.get("nickname", q.get("name", "")))))


class Server(socketserver.ThreadingMixIn, socketserver.TCPServer):
    """Peeks at the first byte of a connection: 0x16 starts a TLS handshake, anything else is http."""
    daemon_threads = True
    allow_reuse_address = True

    def finish_request(self, request, client_address):
        request.settimeout(30)
        try:
            first = request.recv(1, socket.MSG_PEEK)
            if first == b"\x16":
                request = self.tls.wrap_socket(request, server_side=True)
        except (OSError, ssl.SSLError):
            return
        self.RequestHandlerClass(request, client_address, self)


def make_certificate(state, host, truststore=True):
    cert, key = os.path.join(state, "cert.pem"), os.path.join(state, "key.pem")
    san = "subjectAltName=IP:%s,IP:127.0.0.1,DNS:localhost" % host if re.fullmatch(r"[0-9.]+", host) \
        else "subjectAltName=DNS:%s,IP:127.0.0.1,DNS:localhost" % host
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30",
                    "-keyout", key, "-out", cert, "-subj", "/CN=" + host, "-addext", san],
                   check=True, capture_output=True)
    store = os.path.join(state, "truststore.p12")
    if truststore and shutil.which("keytool"):
        if os.path.exists(store):
            os.remove(store)
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "absoluteguitar-standin",
                        "-file", cert, "-keystore", store, "-storetype", "PKCS12",
                        "-storepass", "changeit"], check=True, capture_output=True)
    return cert, key


def main():
    ap = argparse.ArgumentParser(description="Local stand-in for the app's backend (http+https on one port)")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8765, help="0 picks a free port")
    ap.add_argument("--state", default=os.path.join("/tmp", "absoluteguitar-backend"))
    ap.add_argument("--raw", default=DEFAULT_RAW, help="the app's res/raw (note sounds)")
    ap.add_argument("--quiet", action="store_true")
    ap.add_argument("--no-truststore", action="store_true", help="write no truststore.p12 (the test helper builds its own)")
    ap.add_argument("--exit-on-stdin-eof", action="store_true", help="stop when the parent closes stdin")
    a = ap.parse_args()
    os.makedirs(a.state, exist_ok=True)
    cert, key = make_certificate(a.state, a.host, not a.no_truststore)
    server = Server((a.host, a.port), Handler)
    server.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    server.tls.load_cert_chain(cert, key)
    server.store = Store(os.path.join(a.state, "data.json"))
    server.raw_dir = a.raw
    server.quiet = a.quiet
    print("READY %s:%d" % (a.host, server.server_address[1]), flush=True)
    if a.exit_on_stdin_eof:
        def watch():
            sys.stdin.read()
            os._exit(0)
        threading.Thread(target=watch, daemon=True).start()
    server.serve_forever()


if __name__ == "__main__":
    main()
