package com.android.viewerlib.epubviewer;

import com.android.viewerlib.download.StreamUtils;
import com.android.viewerlib.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Unpacks a volume and reads it: META-INF/container.xml names the OPF package, whose manifest and
 * spine give the reading order, and whose table of contents (an NCX file, or an EPUB 3 nav page)
 * gives the chapters. The spine pages are joined into one page (getFilePath) in which each chapter
 * is an anchor (Chapter.fileName, e.g. "#epub_chapter_2"), since the viewer moves between chapters
 * and bookmarks by scrolling that one page. A volume without a table of contents gets one chapter
 * per spine page.
 */
public class EpubParser {
    private static final String TAG = "com.android.viewerlib.epubviewer.EpubParser";

    /** The single page the book is shown in, written into the unpacked folder. */
    private static final String BOOK_FILE = "epubviewer_book.html";
    private static final Pattern LINK_ATTR = Pattern.compile("((?:xlink:)?href|src)\\s*=\\s*([\"'])(.*?)\\2",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern STYLE = Pattern.compile("<link\\b[^>]*stylesheet[^>]*>|<style\\b[^>]*>.*?</style>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern BODY = Pattern.compile("<body\\b[^>]*>(.*)</body>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private String filePath;
    private List<Chapter> chapters;
    /** Canonical path of each spine page to its place in the reading order. */
    private final HashMap<String, Integer> spineIndex = new HashMap<String, Integer>();

    public EpubParser(EpubViewerActivity activity, int volumeId, EpubArchive archive) {
        File root = archive.extractTo(EpubViewerActivity.CacheKeys.prefix(activity) + volumeId);
        if (root == null) {
            activity.errorMessage = "Unable to open this book.";
            return;
        }
        try {
            parse(root);
        } catch (Exception e) {
            Logger.warn(TAG, "parse failed " + e.getMessage());
            filePath = null;
            chapters = null;
        }
        if (filePath == null || chapters == null) {
            activity.errorMessage = "Unable to read this book.";
        }
    }

    /** The joined page of the whole book, as an absolute path; null when the volume can't be read. */
    public String getFilePath() {
        return filePath;
    }

    /** The chapters in order, each with its anchor in the joined page; null when there are none. */
    public List<Chapter> getChapters() {
        return chapters;
    }

    private static Document readXml(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Pages often name an XHTML DTD; it is not fetched.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder.parse(file);
    }

    private static List<Element> elements(Node parent, String localName) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent instanceof Document ? ((Document) parent).getElementsByTagNameNS("*", localName)
                : ((Element) parent).getElementsByTagNameNS("*", localName);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(localNameOf(n))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String localNameOf(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String anchorId(int spineIndex) {
        return "epub_chapter_" + (spineIndex + 1);
    }

    /**
     * Where an href inside the book points in the single page: a spine page becomes its anchor
     * (or the #fragment inside it), anything else an absolute file:// location. Null when it
     * leaves the book or is already absolute.
     */
    private String mapHref(File baseDir, String href) throws Exception {
        String lower = href.toLowerCase(Locale.US);
        if (href.isEmpty() || href.startsWith("#") || lower.matches("^[a-z][a-z0-9+.-]*:.*")) {
            return null;
        }
        String fragment = "";
        int hash = href.indexOf('#');
        if (hash >= 0) {
            fragment = href.substring(hash + 1);
            href = href.substring(0, hash);
        }
        File file = new File(baseDir, URLDecoder.decode(href, "UTF-8")).getCanonicalFile();
        Integer index = spineIndex.get(file.getAbsolutePath());
        if (index != null) {
            return "#" + (fragment.isEmpty() ? anchorId(index) : fragment);
        }
        return "file://" + file.getAbsolutePath() + (fragment.isEmpty() ? "" : "#" + fragment);
    }

    private String rewriteLinks(File baseDir, String html) throws Exception {
        Matcher m = LINK_ATTR.matcher(html);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String mapped = mapHref(baseDir, m.group(3));
            String replacement = mapped == null ? m.group(0) : m.group(1) + "=" + m.group(2) + mapped + m.group(2);
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String readText(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StreamUtils.copyStream(in, bytes);
        in.close();
        return bytes.toString("UTF-8");
    }

    /**
     * Joins the spine pages into one page, each page's body in a div with its anchor id, so that
     * the page script can scroll through the whole book and bookmarks keep a percent of it.
     */
    private File buildBook(File root, File opfDir, List<String> spine, String title) throws Exception {
        StringBuilder head = new StringBuilder();
        StringBuilder body = new StringBuilder();
        List<String> styles = new ArrayList<String>();
        for (int i = 0; i < spine.size(); i++) {
            File page = new File(opfDir, URLDecoder.decode(spine.get(i), "UTF-8")).getCanonicalFile();
            if (!page.exists()) {
                continue;
            }
            String text = readText(page);
            File pageDir = page.getParentFile();
            Matcher style = STYLE.matcher(text);
            while (style.find()) {
                String tag = rewriteLinks(pageDir, style.group());
                if (!styles.contains(tag)) {
                    styles.add(tag);
                    head.append(tag).append('\n');
                }
            }
            Matcher bodyMatch = BODY.matcher(text);
            String content = bodyMatch.find() ? bodyMatch.group(1) : text;
            body.append("<div class=\"epub_chapter\" id=\"").append(anchorId(i)).append("\">\n")
                    .append(rewriteLinks(pageDir, content)).append("\n</div>\n");
        }
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>\n<title>"
                + title.replace("<", "&lt;") + "</title>\n" + head + "</head>\n<body>\n" + body + "</body></html>\n";
        File book = new File(root, BOOK_FILE);
        Writer writer = new OutputStreamWriter(new FileOutputStream(book), "UTF-8");
        writer.write(html);
        writer.close();
        return book;
    }

    private void parse(File root) throws Exception {
        Document container = readXml(new File(root, "META-INF/container.xml"));
        List<Element> rootFiles = elements(container, "rootfile");
        if (rootFiles.isEmpty()) {
            return;
        }
        File opf = new File(root, rootFiles.get(0).getAttribute("full-path"));
        File opfDir = opf.getParentFile();
        Document pkg = readXml(opf);

        HashMap<String, Element> manifest = new HashMap<String, Element>();
        String navHref = null;
        for (Element item : elements(pkg, "item")) {
            manifest.put(item.getAttribute("id"), item);
            if ((" " + item.getAttribute("properties") + " ").contains(" nav ")) {
                navHref = item.getAttribute("href");
            }
        }

        List<String> spine = new ArrayList<String>();
        String tocId = null;
        List<Element> spines = elements(pkg, "spine");
        if (!spines.isEmpty()) {
            tocId = spines.get(0).getAttribute("toc");
            for (Element ref : elements(spines.get(0), "itemref")) {
                Element item = manifest.get(ref.getAttribute("idref"));
                if (item != null) {
                    String href = item.getAttribute("href");
                    spineIndex.put(new File(opfDir, URLDecoder.decode(href, "UTF-8")).getCanonicalPath(), spine.size());
                    spine.add(href);
                }
            }
        }
        if (spine.isEmpty()) {
            return;
        }
        List<Element> titles = elements(pkg, "title");
        String title = titles.isEmpty() ? "" : titles.get(0).getTextContent().trim();

        List<Chapter> list = new ArrayList<Chapter>();
        Element ncx = tocId != null && !tocId.isEmpty() ? manifest.get(tocId) : null;
        if (ncx != null) {
            File ncxFile = new File(opfDir, URLDecoder.decode(ncx.getAttribute("href"), "UTF-8"));
            Document toc = readXml(ncxFile);
            List<Element> maps = elements(toc, "navMap");
            if (!maps.isEmpty()) {
                addNavPoints(maps.get(0), ncxFile.getParentFile(), list);
            }
        } else if (navHref != null) {
            File navFile = new File(opfDir, URLDecoder.decode(navHref, "UTF-8"));
            Document nav = readXml(navFile);
            for (Element navElement : elements(nav, "nav")) {
                String type = navElement.getAttributeNS("http://www.idpf.org/2007/ops", "type");
                if (!"toc".equals(type)) {
                    continue;
                }
                for (Element link : elements(navElement, "a")) {
                    String location = mapHref(navFile.getParentFile(), link.getAttribute("href"));
                    if (location != null && location.startsWith("#")) {
                        list.add(new Chapter(link.getTextContent().trim(), location));
                    }
                }
                break;
            }
        }
        if (list.isEmpty()) {
            for (int i = 0; i < spine.size(); i++) {
                list.add(new Chapter("Chapter " + (i + 1), "#" + anchorId(i)));
            }
        }
        filePath = buildBook(root, opfDir, spine, title).getAbsolutePath();
        chapters = list;
    }

    /** Adds the navPoints under parent depth first, so nested entries follow their parent. */
    private void addNavPoints(Element parent, File baseDir, List<Chapter> list) throws Exception {
        for (Element point : children(parent, "navPoint")) {
            String label = "";
            List<Element> labels = children(point, "navLabel");
            if (!labels.isEmpty()) {
                label = labels.get(0).getTextContent().trim();
            }
            List<Element> contents = children(point, "content");
            if (!contents.isEmpty()) {
                String location = mapHref(baseDir, contents.get(0).getAttribute("src"));
                if (location != null && location.startsWith("#")) {
                    list.add(new Chapter(label, location));
                }
            }
            addNavPoints(point, baseDir, list);
        }
    }
}
