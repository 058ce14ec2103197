// Stand-in for the host gateway: the values of the current bank login (its fields, receipt
// options, ip, exchangePort, exchangeProtocol and receiptFormat) and the task's running values.
package kd.ebg.receipt.common.framework.context;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class RequestContextUtils {

    private static final Map<String, String> PARAMETERS = new ConcurrentHashMap<>();

    public static void setBankParameters(Properties login) {
        PARAMETERS.clear();
        login.stringPropertyNames().forEach(key -> PARAMETERS.put(key, login.getProperty(key)));
    }

    public static String getBankParameterValue(String key) {
        return PARAMETERS.get(key);
    }

    public static void setRunningParam(String key, String value) {
        PARAMETERS.put(key, value);
    }

    public static void setZipName(String zipName) {
        PARAMETERS.put("zipName", zipName);
    }

    public static boolean receiptFormatIsFile() {
        return "file".equals(PARAMETERS.get("receiptFormat"));
    }
}
