package com.alrebex.standin;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the backend/OSS stand-in: stands in for the Aliyun OSS buckets. Serves PutObject and
 * GetObject in path style (http://127.0.0.1:port/bucket/key, the form the OSS SDK
 * uses for an IP endpoint), checks the STS credentials handed out by getStsToken.do and the
 * request signature (OSS header signature, HMAC-SHA1), and keeps the objects in memory.
 * The JDK's HttpServer sends header names as "Etag", "X-oss-request-id": the SDK looks those up
 * case-sensitively, so its results carry no ETag/request id/CRC (the app only logs them).
 */
final class OssStore {
    static final class Obj {
        final byte[] data;
        final String contentType, etag, lastModified;

        Obj(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
            this.etag = hex(md5(data)).toUpperCase(Locale.ROOT);
            this.lastModified = httpDate(new Date());
        }
    }

    /** accessKeyId -> {secret, securityToken} of every STS credential handed out. */
    final Map<String, String[]> credentials = new ConcurrentHashMap<>();
    /** bucket -> (key -> object) */
    final Map<String, Map<String, Obj>> buckets = new ConcurrentHashMap<>();

    OssStore(String... bucketNames) {
        for (String b : bucketNames) buckets.put(b, new ConcurrentHashMap<>());
    }

    String[] issue() {
        String id = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        String[] c = {UUID.randomUUID().toString().replace("-", ""), "CAIS" + UUID.randomUUID().toString().replace("-", "")};
        // Credentials are never removed or timed out here, so an issued key stays valid for the
        // life of the store, whereas real OSS rejects an STS token once it has expired.
        credentials.put(id, c);
        return new String[]{id, c[0], c[1]};
    }

    void put(String bucket, String key, byte[] data, String contentType) {
        buckets.computeIfAbsent(bucket, b -> new ConcurrentHashMap<>()).put(key, new Obj(data, contentType));
    }

    Obj get(String bucket, String key) {
        Map<String, Obj> b = buckets.get(bucket);
        return b == null ? null : b.get(key);
    }

    StandInServer.Reply handle(HttpExchange ex, byte[] body) throws Exception {
        String raw = ex.getRequestURI().getRawPath();
        int slash = raw.indexOf('/', 1);
        String bucket = URLDecoder.decode(slash < 0 ? raw.substring(1) : raw.substring(1, slash), "UTF-8");
        String key = slash < 0 ? "" : URLDecoder.decode(raw.substring(slash + 1).replace("+", "%2B"), "UTF-8");
        String method = ex.getRequestMethod();
        Map<String, Obj> b = buckets.get(bucket);
        if (b == null) return error(404, "NoSuchBucket", "The specified bucket does not exist.");
        String denied = checkSignature(ex, method, bucket, key);
        if (denied != null) return error(403, denied.startsWith("Invalid") ? "InvalidAccessKeyId" : "SignatureDoesNotMatch", denied);
        if (key.isEmpty()) return error(400, "InvalidObjectName", "The object name is empty.");
        if ("PUT".equals(method)) {
            // A Content-MD5 header only enters the signed string and is never checked against the
            // body here, while OSS refuses an upload whose digest does not match.
            Obj o = new Obj(body, ex.getRequestHeaders().getFirst("Content-Type"));
            b.put(key, o);
            StandInServer.Reply r = new StandInServer.Reply(200, null, new byte[0]);
            return headers(r, o);
        }
        if ("GET".equals(method)) {
            Obj o = b.get(key);
            if (o == null) return error(404, "NoSuchKey", "The specified key does not exist.");
            StandInServer.Reply r = new StandInServer.Reply(200, o.contentType, o.data);
            r.headers.put("Last-Modified", o.lastModified);
            return headers(r, o);
        }
        // Any other method, HEAD and DELETE included, gets 405 here, though OSS serves HeadObject
        // and DeleteObject.
        return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
    }

    private static StandInServer.Reply headers(StandInServer.Reply r, Obj o) {
        r.headers.put("ETag", "\"" + o.etag + "\"");
        r.headers.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(o.data)));
        r.headers.put("x-oss-request-id", requestId());
        return r;
    }

    /** Returns null when the request is signed with a live STS credential, else the reason. */
    private String checkSignature(HttpExchange ex, String method, String bucket, String key) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) return "Invalid access key: missing Authorization";
        String id = auth.substring(4, auth.lastIndexOf(':'));
        String[] c = credentials.get(id);
        if (c == null) return "Invalid access key: " + id;
        if (!c[1].equals(ex.getRequestHeaders().getFirst("x-oss-security-token")))
            return "Invalid access key: security token does not match";
        TreeMap<String, String> oss = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            String n = h.getKey().toLowerCase(Locale.ROOT);
            if (n.startsWith("x-oss-")) oss.put(n, h.getValue().get(0).trim());
        }
        StringBuilder s = new StringBuilder(method).append('\n');
        // The Date header is only signed and never compared with the clock, unlike OSS, which
        // rejects a request whose time is too far from its own with RequestTimeTooSkewed.
        for (String n : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String v = ex.getRequestHeaders().getFirst(n);
            s.append(v == null ? "" : v.trim()).append('\n');
        }
        for (Map.Entry<String, String> e : oss.entrySet()) s.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        // The signed resource is only /bucket/key and the query string is ignored, whereas OSS
        // also signs sub-resources such as ?acl.
        s.append('/').append(bucket).append('/').append(key);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(c[0].getBytes("UTF-8"), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes("UTF-8")));
        return expected.equals(auth.substring(auth.lastIndexOf(':') + 1)) ? null
                : "The request signature we calculated does not match the signature you provided.";
    }

    private static StandInServer.Reply error(int status, String code, String message) {
        String id = requestId();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + id + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n";
        StandInServer.Reply r = StandInServer.Reply.text(status, "application/xml", xml);
        r.headers.put("x-oss-request-id", id);
        return r;
    }

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.ROOT);
    }

    static String httpDate(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    /** CRC-64/ECMA-182 as OSS reports it (reflected, initial and final value all ones). */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte x : data) {
            crc ^= x & 0xff;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return ~crc;
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
