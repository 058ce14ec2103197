// Stand-in for the host gateway: JDOM helpers.
package kd.ebg.receipt.common.framework.receipt.util;

import org.jdom2.Element;

public class JDomExtUtils {

    public static Element getChildElement(Element parent, String name) {
        return parent.getChild(name);
    }
}
