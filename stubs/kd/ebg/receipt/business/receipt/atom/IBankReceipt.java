// Stand-in for the host gateway: one request of a bank plug-in to its bank.
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

public interface IBankReceipt {

    BankReceiptResponseEB doBiz(BankReceiptRequest request);
}
