"""Stand-in for the app's web backend (not the real one), for tests and tries on this machine.

python3 stubs/server.py DB_FILE serves on 127.0.0.1 at the port of the app's links in
src/main/res/values/strings.xml. A new DB_FILE is seeded from SEED below. Endpoints (form POSTs):
  select.php       runs the posted query, other fields bound as named parameters: {"user_data": [...]}
  video_count.php  records a view of videoid by userid; "true" when the video's status is Yes
  block_video.php  switches the status of video videoid in class classid between Yes and No
"""
import json, os, re, sqlite3, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl

STRINGS = os.path.join(os.path.dirname(__file__), "..", "src/main/res/values/strings.xml")
PORT = int(re.search(r"127\.0\.0\.1:(\d+)", open(STRINGS).read()).group(1))
SEED = """
CREATE TABLE whatsnew(id INTEGER PRIMARY KEY, name TEXT, link TEXT, subject TEXT);
CREATE TABLE videos(id INTEGER PRIMARY KEY, name TEXT, link TEXT, subject TEXT, class TEXT, chapter TEXT, status TEXT);
CREATE TABLE views(videoid TEXT, userid TEXT);
INSERT INTO whatsnew(name, link, subject) VALUES
  ('Algebra test on Monday', 'Chapters 1 and 2, bring a calculator', 'Class 10'),
  ('Holiday notice', 'No lectures on Friday', 'Class 10'),
  ('Physics practical', 'Lab journal due next week', 'Class 12');
INSERT INTO videos(name, link, subject, class, chapter, status) VALUES
  ('Linear equations', 'http://127.0.0.1/videos/linear', 'Class 10', 'Maths', '1', 'Yes'),
  ('Triangles', 'http://127.0.0.1/videos/triangles', 'Class 10', 'Maths', '2', 'No'),
  ('Optics', 'http://127.0.0.1/videos/optics', 'Class 12', 'Physics', '3', 'Yes');
"""


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = dict(parse_qsl(self.rfile.read(int(self.headers["Content-Length"])).decode()))
        route = self.path.rsplit("/", 1)[-1]
        if route == "select.php":
            cur = db.execute(form.pop("query"), form)
            names = [d[0] for d in cur.description]
            rows = [{n: "" if v is None else str(v) for n, v in zip(names, row)} for row in cur]
            answer = json.dumps({"user_data": rows})
        elif route == "video_count.php":
            db.execute("INSERT INTO views(videoid, userid) VALUES(?, ?)", (form["videoid"], form["userid"]))
            row = db.execute("SELECT status FROM videos WHERE id = ?", (form["videoid"],)).fetchone()
            answer = "true" if row and row[0] == "Yes" else "This video is not available"
        elif route == "block_video.php":
            key = (form["videoid"], form["classid"])
            row = db.execute("SELECT status FROM videos WHERE id = ? AND subject = ?", key).fetchone()
            if row is None:
                answer = "No such video in this class"
            else:
                status = "No" if row[0] == "Yes" else "Yes"
                db.execute("UPDATE videos SET status = ? WHERE id = ? AND subject = ?", (status,) + key)
                answer = "Video blocked" if status == "No" else "Video unblocked"
        else:
            return self.send_error(404)
        db.commit()
        body = answer.encode()
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    new = not os.path.exists(sys.argv[1])
    db = sqlite3.connect(sys.argv[1])
    if new:
        db.executescript(SEED)
    HTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
