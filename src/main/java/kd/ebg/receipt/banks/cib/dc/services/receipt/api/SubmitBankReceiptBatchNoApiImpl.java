/*
 * Builds the batch request from the account number and the date, posts it, and checks its status
 * before answering the batch number. Subclasses change only the transaction name, through
 * getTrnName.
 */
package kd.ebg.receipt.banks.cib.dc.services.receipt.api;

import java.time.format.DateTimeFormatter;
import java.util.UUID;

import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

import org.jdom2.Element;

/**
 * Submits a receipt batch of the account for a past date under a new batch number (cltRefNo), and
 * answers that batch number.
 */
public class SubmitBankReceiptBatchNoApiImpl implements IBankReceipt {

    @Override
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        // A random UUID without hyphens is 32 hex characters, so every call submits a new batch.
        String cltRefNo = UUID.randomUUID().toString().replace("-", "");
        // DATE uses BASIC_ISO_DATE, the yyyyMMdd form without separators.
        Element rqBody = new Element("RQBODY")
                .addContent(CibDcApiSupport.element("CLTREFNO", cltRefNo))
                .addContent(CibDcApiSupport.element("ACCTID", request.getAccNo()))
                .addContent(CibDcApiSupport.element("DATE", request.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE)));
        String response = CibDcApiSupport.send(new Element(getTrnName() + "TRNRQ").addContent(rqBody));
        // The batch number is answered only after the bank has accepted the batch; a non-zero code
        // throws instead.
        CibDcApiSupport.checkStatus(response, getTrnName());
        return new BankReceiptResponseEB(cltRefNo);
    }

    protected String getTrnName() {
        return "RECEIPTBATCH";
    }
}
