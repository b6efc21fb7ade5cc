/*
 * Looks up named string lists in the fixed XML file at XML_FILE. An integer selector picks one of
 * seven list tags, and the file is parsed on every call. getBlackList turns the selector into a
 * tag name, getPlContent copies that tag's entries into an array, and getAllXmlContent does the
 * parsing. The parser files the text of each name element under the list tag seen most recently,
 * unless CommUtil.isWhiteItem accepts it. A missing file, a missing list or an empty list all give
 * null from getBlackList. getRomBuild then reduces that to an empty string.
 */
package com.dalrarel.communicate;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CommPullXmlUtil {
    /**
     * Selectors for getBlackList. Each matches exactly one tag name handled in getAllXmlContent,
     * so adding a list means changing both places.
     */
    public static final int KPL = 2;
    public static final int DPL = 3;
    public static final int NPL = 1;
    public static final int ABWL = 4;
    public static final int UIWL = 5;
    public static final int BUILD = 6;
    public static final int PRELOAD = 7;
    /**
     * No cache is kept, so every lookup reopens and reparses this file.
     */
    public static final String XML_FILE = "/system/etc/EngineX/rombuild.xml";

    /**
     * Unknown selectors match no case and fall through with nplContent still null. For example,
     * getBlackList(0, ctx) returns null without reading the file.
     */
    public static String[] getBlackList(int listtype, Context context) {
        String[] nplContent = null;
        switch (listtype) {
            case NPL:
                nplContent = getPlContent("npl",context);
                break;
            case KPL:
                nplContent = getPlContent("kpl",context);
                break;
            case DPL:
                nplContent = getPlContent("dpl",context);
                break;
            case ABWL:
                nplContent = getPlContent("abwl",context);
                break;
            case UIWL:
                nplContent = getPlContent("uiwl",context);
                break;
            case PRELOAD:
                nplContent = getPlContent("preload",context);
                break;
            case BUILD:
                nplContent = getPlContent("build",context);
                break;
        }
        return nplContent;
    }

    /**
     * Only the first entry of the build list is used. With
     * <build><name>x</name><name>y</name></build> the result is "x".
     */
    public static String getRomBuild(Context context) {
        String[] tmp = getBlackList(BUILD, context);
        if (tmp == null || tmp.length == 0) {
            return "";
        }
        return tmp[0];
    }

    /**
     * Both a failed parse and an absent or empty list leave nplContent null. Callers therefore
     * never receive a zero-length array from here.
     */
    private static String[] getPlContent(String plname, Context context) {
        List<String> plxml = null;
        String[] nplContent = null;
        try {
            // The whole map is built only to take one key out of it, so cost grows with the file
            // size, not with the list size.
            plxml = getAllXmlContent(context).get(plname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (plxml != null && plxml.size() > 0) {
            nplContent = new String[plxml.size()];
            for (int i = 0; i < nplContent.length; i++) {
                nplContent[i] = plxml.get(i);
            }
            return nplContent;
        }
        return nplContent;
    }

    /**
     * A missing file yields an empty map rather than an exception. Parse errors are caught inside,
     * so any entries read before the error are still returned.
     */
    private static Map<String, List<String>> getAllXmlContent(Context context) throws Exception {
        List<String> contentlist;
        Map<String, List<String>> content = new HashMap<String, List<String>>();
        File file = new File(XML_FILE);
        if (!file.exists()) {
            content.clear();
        } else {
            InputStream is = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            String type = null;
            int eventType;
            try {
                // nextText() on a name tag already moves the parser to that tag's END_TAG. The
                // next() at the bottom of the loop then steps past it without reading the text
                // twice.
                while ((eventType = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            // A list tag only sets the current list. Its name children that follow
                            // are then filed under it until another start tag changes type.
                            if (tagName.equals("kpl")) {
                                type = "kpl";
                            } else if (tagName.equals("dpl")) {
                                type = "dpl";
                            } else if (tagName.equals("npl")) {
                                type = "npl";
                            } else if (tagName.equals("abwl")) {
                                type = "abwl";
                            } else if (tagName.equals("uiwl")) {
                                type = "uiwl";
                            } else if (tagName.equals("build")) {
                                type = "build";
                            } else if (tagName.equals("preload")) {
                                type = "preload";
                            } else if (tagName.equals("name")) {
                                String name = parser.nextText();
                                // Names accepted by CommUtil.isWhiteItem are dropped here, so they
                                // never reach any list.
                                if(!CommUtil.isWhiteItem(name, context)){
                                	contentlist = content.get(type);
                                	// The first name under a list creates it. Later names,
                                	// duplicates included, are appended in document order.
                                	if (contentlist == null) {
                                		contentlist = new ArrayList<String>();
                                		contentlist.add(name);
                                		content.put(type, contentlist);
                                	} else {
                                		content.get(type).add(name);
                                	}
                                }                                
                            } else {
                                // Any other start tag resets type to null. Name elements after it,
                                // such as in <kpl><item><name>a</name></item></kpl>, are stored
                                // under the null key and no selector can reach them.
                                type = null;
                            }
                            break;
                    }
                    parser.next();
                }
            } catch (Exception e) {
                // Parsing stops at the first error, and the map keeps everything gathered up to
                // that point.
                e.printStackTrace();
                android.util.Log.e("dyr", "getAllXmlContent error = " + e.getMessage());
            } finally {
                // The stream is closed whether or not parsing failed.
                is.close();
            }
        }
        return content;
    }
}
