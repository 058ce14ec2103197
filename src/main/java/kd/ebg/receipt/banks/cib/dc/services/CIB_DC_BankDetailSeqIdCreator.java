package kd.ebg.receipt.banks.cib.dc.services;

import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

/**
 * Detail sequence ID creator of CIB_DC, registered in CIBDCMetaDataImpl.
 */
public class CIB_DC_BankDetailSeqIdCreator implements IBankDetailSeqIDCreator {
}
