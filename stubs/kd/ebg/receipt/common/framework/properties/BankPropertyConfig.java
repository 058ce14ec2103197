// Stand-in for the host gateway: the base type of a bank's property config.
package kd.ebg.receipt.common.framework.properties;

public class BankPropertyConfig {
}
