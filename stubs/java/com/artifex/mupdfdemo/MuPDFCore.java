// Stand-in for MuPDF's com.artifex.mupdfdemo.MuPDFCore, a native PDF renderer that can't load on a
// JVM. It opens the PDF file, finds its pages (through the page tree) with their MediaBox and
// Rotate, checks a password against the file's standard security handler, and draws each page as a
// plain white page: no page content is rendered.
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MuPDFCore {

    /** Lets a long drawPage be stopped; the stand-in's drawing is immediate. */
    public class Cookie {
        private volatile boolean aborted;

        public void abort() {
            aborted = true;
        }
    }

    private static final Map<String, MuPDFCore> OPEN = new HashMap<>();
    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+(\\d+)\\s+obj\\b");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    // PADDING, pad, xor and rc4 also serve the server stand-in, which encrypts the PDFs it serves.
    public static final byte[] PADDING = {
            0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56,
            (byte) 0xFF, (byte) 0xFA, 0x01, 0x08, 0x2E, 0x2E, 0x00, (byte) 0xB6, (byte) 0xD0, 0x68,
            0x3E, (byte) 0x80, 0x2F, 0x0C, (byte) 0xA9, (byte) 0xFE, 0x64, 0x53, 0x69, 0x7A};

    public final String secureKey;
    private final String text;
    private final Map<Integer, String> objects = new HashMap<>();
    private final List<PointF> pageSizes = new ArrayList<>();
    private final String encrypt;
    private final byte[] fileId;
    private boolean authenticated;

    private MuPDFCore(String path) throws IOException {
        byte[] data = readFile(new File(path));
        text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("Cannot open document: not a PDF file: " + path);
        }
        // Objects are found by scanning all the text for "N G obj" markers, not through the
        // cross-reference table, so a later definition in the file wins. MuPDF instead reads the
        // xref and rebuilds it only when it is damaged.
        indexObjects();
        String trailer = trailer();
        encrypt = resolveDict(trailer, "/Encrypt");
        Matcher id = Pattern.compile("/ID\\s*\\[\\s*(<[0-9A-Fa-f\\s]*>|\\()").matcher(trailer);
        fileId = id.find() ? parseString(trailer, id.start(1)) : new byte[0];
        if (encrypt == null) {
            // Object streams are unpacked only for unencrypted files. An encrypted file whose
            // pages sit in object streams therefore fails below with no pages found, while MuPDF
            // decrypts such streams and opens it.
            readObjectStreams();
        }
        String catalog = resolveDict(trailer, "/Root");
        String pages = catalog == null ? null : resolveDict(catalog, "/Pages");
        if (pages != null) {
            collectPages(pages, null, 0, new HashSet<String>());
        }
        if (pageSizes.isEmpty()) {
            throw new IOException("Cannot open document: no pages found in " + path);
        }
        authenticated = encrypt == null || checkPassword(new byte[0], new byte[0]);
        secureKey = UUID.randomUUID().toString();
    }

    public static MuPDFCore init(String path) throws Exception {
        MuPDFCore core = new MuPDFCore(path);
        synchronized (OPEN) {
            OPEN.put(core.secureKey, core);
        }
        return core;
    }

    public static void destroy(String secureKey) {
        synchronized (OPEN) {
            OPEN.remove(secureKey);
        }
    }

    /** True when the file is encrypted and the empty user password does not open it. */
    public boolean needsPassword() {
        return !authenticated;
    }

    /** Checks the password as the user or the owner password of the file. */
    public boolean authenticatePassword(String password) {
        if (password == null) {
            return authenticated;
        }
        if (!authenticated) {
            authenticated = checkPassword(password.getBytes(StandardCharsets.ISO_8859_1),
                    password.getBytes(StandardCharsets.UTF_8));
        }
        return authenticated;
    }

    /** The page's size in points; a negative page gives the size that fits every page. */
    public PointF getPageSize(int page) {
        if (page >= 0) {
            return new PointF(pageSizes.get(page).x, pageSizes.get(page).y);
        }
        PointF fit = new PointF(0, 0);
        for (PointF size : pageSizes) {
            fit.x = Math.max(fit.x, size.x);
            fit.y = Math.max(fit.y, size.y);
        }
        return fit;
    }

    /** Draws the patch of the page as a plain white page. */
    public void drawPage(Bitmap bitmap, int page, int pageW, int pageH, int patchX, int patchY,
                         int patchW, int patchH, Cookie cookie) {
        if (!authenticated) {
            throw new IllegalStateException("The document needs a password");
        }
        if (page >= pageSizes.size()) {
            throw new IndexOutOfBoundsException("No page " + page);
        }
        if (cookie != null && cookie.aborted) {
            return;
        }
        // pageW, pageH and the patch are ignored, and the whole bitmap turns white. MuPDF instead
        // renders that patch of the page at the pageW by pageH scale.
        bitmap.eraseColor(Color.WHITE);
    }

    // ---- file structure ----

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Each object's dictionary text, up to its stream or endobj; a later definition wins. */
    private void indexObjects() {
        Matcher m = OBJ.matcher(text);
        while (m.find()) {
            int start = m.end();
            int end = text.indexOf("endobj", start);
            if (end < 0) {
                end = text.length();
            }
            int stream = text.indexOf("stream", start);
            if (stream >= 0 && stream < end) {
                end = stream;
            }
            objects.put(Integer.parseInt(m.group(1)), text.substring(start, end));
        }
    }

    /** The trailer dictionary, or the dictionary of the cross-reference stream. */
    private String trailer() {
        int trailer = text.lastIndexOf("trailer");
        if (trailer >= 0) {
            int end = text.indexOf("startxref", trailer);
            return text.substring(trailer, end < 0 ? text.length() : end);
        }
        for (String object : objects.values()) {
            if (object.matches("(?s).*/Type\\s*/XRef\\b.*")) {
                return object;
            }
        }
        return "";
    }

    /** Objects packed in compressed object streams (PDF 1.5), read when the file is not encrypted. */
    private void readObjectStreams() {
        Matcher m = OBJ.matcher(text);
        while (m.find()) {
            int end = text.indexOf("endobj", m.end());
            String object = text.substring(m.end(), end < 0 ? text.length() : end);
            // Only object streams with /FlateDecode are read; MuPDF applies its other stream
            // filters as well.
            if (!object.matches("(?s).*/Type\\s*/ObjStm\\b.*") || !object.contains("/FlateDecode")) {
                continue;
            }
            int stream = object.indexOf("stream");
            int streamEnd = object.lastIndexOf("endstream");
            if (stream < 0 || streamEnd < stream) {
                continue;
            }
            int from = stream + 6;
            if (object.charAt(from) == '\r') {
                from++;
            }
            if (object.charAt(from) == '\n') {
                from++;
            }
            String content = inflate(object.substring(from, streamEnd).getBytes(StandardCharsets.ISO_8859_1));
            Integer count = intValue(object, "/N");
            Integer first = intValue(object, "/First");
            if (content == null || count == null || first == null || first > content.length()) {
                continue;
            }
            String[] header = content.substring(0, first).trim().split("\\s+");
            for (int i = 0; i + 1 < header.length && i / 2 < count; i += 2) {
                int start = first + Integer.parseInt(header[i + 1]);
                int stop = i + 3 < header.length ? first + Integer.parseInt(header[i + 3]) : content.length();
                int number = Integer.parseInt(header[i]);
                if (!objects.containsKey(number) && start <= stop && stop <= content.length()) {
                    objects.put(number, content.substring(start, stop));
                }
            }
        }
    }

    private static String inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** Walks the page tree in order, handing MediaBox and Rotate down to the pages. */
    private void collectPages(String node, float[] box, int rotate, Set<String> seen) {
        if (!seen.add(node)) {
            return;
        }
        float[] ownBox = mediaBox(node);
        if (ownBox != null) {
            box = ownBox;
        }
        Integer ownRotate = intValue(node, "/Rotate");
        if (ownRotate != null) {
            rotate = ownRotate;
        }
        Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(node);
        if (!node.matches("(?s).*/Type\\s*/Page(?![a-zA-Z]).*") && kids.find()) {
            Matcher ref = REF.matcher(kids.group(1));
            while (ref.find()) {
                String kid = objects.get(Integer.parseInt(ref.group(1)));
                if (kid != null) {
                    collectPages(kid, box, rotate, seen);
                }
            }
            return;
        }
        float[] b = box == null ? new float[]{0, 0, 612, 792} : box;
        float width = Math.abs(b[2] - b[0]);
        float height = Math.abs(b[3] - b[1]);
        boolean turned = ((rotate % 360) + 360) % 180 == 90;
        pageSizes.add(turned ? new PointF(height, width) : new PointF(width, height));
    }

    private float[] mediaBox(String dict) {
        Matcher m = Pattern.compile("/MediaBox\\s*(\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)").matcher(dict);
        if (!m.find()) {
            return null;
        }
        String value = m.group(1);
        if (!value.startsWith("[")) {
            Matcher ref = REF.matcher(value);
            value = ref.find() ? objects.get(Integer.parseInt(ref.group(1))) : null;
            if (value == null) {
                return null;
            }
        }
        Matcher number = Pattern.compile("-?\\d*\\.?\\d+").matcher(value);
        float[] box = new float[4];
        for (int i = 0; i < 4; i++) {
            if (!number.find()) {
                return null;
            }
            box[i] = Float.parseFloat(number.group());
        }
        return box;
    }

    /** The dictionary that a key names, through a reference or written in place. */
    private String resolveDict(String dict, String key) {
        Matcher ref = Pattern.compile(Pattern.quote(key) + "\\s+(\\d+)\\s+\\d+\\s+R").matcher(dict);
        if (ref.find()) {
            return objects.get(Integer.parseInt(ref.group(1)));
        }
        int at = dict.indexOf(key + "<<");
        if (at < 0) {
            Matcher inline = Pattern.compile(Pattern.quote(key) + "\\s*<<").matcher(dict);
            if (!inline.find()) {
                return null;
            }
            at = inline.start();
        }
        int start = dict.indexOf("<<", at);
        int depth = 0;
        for (int i = start; i < dict.length() - 1; i++) {
            if (dict.startsWith("<<", i)) {
                depth++;
                i++;
            } else if (dict.startsWith(">>", i)) {
                depth--;
                i++;
                if (depth == 0) {
                    return dict.substring(start, i + 1);
                }
            }
        }
        return null;
    }

    private Integer intValue(String dict, String key) {
        Matcher m = Pattern.compile(Pattern.quote(key) + "(?![A-Za-z])\\s*(-?\\d+)(\\s+\\d+\\s+R)?").matcher(dict);
        if (!m.find()) {
            return null;
        }
        if (m.group(2) != null) {
            String target = objects.get(Integer.parseInt(m.group(1)));
            return target == null ? null : Integer.valueOf(target.trim().split("\\s+")[0]);
        }
        return Integer.valueOf(m.group(1));
    }

    /** A literal (...) or hexadecimal <...> string starting at the index, as bytes. */
    private static byte[] parseString(String s, int at) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (s.charAt(at) == '<') {
            String hex = s.substring(at + 1, s.indexOf('>', at)).replaceAll("\\s", "");
            if (hex.length() % 2 == 1) {
                hex += "0";
            }
            for (int i = 0; i < hex.length(); i += 2) {
                out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
            }
            return out.toByteArray();
        }
        int depth = 0;
        for (int i = at; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                char e = s.charAt(++i);
                switch (e) {
                    case 'n': out.write('\n'); break;
                    case 'r': out.write('\r'); break;
                    case 't': out.write('\t'); break;
                    case 'b': out.write('\b'); break;
                    case 'f': out.write('\f'); break;
                    case '\r':
                        if (i + 1 < s.length() && s.charAt(i + 1) == '\n') {
                            i++;
                        }
                        break;
                    case '\n': break;
                    default:
                        if (e >= '0' && e <= '7') {
                            int value = e - '0';
                            for (int k = 0; k < 2 && i + 1 < s.length() && s.charAt(i + 1) >= '0' && s.charAt(i + 1) <= '7'; k++) {
                                value = value * 8 + (s.charAt(++i) - '0');
                            }
                            out.write(value & 0xFF);
                        } else {
                            out.write(e);
                        }
                }
            } else if (c == '(') {
                if (depth++ > 0) {
                    out.write(c);
                }
            } else if (c == ')') {
                if (--depth == 0) {
                    break;
                }
                out.write(c);
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }

    private byte[] stringValue(String dict, String key) {
        Matcher m = Pattern.compile(Pattern.quote(key) + "(?![A-Za-z])\\s*([<(])").matcher(dict);
        return m.find() ? parseString(dict, m.start(1)) : null;
    }

    // ---- standard security handler ----

    private boolean checkPassword(byte[] pdfDocPassword, byte[] utf8Password) {
        try {
            Integer r = intValue(encrypt, "/R");
            byte[] o = stringValue(encrypt, "/O");
            byte[] u = stringValue(encrypt, "/U");
            if (r == null || o == null || u == null || !encrypt.contains("/Standard")) {
                return false;
            }
            if (r >= 5) {
                byte[] pw = Arrays.copyOf(utf8Password, Math.min(127, utf8Password.length));
                return hashMatches(r, pw, u, new byte[0], 0)
                        || hashMatches(r, pw, o, Arrays.copyOf(u, 48), 0);
            }
            if (userPasswordMatches(r, pdfDocPassword, o, u)) {
                return true;
            }
            // As the owner password: it decrypts /O into the padded user password.
            byte[] key = ownerKey(r, pdfDocPassword);
            byte[] user = o.clone();
            if (r == 2) {
                user = rc4(key, user);
            } else {
                for (int i = 19; i >= 0; i--) {
                    user = rc4(xor(key, i), user);
                }
            }
            return userPasswordMatches(r, user, o, u);
        } catch (Exception e) {
            return false;
        }
    }

    /** Revision 5 and 6: the hash of password, salt and user key against the stored one. */
    private boolean hashMatches(int r, byte[] password, byte[] stored, byte[] userKey, int offset) throws Exception {
        if (stored.length < 48) {
            return false;
        }
        byte[] salt = Arrays.copyOfRange(stored, 32, 40);
        byte[] hash = r == 5 ? sha("SHA-256", concat(password, salt, userKey)) : hash6(password, salt, userKey);
        return Arrays.equals(Arrays.copyOf(hash, 32), Arrays.copyOfRange(stored, offset, 32));
    }

    private static byte[] hash6(byte[] password, byte[] salt, byte[] userKey) throws Exception {
        byte[] k = sha("SHA-256", concat(password, salt, userKey));
        for (int round = 0; ; round++) {
            byte[] once = concat(password, k, userKey);
            byte[] k1 = new byte[once.length * 64];
            for (int i = 0; i < 64; i++) {
                System.arraycopy(once, 0, k1, i * once.length, once.length);
            }
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(k, 16, 32)));
            byte[] e = aes.doFinal(k1);
            int sum = 0;
            for (int i = 0; i < 16; i++) {
                sum += e[i] & 0xFF;
            }
            k = sha(sum % 3 == 0 ? "SHA-256" : sum % 3 == 1 ? "SHA-384" : "SHA-512", e);
            if (round >= 63 && (e[e.length - 1] & 0xFF) <= round - 32) {
                return Arrays.copyOf(k, 32);
            }
        }
    }

    private boolean userPasswordMatches(int r, byte[] password, byte[] o, byte[] u) throws Exception {
        Integer p = intValue(encrypt, "/P");
        int n = keyLength(r);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(pad(password));
        md5.update(o, 0, Math.min(32, o.length));
        int perms = p == null ? 0 : p;
        md5.update(new byte[]{(byte) perms, (byte) (perms >> 8), (byte) (perms >> 16), (byte) (perms >> 24)});
        md5.update(fileId);
        if (r >= 4 && encrypt.matches("(?s).*/EncryptMetadata\\s+false.*")) {
            md5.update(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        }
        byte[] key = md5.digest();
        if (r >= 3) {
            for (int i = 0; i < 50; i++) {
                key = MessageDigest.getInstance("MD5").digest(Arrays.copyOf(key, n));
            }
        }
        key = Arrays.copyOf(key, n);
        if (r == 2) {
            return Arrays.equals(rc4(key, PADDING), Arrays.copyOf(u, 32));
        }
        MessageDigest check = MessageDigest.getInstance("MD5");
        check.update(PADDING);
        check.update(fileId);
        byte[] x = check.digest();
        for (int i = 0; i < 20; i++) {
            x = rc4(xor(key, i), x);
        }
        return Arrays.equals(x, Arrays.copyOf(u, 16));
    }

    private byte[] ownerKey(int r, byte[] password) throws NoSuchAlgorithmException {
        int n = keyLength(r);
        byte[] key = MessageDigest.getInstance("MD5").digest(pad(password));
        if (r >= 3) {
            for (int i = 0; i < 50; i++) {
                key = MessageDigest.getInstance("MD5").digest(key);
            }
        }
        return Arrays.copyOf(key, n);
    }

    /** Key bytes: 5 for revision 2, 16 for revision 4, else the /Length bits of the dictionary. */
    private int keyLength(int r) {
        if (r == 2) {
            return 5;
        }
        if (r == 4) {
            return 16;
        }
        Integer bits = intValue(encrypt, "/Length");
        return (bits == null ? 40 : bits) / 8;
    }

    public static byte[] pad(byte[] password) {
        byte[] padded = new byte[32];
        int n = Math.min(32, password.length);
        System.arraycopy(password, 0, padded, 0, n);
        System.arraycopy(PADDING, 0, padded, n, 32 - n);
        return padded;
    }

    public static byte[] xor(byte[] key, int value) {
        byte[] out = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            out[i] = (byte) (key[i] ^ value);
        }
        return out;
    }

    public static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }

    private static byte[] sha(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
