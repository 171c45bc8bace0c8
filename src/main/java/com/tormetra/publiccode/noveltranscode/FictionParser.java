/*
 * Turns a chapter page into a FictionBean. Every body element is scored by the text it holds
 * directly, and the highest scorer becomes the chapter body. Paragraphs are rebuilt from that
 * element's text nodes and its br and p children. The next-chapter and catalog links are found by
 * matching link text.
 */
package com.tormetra.publiccode.noveltranscode;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.util.regex.Pattern;

/**
 * 章节网页转码：正文取页面上直接文字最多的一块（按 br、p 分段），
 * 下一章、目录取文字为“下一章”“目录”等的链接（与页面脚本 checkNextChapter、getMenuInfo 的规则相同）
 */
public class FictionParser {
    /**
     * Anchored at the start of the trimmed link text, so "下一章" matches but "上一章" does not.
     */
    private static final Pattern NEXT = Pattern.compile("^((下|再看)( |一)?(章|页|节|小节|篇)|接着看|继续看)");
    /**
     * Not anchored: any of the words may appear anywhere in the link text.
     */
    private static final Pattern CATALOG = Pattern.compile("更多章节|目录|章节列表|全文免费阅读");

    public static FictionBean parse(String url, String html) {
        Document document = Jsoup.parse(html, url);
        Element best = null;
        int bestLength = 0;
        // getAllElements walks in document order, starting with body itself. Only a strictly
        // higher score replaces the current best, so on a tie the earlier element wins.
        for (Element element : document.body().getAllElements()) {
            int length = 0;
            for (TextNode node : element.textNodes()) {
                length += node.text().trim().length();
            }
            for (Element child : element.children()) {
                if ("p".equals(child.normalName())) {
                    // A p child counts with all its nested text; other children count nothing. For
                    // example, three direct lines of 100 characters separated by br score 300.
                    length += child.text().length();
                }
            }
            if (length > bestLength) {
                best = element;
                bestLength = length;
            }
        }
        StringBuilder content = new StringBuilder();
        if (best != null) {
            // Only direct text nodes and br and p children are kept. Other child elements, such as
            // links or spans, are dropped from the content.
            for (Node node : best.childNodes()) {
                if (node instanceof TextNode) {
                    content.append(((TextNode) node).text().trim());
                } else if (node instanceof Element && "br".equals(((Element) node).normalName())) {
                    content.append('\n');
                } else if (node instanceof Element && "p".equals(((Element) node).normalName())) {
                    content.append('\n').append(((Element) node).text()).append('\n');
                }
            }
        }
        FictionBean bean = new FictionBean(document.title(), content.toString().trim(), url, link(document, CATALOG));
        bean.setNextUrl(link(document, NEXT));
        return bean;
    }

    private static String link(Document document, Pattern text) {
        for (Element a : document.select("a[href]")) {
            // The first matching link in document order wins. absUrl resolves relative hrefs
            // against the url passed to Jsoup.parse.
            if (text.matcher(a.text().trim()).find() && !a.attr("href").startsWith("javascript:")) {
                return a.absUrl("href");
            }
        }
        return "";
    }
}
