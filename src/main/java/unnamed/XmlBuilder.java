/*
 * Appends XML or HTML element text to a StringBuilder, optionally with attributes whose values
 * have ampersands, less-than signs and double quotes escaped; element content is appended as
 * given, without escaping.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class XmlBuilder {

    public static void appendElementWithClass(
            StringBuilder output, String element, String className, String value)
    {
        Map<String,String> attributes = new HashMap<String, String>();
        attributes.put("class", className);
        appendElementWithAttributes(output, element, attributes, value);
    }

    public static void appendElement(StringBuilder output, String element, String value) {
        appendElementWithAttributes(output, element, (Map<String,String>) null, value);
    }

    public static void appendElementWithAttributes(
            StringBuilder output, String element, Map<String,String> attributes, String value)
    {
        String attributeString = "";
        if (attributes != null) {
            // HashMap iteration leaves attribute order unspecified; a null attribute value is
            // written as key="null" because string concatenation prints null.
            for (String key : attributes.keySet()) {
                attributeString += " " + key + "=\"" + escapeAttribute(attributes.get(key)) + "\"";
            }
        }
        // A null value makes a self-closing tag such as <br />, while an empty string gives
        // <br></br>.
        if (value == null) {
            output.append("<").append(element).append(attributeString).append(" />");
        } else {
            output.append("<").append(element).append(attributeString).append(">");
            output.append(value).append("</").append(element).append(">");
        }
    }

    private static String escapeAttribute(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    public static String toElement(String tag, String value) {
        StringBuilder output = new StringBuilder();
        appendElement(output, tag, value);
        return output.toString();
    }

}
