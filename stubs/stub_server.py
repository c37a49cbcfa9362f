"""Stands in for the clinic's servers (clinic-service, register-service, clinic-news, push-service).

One socket on 127.0.0.1 that is an HTTP proxy: plain proxy requests with absolute URIs, and CONNECT
host:443, after which it speaks TLS with the given certificate and serves the tunnelled requests.
Every answer is made from the files of the data dir, read on every request.

    python3 stubs/stub_server.py --port PORT --data DIR --cert CERT.pem --key KEY.pem
"""
import argparse
import base64
import datetime
import gzip
import html
import importlib
import json
import os
import ssl
import sys
import threading
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))  # member_api, booking_api
sys.dont_write_bytecode = True  # leave no __pycache__ in stubs/
WEEKDAYS = ["星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"]
_lock = threading.Lock()


class NotFound(Exception):
    pass


def read_json(data_dir, name, default=None):
    path = os.path.join(data_dir, name)
    if default is not None and not os.path.exists(path):
        return default
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def write_json(data_dir, name, value):
    with open(os.path.join(data_dir, name), "w", encoding="utf-8") as f:
        json.dump(value, f, ensure_ascii=False, indent=1)


def memo(params, data_dir):
    """base64 (MIME lines) of gzip of the memo JSON: what FHCUtils.gxunzip decodes."""
    text = json.dumps(read_json(data_dir, "memo.json"), ensure_ascii=False)
    return "text/plain", base64.encodebytes(gzip.compress(text.encode("utf-8"))).decode("ascii")


def register_table(params, data_dir):
    """A header line, then no;status;room;date;docName;docID;slot;deptName;deptNO;title rows."""
    now = datetime.datetime.now()
    slot = 0 if now.hour < 12 else 1 if now.hour < 17 else 2
    lines = [now.strftime("%Y/%m/%d %H:%M")]
    for r in read_json(data_dir, "register.json"):
        lines.append(";".join(str(v) for v in (r["no"], r["status"], r["room"], now.strftime("%Y%m%d"),
                                                r["docName"], r["docID"], slot, r["deptName"],
                                                r["deptNO"], r["title"])))
    return "text/plain", "\n".join(lines) + "\n"


def classroom(params, data_dir):
    """Table 1, "xxxx", table 2: year;MM/dd;weekday;name;speaker;time lines, table 1 led by the location line
    (GetClassroomList puts that line before table 2 too)."""
    tables = []
    for table in read_json(data_dir, "classroom.json"):
        lines = [table["location"]] if not tables else []
        for e in table["entries"]:
            day = datetime.date.fromisoformat(e["date"])
            fields = [str(day.year), day.strftime("%m/%d"), WEEKDAYS[day.weekday()],
                      e["name"], e["speaker"], e["time"]]
            lines.append(";".join(fields).replace("\n", "##"))
        tables.append("\n".join(lines) + "\n")
    return "text/plain", "xxxx\n".join(tables)


NEWS_ROW = ('<tr><td class=list><img src=/gif/dot2.gif width=9 height=9> <a href=show.asp?id={id}>'
            '<font color=#333333>{title}</font></a></td><td class=date nowrap>{date}</td></tr>\n')


def news_list(params, data_dir):
    """The list page GetNewsList scrapes: one row per news item, newest first."""
    rows = "".join(NEWS_ROW.format(id=n["id"], title=html.escape(n["title"]), date=n["date"])
                   for n in read_json(data_dir, "news.json"))
    return "text/html", ("<html><head><meta charset=utf-8><title>最新消息</title></head><body>\n"
                         "<div class=title1>最新消息</div>\n<table>\n" + rows + "</table>\n</body></html>\n")


def news_detail(params, data_dir):
    """A detail page; GetNewsList keeps what lies between the title2 and out3 divs."""
    for n in read_json(data_dir, "news.json"):
        if n["id"] == params.get("id"):
            return "text/html", ("<html><head><meta charset=utf-8></head><body><div class=title1>最新消息</div>\n"
                                 "<div class=title2>" + html.escape(n["title"]) + "</div>\n<div class=date>"
                                 + n["date"] + "</div>\n<div class=content>" + n["body"] + "</div>\n"
                                 "<div class=out3><a href=index.asp>回列表</a></div></body></html>\n")
    raise NotFound("news " + params.get("id", ""))


def web_page(params, data_dir, name):
    """Plain pages (the memo's book_url) from data_dir/web."""
    path = os.path.join(data_dir, "web", os.path.basename(name))
    if not os.path.isfile(path):
        raise NotFound(name)
    with open(path, encoding="utf-8") as f:
        return "text/html", f.read()


def keep(data_dir, name, entry, add):
    """Adds entry to (or drops it from) the list kept in data_dir/name."""
    with _lock:
        entries = read_json(data_dir, name, [])
        entries = [e for e in entries if e != entry]
        if add:
            entries.append(entry)
        write_json(data_dir, name, entries)


