// Stand-in for the host gateway: XML parsing with JDOM. The text is already decoded from the
// given charset, so it is read as characters.
package kd.ebg.egf.common.utils.xml;

import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class JDomUtils {

    public static Document string2Document(String text, String charset) {
        try {
            return new SAXBuilder().build(new StringReader(text));
        } catch (JDOMException | IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
