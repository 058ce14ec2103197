// Stand-in for the host gateway: the type of a bank's batch sequence ID creator.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {
}