def push_token(params, data_dir):
    """Registers a device token (token, name, type), once per token."""
    with _lock:
        tokens = [t for t in read_json(data_dir, "tokens.json", []) if t["token"] != params.get("token")]
        tokens.append({k: params.get(k, "") for k in ("token", "name", "type")})
        write_json(data_dir, "tokens.json", tokens)
    return "text/plain", "OK"


def remind(params, data_dir):
    """method=addRemind|deleteRemind with key (yyyyMMdd + slot) and token (the reminder's data)."""
    method = params.get("method")
    if method not in ("addRemind", "deleteRemind"):
        return api_reply({"isValid": "1", "desc": "unknown method"})
    keep(data_dir, "reminders.json", {"key": params.get("key", ""), "token": params.get("token", "")},
         method == "addRemind")
    return api_reply({"isValid": "0", "desc": ""})


def api_reply(data):
    return "application/json", json.dumps({"data": data}, ensure_ascii=False)


def ask(params, data_dir):
    """The member and booking API: method=<name> goes to member_api / booking_api METHODS."""
    name = params.get("method", "")
    for module in ("member_api", "booking_api"):
        try:
            methods = importlib.import_module(module).METHODS
        except Exception as e:
            sys.stderr.write("cannot load %s: %r\n" % (module, e))
            continue
        if name in methods:
            with _lock:
                return api_reply(methods[name](params, data_dir))
    return api_reply({"isValid": "1", "desc": "unknown method"})


def clinic_hours(params, data_dir):
    return "text/plain", importlib.import_module("booking_api").clinic_hours(data_dir)


ROUTES = {
    ("clinic-service.example", "/ask/tgive/tgive"): ask,
    ("clinic-service.example", "/showClinic/tgive"): clinic_hours,
    ("clinic-service.example", "/remind/tgive"): remind,
    ("clinic-service.example", "/ShowDataList/tgive/memo"): memo,
    ("register-service.example", "/clinic/showHistory"): register_table,
    ("register-service.example", "/common/aboutClassroom"): classroom,
    ("clinic-news.example", "/news/index.asp"): news_list,
    ("clinic-news.example", "/news/show.asp"): news_detail,
    ("push-service.example", "/APNSupporter/GetToken"): push_token,
}


class Handler(BaseHTTPRequestHandler):
    """Proxy requests (absolute URI) and, after CONNECT, the requests inside the TLS tunnel."""
    protocol_version = "HTTP/1.1"
    timeout = 60
    tunnel_host = None

    def do_CONNECT(self):
        """Answers 200, then swaps in TLS files: handle() goes on reading requests from them."""
        host = self.path.rsplit(":", 1)[0]
        self.send_response(200, "Connection established")
        self.end_headers()
        try:
            tls = self.server.tls.wrap_socket(self.connection, server_side=True)
        except (ssl.SSLError, OSError) as e:
            sys.stderr.write("TLS handshake for %s failed: %s\n" % (host, e))
            self.close_connection = True
            return
        self.connection = tls
        self.rfile = tls.makefile("rb")
        self.wfile = tls.makefile("wb")
        self.tunnel_host = host
        self.close_connection = False

    def do_GET(self):
        url = urlsplit(self.path)
        host = (self.tunnel_host or url.hostname or self.headers.get("Host", "").split(":")[0]).lower()
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        if length:
            body = self.rfile.read(length).decode("utf-8")
            params.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        route = ROUTES.get((host, url.path))
        if route is None and host == "clinic-service.example" and url.path.startswith("/web/"):
            route = lambda p, d: web_page(p, d, url.path[5:])
        try:
            if route is None:
                raise NotFound(host + url.path)
            ctype, text = route(params, self.server.data_dir)
            code = 200
        except NotFound as e:
            code, ctype, text = 404, "text/plain", "not found: %s\n" % e
        except Exception as e:
            traceback.print_exc()
            code, ctype, text = 500, "text/plain", "error: %r\n" % e
        body = text.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype + "; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_POST = do_GET

    def log_request(self, code="-", size="-"):
        """One line per request: time, verb, URL (host + path inside a tunnel), status."""
        sys.stderr.write("%s %s %s%s %s\n" % (self.log_date_time_string(), self.command,
                                            self.tunnel_host or "", self.path, code))

    def finish(self):
        super().finish()
        if self.tunnel_host:
            self.connection.close()


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, required=True)
    parser.add_argument("--data", required=True)
    parser.add_argument("--cert", required=True)
    parser.add_argument("--key", required=True)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    server.data_dir = args.data
    server.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    server.tls.load_cert_chain(args.cert, args.key)
    sys.stderr.write("stub server on 127.0.0.1:%d, data %s\n" % (args.port, args.data))
    server.serve_forever()


if __name__ == "__main__":
    main()
