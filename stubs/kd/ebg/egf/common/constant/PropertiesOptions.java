// Stand-in for the host gateway: the display names of the common option values.
package kd.ebg.egf.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class PropertiesOptions {

    public static final MultiLangEnumBridge YES_NAME = new MultiLangEnumBridge("是", "PropertiesOptions_0", "ebg-egf-common");
    public static final MultiLangEnumBridge NO_NAME = new MultiLangEnumBridge("否", "PropertiesOptions_1", "ebg-egf-common");
    public static final MultiLangEnumBridge ON_NAME = new MultiLangEnumBridge("开启", "PropertiesOptions_2", "ebg-egf-common");
    public static final MultiLangEnumBridge OFF_NAME = new MultiLangEnumBridge("关闭", "PropertiesOptions_3", "ebg-egf-common");
}
