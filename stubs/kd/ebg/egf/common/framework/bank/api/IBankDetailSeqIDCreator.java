// Stand-in for the host gateway: the type of a bank's detail sequence ID creator.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {
}
