// Stand-in for the host gateway: the receipt match rule service (nothing of it is called).
package kd.ebg.receipt.common.framework.services.receipt;

public class EBCMatchRuleService {
}
