// Stand-in for the host gateway: the common settings of a bank login.
package kd.ebg.receipt.common.framework.receipt.bank;

public class BankLoginProperties {

    private String ip;

    public String getIp() {
        return ip;
    }
}
