#!/usr/bin/env python3
"""Stand-in for the SmartCity survey API, which can't be had here.

Serves the four calls of util/APIEndpoint.java under /SmartCity/public/api from data.json beside
this file, and the step pictures that data.json names from this folder. A submission is checked
against the survey's steps; each accepted one is kept and printed as one JSON line.

    python3 stubs/api.py [PORT]      (default 8765, on 127.0.0.1)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
BASE = "/SmartCity/public/api"
# The answer type that each step type takes.
ANSWER_TYPES = {"question": "question", "rate": "rating", "multi": "multiple",
                "comment": "feedback", "ranking": "ranking"}

with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
SURVEYS = {survey["id"]: survey for survey in DATA["surveys"]}
ACCEPTED = []


def check(submission):
    """Returns what is wrong with a submission, or None."""
    survey = SURVEYS.get(str(submission.get("survey_id")))
    if survey is None:
        return "unknown survey %r" % submission.get("survey_id")
    responses = submission.get("responses")
    if not isinstance(responses, list) or not responses:
        return "no responses"
    steps = {step["id"]: step for step in survey["steps"]}
    for answer in responses:
        kind = answer.get("type")
        if kind == "ranking":
            # A ranking answer carries the survey id; its choice names an item of a ranking step.
            items = [item["id"] for step in survey["steps"] if step["type"] == "ranking" for item in step["items"]]
            if str(answer.get("id")) != survey["id"] or str(answer.get("choice")) not in items:
                return "ranking answer %s names no item of survey %s" % (json.dumps(answer), survey["id"])
            if not isinstance(answer.get("score"), int):
                return "ranking answer %s has no score" % json.dumps(answer)
            continue
        step = steps.get(str(answer.get("id")))
        if step is None or ANSWER_TYPES[step["type"]] != kind:
            return "answer %s names no %s step of survey %s" % (json.dumps(answer), kind, survey["id"])
        choices = [choice["id"] for choice in step.get("choices", [])]
        if kind == "question" and str(answer.get("choice")) not in choices:
            return "answer to step %s names no choice of it" % step["id"]
        if kind == "multiple" and not (isinstance(answer.get("choice"), list)
                                       and all(str(c) in choices for c in answer["choice"])):
            return "answer to step %s names no choices of it" % step["id"]
        if kind == "rating" and not isinstance(answer.get("value"), int):
            return "answer to step %s has no whole rating" % step["id"]
        if kind == "feedback" and not isinstance(answer.get("comment"), str):
            return "answer to step %s has no comment" % step["id"]
    return None


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, kind="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def failed(self, code, message):
        self.reply(code, {"status": "failed", "message": message})

    def do_GET(self):
        path = self.path.split("?")[0]
        if path.startswith("/images/") and path.endswith(".png") and os.path.basename(path) in os.listdir(HERE):
            with open(os.path.join(HERE, os.path.basename(path)), "rb") as f:
                return self.reply(200, f.read(), "image/png")
        if path == BASE + "/SurveyList":
            surveys = [{key: s[key] for key in ("id", "title", "date_created")} for s in DATA["surveys"]]
            return self.reply(200, {"status": "success", "data": surveys})
        if path.startswith(BASE + "/SurveyList/"):
            survey = SURVEYS.get(path[len(BASE + "/SurveyList/"):])
            if survey is None:
                return self.failed(404, "no such survey")
            host = "http://" + self.headers.get("Host", "127.0.0.1")
            steps = [dict(step, image=host + "/images/" + step["image"] if step["image"] else "")
                     for step in survey["steps"]]
            return self.reply(200, {"status": "success", "data": steps})
        if path == BASE + "/VideoList":
            return self.reply(200, {"status": "success", "data": DATA["videos"]})
        self.failed(404, "no such call")

    def do_POST(self):
        if self.path.split("?")[0] != BASE + "/surveyResponse":
            return self.failed(404, "no such call")
        try:
            submission = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
        except ValueError:
            return self.failed(400, "the body is not JSON")
        wrong = check(submission) if isinstance(submission, dict) else "the body is not an object"
        if wrong:
            return self.failed(400, wrong)
        ACCEPTED.append(submission)
        print(json.dumps(submission), flush=True)
        self.reply(200, {"status": "success"})

    def log_message(self, format, *args):
        sys.stderr.write("api: " + format % args + "\n")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    sys.stderr.write("api: serving on http://127.0.0.1:%d%s\n" % (port, BASE))
    server.serve_forever()
