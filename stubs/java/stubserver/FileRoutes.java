/* Stand-in for the app's servers: the answers that are not JSON built from the data files, beside
 * Api. It serves
 *   - the hybrid resource packages (ResourceApi): "hybrid/api/resource/{name}/patch" answers the
 *     latest package of hybrid {name} from stubs/server-data/hybrid/{name}/ (package.json: version
 *     and type; files/: the package's content), "hybrid/{name}/patch.zip" is that content zipped, and
 *     "hybrid/{name}/patch.zip.sign" its signature: the SHA-256 of the zip, as lower-case hex text,
 *     signed (SHA256withRSA, Base64) with the private key that the stand-in holds
 *     (hybrid/private_key.pem; the app holds the public key in its assets);
 *   - the picture upload of the H5 pages (UploadImageClient): a multipart POST to
 *     "snsapi/home/images/private/upload" keeps the file "uploadFile" and answers its id, and
 *     "snsapi/home/images/private/{id}" gives the file back;
 *   - web pages: "pages/{file}" gives stubs/server-data/pages/{file} (html, css, js, png, jpg);
 *   - the open-class lesson videos that clazz/video/source links to: "media/open/{lesson}.mp4" is a
 *     stand-in clip of 160 KB whose bytes are made from the lesson's id (nothing here decodes video),
 *     whole or the byte range asked for.
 * Paths match by their ending, so any host prefix passes, as in Api. */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class FileRoutes {

    private static final Pattern PATCH_INFO = Pattern.compile(".*/hybrid/api/resource/([\\w.-]+)/patch$");
    private static final Pattern PATCH_FILE = Pattern.compile(".*/hybrid/([\\w.-]+)/patch\\.zip(\\.sign)?$");
    private static final Pattern UPLOAD = Pattern.compile(".*/snsapi/home/images/private/upload$");
    private static final Pattern IMAGE = Pattern.compile(".*/snsapi/home/images/private/(\\d+)$");
    private static final Pattern PAGE = Pattern.compile(".*/pages/([\\w.-]+)$");
    private static final Pattern MEDIA = Pattern.compile(".*/media/open/(\\d+)\\.mp4$");

    private final File dir;
    private final Map<Long, byte[]> images = new HashMap<>();
    private final Map<Long, String> imageTypes = new HashMap<>();
    private long nextImageId = 1;

    FileRoutes(File dir) {
        this.dir = dir;
    }

    /** Answers the request when it is one of these paths; false leaves it to Api. */
    boolean serve(HttpExchange ex, byte[] body, String contentType) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher m;
        if ((m = PATCH_INFO.matcher(path)).matches()) {
            patchInfo(ex, m.group(1));
        } else if ((m = PATCH_FILE.matcher(path)).matches()) {
            byte[] zip = zip(new File(hybridDir(m.group(1)), "files"));
            if (m.group(2) == null) {
                send(ex, 200, "application/zip", zip);
            } else {
                send(ex, 200, "text/plain", sign(zip).getBytes(StandardCharsets.UTF_8));
            }
        } else if (UPLOAD.matcher(path).matches() && "POST".equals(ex.getRequestMethod())) {
            upload(ex, body, contentType);
        } else if ((m = IMAGE.matcher(path)).matches()) {
            long id = Long.parseLong(m.group(1));
            byte[] image;
            synchronized (this) {
                image = images.get(id);
            }
            if (image == null) {
                send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, imageTypes.get(id), image);
            }
        } else if ((m = MEDIA.matcher(path)).matches()) {
            media(ex, clip(Long.parseLong(m.group(1))));
        } else if ((m = PAGE.matcher(path)).matches()) {
            File page = new File(new File(dir, "pages"), m.group(1));
            if (!page.isFile()) {
                return false;
            }
            send(ex, 200, type(page.getName()), Files.readAllBytes(page.toPath()));
        } else {
            return false;
        }
        return true;
    }

    /** The clip, or the part of it that a "Range: bytes=first-last" header asks for (206). */
    private static void media(HttpExchange ex, byte[] clip) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher r = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (r == null || !r.matches() || (r.group(1).isEmpty() && r.group(2).isEmpty())) {
            send(ex, 200, "video/mp4", clip);
            return;
        }
        int first = r.group(1).isEmpty() ? Math.max(0, clip.length - Integer.parseInt(r.group(2))) : Integer.parseInt(r.group(1));
        int last = r.group(1).isEmpty() || r.group(2).isEmpty() ? clip.length - 1 : Math.min(clip.length - 1, Integer.parseInt(r.group(2)));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + clip.length);
        send(ex, 206, "video/mp4", java.util.Arrays.copyOfRange(clip, first, last + 1));
    }

    /** The stand-in clip of a lesson: 160 KB, each byte a function of the lesson id and its offset. */
    static byte[] clip(long lesson) {
        byte[] clip = new byte[160 * 1024];
        for (int i = 0; i < clip.length; i++) {
            clip[i] = (byte) (i * 31 + lesson * 7 + (i >> 10));
        }
        return clip;
    }

    private File hybridDir(String name) {
        return new File(new File(dir, "hybrid"), name);
    }

    /** {status, result: {resource_version, patch_url, sign_url, type}}; status 404 for an unknown hybrid. */
    private void patchInfo(HttpExchange ex, String name) throws IOException {
        File info = new File(hybridDir(name), "package.json");
        JsonObject answer = new JsonObject();
        if (!info.isFile()) {
            answer.addProperty("status", 404);
            answer.addProperty("message", "no such hybrid: " + name);
        } else {
            JsonObject pkg = Api.parse(new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/hybrid/" + name + "/";
            JsonObject result = new JsonObject();
            result.addProperty("resource_version", pkg.get("version").getAsInt());
            result.addProperty("type", pkg.get("type").getAsString());
            result.addProperty("patch_url", base + "patch.zip");
            result.addProperty("sign_url", base + "patch.zip.sign");
            answer.addProperty("status", 200);
            answer.add("result", result);
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The files under root, zipped with their paths relative to root, in a stable order. */
    private static byte[] zip(File root) throws IOException {
        List<File> files = new ArrayList<>();
        collect(root, files);
        Collections.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : files) {
                ZipEntry entry = new ZipEntry(root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'));
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void collect(File d, List<File> into) {
        File[] children = d.listFiles();
        if (children == null) {
            return;
        }
        for (File c : children) {
            if (c.isDirectory()) {
                collect(c, into);
            } else {
                into.add(c);
            }
        }
    }

    private String sign(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            String pem = new String(Files.readAllBytes(new File(new File(dir, "hybrid"), "private_key.pem").toPath()), StandardCharsets.US_ASCII)
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(key);
            signer.update(hex.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("stub server: cannot sign the hybrid package: " + e, e);
        }
    }

    /** Keeps the multipart part "uploadFile"; answers {success, id, uri, snapUri, snapped}. */
    private void upload(HttpExchange ex, byte[] body, String contentType) throws IOException {
        byte[] file = null;
        String fileType = "application/octet-stream";
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                if (headers.contains("name=\"uploadFile\"")) {
                    String content = part.substring(headerEnd + 4);
                    if (content.endsWith("\r\n")) {
                        content = content.substring(0, content.length() - 2);
                    }
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                    Matcher t = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
                    if (t.find()) {
                        fileType = t.group(1);
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        if (file == null || file.length == 0) {
            answer.addProperty("success", false);
            answer.addProperty("message", "no file uploaded");
            send(ex, 400, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        long id;
        synchronized (this) {
            id = nextImageId++;
            images.put(id, file);
            imageTypes.put(id, fileType);
        }
        String uri = "http://" + ex.getRequestHeaders().getFirst("Host") + "/snsapi/home/images/private/" + id;
        answer.addProperty("success", true);
        answer.addProperty("id", id);
        answer.addProperty("uri", uri);
        answer.addProperty("snapUri", uri);
        answer.addProperty("snapped", false);
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        } else if (n.endsWith(".js")) {
            return "application/javascript; charset=utf-8";
        } else if (n.endsWith(".css")) {
            return "text/css; charset=utf-8";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
