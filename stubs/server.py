"""Stand-in for the app's web service (the real one can't be had here): in memory, standard library only."""
import email.policy, json, mimetypes, os, re, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from itertools import count
from urllib.parse import parse_qsl, urlparse

PAGE = dict(title="Social Network", backgroundColor="#F2F2F2", menuBgColor="#37474F", iconColor="#FFFFFF",
            menuTextColor="#FFFFFF", menuFont="sans-serif", setting=dict(homeButtonStatus="1"), language={})
users, posts, media, notes, hidden, pids, seq, lock = {}, {}, {}, {}, set(), count(1), count(1), threading.Lock()
people = lambda ids: [dict(userId=u, name=users[u]) for u in ids]


def js(p, me, host):
    img, vid = ([f"http://{host}/media/{x}" for x in p[k]] for k in ("images", "videoUrl"))
    yt = re.search(r"(?:youtube\.com/watch\?v=|youtu\.be/)([\w-]{11})", p["message"])
    return {k: v for k, v in p.items() if k not in ("likers", "comments")} | dict(
        images=img, videoUrl=(vid + [""])[0], tag=yt[1] if yt else "", isLiked=me in p["likers"],
        likeCount=len(p["likers"]), commentCount=len(p["comments"]),
        sharebleList=re.findall(r"https?://\S+", p["message"]) + img + vid)


def api(f, host):
    m, me, key, t = f.get("method"), f["userId"], f.get("key", "").lower(), f.get("type")
    p, mine, name = posts.get(f.get("postId")), notes.setdefault(me, []), users[me]
    ping = lambda what: p["userId"] != me and notes[p["userId"]].append(dict(message=f"{name} {what} your post", isRead=False))
    if "video" in f:
        if not f.get("status") and not f["gallery"] + f["video"]: return False, "Please Enter Status"
        p = dict(id=next(pids), userId=me, username=name, message=f.get("status", ""), images=f["gallery"], likers=[],
                 videoUrl=f["video"], comments=[], viewCount=0, isPrivate=f.get("isPrivate", "0"),
                 taggedUserId=f.get("taggedUserId", ""))
        posts[str(p["id"])] = p
        return True, "Post added successfully", js(p, me, host)
    if m == "getPageSettings": return True, "", PAGE
    if m.endswith("Posts"):
        return True, "", [js(q, me, host) for q in reversed(posts.values()) if key in q["message"].lower()
                          and f.get("profileUserId", q["userId"]) == q["userId"] and (q["isPrivate"] != "1" or q["userId"] == me)
                          and not {(me, "post", str(q["id"])), (me, "user", q["userId"])} & hidden]
    if m == "reportOrBlock":
        hidden.add((me, t, f.get("id")))
        return True, "Post reported" if t == "post" else "User blocked"
    if m == "getNotificationCount": return True, "", str(sum(not x["isRead"] for x in mine))
    if m == "readNotifications":
        for x in mine: x["isRead"] = True
        return True, "Notifications read"
    if m == "getNotifications": return True, "", mine[::-1]
    if m == "getUserSuggestions": return True, "", people(u for u in users if u != me and users[u].lower().startswith(key))
    if not p: return False, "Post not found" if "postId" in f else "Unknown method"
    if m == "deletePost":
        if p["userId"] != me: return False, "Only the author can delete this post"
        del posts[f["postId"]]
        return True, "Post deleted"
    if m == "likeUnlike":
        liked = me not in p["likers"]
        p["likers"].append(me) or ping("liked") if liked else p["likers"].remove(me)
        return True, "Liked" if liked else "Unliked", dict(likeCount=len(p["likers"]), isLiked=liked)
    if m == "viewVideo":
        p["viewCount"] += 1
        return True, "View recorded"
    if m == "getComments": return True, "", p["comments"]
    if m == "getLikes": return True, "", people(p["likers"])
    if m != "addComment": return False, "Unknown method"
    if not f.get("comment"): return False, "Please enter a comment"
    p["comments"].append(dict(id=next(seq), userId=me, username=name, comment=f["comment"]))
    ping("commented on")
    return True, "Comment added"


class H(BaseHTTPRequestHandler):
    log_message = lambda *a: None

    def send(self, body, ctype="application/json"):
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        name = self.path.removeprefix("/media/")
        if name not in media: return self.send_error(404)
        self.send(media[name], mimetypes.guess_type(name)[0] or "application/octet-stream")

    def do_POST(self):
        body = self.rfile.read(int(self.headers["Content-Length"] or 0))
        f = dict(parse_qsl(body.decode("latin-1"), True))
        if self.path == "/webservices/SocialNetworkPost.php":
            f = {"gallery": [], "video": []}
            head = b"Content-Type: %s\r\n\r\n" % self.headers["Content-Type"].encode()
            for x in email.message_from_bytes(head + body, policy=email.policy.default).iter_parts():
                name, fn, data = x["content-disposition"].params["name"], x.get_filename(), x.get_payload(decode=True)
                if fn and name in ("gallery", "video"):
                    f[name].append(k := f"{next(seq)}_{os.path.basename(fn)}")
                    media[k] = data
                else: f[name] = data.decode()
        with lock:
            users[f["userId"]] = f["userName"]
            r = api(f, self.headers["Host"]) + (None,)
        self.send(json.dumps(dict(zip(("status", "msg", "data"), r))).encode())


if __name__ == "__main__":
    ThreadingHTTPServer.request_queue_size = 64
    cfg = os.path.dirname(__file__) + "/../src/main/assets/app_data.json"
    port = sys.argv[1:] and sys.argv[1] or os.path.exists(cfg) and urlparse(json.load(open(cfg))["appData"]["reseller"]).port or 8089
    ThreadingHTTPServer(("127.0.0.1", int(port)), H).serve_forever()
