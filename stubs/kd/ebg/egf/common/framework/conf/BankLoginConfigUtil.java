// Stand-in for the host gateway: builds the login fields and receipt options of a bank. The flags
// that only the host's forms read are taken and not kept; the last flag of a login field marks a
// password.
package kd.ebg.egf.common.framework.conf;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    public static BankLoginConfig getBankLoginConfig(String key, String name) {
        return getBankLoginConfig(key, name, "", false, false, false);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String defaultValue, boolean flag1, boolean flag2, boolean password) {
        return new BankLoginConfig(key, name, defaultValue, Collections.emptyList(), Collections.emptyList(), password);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, String defaultValue, boolean flag1, boolean flag2) {
        return new BankLoginConfig(key, name.loadKDString(), defaultValue, Collections.emptyList(), Collections.emptyList(), false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, List<MultiLangEnumBridge> valueNames, List<String> values, String defaultValue, boolean flag1, boolean flag2, boolean flag3) {
        return new BankLoginConfig(key, name.loadKDString(), defaultValue, values, texts(valueNames), false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, List<MultiLangEnumBridge> desc, List<String> values, List<MultiLangEnumBridge> valueNames, String defaultValue, boolean flag1, boolean flag2, boolean flag3) {
        return new BankLoginConfig(key, name.loadKDString(), defaultValue, values, texts(valueNames), false);
    }

    private static List<String> texts(List<MultiLangEnumBridge> bridges) {
        return bridges.stream().map(MultiLangEnumBridge::loadKDString).collect(Collectors.toList());
    }
}
