// Stand-in for the host gateway: one login field or receipt option of a bank.
package kd.ebg.egf.common.model.bank.login;

import java.util.List;

public class BankLoginConfig {

    private final String key;
    private final String name;
    private final String defaultValue;
    private final List<String> values;
    private final List<String> valueNames;
    private final boolean password;
    private boolean integerPort;

    public BankLoginConfig(String key, String name, String defaultValue, List<String> values, List<String> valueNames, boolean password) {
        this.key = key;
        this.name = name;
        this.defaultValue = defaultValue;
        this.values = values;
        this.valueNames = valueNames;
        this.password = password;
    }

    public BankLoginConfig set2IntegerPort() {
        integerPort = true;
        return this;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public List<String> getValues() {
        return values;
    }

    public List<String> getValueNames() {
        return valueNames;
    }

    public boolean isPassword() {
        return password;
    }

    public boolean isIntegerPort() {
        return integerPort;
    }
}
