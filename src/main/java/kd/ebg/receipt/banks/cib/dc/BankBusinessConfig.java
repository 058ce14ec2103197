package kd.ebg.receipt.banks.cib.dc;

import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

/**
 * Property config of CIB_DC. The bank adds no properties of its own.
 */
public class BankBusinessConfig extends BankPropertyConfig {
}
