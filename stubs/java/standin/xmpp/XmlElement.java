package standin.xmpp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Part of the XMPP stand-in: one element read from a client's stream (name, namespace, attributes,
 * text and children), and the escaping the stand-in writes with.
 */
final class XmlElement {
    final String name;
    final String namespace;
    final Map<String, String> attributes = new LinkedHashMap<>();
    final List<XmlElement> children = new ArrayList<>();
    final StringBuilder text = new StringBuilder();

    private XmlElement(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    /** Reads the element whose start tag the parser is on, up to and including its end tag. */
    static XmlElement read(XmlPullParser parser) throws XmlPullParserException, IOException {
        XmlElement element = new XmlElement(parser.getName(), parser.getNamespace());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                element.children.add(read(parser));
            } else if (event == XmlPullParser.TEXT) {
                element.text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                return element;
            }
        }
    }

    String attr(String attributeName) {
        return attributes.get(attributeName);
    }

    XmlElement child(String childName) {
        for (XmlElement child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    String childText(String childName) {
        XmlElement child = child(childName);
        return child == null ? null : child.text.toString();
    }

    /** The first child in a namespace, e.g. the query of an IQ. */
    XmlElement firstChild() {
        return children.isEmpty() ? null : children.get(0);
    }

    static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
